package jp.privoza.utiwakaigi;

import static org.junit.Assert.*;

import android.os.IInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {

	@Test
	public void hanAndHka2GiveTheTextBack() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			for (String text : new String[] {"a", "alice:pw1", "会議室", "名前{「}こんにちは、世界！{」}    26/1/1(木)9:05"}) {
				assertEquals(text, HAN.M1F(HAN.M1A(text, "1gw2"), "1gw2"));
				assertEquals(text, HKA2.M1F(HKA2.M1A(text, "inhg54678gfexgm,"), "inhg54678gfexgm,"));
			}
		} finally {
			System.setOut(out);
		}
		assertFalse(log.toString("UTF-8").contains("alice:pw1"));	// the log keeps no plain text
		assertFalse(log.toString("UTF-8").contains("こんにちは"));
		assertNotEquals(HAN.M1A("会議室", "1gw2"), HAN.M1A("会議室", "4u5f"));
		assertTrue(HAN.M1A("会議室", "tj3z").matches("[0-9A-Za-z]+"));
	}

	@Test
	public void failuresGiveAnEmptyResultNotTheLastOne() {
		HKA2.M1F(HKA2.M1A("前の文", "inhg54678gfexgm,"), "inhg54678gfexgm,");
		assertEquals("", HKA2.M1F("壊れた", "inhg54678gfexgm,"));
		assertEquals("", HKA2.M1A("文", "短い鍵"));
		HAN.M1F(HAN.M1A("前の文", "1gw2"), "1gw2");
		assertEquals("", HAN.M1F("!!", "1gw2"));
		assertEquals("", HAN.M1A("文", ""));
	}

	@Test
	public void fileAngouDecryptsWhatItEncrypted() throws Exception {
		byte[] data = new byte[5000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		ByteArrayInputStream encrypted = FileAngouBA.SA("TNrZGs7o5gA38nOO", new ByteArrayInputStream(data));
		byte[] stored = new byte[encrypted.available()];
		encrypted.read(stored);
		assertFalse(new String(stored, "ISO-8859-1").contains(new String(data, 0, 64, "ISO-8859-1")));
		byte[] back = new byte[data.length];
		assertEquals(data.length, FileAngouBA.SF("TNrZGs7o5gA38nOO", new ByteArrayInputStream(stored)).read(back));
		assertArrayEquals(data, back);
		assertEquals(0, FileAngouBA.SF("TNrZGs7o5gA38nOO", null).available());
		assertEquals(0, FileAngouBA.SF("TNrZGs7o5gA38nOO", new ByteArrayInputStream(new byte[0])).available());
	}

	@Test
	public void transactionsReachTheImplementationThroughTheProxy() throws Exception {
		Object[] got = new Object[2];
		IMyService.Stub stub = new IMyService.Stub() {
			public void setMessage(String msg) {
				got[0] = msg;
			}
			public void basicTypes(int i, long l, boolean b, float f, double d, String s) {
				got[1] = i + "," + l + "," + b + "," + f + "," + d + "," + s;
			}
			// another process's binder: no local interface, so asInterface gives the proxy
			public IInterface queryLocalInterface(String descriptor) {
				return null;
			}
		};
		IMyService proxy = IMyService.Stub.asInterface(stub);
		assertNotSame(stub, proxy);
		proxy.setMessage("こんにちは");
		proxy.basicTypes(7, 1L << 40, true, 1.5f, 2.25, "文字");
		assertEquals("こんにちは", got[0]);
		assertEquals("7,1099511627776,true,1.5,2.25,文字", got[1]);
		IMyService.Stub local = new IMyService.Stub() {
			public void setMessage(String msg) {}
			public void basicTypes(int i, long l, boolean b, float f, double d, String s) {}
		};
		assertSame(local, IMyService.Stub.asInterface(local));
		assertNull(IMyService.Stub.asInterface(null));
	}
}
