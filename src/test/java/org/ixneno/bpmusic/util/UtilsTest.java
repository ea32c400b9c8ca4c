/*
 * Robolectric tests for the media, text-file and logging helpers in MediaUtils, TxtParseUtils and
 * Loger. The song-list test installs a fake MediaStore provider and checks that
 * MediaUtils.initMusic replaces the static songList and closes the cursor. The other tests check
 * duration formatting, lyric-file lookup, line reading under external storage, and log filtering.
 */
package org.ixneno.bpmusic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/** The device's MediaStore, as Android would serve it, with two songs. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Keeps the most recent cursor so the test can check afterwards that initMusic closed it.
		 */
		static Cursor last;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "卡农", "Pachelbel", "/sdcard/Music/canon.mp3" });
			cursor.addRow(new Object[] { "天空之城", "久石让", "/sdcard/Music/laputa.mp3" });
			last = cursor;
			// Any URI other than the external audio table gets null, so the two rows reach
			// initMusic only if it queries that table.
			return uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) ? cursor : null;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void initMusicFillsTheSongListFromTheMediaStore() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// A stale entry that initMusic must clear, since the expected size of 2 counts only the
		// provider's rows.
		MediaUtils.songList.add(new org.ixneno.bpmusic.bean.Music("old", "", ""));
		MediaUtils.initMusic(RuntimeEnvironment.getApplication());
		assertEquals(2, MediaUtils.songList.size());
		assertEquals("天空之城", MediaUtils.songList.get(1).title);
		assertEquals("久石让", MediaUtils.songList.get(1).artist);
		assertEquals("/sdcard/Music/laputa.mp3", MediaUtils.songList.get(1).path);
		assertTrue(MediaStoreProvider.last.isClosed());
	}

	@Test
	public void duration2strPadsAndLetsMinutesPass99() {
		// 65999 ms is 65 whole seconds, with the fraction dropped, so it gives one minute and five
		// seconds, each padded to two digits.
		assertEquals("01:05", MediaUtils.duration2str(65999));
		// 6000000 ms is 6000 s, which is 100 minutes; minutes are not capped at two digits.
		assertEquals("100:00", MediaUtils.duration2str(6000000));
	}

	@Test
	public void getLrcFileTakesTheLrcThenTheTxtElseNull() throws Exception {
		File dir = Files.createTempDirectory("songs").toFile();
		String song = new File(dir, "卡农.mp3").getPath();
		assertNull(MediaUtils.getLrcFile(song));
		new File(dir, "卡农.txt").createNewFile();
		assertEquals("卡农.txt", MediaUtils.getLrcFile(song).getName());
		new File(dir, "卡农.lrc").createNewFile();
		assertEquals("卡农.lrc", MediaUtils.getLrcFile(song).getName());
		File flac = new File(dir, "卡农.flac");
		flac.createNewFile();
		// The lookup swaps whatever audio extension the path has, so a .flac path finds the same
		// lyric file.
		assertEquals("卡农.lrc", MediaUtils.getLrcFile(flac.getPath()).getName());
	}

	@Test
	public void parseStringReadsLinesUnderExternalStorageAndAMissingFileGivesNone() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "bpmusic/theme/list.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "轻音乐\n钢琴曲\n".getBytes("UTF-8"));
		assertEquals(Arrays.asList("轻音乐", "钢琴曲"),
				TxtParseUtils.parseString(RuntimeEnvironment.getApplication(), "bpmusic/theme/list.txt"));
		assertTrue(TxtParseUtils.parseString(RuntimeEnvironment.getApplication(), "bpmusic/theme/none.txt").isEmpty());
	}

	@Test
	public void logerWritesOnlyWhileValidAndAboveTheRank() {
		ShadowLog.clear();
		Loger.logValid = false;
		Loger.e("off");
		assertTrue(ShadowLog.getLogs().isEmpty());
		try {
			Loger.logValid = true;
			// At rank DEBUG, d is dropped while i and wtf are written, so only levels strictly
			// above the rank pass.
			Loger.logRank = Loger.DEBUG;
			Loger.d("tag", "debug");
			Loger.i("tag", "info");
			Loger.wtf("assert");
			assertEquals(2, ShadowLog.getLogs().size());
			assertEquals(Log.INFO, ShadowLog.getLogs().get(0).type);
			assertEquals(Log.ASSERT, ShadowLog.getLogs().get(1).type);
		} finally {
			// The logging switches are static, so they are reset here even if an assertion fails,
			// keeping other tests unaffected.
			Loger.logValid = false;
			Loger.logRank = 0;
		}
	}
}
