package jp.privoza.utiwakaigi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.PrintWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppCase {

	@Test
	public void registeredUserLogsInWithEnterAndSeesTheRoundTrip() throws Exception {
		start();
		for (int i = 0; i < 8; i++) {
			assertEquals(new String[] {"ユーザ名", "", "パスワード", "", "", "ログイン", "", "ユーザ登録"}[i],
					((TextView) view(i)).getText().toString().trim());
		}
		chat("accA", "pw1");
		assertTrue(MyService.setuzoku);
		restart();
		logIn("accA", "pw1", 1);
		view(3).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await("the chat screen", () -> SocketEx.loggedIn == 1);
		say("やあ");
		await("the line with the round trip", () -> page().matches(".*やあ.*_\\d+</font>.*"));
	}

	@Test
	public void wrongPasswordTakenNameAndOldVersionAreRefused() throws Exception {
		chat("accB", "right");
		restart();
		shadowOf(app).clickMenuItem(1);
		assertEquals("ログインしてください", ShadowToast.getTextOfLatestToast());
		logIn("accB", "wrong", 5);
		pause(1000);
		SocketEx.loginCooldown = false;
		logIn("accB", "other", 7);
		pause(1000);
		assertEquals(0, SocketEx.loggedIn);

		ChatStandIn old = new ChatStandIn(50012, "4.0a,4.1a");
		old.start();
		System.setProperty("chat.port", "50012");
		try {
			restart();
			await("the version toast", () -> "最新版をご利用ください".equals(ShadowToast.getTextOfLatestToast()));
			logIn("accC", "pw", 7);
			pause(1000);
			assertEquals(0, SocketEx.loggedIn);
		} finally {
			System.setProperty("chat.port", "50011");
			old.close();
		}
	}

	@Test
	public void ketteiSendsNothingForBadNames() throws Exception {
		start();
		await("the connection", () -> SocketEx.myService != null && SocketEx.myService.pw != null);
		String[][] bad = {{"", "pw"}, {"abcdefgh", "pw"}, {"ab", "123456789012"}, {"全員", "pw"}, {"無名", "pw"},
				{"a b", "pw"}, {"ab", "p:w"}, {"ab", "p@w"}, {"a<b", "pw"}};
		for (String[] namePass : bad) {
			SocketEx.myService.rtt = 0;
			SocketEx.Kettei(namePass[0], namePass[1], (byte)4);
			assertEquals(namePass[0], 0, SocketEx.myService.rtt);
		}
		SocketEx.Kettei("abcdefg", "12345678901", (byte)4);
		assertNotEquals(0, SocketEx.myService.rtt);
	}

	@Test
	public void autoLoginIsSavedAndRemoved() throws Exception {
		chat("autoA", "pw");
		SharedPreferences prefs = app.getSharedPreferences("AutoLogin", Context.MODE_PRIVATE);
		menu(4, 5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await("the saved login", () -> "autoA".equals(prefs.getString("keyU", null)));
		restart();
		await("the automatic login", () -> SocketEx.loggedIn == 1 && MyService.myName.equals("autoA"));
		menu(4, 5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		await("the removed login", () -> !prefs.contains("keyU") && !prefs.contains("keyP"));
	}

	@Test
	public void changedPasswordIsTheOneThatWorks() throws Exception {
		chat("passA", "old");
		await("the end of the login's cooldown", () -> !SocketEx.loginCooldown);
		menu(4, 4);
		enter("new");
		pause(500);
		restart();
		logIn("passA", "old", 5);
		pause(1000);
		assertEquals(0, SocketEx.loggedIn);
		SocketEx.loginCooldown = false;
		logIn("passA", "new", 5);
		await("the chat screen", () -> SocketEx.loggedIn == 1);
	}

	@Test
	public void droppedConnectionIsMadeAgainAndLoggedIn() throws Exception {
		chat("recA", "pw");
		await("the end of the login's cooldown", () -> !SocketEx.loginCooldown);
		PrintWriter first = SocketEx.myService.pw;
		chat.dropConnections();
		await("the new connection", () -> SocketEx.myService.pw != first);
		say("また");
		await("the line after the reconnection", () -> page().contains("また"));
	}

	@Test
	public void messageDialogShowsItsTitleAndText() throws Exception {
		start();
		SocketEx.MessageDialog.show(app, "題名", "本文");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("題名", shadowOf(dialog).getTitle().toString());
		assertEquals("本文", shadowOf(dialog).getMessage().toString());
	}
}
