package jp.privoza.utiwakaigi;

import android.media.MediaPlayer;

import java.io.File;

/**
 * 曲を取得して再生し、終わるまで待つ
 */
public class LoadPlay implements Runnable {

	private static volatile MediaPlayer mp = null;
	String fName;

	public LoadPlay(String fName) {
		this.fName = fName;
	}

	@Override
	public void run() {
		File f = Load.file(fName);
		if (f == null) {
			System.out.println("sop 曲がありません " + fName);
			return;
		}
		final MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(f.getPath());
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer m) {
				synchronized (LoadPlay.class) {
					if (mp == m) {
						stopMusic();
					}
				}
			}
		});
		synchronized (LoadPlay.class) {
			stopMusic();
			mp = player;
			player.start();
			SocketEx.mp3Play = true;
		}
		while (mp == player) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	static synchronized void stopMusic() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
		SocketEx.mp3Play = false;
	}
}
