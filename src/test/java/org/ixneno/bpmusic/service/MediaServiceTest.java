/*
 * Drives MediaService directly, with no page. Start commands choose a theme and position; then
 * playback controls, play modes at song end, audio focus changes and favourites table changes are
 * checked through the service's getters and the broadcasts it sends. The play mode is read from
 * preferences at each song end, so a test can change it between onCompletion calls.
 */
package org.ixneno.bpmusic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.ixneno.bpmusic.Host;
import org.ixneno.bpmusic.db.FavoriteDao;
import org.ixneno.bpmusic.util.Constants;
import org.ixneno.bpmusic.util.PreferenceUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MediaServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * 轻音乐's songs in play order; the positions used in the tests index this list.
	 */
	private final List<String> theme = Arrays.asList("风居住的街道", "卡农", "雨的印记");

	@Before
	public void setUp() throws Exception {
		Host.copySdCard();
		Host.addSampleSongs();
	}

	/**
	 * Counts every broadcast sent so far with this action; tests compare the count with the song
	 * changes they caused.
	 */
	private int changeBroadcasts() {
		int count = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			count += "nideyinyuekaishigaibianle".equals(intent.getAction()) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void playsTheChosenSongAndItsControlsWork() {
		MediaService service = Host.startService("轻音乐", 1);
		// The flag holds the playing song's full file path.
		assertEquals(Host.songPath("卡农"), service.getMusic_flag());
		assertEquals(theme, service.getPlayList());
		assertEquals(MediaService.MUSIC_PLAYING, service.getmMediaState());
		service.pause();
		assertEquals(MediaService.MUSIC_PAUSE, service.getmMediaState());
		service.continuePlay();
		assertEquals(MediaService.MUSIC_PLAYING, service.getmMediaState());
		service.stop();
		assertEquals(MediaService.MUSIC_STOP, service.getmMediaState());
		// Continuing after a stop starts the song again from 0 ms.
		service.continuePlay();
		assertEquals(MediaService.MUSIC_PLAYING, service.getmMediaState());
		assertEquals(0, service.getMusicCurrentTime());
		// The binder returned by onBind leads back to this same service object.
		assertSame(service, ((IService) service.onBind(new Intent())).getService());
	}

	@Test
	public void nextAndLastWrapRoundBothEndsAndBroadcast() {
		// Next from the last position, 2, wraps to 0, and last from 0 wraps back to 2; the two
		// changes give two broadcasts.
		MediaService service = Host.startService("轻音乐", 2);
		service.nextMusic();
		assertEquals(0, service.getmMusicPosition());
		assertEquals(Host.songPath("风居住的街道"), service.getMusic_flag());
		service.lastMusic();
		assertEquals(2, service.getmMusicPosition());
		assertEquals("雨的印记", service.getMusicName());
		assertEquals(2, changeBroadcasts());
	}

	@Test
	public void songEndFollowsThePlayMode() {
		MediaService service = Host.startService("轻音乐", 1);
		// Normal mode: the end of a song stops playback and stays at position 1.
		PreferenceUtils.putInt(context, Constants.MUSIC_PLAY_MODEL, Constants.MODEL_NORMAL);
		service.onCompletion(null);
		assertEquals(MediaService.MUSIC_STOP, service.getmMediaState());
		assertEquals(1, service.getmMusicPosition());

		// Repeat mode goes on to the next song and keeps playing.
		PreferenceUtils.putInt(context, Constants.MUSIC_PLAY_MODEL, Constants.MODEL_REPEAT);
		service.onCompletion(null);
		assertEquals(2, service.getmMusicPosition());
		assertEquals(MediaService.MUSIC_PLAYING, service.getmMediaState());

		// Single mode plays the same song again, even from the stopped state.
		PreferenceUtils.putInt(context, Constants.MUSIC_PLAY_MODEL, Constants.MODEL_SINGLE);
		service.stop();
		service.onCompletion(null);
		assertEquals("雨的印记", service.getMusicName());
		assertEquals(MediaService.MUSIC_PLAYING, service.getmMediaState());

		// Random mode may pick any position, but each pick must be inside the list, with the song
		// name matching the entry at that position.
		PreferenceUtils.putInt(context, Constants.MUSIC_PLAY_MODEL, Constants.MODEL_RANDOM);
		for (int i = 0; i < 10; i++) {
			service.onCompletion(null);
			assertEquals(theme.get(service.getmMusicPosition()), service.getMusicName());
		}
		assertEquals(14, changeBroadcasts());
	}

	@Test
	public void aStartCommandRestartsOnlyForAnotherSong() {
		MediaService service = Host.startService("轻音乐", 0);
		// After 5 s of clock, a start command for the song already playing leaves it at 5000 ms;
		// one for position 1 switches to 卡农 from 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent intent = new Intent(context, MediaService.class).putExtra("themename", "轻音乐");
		service.onStartCommand(intent.putExtra("music_position", 0), 0, 2);
		assertEquals(5000, service.getMusicCurrentTime());

		service.onStartCommand(intent.putExtra("music_position", 1), 0, 3);
		assertEquals("卡农", service.getMusicName());
		assertEquals(0, service.getMusicCurrentTime());
	}

	@Test
	public void favouritesPlayListFollowsTheTableAndAnotherThemesDoesNot() {
		FavoriteDao dao = new FavoriteDao(context);
		dao.insert("卡农");
		// With the favourites marker the play list is the table's names, and once idle delivers a
		// change, the list follows the table.
		MediaService service = Host.startService("myfavorite", 0);
		assertEquals(Arrays.asList("卡农"), service.getPlayList());
		dao.insert("天空之城");
		Host.idle();
		assertEquals(Arrays.asList("卡农", "天空之城"), service.getPlayList());

		// Switching to 轻音乐 with a start command ends that link: deleting a favourite leaves the
		// three 轻音乐 songs untouched.
		service.onStartCommand(new Intent(context, MediaService.class).putExtra("themename", "轻音乐"), 0, 2);
		dao.delete("卡农");
		Host.idle();
		assertEquals(theme, service.getPlayList());
	}

	@Test
	public void audioFocusPausesDucksResumesAndReleases() {
		MediaPlayer[] player = new MediaPlayer[1];
		// The create listener hands back the player the service makes, so its shadow state can be
		// read.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
		MediaService service = Host.startService("轻音乐", 0);
		// The listener from the service's last focus request, called here as the system would call
		// it.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(
				(AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;

		// Transient loss pauses and gain resumes. A duckable loss drops the volume to 0.1 and gain
		// restores 1.0. A permanent loss releases the player, leaving total time 0.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(player[0].isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(player[0].isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertEquals(0.1f, shadowOf(player[0]).getLeftVolume(), 0.001f);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(1.0f, shadowOf(player[0]).getLeftVolume(), 0.001f);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
		assertEquals(0, service.getMusicTotalTime());
	}

	@Test
	public void aRestartWithNoIntentKeepsTheSongAndIsSticky() {
		MediaService service = Host.startService("轻音乐", 0);
		// A null intent returns START_STICKY and leaves the current song as it was.
		assertEquals(Service.START_STICKY, service.onStartCommand(null, Service.START_FLAG_RETRY, 2));
		assertEquals("风居住的街道", service.getMusicName());
	}

	@Test
	public void favouritesShrinkingUnderThePlayingSongPlaysNothingElse() {
		FavoriteDao dao = new FavoriteDao(context);
		dao.insert("卡农");
		dao.insert("天空之城");
		// Position 1 of the favourites is 天空之城. Deleting it, and then 卡农, shrinks the list under
		// the playing song to nothing.
		MediaService service = Host.startService("myfavorite", 1);
		dao.delete("天空之城");
		Host.idle();
		PreferenceUtils.putInt(context, Constants.MUSIC_PLAY_MODEL, Constants.MODEL_SINGLE);
		service.onCompletion(null);
		dao.delete("卡农");
		Host.idle();
		// With the list empty, next, last and a random-mode song end all run without throwing and
		// leave 天空之城 as the song; so does the single-mode end after the song has left the list.
		service.nextMusic();
		service.lastMusic();
		PreferenceUtils.putInt(context, Constants.MUSIC_PLAY_MODEL, Constants.MODEL_RANDOM);
		service.onCompletion(null);
		assertEquals("天空之城", service.getMusicName());
	}
}
