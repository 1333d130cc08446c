/*
 * Each public method opens its own FTPS connection to one fixed host on port 21, checks the
 * server's greeting reply, logs in with the class's fixed credentials, does one operation (upload,
 * download, existence check, listing or deletion) and then disconnects. Failures are printed to
 * the console and turned into a plain result (false, an empty stream or null) instead of being
 * thrown. No connection is kept between calls, so the methods can be called in any order.
 * sendFile, retrieveFile, exists and deleteFile() repeat the connect, reply check and login
 * inline, while ListName and deleteFile(String) use the private login helper.
 */
package jp.privoza.utiwakaigi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

public class FtpClientBA {

	/**
	 * Read once when the class loads, so setting the ftp.host system property only has an effect
	 * if it is set before the class is first used.
	 */
	private static String HOST = System.getProperty("ftp.host", "sv4.php.xdomain.ne.jp");
	private static final int PORT = 21;
	private static String USER ="ftp-user.example";
	private static String PASS ="YOUR_PASSWORD";

	//FTPサーバーにファイルを送信する

	/**
	 * FTPサーバーでファイルを保存、保存名は@filename
	 *
	 * @param filename
	 *            ftpファイル保存名
	 * @param bis
	 *            ファイル読み込み
	 * @return ftp送信保存結果
	 */
	public static boolean sendFile(String filename,ByteArrayInputStream bis) {
		//FTPクライアントの作成
		FTPSClient ftp = new FTPSClient();
		// Assigned only on the path that reaches storeFile, because every other path returns
		// early, so it always has a value when it is returned at the end.
		boolean stored;
		try {
			//文字コードの設定
			ftp.setControlEncoding("MS932");
//FTPサーバに接続.;
			ftp.connect(HOST, PORT);
			System.out.println(HOST+"に接続しています...");
			System.out.println(ftp.getReplyString());

//			サーバに接続した後、応答コードを確認して接続が成功したかどうかを
//			確認
			int reply = ftp.getReplyCode();

//			入力されたサーバが接続拒否する場合
			if(!FTPReply.isPositiveCompletion(reply)){
//				なるべくならFTPサーバに接続してたら、切断した方がいい
				ftp.disconnect();
				//終了する
				System.out.println("ホストに接続を拒否されました。");
				return false;
			}
//			ユーザー名とパスワードを使って、ログインを試みて、成功すれば
			if (!ftp.login(USER, PASS)) {
				System.out.println("ログインに失敗しました。");
				return false;
			}

			// Use passive mode to pass firewalls.
			ftp.enterLocalPassiveMode();
			// Binary mode sends the bytes unchanged, because ASCII mode may convert line endings.
			ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
			System.out.print(ftp.getReplyString());
			System.out.println(filename);

			// Returns true only when the server reports that the transfer completed, and this
			// result becomes the method's return value.
			stored = ftp.storeFile(filename, bis);
			System.out.println("送信完了");
			//ログアウト
			ftp.logout();

			//FTPクライアントの切断
			ftp.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("転送失敗");
			return false;
		}finally {

			try {
				// A finally block runs after every return as well, so the connection is closed on
				// each path, including early returns and the normal path that has already
				// disconnected.
				ftp.disconnect();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		return stored;
	}

	/**
	 * FTPサーバーでファイル（@filename）のダウンロード
	 *
	 * @param filename
	 *            ftpファイル保存名
	 * @return 読み込まれたファイルのデータ
	 */
	public static ByteArrayOutputStream retrieveFile(String filename) {
		FTPSClient ftp = new FTPSClient();

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			//FTPサーバーに接続
			ftp.connect(HOST, PORT);
			System.out.println(HOST+"に接続しています...");
			System.out.println(ftp.getReplyString());

			//サーバに接続した後、応答コードを確認して接続が成功したかどうかを
//			確認
			int reply = ftp.getReplyCode();
//			入力されたサーバが接続拒否する場合
			if(!FTPReply.isPositiveCompletion(reply)){
//				なるべくならFTPサーバに接続してたら、切断した方がいい
				ftp.disconnect();
				//終了する
				System.out.println("ホストに接続を拒否されました。");
				// Returning the empty stream here gives callers the same result as a failed login,
				// a missing file or an I/O error.
				return output;
			}

//			ユーザー名とパスワードを使って、ログインを試みて、成功すれば
			if (!ftp.login(USER, PASS)) {
				System.out.println("ログインに失敗しました。");
				return output;
			}

			//ファイルがFTPサーバに存在するか確認
			FTPFile[] files = ftp.listFiles(filename);
			// A listing with no entries means no file matched the name, so output stays empty.
			if (files.length == 0) {
				System.out.println("FTPファイルが存在しません : " + filename);
			} else {

				//FTPサーバからファイルをダウンロード
				ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
				ftp.retrieveFile(filename, output);
			}
			//ログアウト
			ftp.logout();
			//FTPサーバーから切断
			ftp.disconnect();

		} catch (IOException e) {
			e.printStackTrace();
			// Drops any partly downloaded bytes, so a transfer that fails midway gives an empty
			// stream rather than truncated data.
			output.reset();
		}finally {
			try {
				ftp.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return output;
	}

	/**
	 * 古いファイルの削除
	 *
	 */
	public static void deleteFile(){
		//FTPクライアントの作成
		FTPSClient ftp = new FTPSClient();
		try {
			//文字コードの設定
			ftp.setControlEncoding("MS932");
//FTPサーバに接続.;
			ftp.connect(HOST, PORT);
			System.out.println(HOST+"に接続しています...");
			System.out.println(ftp.getReplyString());

//			サーバに接続した後、応答コードを確認して接続が成功したかどうかを
//			確認
			int reply = ftp.getReplyCode();
//			入力されたサーバが接続拒否する場合
			if(!FTPReply.isPositiveCompletion(reply)){
//				なるべくならFTPサーバに接続してたら、切断した方がいい
				ftp.disconnect();
				//終了する
				System.out.println("ホストに接続を拒否されました。");
				return;
			}
//			ユーザー名とパスワードを使って、ログインを試みて、成功すれば
			if (!ftp.login(USER, PASS)) {
				System.out.println("ログインに失敗しました。");
				return;
			}
			ftp.enterLocalPassiveMode();
			//ファイルリスト取得
			FTPFile[] files = ftp.listFiles();

			//ファイル数が500を超えた場合に削除
			if (files.length > 500) {
				// Deletes three files per call, listing again on each pass so the file just
				// removed is not chosen again; with 503 files on the server and every delete
				// succeeding, 500 remain.
				for (int n = 0; n < 3; n++) {
					files = ftp.listFiles();
					int t = 0;
					// A linear scan for the earliest timestamp, with t holding the index of the
					// oldest entry seen so far; because the comparison is strict, ties keep the
					// lower index, so for timestamps 5, 3, 3 t becomes 1 and stays 1.
					for (int i = 0; i < files.length - 1; i++) {

						Calendar oldestTime = files[t].getTimestamp();
						Calendar nextTime = files[i + 1].getTimestamp();
						// t ends as the first of the oldest files
						if (oldestTime.compareTo(nextTime) > 0) {
							t = i + 1;
						}
					}
					//ファイルの削除
					ftp.deleteFile(files[t].getName());

				}

			}
			//ログアウト
			ftp.logout();
			//サーバから切断
			ftp.disconnect();

		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				ftp.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


	}

	/**
	 * FTPファイルの存在確認実行
	 *
	 * @param filename
	 *            確認するファイル名
	 * @return ファイルが存在すればtrue、存在しなければfalse
	 */
	public static boolean exists(String filename) {
		FTPSClient ftp = new FTPSClient();
		try {
			ftp.connect(HOST, PORT);
			System.out.println(HOST+"に接続しています...");

			System.out.println(ftp.getReplyString());

//			サーバに接続した後、応答コードを確認して接続が成功したかどうかを
//			確認
			int reply = ftp.getReplyCode();

//			入力されたサーバが接続拒否する場合
			if(!FTPReply.isPositiveCompletion(reply)){
//				なるべくならFTPサーバに接続してたら、切断した方がいい
				ftp.disconnect();
				//終了する
				System.out.println("ホストに接続を拒否されました。");
				return false;
			}
//			ユーザー名とパスワードを使って、ログインを試みて、成功すれば
			if (!ftp.login(USER, PASS)) {
				System.out.println("ログインに失敗しました。");
				return false;
			}

			// The listing is taken before logging out, and the result is checked after the
			// connection is closed.
			FTPFile[] files = ftp.listFiles(filename);
			//ログアウト
			ftp.logout();
			ftp.disconnect();

			if (files.length != 0) {
				System.out.println("FTPファイル存在確認しました");
				return true;
			} else {
				System.out.println("FTPファイルが存在しません : " + filename);
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				ftp.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Reached only when an IOException was caught.
		return false;
	}

	/**
	 * FTPサーバーのファイル名一覧
	 *
	 * @return ファイル名、取得できなければnull
	 */
	public static String[] ListName() {
		FTPSClient ftp = new FTPSClient();
		try {
			if (login(ftp)) {
				ftp.enterLocalPassiveMode();
				// The library returns null when it cannot get the name list, and that null is
				// passed straight to the caller.
				return ftp.listNames();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				ftp.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * FTPサーバーのファイル（@filename）の削除
	 *
	 * @return 削除できればtrue
	 */
	public static boolean deleteFile(String filename) {
		FTPSClient ftp = new FTPSClient();
		try {
			// Short-circuit evaluation means the delete is attempted only after the connection and
			// login succeed.
			return login(ftp) && ftp.deleteFile(filename);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				ftp.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Connects and logs in, returning false if the greeting reply is not positive or the login is
	 * refused; the connection is left open in every case, so the caller must disconnect, as both
	 * callers do in their finally blocks.
	 */
	private static boolean login(FTPSClient ftp) throws IOException {
		ftp.setControlEncoding("MS932");
		ftp.connect(HOST, PORT);
		System.out.println(HOST+"に接続しています...");
		return FTPReply.isPositiveCompletion(ftp.getReplyCode()) && ftp.login(USER, PASS);
	}

	public static void main(String[] args) {

	}
}
