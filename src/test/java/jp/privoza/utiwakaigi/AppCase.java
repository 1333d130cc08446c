package jp.privoza.utiwakaigi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts SocketEx as Android does (launcher intent, MyService bound) against the stand-ins, and plays
 * the user: views, menus and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	static final File FTP_HOME = new File("target/ftp-test");
	static ChatStandIn chat;
	static FtpServer ftp;
	ActivityController<SocketEx> controller;
	SocketEx app;

	@BeforeClass
	public static void standIns() throws Exception {
		if (chat == null) {
			System.setProperty("ftp.host", "localhost");
			System.setProperty("chat.port", "50011");
			chat = new ChatStandIn(50011, "4.0a,4.2a");
			chat.start();
			ftp = FtpStandIn.start(FTP_HOME);
		}
	}

	@Before
	public void freshState() {
		SocketEx.loggedIn = 0;
		SocketEx.loginCooldown = false;
		SocketEx.sLoopUm = false;
		SocketEx.haikei = true;
		SocketEx.haikeiU = 10;
		SocketEx.gisyougo = "*";
		MyService.myName = "";
	}

	SocketEx start() {
		controller = AppHost.start();
		app = controller.get();
		return app;
	}

	@After
	public void close() {
		if (controller != null) {
			AppHost.stop(controller);
			LoadPlay.stopMusic();
			controller = null;
			app = null;
		}
	}

	void restart() {
		close();
		freshState();
		start();
	}

	static void idle() {
		AppHost.idle();
	}

	static void await(String what, BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
		}
		fail("waited for " + what);
	}

	/** waits as long as an answer would take, for what must not happen */
	static void pause(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
		}
	}

	View view(int i) {
		return AppHost.view(app, i);
	}

	void logIn(String user, String pass, int button) throws InterruptedException {
		await("the connection", () -> SocketEx.myService != null && SocketEx.myService.pw != null);
		AppHost.type(view(1), user);
		AppHost.type(view(3), pass);
		view(button).performClick();
	}

	/** registers (or logs in, when taken) and waits for the chat screen */
	SocketEx chat(String user, String pass) throws InterruptedException {
		if (app == null) {
			start();
		}
		logIn(user, pass, 7);
		pause(300);
		if (SocketEx.loggedIn == 0) {
			SocketEx.loginCooldown = false;
			logIn(user, pass, 5);
		}
		await("the chat screen", () -> SocketEx.loggedIn == 1 && title().contains(" ( "));
		return app;
	}

	String page() {
		return AppHost.page();
	}

	String title() {
		return AppHost.titleLine();
	}

	void say(String text) {
		AppHost.say(text);
	}

	/** picks item of the options menu, then item of its list dialog */
	void menu(int id, int item) {
		shadowOf(app).clickMenuItem(id);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	/** types into the latest dialog's field and presses its first button */
	void enter(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
}
