package jp.privoza.utiwakaigi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 曲を FTP から取ってくるだけで再生しない（次に LoadPlay するときはそのまま再生）
 */
public class Load implements Runnable {

	String fName;

	public Load(String fName) {
		this.fName = fName;
	}

	@Override
	public void run() {
		file(fName);
	}

	/**
	 * 取得済みのファイル、無ければ FTP から取得して保存する。サーバにも無ければ null
	 */
	static synchronized File file(String fName) {
		File f = new File(SocketEx.getInstance().getCacheDir(), fName);
		if (!f.exists()) {
			byte[] data = FtpClientBA.retrieveFile(fName).toByteArray();
			if (data.length == 0) {
				return null;
			}
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(data);
			} catch (IOException e) {
				f.delete();
				return null;
			}
		}
		return f;
	}
}
