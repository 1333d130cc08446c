package jp.privoza.utiwakaigi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The app's host here (Robolectric): does Android's part and a user's typing, taken from the system
 * properties host.user, host.pass, host.register (true: ユーザ登録, else ログイン) and host.message (sent with
 * 送信), and prints what the screen shows for host.seconds (default 10). Not part of the tests: the README's
 * start command runs it against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	/** The launcher intent starts SocketEx, whose bindService gets MyService, created as Android does. */
	static ActivityController<SocketEx> start() {
		Application a = RuntimeEnvironment.getApplication();
		shadowOf(a).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		ServiceController<MyService> service = Robolectric.buildService(MyService.class);
		shadowOf(a).setComponentNameAndServiceForBindService(new ComponentName(a, MyService.class),
				service.get().onBind(null));
		Intent launch = a.getPackageManager().getLaunchIntentForPackage(a.getPackageName());
		ActivityController<SocketEx> controller = Robolectric.buildActivity(SocketEx.class, launch).setup();
		service.create();
		return controller;
	}

	/** Ends the activity, which unregisters its receiver. */
	static void stop(ActivityController<SocketEx> controller) {
		controller.pause().stop().destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the i-th view of the screen's layout */
	static View view(SocketEx app, int i) {
		ViewGroup content = app.findViewById(android.R.id.content);
		return ((ViewGroup) content.getChildAt(0)).getChildAt(i);
	}

	static void type(View field, String text) {
		((EditText) field).setText(text);
	}

	static String page() {
		return shadowOf((WebView) SocketEx.layout.getChildAt(0)).getLastLoadDataWithBaseURL().data;
	}

	static String titleLine() {
		return ((TextView) SocketEx.layout.getChildAt(1)).getText().toString();
	}

	/** types the message and presses 送信 */
	static void say(String text) {
		ViewGroup line = (ViewGroup) SocketEx.layout.getChildAt(2);
		type(line.getChildAt(0), text);
		line.getChildAt(1).performClick();
	}

	@Test
	public void run() throws Exception {
		ActivityController<SocketEx> controller = start();
		SocketEx app = controller.get();
		StringBuilder login = new StringBuilder("[screen]");
		for (int i = 0; i < 8; i++) {
			TextView v = (TextView) view(app, i);
			login.append(v instanceof EditText ? " [____]" : " " + v.getText().toString().trim());
		}
		System.out.println(login.toString().replaceAll(" +", " "));
		String user = System.getProperty("host.user");
		String message = System.getProperty("host.message");
		String shown = "";
		long end = System.currentTimeMillis() + 1000 * Long.getLong("host.seconds", 10);
		for (long t = System.currentTimeMillis(); t < end; t = System.currentTimeMillis()) {
			idle();
			if (user != null && SocketEx.myService != null && SocketEx.myService.pw != null) {
				type(view(app, 1), user);
				type(view(app, 3), System.getProperty("host.pass", ""));
				view(app, Boolean.getBoolean("host.register") ? 7 : 5).performClick();
				user = null;
			}
			if (SocketEx.loggedIn == 1) {
				if (message != null && titleLine().length() > 0) {
					say(message);
					message = null;
				}
				String screen = "[title] " + titleLine() + "\n[page] " + page().replaceAll("<br>", "\n[page] ")
						.replaceAll("<[^>]*>", "");
				if (!screen.equals(shown)) {
					System.out.println(screen);
					shown = screen;
				}
			}
			Thread.sleep(50);
		}
		stop(controller);
	}
}
