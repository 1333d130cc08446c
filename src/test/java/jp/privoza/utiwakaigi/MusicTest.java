/*
 * Tests the app's music playback under Robolectric, with ShadowMediaPlayer standing in for the
 * real player. Before each test, songs() writes song files into FTP_HOME and registers a media
 * info provider that records every DataSource the player opens. Each test then logs in as its own
 * user and drives the app through menu presses or broadcasts. It checks SocketEx.mp3Play and the
 * recorded sources, which are paths in the app's cache dir, so a song must be played from its
 * local copy.
 */
package jp.privoza.utiwakaigi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MusicTest extends AppCase {
	static final String GROUP = HAN.M1A(ChatStandIn.LOBBY, "4u5f");
	final List<DataSource> played = new ArrayList<>();
	String one;
	String two;
	String three;

	static String song(String group, String name) throws Exception {
		// The content is only the name's bytes, because the shadow player never reads the file and
		// only its DataSource matters.
		String fName = group + HAN.M1A(name, "tj3z") + ".mp3";
		Files.write(new File(FTP_HOME, fName).toPath(), name.getBytes("UTF-8"));
		return fName;
	}

	@Before
	public void songs() throws Exception {
		one = song(GROUP, "曲一");
		two = song(GROUP, "曲二");
		three = song(HAN.M1A("別の部屋", "4u5f"), "曲三");
		// If this file were picked, randomPlayTakesOnlyTheGroupsSongs would fail, since each pick
		// must be one or two.
		Files.write(new File(FTP_HOME, GROUP + HAN.M1A("写真", "tj3z")).toPath(), new byte[] {1});	// no song
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			// Every source gets a 60000 ms duration and no preparation delay, so it starts at once
			// and ends after 60 s of looper time.
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
	}

	DataSource file(String fName) {
		// DataSource equality compares this path, so a song played from anywhere other than the
		// cache would not match.
		return DataSource.toDataSource(new File(app.getCacheDir(), fName).getPath());
	}

	@Test
	public void songIsPlayedByNameAndStopped() throws Exception {
		chat("musA", "pw");
		menu(3, 0);
		enter("無い曲");
		// A song that never plays cannot be awaited, so a fixed wait gives the unknown name time
		// to fail.
		pause(1500);
		assertFalse(SocketEx.mp3Play);
		menu(3, 0);
		enter("曲一");
		await("the song", () -> SocketEx.mp3Play);
		assertEquals(Arrays.asList(file(one)), played);
		menu(3, 1);
		assertFalse(SocketEx.mp3Play);
	}

	@Test
	public void randomPlayTakesOnlyTheGroupsSongs() throws Exception {
		chat("musB", "pw");
		List<DataSource> songs = Arrays.asList(file(one), file(two));
		for (int i = 1; i <= 6; i++) {
			menu(3, 4);
			// The lambda needs an effectively final copy of i.
			int n = i;
			await("a song", () -> played.size() == n && SocketEx.mp3Play);
			// Each press adds exactly one source, so index i - 1 holds this round's pick.
			assertTrue(songs.contains(played.get(i - 1)));
		}
	}

	@Test
	public void randomLoopPlaysOnUntilStopped() throws Exception {
		chat("musC", "pw");
		menu(3, 5);
		await("the first song", () -> played.size() == 1 && SocketEx.mp3Play);
		// 61 s passes the 60 s duration, so the first song completes and the loop must start
		// another.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		await("the next song", () -> played.size() == 2 && SocketEx.mp3Play);
		menu(3, 1);
		pause(1500);
		assertFalse(SocketEx.mp3Play);
		// A count of two shows that no third song began after the stop.
		assertEquals(2, played.size());
	}

	@Test
	public void theLoopFetchesAGroupsOnlySongAhead() throws Exception {
		chat("musE", "pw");
		SocketEx.group = HAN.M1A("別の部屋", "4u5f");
		new ListFtp(false).run();
		await("the song fetched", () -> new File(app.getCacheDir(), three).exists());
		// The only song of the other group is copied into the cache, but it must not be played.
		assertTrue(played.isEmpty());
	}

	@Test
	public void passiveSongIsPlayedOnlyWhenAsked() throws Exception {
		chat("musD", "pw");
		// The same line is broadcast twice, so the only difference between the two sends is the
		// menu setting.
		Intent line = new Intent("DO_ACTION").putExtra("message", "22" + HKA2.M1A(one, ChatStandIn.KEY));
		RuntimeEnvironment.getApplication().sendBroadcast(line);
		pause(1500);
		assertTrue(played.isEmpty());
		menu(3, 2);		// 受動再生 あり
		RuntimeEnvironment.getApplication().sendBroadcast(line);
		await("the passive song", () -> SocketEx.mp3Play);
		assertEquals(Arrays.asList(file(one)), played);
	}
}
