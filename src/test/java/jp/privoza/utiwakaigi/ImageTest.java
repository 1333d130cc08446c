package jp.privoza.utiwakaigi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ImageTest extends AppCase {

	/** MediaStore's row for the picked image */
	public static class Gallery extends ContentProvider {
		static String path;
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] {path});
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	static byte[] png(int rgb) throws Exception {
		BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 4; x++) for (int y = 0; y < 3; y++) image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** the gallery that the app asks for answers with this file */
	AlertDialog pick(byte[] data, String path) throws Exception {
		return pick(data, path, Uri.parse("content://com.android.providers.media.documents/document/image%3A42"));
	}

	AlertDialog pick(byte[] data, String path, Uri uri) throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "media");
		Gallery.path = path;
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(data));
		ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
		await("the gallery", () -> (asked[0] = shadowOf(app).getNextStartedActivityForResult()) != null);
		assertEquals(Intent.ACTION_GET_CONTENT, asked[0].intent.getAction());
		shadowOf(app).receiveResult(asked[0].intent, Activity.RESULT_OK, new Intent().setData(uri));
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** saves FtpClientBA's user on the running FTP server as enabled or not, and with or without writing */
	static void ftpUser(boolean enabled, boolean write) throws Exception {
		UserManager users = ((DefaultFtpServer) ftp).getServerContext().getUserManager();
		BaseUser user = new BaseUser(users.getUserByName("ftp-user.example"));
		user.setEnabled(enabled);
		user.setAuthorities(write ? Collections.singletonList(new WritePermission()) : Collections.emptyList());
		users.save(user);
	}

	@Test
	public void ftpClientStoresFetchesAndPrunes() throws Exception {
		assertTrue(FtpClientBA.sendFile("t1.bin", new ByteArrayInputStream(new byte[] {1, 2, 3})));
		assertTrue(FtpClientBA.exists("t1.bin"));
		assertArrayEquals(new byte[] {1, 2, 3}, FtpClientBA.retrieveFile("t1.bin").toByteArray());
		assertFalse(FtpClientBA.exists("none.bin"));
		assertEquals(0, FtpClientBA.retrieveFile("none.bin").size());

		// past 500 files three passes delete the three oldest, wherever the listing has them
		long now = System.currentTimeMillis();
		for (int i = 0; i < 501; i++) {
			new File(FTP_HOME, "prune" + i).createNewFile();
		}
		for (File f : FTP_HOME.listFiles()) {
			f.setLastModified(now);
		}
		String[] oldest = {"prune350", "prune250", "prune300"};
		for (int i = 0; i < 3; i++) {
			new File(FTP_HOME, oldest[i]).setLastModified(now - (i + 1) * 365 * 86400000L);
		}
		new File(FTP_HOME, "prune499").setLastModified(now - 86400000L);
		FtpClientBA.deleteFile();
		for (String name : oldest) {
			assertFalse(new File(FTP_HOME, name).exists());
		}
		assertTrue(new File(FTP_HOME, "prune499").exists());
		assertEquals(498, FTP_HOME.list((dir, name) -> name.startsWith("prune")).length);
		for (int i = 0; i < 501; i++) {
			new File(FTP_HOME, "prune" + i).delete();
		}
	}

	@Test
	public void refusedLoginGivesFailureValues() throws Exception {
		Files.write(new File(FTP_HOME, "t2.bin").toPath(), new byte[] {1});
		ftpUser(false, true);
		try {
			assertFalse(FtpClientBA.sendFile("t3.bin", new ByteArrayInputStream(new byte[] {1})));
			assertEquals(0, FtpClientBA.retrieveFile("t2.bin").size());
			assertFalse(FtpClientBA.exists("t2.bin"));
			assertNull(FtpClientBA.ListName());
			new ListFtp(true).run();		// without a listing they end, and do not throw
			new ListFtpHK().run();
		} finally {
			ftpUser(true, true);
		}
		assertTrue(FtpClientBA.exists("t2.bin"));
	}

	@Test
	public void refusedStorePostsNoLink() throws Exception {
		chat("imgC", "pw");
		ftpUser(true, false);
		try {
			assertFalse(FtpClientBA.sendFile("t4.bin", new ByteArrayInputStream(new byte[] {1})));
			shadowOf(app).clickMenuItem(5);
			pick(png(0x3366cc), "/sdcard/DCIM/photo.png").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			pause(3000);
			assertFalse(page().contains("imagehost001.example"));
		} finally {
			ftpUser(true, true);
		}
	}

	@Test
	public void postedImageOpensFromItsLink() throws Exception {
		chat("imgA", "pw");
		shadowOf(app).clickMenuItem(5);
		AlertDialog preview = pick(png(0x3366cc), "/sdcard/DCIM/photo.png");
		preview.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await("the link", () -> page().contains("imagehost001.example"));
		Matcher link = Pattern.compile("href=\"(http://imagehost001.example/[^\"]+)\"").matcher(page());
		assertTrue(link.find());
		assertTrue(new File(FTP_HOME, link.group(1).substring(28, link.group(1).length() - 1)).exists());

		WebView wv = (WebView) SocketEx.layout.getChildAt(0);
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link.group(1));
		await("the image", () -> ShadowAlertDialog.getLatestAlertDialog() != preview);
		ImageView shown = (ImageView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(4, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://example.org/a");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.org/a", view.getDataString());
	}

	@Test
	public void imageWithoutAPathIsPostedUnderItsUriName() throws Exception {
		chat("imgD", "pw");
		shadowOf(app).clickMenuItem(5);
		pick(png(0x3366cc), null, Uri.parse("content://media/external/images/media/43"))
				.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await("the link", () -> page().contains("/\">43</a>"));
	}

	@Test
	public void oversizeFilesAreRefused() throws Exception {
		chat("imgB", "pw");
		shadowOf(app).clickMenuItem(5);
		AlertDialog preview = pick(new byte[4097 * 1024], "/sdcard/DCIM/big.png");
		assertEquals("ファイルサイズ超過(4MB超)", ShadowToast.getTextOfLatestToast());
		assertFalse(preview.getButton(AlertDialog.BUTTON_POSITIVE).isShown());
		menu(6, 1);
		pick(new byte[1025 * 1024], "/sdcard/DCIM/big.png");
		assertEquals("ファイルサイズ超過(1MB超)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backgroundShowsLightenedAndIsDeleted() throws Exception {
		chat("bgA", "pw");
		menu(1, 1);
		enter("背景部屋");
		await("the room", () -> title().contains("背景部屋"));
		String name = SocketEx.group + HAN.M1A("hkggfyjhtsr6ryyd3hg", "tj3z");
		File old = new File(FTP_HOME, name + ".gif");
		Files.write(old.toPath(), new byte[] {1});
		File stored = new File(FTP_HOME, name + ".png");

		menu(6, 1);
		pick(png(0xff0000), "/sdcard/DCIM/bg.png").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await("the background", () -> SocketEx.layout.getBackground() instanceof BitmapDrawable);
		assertFalse(old.exists());
		assertTrue(stored.exists());
		int p = ((BitmapDrawable) SocketEx.layout.getBackground()).getBitmap().getPixel(1, 1);
		assertTrue(Color.red(p) > 240 && Color.green(p) > 200 && Color.green(p) < 240);

		menu(6, 2);
		await("the deletion", () -> !stored.exists());
	}
}
