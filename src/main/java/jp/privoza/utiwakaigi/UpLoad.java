package jp.privoza.utiwakaigi;

import java.io.InputStream;

/**
 * 画像を暗号化して FTP に保存する。画像の投稿ならそのリンクを発言する
 */
public class UpLoad implements Runnable {

	InputStream is;
	String fName;
	boolean hatugen;

	public UpLoad(InputStream is, String fName, boolean hatugen) {
		this.is = is;
		this.fName = fName;
		this.hatugen = hatugen;
	}

	@Override
	public void run() {
		try {
			FtpClientBA.deleteFile();		// 古いファイルの削除
			int ten = fName.lastIndexOf(".");
			if (ten < 0) {
				ten = fName.length();
			}
			String name = SocketEx.group + HAN.M1A(fName.substring(0, ten), "tj3z") + fName.substring(ten);
			if (FtpClientBA.sendFile(name, FileAngouBA.SA("TNrZGs7o5gA38nOO", is)) && hatugen) {
				SocketEx socketEx = SocketEx.getInstance();
				String link = "画像 <a href=\"http://imagehost001.example/" + name + "/\">" + fName + "</a>";
				new Thread(socketEx.new Sousin(link)).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
