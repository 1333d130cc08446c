package jp.privoza.utiwakaigi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppCase {

	static String spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	@Test
	public void messagesGoBothWaysAndAreReadAloudWhenAsked() throws Exception {
		ShadowTextToSpeech.addLanguageAvailability(Locale.JAPANESE);
		chat("chatA", "pw");
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		try (Peer peer = new Peer("chatB", "pw")) {
			say("見て http://example.org/x");
			await("the own line", () -> page().contains("<a href=\"http://example.org/x\">http://example.org/x</a>"));
			assertTrue(HKA2.M1F(peer.next("01"), ChatStandIn.KEY).startsWith("chatA{「}見て http://example.org/x{」}"));

			peer.out.println("00" + HKA2.M1A("chatB{「}一つ目{」}    26/1/1(木)10:00", ChatStandIn.KEY));
			await("the first line", () -> page().contains("一つ目"));
			menu(4, 0);		// 読み上げ あり
			peer.out.println("00" + HKA2.M1A("chatB{「}二つ目{」}    26/1/1(木)10:01", ChatStandIn.KEY));
			await("the second line read aloud", () -> "二つ目".equals(spoken()));
			menu(4, 1);		// 読み上げ なし
			peer.out.println("00" + HKA2.M1A("chatB{「}三つ目{」}    26/1/1(木)10:02", ChatStandIn.KEY));
			await("the third line", () -> page().contains("三つ目"));
			assertEquals("二つ目", spoken());
			peer.out.println("00" + HKA2.M1A("chatB{「}<b>太字</b>{」}    26/1/1(木)10:03", ChatStandIn.KEY));
			await("the markup as text", () -> page().contains("&lt;b&gt;太字&lt;/b&gt;"));
			assertFalse(page().contains("<b>"));
		}
	}

	@Test
	public void overlongMessageIsNotSent() throws Exception {
		chat("longA", "pw");
		ViewGroup line = (ViewGroup) SocketEx.layout.getChildAt(2);
		AppHost.type(line.getChildAt(0), new String(new char[192]).replace('\0', 'あ'));
		line.getChildAt(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await("the warning", () -> page().contains("文字数超過 ( 1文字 )"));
		assertFalse(page().contains("longA"));
	}

	@Test
	public void roomsAreCreatedEnteredJoinedByInviteAndLeft() throws Exception {
		chat("roomA", "pw");
		try (Peer peer = new Peer("roomB", "pw")) {
			menu(1, 1);
			enter("会議室");
			await("the new room", () -> title().equals(" 会議室 ( 1 )") && "会議室".equals(app.getTitle().toString()));
			menu(1, 1);
			enter("会議.室");		// refused before it is sent
			menu(1, 2);
			enter("roomB");
			assertEquals("会議室", HAN.M1F(HKA2.M1F(peer.next("13"), ChatStandIn.KEY), "4u5f"));
			await("the invited member", () -> title().equals(" 会議室 ( 2 )"));
			menu(1, 3);
			await("the first room", () -> title().startsWith(" 全体 ("));
			menu(1, 0);
			enter("会議室");
			await("the room again", () -> title().equals(" 会議室 ( 2 )"));
			close();		// the app's end closes its connection
			while (!HKA2.M1F(peer.next("10"), ChatStandIn.KEY).endsWith(" ( 1 )")) {
				// earlier counts
			}
		}
	}

	@Test
	public void settingsAndTitleComeBackAtTheNextLogin() throws Exception {
		chat("setA", "pw");
		say("一行");
		await("the line", () -> page().contains("<font size=\"5\"> 一行"));
		menu(2, 0);		// 拡大: the page comes again at the new size
		await("the larger page", () -> page().contains("<font size=\"6\"> 一行"));
		menu(4, 0);		// 読み上げ あり
		menu(3, 2);		// 受動再生 あり
		menu(6, 0);
		enter("3");		// 背景の薄さ
		menu(4, 2);
		enter("隊長");	// 自称号
		menu(4, 3);
		assertEquals("うちわ会議\nバージョン 4.2a", ShadowToast.getTextOfLatestToast());
		pause(500);

		restart();
		chat("setA", "pw");
		await("the settings", () -> app.fsize == 6 && app.yomiage && app.zSaisei && SocketEx.haikeiU == 3
				&& SocketEx.gisyougo.equals("隊長"));
		say("二行");
		await("the titled line", () -> page().contains("setA@隊長 「"));
	}

	@Test
	public void fontSizeStaysWithinItsBounds() throws Exception {
		chat("fontA", "pw");
		for (int i = 0; i < 4; i++) {
			menu(2, 0);
		}
		assertEquals(8, app.fsize);
		for (int i = 0; i < 7; i++) {
			menu(2, 1);
		}
		assertEquals(2, app.fsize);
	}
}
