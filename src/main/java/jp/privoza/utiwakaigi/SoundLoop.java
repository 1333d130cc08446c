package jp.privoza.utiwakaigi;

/**
 * 無作為連続再生：停止されるまでグループの曲を無作為に選んで次々に再生する
 */
public class SoundLoop implements Runnable {

	@Override
	public void run() {
		SocketEx.strLF = null;
		SocketEx.strLF2 = null;
		new ListFtp(false).run();		// 最初の曲
		while (SocketEx.sLoopUm && SocketEx.strLF != null) {
			new ListFtp(false).run();	// 再生中に次の曲を取得しておく
			new LoadPlay(SocketEx.strLF).run();
			SocketEx.strLF = SocketEx.strLF2;
			SocketEx.strLF2 = null;
		}
	}
}
