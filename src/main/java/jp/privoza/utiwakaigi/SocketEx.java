/*
 * Runs a chat client screen that first shows a login form and, after the server accepts the login,
 * switches to a chat view rendered in a WebView with a text box and send button. It binds to
 * MyService, whose writer `pw` carries every outgoing line, and registers a broadcast receiver
 * that only queues incoming "message" strings. A background loop in init drains that queue,
 * dispatches on a two-character prefix, updates shared static state and the accumulated
 * `pageHtml`, and posts WebView reloads to the UI thread through `handler`. Menu dialogs send
 * short coded settings and room commands through Sousin0 on fresh threads, and the same
 * 4-character setting codes are parsed back when the server echoes them. Picked gallery images are
 * size-checked and uploaded, and a per-group background image is downloaded and lightened before
 * being set behind the chat layout.
 */
package jp.privoza.utiwakaigi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Also acts as the TextToSpeech init listener, so onInit decides whether incoming chat lines can
 * be read aloud.
 */
public class SocketEx extends AppCompatActivity implements TextToSpeech.OnInitListener{

	/**
	 * Assigned in onCreate and read through getInstance; holds whichever instance was created most
	 * recently.
	 */
	private static SocketEx sInstance = null;
	/**
	 * Compared with each comma-separated entry of the "23" message; a match sets verB.
	 */
	final String Version = "4.2a";
	private static final String BR = System.getProperty("line.separator");
	/**
	 * Becomes true only when the server's version list contains Version, and nothing here sets it
	 * back to false; a login acknowledgement is acted on only while it is true.
	 */
	volatile boolean verB = false;
	/**
	 * True while the login form is showing; login2 clears it first, so a repeated "11" reply
	 * cannot rebuild the chat screen and the outdated-version toast appears only before login.
	 */
	volatile boolean inB = true;
	/**
	 * Created during construction on the UI thread, so every Runnable posted to it touches views
	 * on the main thread.
	 */
	private final Handler	handler = new Handler();
	private static final int FILL_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
	private static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
	private static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
	/**
	 * Font step kept in the range 2 to 8 by the display menu; init maps it to HTML font sizes, and
	 * FontSize maps it to a setting code.
	 */
	volatile short fsize = 5;
	static volatile boolean mp3Play = false;
	volatile boolean zSaisei = false;  // 受動再生
	volatile boolean yomiage = false;  // 読み上げ
	volatile boolean ttstof = false;   // TextToSpeech 準備完了
	static volatile boolean sLoopUm = false;  // 無作為連続再生
	/**
	 * Filled by UpdateReceiver on the main thread and drained only by the init thread; the
	 * concurrent queue lets both sides use it without extra locking.
	 */
	private volatile ConcurrentLinkedQueue<String> strque = new ConcurrentLinkedQueue<>();
	/**
	 * Screen size in pixels, measured in onCreate and used by onActivityResult to pick a
	 * downsampling factor.
	 */
	static private int screenWidth;
	static private int screenHeight;
	Point size;
	/**
	 * Whether the group background is shown; login2, the background dialog and the "31" message
	 * load it only when this is true.
	 */
	static volatile boolean haikei = true;
	/**
	 * Lightening weight from 1 to 20 used by HKIP: each colour channel c becomes (c + 255*u)/(u +
	 * 1), so larger values give a paler image.
	 */
	static volatile short haikeiU = 10;	// 背景画像
	/**
	 * 0 until login2 sets it to 1; every menu action and reading aloud require 1.
	 */
	static volatile byte loggedIn = 0;
	/**
	 * Stream of the picked image; onActivityResult reopens it several times, and the last one
	 * opened is what OnARsub hands to UpLoad.
	 */
	private volatile InputStream is = null;
	/**
	 * Kettei sets this for 1600 ms after a login or registration attempt, and while it is set
	 * every Kettei call, of any kind, is dropped.
	 */
	static volatile boolean loginCooldown = false;	// 再ログイン回数規制

	/**
	 * Root of the chat screen built by login2; HKIP replaces its background drawable.
	 */
	static LinearLayout layout;

	InputMethodManager inputMethodManager;
	private LinearLayout layout0;
	/**
	 * Set from the "13" message; prefixed to music and background file names, so those lookups
	 * depend on it being received first.
	 */
	static String group = null;
	static String strLF = null;
	static String strLF2 = null;
	/**
	 * Whole chat transcript as HTML; appended under the activity lock by init, Sousin and Sousin0,
	 * reset by HtmlSyokika, and reloaded in full into the WebView on each change.
	 */
	static String pageHtml = "<body bgcolor=transparent><font face=\"メイリオ\", \"osaka\", \"游ゴシック\">"
			+ "<p style=\"line-height: 40px\"><p class=\"resizeimage\">";
	private EditText etSend;
	private CustomWV wv;
	private Button btSend;
	private Button loginButton;
	private Button registerButton;
	private TextView tvLogin;
	private TextView spacerText1;
	private TextView spacerText2;

	private ScrollView contentScroll;
	@SuppressWarnings("unused")
	private boolean error;
	private Intent serviceIntent;
	private UpdateReceiver receiver;
	static MyService myService;
	private TextView tvUser;
	private TextView tvPass;
	private EditText etUser;
	private EditText etPass;
	/**
	 * Last authentication line built by Kettei; the body of an "11" reply must equal this value
	 * without its two-character command prefix.
	 */
	static String login = "aaaaa";
	static String myName = "";
	/**
	 * "*" means no title; otherwise Sousin sends the name as name@title.
	 */
	static String gisyougo = "*";
	static String titleText = "";
	static String titleLine = "";
	private Uri uri;
	// ギャラリーへの拡張子付きファイル名のフルパス
	static String uriPath = null;
	static String fName = null;
	private EditText etSD;
	/**
	 * Request code passed to startActivityForResult by showGallery and checked in
	 * onActivityResult.
	 */
	private static final int REQUEST_CHOOSER = 1160;
	/**
	 * Index just after the last '/' in uriPath, so uriPath.substring(urint) is the bare file name.
	 */
	static volatile int urint = 0;
	private TextToSpeech tts;
	private static final int MENU_ITEM_1 = Menu.FIRST;
	private static final int MENU_ITEM_2 = Menu.FIRST + 1;
	private static final int MENU_ITEM_3 = Menu.FIRST + 2;
	private static final int MENU_ITEM_4 = Menu.FIRST + 3;
	private static final int MENU_ITEM_5 = Menu.FIRST + 4;
	private static final int MENU_ITEM_6 = Menu.FIRST + 5;
	private static final int MENU_ITEM_0 = 0;
	/**
	 * One builder shared by every image viewer popup; each fetch replaces its view before showing
	 * it again.
	 */
	private AlertDialog.Builder adG;
	/**
	 * Chooses between a background upload (fixed file name, 1 MB limit, old file removed first)
	 * and an ordinary image upload (original name, 4 MB limit).
	 */
	volatile boolean sghk = false;  // 背景画像設定フラグ

	private static final String[] PERMISSIONS = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
	private static final int REQUEST_PERMISSIONS = 0;
	/**
	 * パーミッションチェック（未許可なら要求する）
	 */
	private void CheckPermissions() {
		// When permission is already granted nothing further happens, because initContentView does
		// nothing; otherwise the system prompt is shown and the caller carries on without waiting
		// for the answer.
		if (isGranted()) {
			initContentView();
		} else {
			ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
		}
	}

