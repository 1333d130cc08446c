package jp.privoza.utiwakaigi;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * チャットサーバとの接続を持ち、受信した行を "DO_ACTION" で SocketEx に渡すサービス。
 * 宛先は設定 chat.host / chat.port（既定はこの端末）。
 */
public class MyService extends Service {

	static String myName = "";
	static String myPass = "";
	static volatile boolean setuzoku = false;
	volatile PrintWriter pw;
	volatile long rtt;		// ログイン送信時刻、応答後は往復時間(ms)
	private volatile Socket socket;
	private volatile boolean running = true;
	private final IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {
		MyService getService() {
			return MyService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		new Thread() {
			public void run() {
				jusin();
			}
		}.start();
	}

	/**
	 * 接続して受信し続ける。切れたら接続し直し、ログイン済みなら再接続ログインする
	 */
	private void jusin() {
		boolean saisetuzoku = false;
		while (running) {
			try {
				socket = new Socket(System.getProperty("chat.host", "localhost"),
						Integer.getInteger("chat.port", 50001));
				BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				pw = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
				System.out.println("sop 接続しました");
				if (saisetuzoku && SocketEx.loggedIn == 1) {
					SocketEx.Kettei(myName, myPass, (byte)5);
				}
				saisetuzoku = true;
				String str;
				while ((str = br.readLine()) != null) {
					if (str.startsWith("11") && rtt >= 10000) {
						rtt = System.currentTimeMillis() - rtt;
					}
					Intent intent = new Intent("DO_ACTION");
					intent.putExtra("message", str);
					sendBroadcast(intent);
				}
			} catch (Exception e) {
				System.out.println("sop 接続エラー " + e);
			}
			setuzoku = false;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
	}

	public void disconnect() {
		running = false;
		try {
			socket.close();
		} catch (Exception e) {
		}
	}
}
