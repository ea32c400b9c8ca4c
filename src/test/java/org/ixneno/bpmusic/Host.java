package org.ixneno.bpmusic;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.ixneno.bpmusic.service.MediaService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Does Android's part for the tests and the start: the SD card, the media decoder, the service host. */
public class Host {

	/** Lays the sample SD card of stubs/sdcard into Robolectric's emulated external storage. */
	public static void copySdCard() throws IOException {
		// Relative to the working directory, so the tests must run from the module root.
		Path from = Paths.get("stubs/sdcard");
		Path to = Environment.getExternalStorageDirectory().toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			// Files.walk yields a directory before its contents, so each folder exists before its
			// files are copied.
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					// REPLACE_EXISTING lets every test copy the card again without failing on
					// files already there.
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	public static String songPath(String song) {
		return Environment.getExternalStorageDirectory() + "/bpmusic/音乐/" + song + ".mp3";
	}

	/** What the decoder would find in the song's file. */
	public static void addSong(String song, int durationMs) {
		// Duration in ms and no preparing delay. Without this entry the shadow player has no media
		// info for the path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songPath(song)),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	/** The sample card's songs, with the durations the page shows as 01:02 and 00:00. */
	public static void addSampleSongs() {
		for (String song : new String[] { "风居住的街道", "卡农", "雨的印记", "梦中的婚礼", "菊次郎的夏天" }) {
			// 61500 ms is 61.5 s, which the page shows as 01:02.
			addSong(song, 61500);
		}
		// 3540 s is 59 minutes, which the page shows as 00:00.
		addSong("天空之城", 3540 * 1000);
	}

	/** Starts MediaService with a theme and position, as ThemeDetailActivity's intent does. */
	public static MediaService startService(String theme, int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaService.class)
				.putExtra("themename", theme).putExtra("music_position", position);
		// Flags 0 and start id 1, as for the first start.
		return Robolectric.buildService(MediaService.class, intent).create().startCommand(0, 1).get();
	}

	/** Lets bindService find the running service, as Android's service host does. */
	public static void bindable(MediaService service) {
		// The binder is taken once here, and every later bindService gets this same one.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MediaService.class), service.onBind(null));
	}

	public static void idle() {
		// Runs the tasks already due on the paused main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