	/**
	 * 全パーミッションが許可済みか
	 */
	private boolean isGranted() {
		// Returns false at the first permission that is not granted; with the single entry in
		// PERMISSIONS this is one check.
		for (int u = 0; u < PERMISSIONS.length; u++) {
			if (PermissionChecker.checkSelfPermission(this, PERMISSIONS[u]) != PermissionChecker.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Contents Viewを初期化
	 */
	private void initContentView() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("sop オンクリエイト");
		// Order matters here: the window feature must be requested before setContentView, which
		// login calls at the end of this method.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		sInstance = this;
		serviceIntent = new Intent(this, MyService.class);
		System.out.println("sop バインドサービス");
		// The bind is asynchronous, so myService stays null until onServiceConnected runs;
		// anything that writes to myService.pw before then fails inside its own try block.
		bindService(serviceIntent, connection, BIND_AUTO_CREATE);

		receiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("DO_ACTION");
		// Only intents with the action "DO_ACTION" reach the receiver, and each one is reduced to
		// its "message" extra.
		registerReceiver(receiver, filter);

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		size = new Point();
		// size must be filled before login() below, because the login form's field widths are
		// computed from size.x.
		disp.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		tts = new TextToSpeech(this.getApplicationContext(), this);

		adG = new AlertDialog.Builder(this);
		// init never returns, so it gets its own thread; an exception escaping it ends the loop,
		// and with it all incoming-message handling, because this catch block swallows it.
		new Thread() {
			@Override
			public void run() {
				try {
					init();
				} catch(Exception e) {
				}
			}
		}.start();
		login();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		inputMethodManager.hideSoftInputFromWindow(layout0.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		layout0.requestFocus();
		return true;
	}

	/**
	 * ttstof becomes true only on a successful init with Japanese available; otherwise chat lines
	 * are never spoken.
	 */
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			Locale ttsLoc = Locale.JAPANESE;
			if (tts.isLanguageAvailable(ttsLoc) >= TextToSpeech.LANG_AVAILABLE) {
				tts.setLanguage(ttsLoc);
				ttstof = true;
			}
		}
	}


	/**
	 * Menu.FIRST is 1, so the six items get ids 1 to 6, matching the cases in
	 * onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// MenuItem を生成する.
		menu.add(Menu.NONE, MENU_ITEM_1, Menu.NONE, "グループ");
		menu.add(Menu.NONE, MENU_ITEM_2, Menu.NONE, "表示");
		menu.add(Menu.NONE, MENU_ITEM_3, Menu.NONE, "音楽");
		menu.add(Menu.NONE, MENU_ITEM_4, Menu.NONE, "設定");
		menu.add(Menu.NONE, MENU_ITEM_5, Menu.NONE, "画像");
		menu.add(Menu.NONE, MENU_ITEM_6, Menu.NONE, "背景");
		return true;
	}

	public boolean onPrepareOptionsMnu(Menu menu) {
		return true;
	}

	/**
	 * @return 現在の SocketEx インスタンス
	 */
	public static synchronized SocketEx getInstance() {
		return sInstance;
	}

	/**
	 * Every case refuses with a toast until loggedIn is 1; the method always returns false.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_ITEM_0:
				if(loggedIn == 0) {
					toast("ログインしてください", true);
					break;
				}
				TensouDialog();
				break;
			case MENU_ITEM_1:
				if(loggedIn == 0) {
					toast("ログインしてください", true);
					break;
				}
				HeyaDialog();
				break;
			case MENU_ITEM_2:
				if(loggedIn == 0) {
					toast("ログインしてください", true);
					break;
				}
				HyouziDialog();
				break;
			case MENU_ITEM_3:
				if(loggedIn == 0) {
					toast("ログインしてください", true);
					break;
				}
				OngakuDialog();
				break;
			case MENU_ITEM_4:	// 設定
				if(loggedIn == 0) {
					toast("ログインしてください", true);
					break;
				}
				SetteiDialog();
				break;
			case MENU_ITEM_5:	// 画像
				if(loggedIn == 0) {
					toast("ログインしてください", true);
					break;
				}
				// Permissions are checked, the ordinary-image mode is set, and the picker is
				// launched from a worker thread; the result arrives in onActivityResult.
				CheckPermissions();
				sghk = false;  // 背景画像でない
				showGallery showGallery = new showGallery();
				new Thread(showGallery).start();
				break;
			case MENU_ITEM_6:
				if(loggedIn == 0) {
					toast("ログインしてください", true);
					break;
				}
				HaikeiDialog();
				break;
			default:
				break;
		}
		return false;
	}

	private void TensouDialog() {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		String items[] = { "　上げる", "　上げる(非公開）", "　落とす" };

		alertDlg.setTitle("転送");
		alertDlg.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				if(which == 0) {
					toast("上げる--未実装", false);
				} else if(which == 1) {
					toast("上げる(非公開)--未実装", false);
				} else {
					toast("落とす--未実装", false);
				}
			}
		});
		AlertDialog alert = alertDlg.create();
		alert.show();
	}

	/**
	 * The first three items open input dialogs; the last sends the "24" command directly.
	 */
	private void HeyaDialog() {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		String items[] = { "　入室", "　新規", "　招待", "　戻る" };

		alertDlg.setTitle("部屋");
		alertDlg.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				if(which == 0) {
					NyusituDialog();
				} else if(which == 1) {
					SinkiDialog();
				} else if(which == 2) {
					SyoutaiDialog();
				} else {
					Sousin0 sousin0 = new Sousin0("24");
					new Thread(sousin0).start();
				}
			}
		});
		AlertDialog alert = alertDlg.create();
		alert.show();
	}

	/**
	 * The step stops at 8 or 2 and returns without sending anything; for example, enlarging from 5
	 * gives 6, sends "14", and FontSize then sends 205561.
	 */
	private void HyouziDialog() {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		String items[] = { "　拡大", "　縮小"};

		alertDlg.setTitle("表示");
		alertDlg.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				if(which == 0) {
					if(fsize < 8) {
						fsize++;
					} else {
						return;
					}
					Sousin0 sousin0 = new Sousin0("14");
					new Thread(sousin0).start();
					FontSize();
				} else {
					if(fsize > 2) {
						fsize--;
					} else {
						return;
					}
					Sousin0 sousin0 = new Sousin0("14");
					new Thread(sousin0).start();
					FontSize();
				}
			}
		});
		AlertDialog alert = alertDlg.create();
		alert.show();
	}

	/**
	 * Passive play and reading aloud send "20" plus a 4-character entry in the same form that
	 * init's "20" case parses, so "202265" arrives back as entry 2265, which turns zSaisei on.
	 */
	private void OngakuDialog() {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		String items[] = { "　再生", "　停止", "　受動再生 あり", "　受動再生 なし",
				"　無作為再生", "　無作為連続再生"};

		alertDlg.setTitle("音楽");
		alertDlg.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				if (which == 0) {
					SaiseiDialog();
				} else if (which == 1) {
					sLoopUm = false;
					LoadPlay.stopMusic();
				} else if (which == 2) {
					// Only an actual change is sent; choosing the current state again does
					// nothing.
					if(!zSaisei) {
						zSaisei = true;
						System.out.println("sop zSaisei = " + zSaisei);
						Sousin0 sousin0 = new Sousin0("202265");
						new Thread(sousin0).start();
					}
				} else if (which == 3) {
					if(zSaisei) {
						zSaisei = false;
						System.out.println("sop zSaisei = " + zSaisei);
						Sousin0 sousin0 = new Sousin0("202222");
						new Thread(sousin0).start();
					}
				} else if (which == 4) {
					ListFtp listFtp = new ListFtp(true);
					new Thread(listFtp).start();
				} else if (which == 5) {
					System.out.print("sop 無作為連続再生");
					// A second SoundLoop is not started while sLoopUm is already set; the stop
					// item clears it and stops playback.
					if (!sLoopUm) {
						sLoopUm = true;
						SoundLoop s = new SoundLoop();
						new Thread(s).start();
					} else {
						System.out.println("sop else");
					}
				}
			}
		});
		AlertDialog alert = alertDlg.create();
		alert.show();
	}

	private void SetteiDialog() {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		String items[] = {"　読み上げ あり", "　読み上げ なし", "　自称号", "　バージョン情報", "　パスワード変更", "　自動ログイン"};

		alertDlg.setTitle("設定");
		alertDlg.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				if (which == 0) {
					// Sends entry 5162, which init maps back to yomiage on; entry 5146 maps to
					// off.
					yomiage = true;
					Sousin0 sousin0 = new Sousin0("205162");
					new Thread(sousin0).start();
				} else if (which == 1) {
					yomiage = false;
					Sousin0 sousin0 = new Sousin0("205146");
					new Thread(sousin0).start();
				} else if (which == 2) {
					ZisyougoDialog();
				} else if (which == 3) {
					toast("うちわ会議\nバージョン " + Version, true);
				} else if (which == 4) {
					PassHenkouDialog();		// 33へ送信
				} else {
					ZloginDialog();		// ローカルにID,PASS保存
				}
			}
		});
		AlertDialog alert = alertDlg.create();
		alert.show();
	}

	private void HaikeiDialog() {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		String items[] = { "　背景設定", "　アップロード", "　背景削除"};

		alertDlg.setTitle("設定");
		alertDlg.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				if (which == 0) {
					HaikeiSetteiDialog();
				} else if (which == 1) {
					CheckPermissions();
					// Set before the picker opens so onActivityResult and OnARsub treat the chosen
					// file as the group background.
					sghk = true;
					showGallery showGallery = new showGallery();
					new Thread(showGallery).start();
				} else {
					toast("背景を削除します", true);
					ListFtpHK listFtpHK = new ListFtpHK();
					new Thread(listFtpHK).start();
				}
			}
		});
		AlertDialog alert = alertDlg.create();
		alert.show();
	}

	private void SaiseiDialog() {		// 再生(音楽)
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		etSD = new EditText(SocketEx.this);

		alertDlg.setTitle("再生");
		alertDlg.setMessage("ファイル名を入力");
		alertDlg.setView(etSD);
		alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String str = etSD.getText().toString();
				// The typed name is combined with the group prefix and an ".mp3" suffix, and
				// LoadPlay fetches and plays it on its own thread.
				toast(str + "を読込中", false);
				String fName = group + HAN.M1A(str, "tj3z") + ".mp3";
				// FTPで取ってくる
				LoadPlay loadPlay = new LoadPlay(fName);
				new Thread(loadPlay).start();
			}
		});
		alertDlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alertDlg.create().show();
	}

	private void NyusituDialog() {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		etSD = new EditText(SocketEx.this);

		alertDlg.setTitle("グループ入室");
		alertDlg.setMessage("グループ名を入力");
		alertDlg.setView(etSD);
		alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String str = etSD.getText().toString();
				// An empty name is ignored; otherwise the encoded name is sent with the "13"
				// prefix.
				if(str == null || str.equals("")) {
					return;
				}
				str = HAN.M1A(str, "1gw2");
				String dataS = "13" + str;
				Sousin0 sousin0 = new Sousin0(dataS);
				new Thread(sousin0).start();
			}
		});
		alertDlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alertDlg.create().show();
	}

	private void SinkiDialog() {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(SocketEx.this);
		etSD = new EditText(SocketEx.this);

		alertDlg.setTitle("グループ作成");
		alertDlg.setMessage("新規作成するグループ名を入力");
		alertDlg.setView(etSD);
		alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String str = etSD.getText().toString();
				// Rejects blank input (see HanteiN), names over 12 characters, and any ".",
				// backslash or "$" before the name is encoded and sent with the "12" prefix.
				if(str == null || str.equals("") || str.length() > 12 || HanteiN(str)
					|| str.indexOf(".") != -1 || str.indexOf("\\") != -1 || str.indexOf("$") != -1) {
					return;
				}
				str = HAN.M1A(str, "1gw2");
				String dataS = "12" + str;
				Sousin0 sousin0 = new Sousin0(dataS);
				new Thread(sousin0).start();
			}
		});
		alertDlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alertDlg.create().show();
	}

	private void SyoutaiDialog() {		// 招待
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		etSD = new EditText(SocketEx.this);

		alertDlg.setTitle("グループに招待");
		alertDlg.setMessage("誰を招待しますか");
		alertDlg.setView(etSD);
		alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String str = etSD.getText().toString();
				if(str == null || str.equals("")) {
					return;
				}
				// The invitee name is encoded and sent with the "23" prefix; empty input sends
				// nothing.
				str = HAN.M1A(str, "4u5f");
				String dataS = "23" + str;
				Sousin0 sousin0 = new Sousin0(dataS);
				new Thread(sousin0).start();
			}
		});
		alertDlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alertDlg.create().show();
	}

	private void ZisyougoDialog() {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		etSD = new EditText(SocketEx.this);
		alertDlg.setTitle("自称号");
		alertDlg.setMessage("自称号を入力");
		alertDlg.setView(etSD);
		alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String str = etSD.getText().toString();
				// Empty input clears the title to "*" and sends "25*" unencoded; init's "25" case
				// treats a body of "*" the same way.
				if(str == null || str.equals("")) {
					gisyougo = "*";
					Sousin0 sousin0 = new Sousin0("25*");
					new Thread(sousin0).start();
				} else {
					gisyougo = str;
					String dataS = "25" + HKA2.M1A(str, "hycde3skibjtcd7t");
					Sousin0 sousin0 = new Sousin0(dataS);
					new Thread(sousin0).start();
				}
			}
		});
		alertDlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alertDlg.create().show();
	}

	private void PassHenkouDialog() {

		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		etSD = new EditText(SocketEx.this);
		alertDlg.setTitle("パスワード変更");
		alertDlg.setMessage("新しいパスワードを入力");
		alertDlg.setView(etSD);
		alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Kettei writes to the socket, so it runs off the UI thread; ketBy 3 builds a "33"
				// line with the current user name and the new password.
				new Thread(){
					public void run(){
						try {
							String str = etSD.getText().toString();
							if(str == null || str.equals("")) {
								return;
							}
							Kettei(MyService.myName, str, (byte)3);
						} catch(Exception e) {
						} ;
					}
				}.start();
			}
		});
		alertDlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alertDlg.create().show();
	}

	private void HaikeiSetteiDialog() {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		etSD = new EditText(SocketEx.this);
		alertDlg.setTitle("背景設定");
		alertDlg.setMessage("　背景の薄さ(0～20を入力)");
		alertDlg.setView(etSD);

		// Only "1" to "20" are accepted; anything else, empty included, falls back to 10, and each
		// value sends "2061" plus a pair that init's background table maps back to the same
		// number.
		alertDlg.setPositiveButton("背景あり", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String str = etSD.getText().toString();
				if(str == null || str.equals("")) {
					haikeiU = 10;
					Sousin0 sousin0 = new Sousin0("206121");
					new Thread(sousin0).start();
				} else if(str.equals("10")) {
					haikeiU = 10;
					Sousin0 sousin0 = new Sousin0("206121");
					new Thread(sousin0).start();
				} else if(str.equals("11")) {
					haikeiU = 11;
					Sousin0 sousin0 = new Sousin0("206156");
					new Thread(sousin0).start();
				} else if(str.equals("9")) {
					haikeiU = 9;
					Sousin0 sousin0 = new Sousin0("206133");
					new Thread(sousin0).start();
				} else if(str.equals("12")) {
					haikeiU = 12;
					Sousin0 sousin0 = new Sousin0("206152");
					new Thread(sousin0).start();
				} else if(str.equals("8")) {
					haikeiU = 8;
					Sousin0 sousin0 = new Sousin0("206141");
					new Thread(sousin0).start();
				} else if(str.equals("13")) {
					haikeiU = 13;
					Sousin0 sousin0 = new Sousin0("206125");
					new Thread(sousin0).start();
				} else if(str.equals("7")) {
					haikeiU = 7;
					Sousin0 sousin0 = new Sousin0("206116");
					new Thread(sousin0).start();
				} else if(str.equals("14")) {
					haikeiU = 14;
					Sousin0 sousin0 = new Sousin0("206134");
					new Thread(sousin0).start();
				} else if(str.equals("6")) {
					haikeiU = 6;
					Sousin0 sousin0 = new Sousin0("206132");
					new Thread(sousin0).start();
				} else if(str.equals("15")) {
					haikeiU = 15;
					Sousin0 sousin0 = new Sousin0("206142");
					new Thread(sousin0).start();
				} else if(str.equals("5")) {
					haikeiU = 5;
					Sousin0 sousin0 = new Sousin0("206143");
					new Thread(sousin0).start();
				} else if(str.equals("16")) {
					haikeiU = 16;
					Sousin0 sousin0 = new Sousin0("206131");
					new Thread(sousin0).start();
				} else if(str.equals("4")) {
					haikeiU = 4;
					Sousin0 sousin0 = new Sousin0("206144");
					new Thread(sousin0).start();
				} else if(str.equals("17")) {
					haikeiU = 17;
					Sousin0 sousin0 = new Sousin0("206164");
					new Thread(sousin0).start();
				} else if(str.equals("3")) {
					haikeiU = 3;
					Sousin0 sousin0 = new Sousin0("206123");
					new Thread(sousin0).start();
				} else if(str.equals("18")) {
					haikeiU = 18;
					Sousin0 sousin0 = new Sousin0("206136");
					new Thread(sousin0).start();
				} else if(str.equals("2")) {
					haikeiU = 2;
					Sousin0 sousin0 = new Sousin0("206135");
					new Thread(sousin0).start();
				} else if(str.equals("19")) {
					haikeiU = 19;
					Sousin0 sousin0 = new Sousin0("206126");
					new Thread(sousin0).start();
				} else if(str.equals("1")) {
					haikeiU = 1;
					Sousin0 sousin0 = new Sousin0("206114");
					new Thread(sousin0).start();
				} else if(str.equals("20")) {
					haikeiU = 20;
					Sousin0 sousin0 = new Sousin0("206155");
					new Thread(sousin0).start();
				} else {
					haikeiU = 10;
					Sousin0 sousin0 = new Sousin0("206121");
					new Thread(sousin0).start();
				}
				// When the background is showing it is reloaded at once with the new haikeiU.
				if(haikei) {		// 背景表示中
					HKIP hkip = new HKIP();
					new Thread(hkip).start();
				}
			}
		});
		// This button closes the dialog without changing any state.
		alertDlg.setNegativeButton("背景なし", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alertDlg.create().show();
	}

	private void ZloginDialog() {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		alertDlg.setTitle("自動ログイン設定の変更");
		alertDlg.setMessage("自動ログインを設定しますか");
		alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				new Thread(){
					public void run(){
						try {
							// Saves the current name and password under keyU and keyP; loginA
							// checks for keyU at the next start and logs in automatically.
							SharedPreferences saveNumber1 = getSharedPreferences("AutoLogin", Context.MODE_PRIVATE);
							SharedPreferences.Editor e = saveNumber1.edit();
							e.putString("keyU", MyService.myName);  // ユーザ名
							e.putString("keyP", MyService.myPass);  // パスワード
							e.commit();
						} catch(Exception e) {
						} ;
					}
				}.start();
			}
		});
		alertDlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				new Thread(){
					public void run(){
						try {
							SharedPreferences saveNumber = getSharedPreferences("AutoLogin", Context.MODE_PRIVATE);
							SharedPreferences.Editor e = saveNumber.edit();
							// Both keys are removed only when a user name is stored; with nothing
							// saved, cancelling changes nothing.
							if(saveNumber.contains("keyU")) {
								e.remove("keyU").apply();  // ユーザ名
								e.remove("keyP").apply();  // パスワード
								e.commit();
							}
						} catch(Exception e) {
						} ;
					}
				}.start();
			}
		});
		alertDlg.create().show();
	}

	/**
	 * トースト表示する関数。
	 */
	private void toast(String text, boolean longFlag) {
		// A null text shows nothing; otherwise longFlag chooses between the long and short toast
		// durations.
		if (text != null) {
			if (longFlag == false) {
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			} else if (longFlag) {
				Toast.makeText(this, text, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * myService is static and stays null until the bind completes and again after a disconnect;
	 * every send goes through it.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			myService = ((MyService.LocalBinder)service).getService();
			// 接続されたときの処理
		}
		public void onServiceDisconnected(ComponentName name) {
			// 切断されたときの処理
			myService = null;
		}
	};

	protected class UpdateReceiver extends BroadcastReceiver {
		/**
		 * Runs on the main thread and only queues the text; all parsing happens on the init
		 * thread.
		 */
		public void onReceive(Context context, Intent intent) {
			String str = intent.getExtras().getString("message");
			strque.add(str);		// スレッドの安全性確保
		}
	}

	/**
	 * Loop that never exits: each queued string's first character picks a group, its second a
	 * case, and the rest is the body; an empty queue is polled every 24 ms.
	 */
	void init() {
		System.out.println("sop init");
		String str2;
		String str = null;
		for(;;) {
			if(strque.peek() == null) {
				try {
					Thread.sleep(24);
				} catch(Exception e) {
				}
			} else if(strque.peek().length() < 2) {
				// Strings shorter than two characters cannot hold a type and subtype, so they are
				// discarded.
				strque.remove();
				continue;
			} else {
				// 先頭1文字が種別、2文字目が副種別、残りが本文
				String str1 = strque.peek().substring(0, 1);
				str2 = strque.peek().substring(1, 2);
				str = strque.poll().substring(2);
				switch (str1) {
					case "8":
						// An "8x" message only marks the service as connected.
						MyService.setuzoku = true;
						break;
					case "0":
						// A chat line must contain the opening marker at index 2 or later, so
						// speaker names shorter than two characters are neither shown nor spoken.
						String strDec0 = HKA2.M1F(str, "inhg54678gfexgm,");
						int pos0 = strDec0.indexOf("{「}");
						if(pos0 > 1) {
							// 発言は文字として表示し、UpLoad が投稿した画像のリンクだけはリンクに戻す
							str = TextUtils.htmlEncode(strDec0).replaceAll("&lt;a href=&quot;(http://imagehost001\\.example/[^&\\s]*)&quot;&gt;(.*?)&lt;/a&gt;",
									"<a href=\"$1\">$2</a>").replaceAll("￥ｎ", "<br>");
							// The markers are three characters long and are replaced by
							// three-character strings, so indices from the escaped text stay
							// valid; for "AB{「}hi{」}T", pos0start is 4 and pos0end is 7, giving
							// "AB 「", " hi", " 」" and " T".
							int pos0start = str.indexOf("{「}") + 2;
							int pos0end = str.indexOf("{」}");
							str = str.replaceAll("\\{「\\}", " 「 ");
							str = str.replaceAll("\\{」\\}", " 」 ");
							// Appends happen under the activity lock shared with Sousin, Sousin0
							// and HtmlSyokika; if a malformed line throws, the error is swallowed
							// and any parts already appended stay in pageHtml.
							synchronized (this) { try {
								// In every step the speaker and closing bracket are one HTML size
								// below the message and the time two below; at step 5 that is 4,
								// 5, 4 and 3.
								if(fsize == 5) {
									pageHtml = pageHtml + "<font size=\"4\" color=\"#4169e1\">"
											+ str.substring(0, pos0start) + "</font>";	// 発言者
									// Lines without an image link pass through URLLinker; lines
									// with one already carry the restored anchor.
									if(str.indexOf("http://imagehost001.example/") == -1) {
										pageHtml = pageHtml + "<font size=\"5\">"
												+ URLLinker.URLLink(str.substring(pos0start, pos0end)) + "</font>";		// 発言
									} else {
										pageHtml = pageHtml + "<font size=\"5\">" + str.substring(pos0start, pos0end)
												+ "</font>";		// 発言
									}
									pageHtml = pageHtml + "<font size=\"4\" color=\"#4169e1\">" + str.substring(pos0end, pos0end+2)
											+ "</font>";
									pageHtml = pageHtml + "<font size=\"3\" color=\"a9a9a9\">"
											+ str.substring(pos0end + 2, str.length()) + "</font><br>";	// 時刻
									WVKousin(pageHtml);
								} else if(fsize == 6) {
									pageHtml = pageHtml + "<font size=\"5\" color=\"#4169e1\">"
											+ str.substring(0, pos0start) + "</font>";
									if(str.indexOf("http://imagehost001.example/") == -1) {
										pageHtml = pageHtml + "<font size=\"6\">"
												+ URLLinker.URLLink(str.substring(pos0start, pos0end)) + "</font>";		// 発言
									} else {
										pageHtml = pageHtml + "<font size=\"6\">" + str.substring(pos0start, pos0end)
												+ "</font>";		// 発言
									}
									pageHtml = pageHtml + "<font size=\"5\" color=\"#4169e1\">" + str.substring(pos0end, pos0end+2)
											+ "</font>";
									pageHtml = pageHtml + "<font size=\"4\" color=\"a9a9a9\">"
											+ str.substring(pos0end + 2, str.length()) + "</font><br>";	// 時刻
									WVKousin(pageHtml);
								} else if(fsize == 4) {
									pageHtml = pageHtml + "<font size=\"3\" color=\"#4169e1\">"
											+ str.substring(0, pos0start) + "</font>";
									if(str.indexOf("http://imagehost001.example/") == -1) {
										pageHtml = pageHtml + "<font size=\"4\">"
												+ URLLinker.URLLink(str.substring(pos0start, pos0end)) + "</font>";
									} else {
										pageHtml = pageHtml + "<font size=\"4\">" + str.substring(pos0start, pos0end)
												+ "</font>";
									}
									pageHtml = pageHtml + "<font size=\"3\" color=\"#4169e1\">"
											+ str.substring(pos0end, pos0end+2) + "</font>";
									pageHtml = pageHtml + "<font size=\"2\" color=\"a9a9a9\">"
											+ str.substring(pos0end + 2, str.length()) + "</font><br>";
									WVKousin(pageHtml);
								} else if(fsize == 7) {
									pageHtml = pageHtml + "<font size=\"6\" color=\"#4169e1\">"
											+ str.substring(0, pos0start) + "</font>";
									if(str.indexOf("http://imagehost001.example/") == -1) {
										pageHtml = pageHtml + "<font size=\"7\">"
												+ URLLinker.URLLink(str.substring(pos0start, pos0end)) + "</font>";		// 発言
									} else {
										pageHtml = pageHtml + "<font size=\"7\">" + str.substring(pos0start, pos0end)
												+ "</font>";		// 発言
									}
									pageHtml = pageHtml + "<font size=\"6\" color=\"#4169e1\">" + str.substring(pos0end, pos0end+2)
											+ "</font>";
									pageHtml = pageHtml + "<font size=\"5\" color=\"a9a9a9\">"
											+ str.substring(pos0end + 2, str.length()) + "</font><br>";	// 時刻
									WVKousin(pageHtml);
								} else if(fsize == 3) {
									pageHtml = pageHtml + "<font size=\"2\" color=\"#4169e1\">"
											+ str.substring(0, pos0start) + "</font>";
									if(str.indexOf("http://imagehost001.example/") == -1) {
										pageHtml = pageHtml + "<font size=\"3\">"
												+ URLLinker.URLLink(str.substring(pos0start, pos0end)) + "</font>";
									} else {
										pageHtml = pageHtml + "<font size=\"3\">" + str.substring(pos0start, pos0end)
												+ "</font>";
									}
									pageHtml = pageHtml + "<font size=\"2\" color=\"#4169e1\">"
											+ str.substring(pos0end, pos0end+2) + "</font>";
									pageHtml = pageHtml + "<font size=\"1\" color=\"a9a9a9\">"
											+ str.substring(pos0end + 2, str.length()) + "</font><br>";
									WVKousin(pageHtml);
								} else if(fsize > 7) {
									pageHtml = pageHtml + "<font size=\"7\" color=\"#4169e1\">"
											+ str.substring(0, pos0start) + "</font>";
									if(str.indexOf("http://imagehost001.example/") == -1) {
										pageHtml = pageHtml + "<font size=\"8\">"
												+ URLLinker.URLLink(str.substring(pos0start, pos0end)) + "</font>";		// 発言
									} else {
										pageHtml = pageHtml + "<font size=\"8\">" + str.substring(pos0start, pos0end)
												+ "</font>";		// 発言
									}
									pageHtml = pageHtml + "<font size=\"7\" color=\"#4169e1\">" + str.substring(pos0end, pos0end+2)
											+ "</font>";
									pageHtml = pageHtml + "<font size=\"6\" color=\"a9a9a9\">"
											+ str.substring(pos0end + 2, str.length()) + "</font><br>";	// 時刻
									WVKousin(pageHtml);
								} else if(fsize < 3) {
									pageHtml = pageHtml + "<font size=\"1\" color=\"#4169e1\">"
											+ str.substring(0, pos0start) + "</font>";
									if(str.indexOf("http://imagehost001.example/") == -1) {
										pageHtml = pageHtml + "<font size=\"2\">"
												+ URLLinker.URLLink(str.substring(pos0start, pos0end)) + "</font>";		// 発言
									} else {
										pageHtml = pageHtml + "<font size=\"2\">" + str.substring(pos0start, pos0end)
												+ "</font>";		// 発言
									}
									pageHtml = pageHtml + "<font size=\"2\" color=\"#4169e1\">" + str.substring(pos0end, pos0end+2)
											+ "</font>";
									pageHtml = pageHtml + "<font size=\"1\" color=\"a9a9a9\">"
											+ str.substring(pos0end + 2, str.length()) + "</font><br>";	// 時刻
									WVKousin(pageHtml);
								} else {
									pageHtml = pageHtml + "<font size=\"4\" color=\"#4169e1\">"
											+ str.substring(0, pos0start) + "</font>";
									if(str.indexOf("http://imagehost001.example/") == -1) {
										pageHtml = pageHtml + "<font size=\"5\">"
												+ URLLinker.URLLink(str.substring(pos0start, pos0end)) + "</font>";		// 発言
									} else {
										pageHtml = pageHtml + "<font size=\"5\">" + str.substring(pos0start, pos0end)
												+ "</font>";		// 発言
									}
									pageHtml = pageHtml + "<font size=\"4\" color=\"#4169e1\">" + str.substring(pos0end, pos0end+2)
											+ "</font>";
									pageHtml = pageHtml + "<font size=\"3\" color=\"a9a9a9\">"
											+ str.substring(pos0end + 2, str.length()) + "</font><br>";	// 時刻
								}
							} catch(Exception e) {
							} }
						}
						// Spoken only for a valid line, after login, with subtype "1", with
						// reading aloud on and TTS ready; the loop waits in 100 ms steps while
						// earlier speech finishes, which also holds up all queued messages.
						if(pos0 > 1 && loggedIn == 1 && str2.equals("1") && yomiage && ttstof) {
							while(tts.isSpeaking()) {
								try {
									Thread.sleep(100);
								} catch(Exception e) {
								}
							}
							// Text is taken from the decoded line between the markers, before any
							// HTML escaping, and is skipped when it contains a link.
							String text1 = strDec0.substring(pos0 + 3, strDec0.indexOf("{」}"));
							if(text1.indexOf("<a href=\"http") > 0) {	// URLが含まれるときは読み上げない
							} else {
								tts.setSpeechRate(1.0f);
								tts.speak(text1, TextToSpeech.QUEUE_FLUSH, null);
							}
						}
						// Scrolling is scheduled only when fewer than three messages are waiting,
						// so a burst scrolls once near its end; the 300 ms delay gives the reload
						// time to lay out first.
						if(strque.size() < 3) {
							handler.postDelayed(new Runnable(){		// WebView は UI スレッドで操作する
								public void run() {
									try {
										System.out.println("sop スクロール位置" + wv.getScrollY());
										// 最下部までスクロール
										int lastY = wv.cvsr() - wv.cvse();
										if(lastY > 0){
											wv.setScrollY(lastY);
										}
										System.out.println("sop スクロール  " + lastY);
									} catch(Exception e) {
									}
								}
							}, 300);
						}
						break;
					case "1":
						switch(str2) {
							case "0":		// ルーム何人
								String strDec1 = HKA2.M1F(str, "inhg54678gfexgm,");
								// The decoded body must contain " ( "; the part before it is
								// decoded again as the room title, and the whole remainder follows
								// it on the title line.
								int pos1 = strDec1.indexOf(" ( ");
								titleText = HAN.M1F(strDec1.substring(0, pos1), "1gw2");
								titleLine = " " + titleText + strDec1.substring(pos1);
								handler.post(new Runnable() {
									public void run() {
										tvLogin.setText(titleLine);
										setTitle(titleText);
									}
								});
								break;
							case "1":		// ユーザ名、パスワード
								// The acknowledgement counts only if it echoes the last
								// authentication line and the version check passed; login2 runs
								// once, on the UI thread, while inB is still true.
								if(str.equals(login.substring(2)) && verB) {
									System.out.println("sop ログイン成功");
									runOnUiThread(new Runnable() {
										public void run() {
											if(inB) {
												login2();
											}
										}
									});
								}
								break;
							case "2":
								break;
							case "3":		// グループ名暗号化済み
								// The decoded name is stored still encoded a second time, because
								// file names prefix it as is; only the window title decodes it
								// further.
								group = HKA2.M1F(str, "inhg54678gfexgm,");
								System.out.println("sop 所属グループ：" + group);
								handler.post(new Runnable() {
									public void run() {
										setTitle(HAN.M1F(group, "4u5f"));
									}
								});
								break;
						}
						break;
					case "2":
						switch(str2) {
							case "0":		// 設定反映
								System.out.println("sop 設定反映");
								// The body is cut into 4-character entries, at most 15 (60
								// characters); leftover characters are dropped, and unused slots
								// stay "0000", which matches no prefix.
								String[] str5s = new String[15];
								for(int u = 0;u < str5s.length;u++) {
									str5s[u] = "0000";
								}
								for(int u = 0; str.length() > 3; u++) {
									str5s[u] = str.substring(0, 4);
									str = str.substring(4);
								}
								for(int u = 0;u < str5s.length;u++) {
									System.out.println("sop str5s[" + u + "] = "+ str5s[u]);
								}
								for(int u = 0;u < str5s.length;u++) {
									// The first two characters pick the setting and the last two
									// its value; for example "55612265" sets fsize to 6 and turns
									// passive play on.
									if ("55".equals(str5s[u].substring(0, 2))) {
										System.out.println("sop 設定フォント");
										if (str5s[u].substring(2, 4).equals("12")) {
											fsize = 2;
										}
										else if (str5s[u].substring(2, 4).equals("51")) {
											fsize = 3;
										}
										else if (str5s[u].substring(2, 4).equals("55")) {
											fsize = 4;
										}
										else if (str5s[u].substring(2, 4).equals("44")) {
											fsize = 5;
										}
										else if (str5s[u].substring(2, 4).equals("61")) {
											fsize = 6;
										}
										else if (str5s[u].substring(2, 4).equals("45")) {
											fsize = 7;
										}
										else if (str5s[u].substring(2, 4).equals("65")) {
											fsize = 8;
										}
									} else if ("22".equals(str5s[u].substring(0, 2))) {
										System.out.println("sop 設定受動再生");
										if(str5s[u].substring(2, 4).equals("65")) {
											zSaisei = true;
										} else if(str5s[u].substring(2, 4).equals("22")) {
											zSaisei = false;
										}
									} else if ("51".equals(str5s[u].substring(0, 2))) {
										System.out.println("sop 設定読み上げ");
										if(str5s[u].substring(2, 4).equals("62")) {
											yomiage = true;
										} else if(str5s[u].substring(2, 4).equals("46")) {
											yomiage = false;
										}
									} else if ("61".equals(str5s[u].substring(0, 2))) {	// 背景
										System.out.println("3232");
										// 背景画像の有無
										if(str5s[u].substring(2, 4).equals("14")) {
											haikei = false;
										} else if(str5s[u].substring(2, 4).equals("66")) {
											haikei = true;
										} else if(str5s[u].substring(2, 4).equals("21")) {
											haikei = true;
											haikeiU = 10;
										} else if(str5s[u].substring(2, 4).equals("56")) {
											haikei = true;
											haikeiU = 11;
										} else if(str5s[u].substring(2, 4).equals("33")) {
											haikei = true;
											haikeiU = 9;
										}
										else if(str5s[u].substring(2, 4).equals("52")) {
											haikei = true;
											haikeiU = 12;
										}
										else if(str5s[u].substring(2, 4).equals("41")) {
											haikei = true;
											haikeiU = 8;
										}
										else if(str5s[u].substring(2, 4).equals("25")) {
											haikei = true;
											haikeiU = 13;
										}
										else if(str5s[u].substring(2, 4).equals("16")) {
											haikei = true;
											haikeiU = 7;
										}
										else if(str5s[u].substring(2, 4).equals("34")) {
											haikei = true;
											haikeiU = 14;
										}
										else if(str5s[u].substring(2, 4).equals("32")) {
											haikei = true;
											haikeiU = 6;
										}
										else if(str5s[u].substring(2, 4).equals("42")) {
											haikei = true;
											haikeiU = 15;
										}
										else if(str5s[u].substring(2, 4).equals("43")) {
											haikei = true;
											haikeiU = 5;
										}
										else if(str5s[u].substring(2, 4).equals("31")) {
											haikei = true;
											haikeiU = 16;
										}
										else if(str5s[u].substring(2, 4).equals("44")) {
											haikei = true;
											haikeiU = 4;
										}
										else if(str5s[u].substring(2, 4).equals("64")) {
											haikei = true;
											haikeiU = 17;
										}
										else if(str5s[u].substring(2, 4).equals("23")) {
											haikei = true;
											haikeiU = 3;
										}
										else if(str5s[u].substring(2, 4).equals("36")) {
											haikei = true;
											haikeiU = 18;
										}
										else if(str5s[u].substring(2, 4).equals("35")) {
											haikei = true;
											haikeiU = 2;
										}
										else if(str5s[u].substring(2, 4).equals("26")) {
											haikei = true;
											haikeiU = 19;
										}
										else if(str5s[u].substring(2, 4).equals("14")) {
											haikei = true;
											haikeiU = 1;
										}
										else if(str5s[u].substring(2, 4).equals("55")) {
											haikei = true;
											haikeiU = 20;
										}
										else {
											System.out.println("     背景例外");
										}
									}
								}
								break;
							case "1":		// HTML初期化して表示
								// Clears the transcript and reloads the empty page.
								HtmlSyokika();
								WVKousin(pageHtml);
								break;
							case "2":		// 受動再生ファイル
								System.out.println("sop FTP zSaisei = " + zSaisei);
								// Incoming files are played only while passive play is on; the
								// decoded body is the file name given to LoadPlay.
								if(zSaisei) {		// 受動再生
									String strDec2 = HKA2.M1F(str, "inhg54678gfexgm,");
									System.out.println("sop FTP : " + strDec2);
									LoadPlay FTPLoadPlay = new LoadPlay(strDec2);
									new Thread(FTPLoadPlay).start();
								}
								break;
							case "3":		// バージョンチェック
								// ",仕切りを考慮して
								String[] strs = str.split(",");
								for(int u = 0;u < strs.length;u++) {
									if(strs[u].equals(Version)) {
										verB = true;
									}
								}
								if(verB == false) {		// バージョンアップ
									runOnUiThread(new Runnable() {
										public void run() {
											if(inB) {
												// 最新版をご利用ください
												toast("最新版をご利用ください", true);
											}
										}
									});
								} else {
									System.out.println("sop バージョンチェックおｋ");
								}
								break;
							case "4":
								break;
							case "5":		// 自称号
								if(str.equals("*")) {
									gisyougo = "*";
								} else {
									gisyougo = HKA2.M1F(str, "hycde3skibjtcd7t");
								}
								break;
						}
						break;
					case "3":
						// "30" does nothing; "31" reloads the background if it is showing.
						if (str2.equals("0")) {
						} else if (str2.equals("1")) {
							System.out.println("sop 背景変更");
							if(haikei) {		// 背景表示中
								HKIP hkip = new HKIP();
								new Thread(hkip).start();
							}
						}
						break;
					default:
						System.out.println("sop もれ" + str);
						break;
				}
			}
		}
	}

	void login() {
		// Builds the login form; both text fields are 270 pixels narrower than the screen.
		layout0 = new LinearLayout(this);
		layout0.setOrientation(LinearLayout.VERTICAL);
		loginButton = new Button(this);
		loginButton.setText("ログイン");
		loginButton.setOnClickListener(new Bt2Click());
		registerButton = new Button(this);
		registerButton.setText("ユーザ登録");
		registerButton.setOnClickListener(new Bt3Click());

		etUser = new EditText(this);
		etUser.setWidth(size.x - 270);
		etUser.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						// Enter in the user field only moves focus; Enter in the password field
						// logs in exactly as the login button does.
						etPass.requestFocus();
						return true;
					}
				}
				return false;
			}
		});
		tvUser = new TextView(this);
		tvUser.setText("ユーザ名");
		etPass = new EditText(this);
		etPass.setWidth(size.x - 270);
		etPass.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						new Thread(){
							public void run(){
								try {
									Kettei(etUser.getText().toString(), etPass.getText().toString(), (byte)1);
								} catch(Exception e) {
								}
							}
						}.start();
						return true;
					}
				}
				return false;
			}
		});
		tvPass = new TextView(this);
		tvPass.setText("パスワード");
		spacerText1 = new TextView(this);
		spacerText2 = new TextView(this);
		spacerText1.setText("          ");
		spacerText2.setText("          ");
		layout0.addView(tvUser);
		layout0.addView(etUser);
		layout0.addView(tvPass);
		layout0.addView(etPass);
		layout0.addView(spacerText1);
		layout0.addView(loginButton);
		layout0.addView(spacerText2);
		layout0.addView(registerButton);
		setContentView(layout0);

		// Prepares the chat WebView and title line ahead of time; login2 later adds them to its
		// layout.
		loginA();
	}

	void loginA() {
		wv = new CustomWV(this);
		wv.loadData(pageHtml, "text/html", "utf-8");
		wv.getSettings();
		wv.setBackgroundColor(Color.TRANSPARENT); // 背景を透明化
		wv.setWebViewClient(new CustomWebViewClient());
		tvLogin = new TextView(this);
		tvLogin.setText("");
		new Thread() {
			public void run() {
				try {
					SharedPreferences saveNumber = getSharedPreferences("AutoLogin", Context.MODE_PRIVATE);
					// With saved credentials, logs in automatically with ketBy 4 after a 350 ms
					// pause; Kettei dereferences myService, which is set only once the service
					// connects.
					if(saveNumber.contains("keyU")) {
						System.out.println("sop 自動ログインします");
						String keyU = saveNumber.getString("keyU", "");
						String keyP = saveNumber.getString("keyP", "");
						sleep(350);
						Kettei(keyU, keyP, (byte)4);
					}
				} catch(Exception e) {
				}
			}
		}.start();
	}

	/**
	 * The single instance keeps url and pos0 from the latest link tap, and run reads them on the
	 * thread that tap starts.
	 */
	private class CustomWebViewClient extends WebViewClient implements Runnable {

		String url = null;
		int pos0 = -1;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			this.url = url;
			this.pos0 = url.indexOf("http://imagehost001.example/");
			// Only links that begin with the image host prefix are fetched and shown in a popup;
			// all others open in an outside app through ACTION_VIEW.
			if (this.pos0 == 0)
			{
				System.out.println("sop 画像表示０");
				toast("読込中", false);
				new Thread(this).start();
			}
			/* 通常のリンクは外部アプリで開く
			*/
			else
			{
				view.getContext().startActivity( new Intent(Intent.ACTION_VIEW,
						Uri.parse(url)));
			}
			// Returning true stops the WebView from loading any link itself.
			return true; /* （原則）常にTrue
			 */
		}



		/* Page処理開始, 完了*/
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {}
		@Override
		public void onPageFinished(WebView view, String url) {}

		/* WebView error*/
		@Override
		public void onReceivedError(WebView view, int errorCode,
		                            String description, String failingUrl) {

		}

		public void run() {
			System.out.println("sop 画像表示");
			try {
				InputStream inDec = null;
				// The file name is what follows the 28-character host prefix matched above, up to
				// but not including the last character of the URL.
				String fName = this.url.substring(this.pos0 + 28, this.url.length() - 1);
				if(fName == null || fName.equals("") || !FtpClientBA.exists(fName)) {
				} else {
					inDec = new ByteArrayInputStream(
							FtpClientBA.retrieveFile(fName).toByteArray());
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inMutable = true;
				// RGB_565 uses 2 bytes per pixel instead of 4, halving the bitmap's memory.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap bmapImg = BitmapFactory.decodeStream(new BufferedInputStream(
						FileAngouBA.SF("TNrZGs7o5gA38nOO",inDec)), null, options);
				ImageView iv = new ImageView(getApplicationContext());
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setAdjustViewBounds(true);
				iv.setImageBitmap(bmapImg);
				// The builder's view is set on this worker thread, but create and show are posted
				// to the UI thread.
				adG.setView(iv);
				handler.post(new Runnable() {
					public void run() {
						adG.create();
						adG.show();
					}
				});
			} catch(Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static void LayoutK() {
	}

	public void LayoutL() {
	}

	void login2() {
		// Cleared first so that any later login acknowledgement or version warning skips the login
		// screen work.
		inB = false;
		System.out.println("sop ログイン2");
		HtmlSyokika();
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.rgb(250, 248, 246));
		LinearLayout linea1 = new LinearLayout(this);
		linea1.setOrientation(LinearLayout.HORIZONTAL);
		// The WebView fills the width and takes the screen height minus 420 pixels, leaving room
		// for the title line and input row.
		wv.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, size.y - 420));
		wv.loadDataWithBaseURL(null, pageHtml, "text/html", "UTF-8", null);
		layout.addView(wv);
		layout.addView(tvLogin);
		etSend = new EditText(this); // EditText を生成する
		etSend.setText(""); // テキストを設定
		etSend.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						// Hides the keyboard, then reads and sends the text off the UI thread;
						// Sousin clears the field after sending.
						inputMethodManager.hideSoftInputFromWindow(etSend.getWindowToken(), 0);
						new Thread(){
							public void run(){
								try {
									String str = etSend.getText().toString();
									Sousin sousin = new Sousin(str);
									new Thread(sousin).start();
								} catch(Exception e) {
								}
							}
						}.start();
						return true;
					}
				}
				return false;
			}
		});
		etSend.setWidth(size.x - 270);
		linea1.addView(etSend); // linea1にetSendを追加する
		
		btSend = new Button(getApplicationContext());
		btSend.setText("送信");
		btSend.setOnClickListener(new BtClick());
		linea1.addView(btSend); // linea1にbtSendを追加する
		
		layout.addView(linea1); // 貼り付ける
		
		setContentView(layout);
		// Menu actions and reading aloud become available only from here on.
		loggedIn = 1;
		if(haikei) {
			// 背景○の場合見てくる
			HKIP hkip = new HKIP();
			new Thread(hkip).start();
		}
	}


	/**
	 * Finds the group's background file in the server listing, downloads it, lightens it by
	 * haikeiU, and sets it behind the chat layout.
	 */
	class HKIP implements Runnable {		// 背景画像を取得して薄めて表示

		ByteArrayInputStream bais;
		Bitmap bm = null;
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		BitmapDrawable bmd = null;

		public void run() {
			this.bfo.inMutable = true;
			this.bfo.inPreferredConfig = Bitmap.Config.RGB_565;

			// リスト取って背景ファイルあるかを調べる
			String[] fNames = FtpClientBA.ListName();
			String fName = group + HAN.M1A("hkggfyjhtsr6ryyd3hg", "tj3z");
			System.out.println("背景:" + fName);
			String fNameS = null;
			if (fNames != null) {
				// If several names match, the last one in the listing wins; no match leaves the
				// background unchanged.
				for (int u = 0; u < fNames.length; u++) {
					System.out.println(fNames[u]);
					if (fNames[u].indexOf(fName) != -1) {
						System.out.println("背景画像あり");
						fNameS = fNames[u];
					}
				}
			}
			if(fNameS != null) {
				try {
					bais = new ByteArrayInputStream(FtpClientBA.retrieveFile(fNameS).toByteArray()); // ファイルを取得
					// Decode failures are swallowed and leave bm null, so nothing is drawn.
					this.bm = BitmapFactory.decodeStream(FileAngouBA.SF("TNrZGs7o5gA38nOO",bais), null, this.bfo);
				} catch (Throwable e) {}
				if(this.bm != null) {
					int width = this.bm.getWidth();
					int height = this.bm.getHeight();
					int div = haikeiU + 1;
					// For haikeiU 10, div is 11 and sub 2550, so black becomes 231 and white stays
					// 255; for haikeiU 1, black becomes 127.
					int sub = 255 * haikeiU;
					for (int s = 0; s < height; s++) {
						for (int q = 0; q < width; q++) {
							// getPixel and setPixel on every pixel need the mutable bitmap
							// requested in bfo.
							int p = this.bm.getPixel(q,s);
							this.bm.setPixel(q,s, Color.rgb(
									(Color.red(p) + sub) / div,
									(Color.green(p) + sub) / div,
									(Color.blue(p) + sub) / div
									));
						}
					}
					bmd = new BitmapDrawable(this.bm);
					handler.post(new Runnable() {
						public void run() {
							// Runs on the UI thread; layout already exists because each caller
							// runs only after login2.
							layout.setBackgroundDrawable(bmd);
						}
					});
				}
			} else {		// 背景なし
				System.out.println("背景画像なし");
			}
		}
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
			super.onStop();
	}


	protected void onActivityResult(int requestcode, int resultcode, Intent i) {
		System.out.println("sop オンアクティビティリソルト");

		// Shared upload state is cleared first, so a cancelled pick leaves nothing to upload.
		uriPath = null;
		fName = null;
		urint = 0;
		is = null;
		if (requestcode == REQUEST_CHOOSER && resultcode == Activity.RESULT_OK) {
			// Without result data, the URI from the previous pick is reused, and uriPath and fName
			// stay null.
			Uri uri = (i != null) ? i.getData() : this.uri;
			boolean sizeBA = true;
			if (i != null) {
				//ギャラリーから戻ってきたとき
				this.uri = i.getData();
				uriPath = getPictPath(this.uri);
				if (uriPath == null) {		// メディアストアにパスが無ければ URI のパスから名前を取る
					uriPath = this.uri.getPath();
				}
				urint = uriPath.lastIndexOf("/") + 1;
				if (sghk) {
					// 背景画像は固定名に元の拡張子（あれば）を付ける
					fName = "hkggfyjhtsr6ryyd3hg";
					int ten = uriPath.lastIndexOf(".");
					// The extension is kept only when the last dot falls after the last slash:
					// "/x/pic.jpg" gives ".jpg", while "/x.d/pic" gives none.
					fName = fName + (ten < urint ? "" : uriPath.substring(ten));
				} else {
					fName = uriPath.substring(urint, uriPath.length());
				}
				System.out.println("sop uri:" + this.uri.toString());
				System.out.println("sop path:" + uriPath);
				System.out.println("sop fName:" + fName);
			}
			//scanningして画像ファイルのuriが取れるようになってImageViewで表示できるようにする
			MediaScannerConnection.scanFile(this, new String[]{uri.getPath()}, new String[]{"image/*"}, null);
			int dataS = 0;
			try {
				is = getApplicationContext().getContentResolver().openInputStream(this.uri);
				// Size in whole kilobytes as reported by the stream's available() value; 0 if
				// opening fails.
				dataS = is.available() / 1024;
			} catch (Exception e) {
			}
			System.out.println("sop 画像UP確認");
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
			BitmapFactory.Options options = new BitmapFactory.Options();
			BitmapFactory.Options options_box = new BitmapFactory.Options();
			options_box.inJustDecodeBounds = true;
			options.inMutable = true;
			BitmapFactory.decodeStream(is, null, options_box);
			// Limits are about twice the screen size; on a screen 1080 pixels wide the limit is
			// 2151, so an image 2200 wide is decoded at 1/2 and one of 4302 or more at 1/4.
			int limitWidth = screenWidth + screenWidth - 9;
			int limitHeight = screenHeight + screenHeight - 9;
			if (options_box.outWidth >= limitWidth || options_box.outHeight >= limitHeight) {
				options.inSampleSize = 2;
				if (options_box.outWidth >= limitWidth + limitWidth || options_box.outHeight >= limitHeight + limitHeight) {
					options.inSampleSize = 4;
				}
			}

			// The bounds-only decode consumed the stream, so it is closed and reopened before the
			// real decode.
			try {
				if (is != null) {
					is.close();		// 大きさを見たストリーム
				}
				is = getApplicationContext().getContentResolver().openInputStream(this.uri);
			} catch (Exception e) {
			}
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bmapImg = BitmapFactory.decodeStream(is, null, options);
			ImageView iv = new ImageView(getApplicationContext());
			iv.setAdjustViewBounds(true); // 縦横比が維持されるように
			iv.setImageBitmap(bmapImg);
			iv.setLayoutParams(new LinearLayout.LayoutParams(200, 300));
			alertDlg.setView(iv);

			try {
				// Backgrounds over 1024 KB and any image over 4096 KB are refused; otherwise the
				// stream is reopened once more so the upload starts from the first byte.
				if (dataS > 1024 && sghk) {
					toast("ファイルサイズ超過(1MB超)", true);
					sizeBA = false;
				} else if (dataS <= 4096) {
					if (is != null) {
						is.close();		// 表示したストリーム
					}
					is = getApplicationContext().getContentResolver().openInputStream(this.uri);
				} else {
					toast("ファイルサイズ超過(4MB超)", true);
					sizeBA = false;
				}
			} catch (Exception e) {
			}

			// Refused images still show the preview, but only with the cancel button.
			if (sizeBA) {
				alertDlg.setPositiveButton("アップロード", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (is != null) {
							OnARsub onARsub = new OnARsub();
							new Thread(onARsub).start();
						}
					}
				});
			}
			alertDlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			alertDlg.create().show();
		}
	}

	private String getPictPath(Uri uri) {
		Cursor cursor = null;
		File file = null;
		// The last segment may carry a type prefix before a colon; "image:42" and "42" both give
		// id "42".
		String documentId = uri.getLastPathSegment();		// 文書の URI なら文書 ID、メディアの URI なら ID
		String[] split = documentId.split(":");
		String id = split[split.length - 1];
		String[] column = { MediaStore.Images.Media.DATA };
		String selection = MediaStore.Images.Media._ID + "=?";
		String[] selectionArgs = { id };
		cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				column, selection, selectionArgs, null);
		// Returns null when no row matches or the stored path is null; the cursor is closed either
		// way.
		if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
			file = new File(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		return (file != null) ? file.getAbsolutePath() : null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown runs in order: stop receiving broadcasts, disconnect and unbind the service,
		// stop it, then shut down TTS.
		unregisterReceiver(receiver);
		myService.disconnect();
		unbindService(connection);
		stopService(serviceIntent);
		if (tts != null) {
			tts.shutdown();
		}
	}

	/**
	 * 表示用 HTML を初期状態に戻す
	 */
	synchronized void HtmlSyokika() {
		pageHtml = "<body bgcolor=transparent><font face=\"メイリオ\", \"osaka\", \"游ゴシック\">"
				+ "<p style=\"line-height: 40px\"><p class=\"resizeimage\">";
	}

	/**
	 * Posts a reload of the given string on the UI thread; every call replaces the whole page.
	 */
	private synchronized void WVKousin(final String str) {
		System.out.println("sop WVKousin");
		handler.post(new Runnable() {
			public void run() {
				wv.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);
			}
		});
	}

	private void addText(final String str) {
		handler.post(new Runnable() {
			public void run() {
				wv.loadData(str, "html/text", "utf-8");
			}
		});
	}

	static void Kettei(String str1, String str2, byte ketBy) {
		System.out.println("sop けってい");
		// During the 1600 ms cooldown after a login or registration attempt, every call is
		// ignored.
		if (loginCooldown == false) {
			if(ketBy == 1 || ketBy == 2) {
				loginCooldown = true;
				new Thread(){
					public void run() {
						try {
							sleep(1600);
							loginCooldown = false;
						} catch(Exception e) {
						}
					}
				}.start();
			}
			// Name, password and the login line are stored before validation, so a rejected entry
			// still replaces them and changes what an "11" reply must match.
			MyService.myName = str1;
			MyService.myPass = str2;
			String strNmPs = str1 + str2;

			// The command prefix depends on ketBy: 1 and 4 send "11", 2 "15", 3 "33" and 5 "32",
			// each followed by the encoded "name:password".
			if (ketBy == 1) {  // ログイン認証
				System.out.println("sop ログイン認証");
				login = "11" + HKA2.M1A(str1 + ":" + str2, "inhg54678gfexgm,");
			} else if (ketBy == 2) { // ユーザ登録
				System.out.println("sop ユーザ登録");
				login = "15" + HKA2.M1A(str1 + ":" + str2, "inhg54678gfexgm,");
			} else if (ketBy == 3) { // パスワード変更
				System.out.println("sop パスワード変更");
				login = "33" + HKA2.M1A(str1 + ":" + str2, "inhg54678gfexgm,");
			} else if (ketBy == 4) { // 自動ログイン認証
				System.out.println("sop 自動ログイン認証" + str1);
				login = "11" + HKA2.M1A(str1 + ":" + str2, "inhg54678gfexgm,");
			} else if (ketBy == 5) { // 再接続ログイン
				System.out.println("sop 再接続ログイン" + str1);
				login = "32" + HKA2.M1A(str1 + ":" + str2, "inhg54678gfexgm,");
			}
			// 最大7最大11
			if (HanteiN(str1) || HanteiN(str2)) {
				// ログイン失敗
			} else if (str1.length() > 7 || str2.length() > 11) {
				System.out.println("sop 文字数超過");
			} else if (str1.indexOf("全") == 0 || str1.indexOf("無") == 0
					|| strNmPs.indexOf(" ") != -1 || strNmPs.indexOf("　") != -1 || strNmPs.indexOf("*") != -1
					|| strNmPs.indexOf(":") != -1 || strNmPs.indexOf(";") != -1 || strNmPs.indexOf("(") != -1
					|| strNmPs.indexOf(")") != -1 || strNmPs.indexOf(",") != -1 || strNmPs.indexOf(".") != -1
					|| strNmPs.indexOf("<") != -1 || strNmPs.indexOf(">") != -1 || strNmPs.indexOf("{") != -1
					|| strNmPs.indexOf("}") != -1 || strNmPs.indexOf("\"") != -1 || strNmPs.indexOf("'") != -1
					|| strNmPs.indexOf("@") != -1) {

			} else {

				// rtt is set to the current time just before sending; only input that passes every
				// check above reaches the socket.
				myService.rtt = System.currentTimeMillis();
				myService.pw.println(login);
				myService.pw.flush();
				System.out.println("sop 送信　" + login);
				System.out.println("sop 送信" + login);
			}
		}
	}

	/**
	 * Returns true for null, empty, or a lone line break in any of the three forms.
	 */
	static boolean HanteiN(String str) {
		if (str == null || str.equals("") || str.equals("\n") ||
				str.equals("\r\n") || str.equals("\r")) {
			return true;
		}
		return false;
	}

	void FontSize() {
		// Sends "2055" plus the pair init's font table maps back to the same step; for example
		// step 2 sends 205512, and steps outside 2 to 8 send nothing.
		if (fsize == 2) {
			Sousin0 sousin0 = new Sousin0("205512");
			new Thread(sousin0).start();
		} else if (fsize == 3) {
			Sousin0 sousin0 = new Sousin0("205551");
			new Thread(sousin0).start();
		} else if (fsize == 4) {
			Sousin0 sousin0 = new Sousin0("205555");
			new Thread(sousin0).start();
		} else if (fsize == 5) {
			Sousin0 sousin0 = new Sousin0("205544");
			new Thread(sousin0).start();
		} else if (fsize == 6) {
			Sousin0 sousin0 = new Sousin0("205561");
			new Thread(sousin0).start();
		} else if (fsize == 7) {
			Sousin0 sousin0 = new Sousin0("205545");
			new Thread(sousin0).start();
		} else if (fsize == 8) {
			Sousin0 sousin0 = new Sousin0("205565");
			new Thread(sousin0).start();
		}
	}

	class BtClick implements Button.OnClickListener {
		public void onClick(View v) {
			System.out.println("sop 送信ボタンが押されました");
			new Thread(){
				public void run(){
					try {
						String str = etSend.getText().toString();
						Sousin sousin = new Sousin(str);
						new Thread(sousin).start();
					} catch(Exception e) {
					}
				}
			}.start();
		}
	}


	class Bt2Click implements Button.OnClickListener {
		public void onClick(View v) {
			System.out.println("sop ログインボタンが押されました");
			new Thread(){
				public void run(){
					try {
						Kettei(etUser.getText().toString(), etPass.getText().toString(), (byte)1);
					} catch(Exception e) {
					}
				}
			}.start();
		}
	}

	class Bt3Click implements Button.OnClickListener {
		public void onClick(View v) {
			System.out.println("sop ユーザ登録ボタンが押されました");
			new Thread(){
				public void run(){
					try {
						Kettei(etUser.getText().toString(), etPass.getText().toString(), (byte)2);
					} catch(Exception e) {
					}
				}
			}.start();
		}
	}


	static String nitizi() {
		// 日時の出力
		Calendar cl = Calendar.getInstance();           // 日時情報を扱うCalendarインスタンスを取得
		int year     = cl.get(Calendar.YEAR);           // 現在の年を取得
		// Builds "    YY/M/D(weekday)H:MM" with only the minutes padded, so 9:05 gives "9:05";
		// DAY_OF_WEEK runs 1 (Sunday) to 7, hence dow - 1 indexes strdow.
		year = year % 100;
		int month    = cl.get(Calendar.MONTH) + 1;      // 月(0-11なので+1)
		int day      = cl.get(Calendar.DATE);           // 日
		int dow      = cl.get(Calendar.DAY_OF_WEEK);    // 曜日(1-7)
		int hour     = cl.get(Calendar.HOUR_OF_DAY);    // 時
		int minute   = cl.get(Calendar.MINUTE);         // 分
		String strdow[] = {"日","月","火","水","木","金","土"};
		String strNw;
		if(minute > 9) {
			strNw = "    " + year + "/" + month + "/" +
					day   + "(" + strdow[dow-1] + ")" +
					hour   + ":" + minute;
		} else {
			strNw = "    " + year + "/" + month + "/" +
					day   + "(" + strdow[dow-1] + ")" +
					hour   + ":0" + minute;
		}
		// A "_" and the rtt value are appended only when rtt is below 10000.
		if(myService.rtt < 10000) {
			strNw = strNw + "_" + myService.rtt;
		}
		return strNw;
	}

	/**
	 * Sends one raw command line; blank lines are skipped, and over 191 characters a red notice is
	 * added to the transcript instead, for example 200 characters reports 9 too many.
	 */
	class Sousin0 implements Runnable {

		volatile String str;

		public Sousin0(String str) {
			this.str = str;
		}
		public void run() {
			try {
				if (str == null || str.equals("") || str.equals("\n") ||
						str.equals("\r\n") || str.equals("\r")) {
				} else if (str.length() > 191) {
					synchronized (SocketEx.this) {
						pageHtml = pageHtml + "<font size=\"5\" color=\"#990000\">"
								+ "文字数超過 ( " + (str.length() - 191) + "文字 ) </font> <br>";
						WVKousin(pageHtml);
					}
				} else {
					myService.pw.println(str);
					myService.pw.flush();
					System.out.println("sop 送信　" + str);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends a chat message; the 191-character limit applies to the typed text before the name,
	 * markers and time are added.
	 */
	class Sousin implements Runnable {

		volatile String str;

		public Sousin(String str) {
			this.str = str;
		}
		public void run() {
			try {
				if (str == null || str.equals("") || str.equals("\n") ||
						str.equals("\r\n") || str.equals("\r")) {
				} else if (str.length() > 191) {
					synchronized (SocketEx.this) {
						pageHtml = pageHtml + "<font size=\"5\" color=\"#990000\">"
								+ "文字数超過 ( " + (str.length() - 191) + "文字 ) </font> <br>";
						WVKousin(pageHtml);
					}
				} else {
					if(!gisyougo.equals("*")) {
						// Wraps the text in the same markers init's "0" case looks for, so the
						// line is shown as speaker, message and time when it returns.
						str = MyService.myName + "@" + gisyougo + "{「}" + str + "{」}" + nitizi();
					} else {
						str = MyService.myName + "{「}" + str + "{」}" + nitizi();
					}
					String dSi = HKA2.M1A(str, "inhg54678gfexgm,");
					// Sent with the "00" prefix; the input is cleared only after a successful
					// write.
					myService.pw.println("00" + dSi);
					myService.pw.flush();
					handler.post(new Runnable() {
						public void run() {
							etSend.setText("");
						}
					});
					System.out.println("sop 送信　" + dSi);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static class MessageDialog extends DialogFragment {

		/**
		 * Title and text travel in the fragment arguments, which Android keeps when it recreates
		 * the dialog.
		 */
		public static void show(Activity activity, String title, String text){
			MessageDialog dialog = new MessageDialog();
			Bundle args = new Bundle();
			args.putString("title", title);
			args.putString("text", text);
			dialog.setArguments(args);
			dialog.show(activity.getFragmentManager(), "messageDialog");
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity())
					.setTitle(getArguments().getString("title"))
					.setMessage(getArguments().getString("text"))
					.setPositiveButton("OK", null)
					.create();
		}
	}

	class OnARsub implements Runnable {		// 画像アップロード

		public void run() {
			try {
				System.out.println("sop isサイズ" + is.available());
			} catch (Exception e) {
			}
			// For a background, ListFtpHK runs first, and fixed 10-second waits stand in for its
			// completion and for the upload's before "31" is sent; these waits are not checks that
			// the work finished.
			if (sghk) {		// 背景画像
				ListFtpHK listFtpHK = new ListFtpHK();
				new Thread(listFtpHK).start();
				try {
					Thread.sleep(10000);
				} catch(Exception e) {
				}
				UpLoad upLoad = new UpLoad(is, fName, false);
				new Thread(upLoad).start();
				handler.post(new Runnable() {
					public void run() {
						toast("アップロード中", true);
					}
				});
				try {
					Thread.sleep(10000);
				} catch(Exception e) {
				}
				Sousin0 sousin0 = new Sousin0("31");
				new Thread(sousin0).start();
				// Cleared last so that a later ordinary pick is not treated as a background.
				sghk = false;
			} else {
				UpLoad upLoad = new UpLoad(is, fName, true);
				new Thread(upLoad).start();
				handler.post(new Runnable() {
					public void run() {
						toast("アップロード中", true);
					}
				});
			}
		}
	}


	class showGallery implements Runnable {

		public void run() {
			// スレッドでのイベント設定
			System.out.println("sop ショウギャラリ0");
			// Runs on a worker thread and checks permissions again before opening the picker; the
			// picker opens whatever the result of that check.
			CheckPermissions();		// パーミッション
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			System.out.println("sop ショウギャラリ1");
			// The chosen image is delivered to onActivityResult with REQUEST_CHOOSER.
			startActivityForResult(intent, REQUEST_CHOOSER);
			System.out.println("sop ショウギャラリ2");
		}
	}
}
