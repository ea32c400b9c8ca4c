/*
 * Checks the music page against a real MediaService, started the way the theme page starts it and
 * registered so that the page's bind succeeds. Songs come from the sample SD card with durations
 * from Host: 61.5 seconds each, and 59 minutes for 天空之城. Time moves only when a test advances the
 * main looper's clock, so play time, popup timeouts and progress ticks can be checked to the
 * second.
 */
package org.ixneno.bpmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.ixneno.bpmusic.Host;
import org.ixneno.bpmusic.R;
import org.ixneno.bpmusic.db.FavoriteDao;
import org.ixneno.bpmusic.service.MediaService;
import org.ixneno.bpmusic.util.PreferenceUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MusicDetailActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private MediaService service;
	private ActivityController<MusicDetailActivity> controller;
	private MusicDetailActivity page;

	@Before
	public void setUp() throws Exception {
		Host.copySdCard();
		// Registers each sample song's duration with the shadow media player; the page's time
		// labels are built from these.
		Host.addSampleSongs();
	}

	/** Starts the service as the theme page does, then the music page, which binds to it. */
	private void open(String theme, int position) {
		// Order matters: the service must exist and be registered as bindable before setup runs
		// the page's bind, and the idle then delivers the connection to the page.
		service = Host.startService(theme, position);
		Host.bindable(service);
		controller = Robolectric.buildActivity(MusicDetailActivity.class).setup();
		page = controller.get();
		Host.idle();
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Icons are compared by the resource id their drawable was created from.
	 */
	private int image(int id) {
		return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void click(int id) {
		page.findViewById(id).performClick();
		Host.idle();
	}

	/**
	 * Advances the fake clock and runs every task that falls due on the way, so posted timers fire
	 * as if that much time had passed.
	 */
	private void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void showsTheBoundSongAndItsControlsWork() {
		open("轻音乐", 1);
		// Position 1 of 轻音乐 is its second song, 卡农.
		assertEquals("卡农", text(R.id.music_detail_tv_music_name));
		// 卡农.jpg, the song's own picture, is 60 pixels wide
		assertEquals(60, ((BitmapDrawable) page.findViewById(R.id.music_detail_root).getBackground()).getBitmap().getWidth());
		assertEquals(R.drawable.icon_heart_white, image(R.id.music_detail_iv_love));
		assertEquals(R.drawable.appwidget_pause, image(R.id.iv_play));
		// 61500 ms shows as 01:02, so the half second counts as a whole one. After 2000 ms of
		// clock the play time reads 00:02.
		assertEquals("01:02", text(R.id.music_detail_toataltime));
		wait(2000);
		assertEquals("00:02", text(R.id.music_detail_playtime));

		// The play button switches between pause and play; its icon shows what the next tap will
		// do.
		click(R.id.iv_play);
		assertEquals(MediaService.MUSIC_PAUSE, service.getmMediaState());
		assertEquals(R.drawable.img_playback_bt_play, image(R.id.iv_play));
		click(R.id.iv_play);
		assertEquals(MediaService.MUSIC_PLAYING, service.getmMediaState());
		assertEquals(R.drawable.appwidget_pause, image(R.id.iv_play));
		// Once the service is stopped, tapping play starts the song again instead of leaving it
		// stopped.
		service.stop();
		click(R.id.iv_play);
		assertEquals(MediaService.MUSIC_PLAYING, service.getmMediaState());

		SeekBar progress = page.findViewById(R.id.music_detail_sk_progress);
		// Progress is in milliseconds, and the seek is sent when the touch ends, moving the
		// service to 30000.
		progress.setProgress(30000);
		shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
		Host.idle();
		assertEquals(30000, service.getMusicCurrentTime());

		// Next moves to 雨的印记, which gets one of three pictures at random, so any of the three
		// widths passes.
		click(R.id.iv_next);
		assertEquals("雨的印记", text(R.id.music_detail_tv_music_name));
		// a random picture of lolimages.txt: lol01, lol02 or lol03
		int width = ((BitmapDrawable) page.findViewById(R.id.music_detail_root).getBackground()).getBitmap().getWidth();
		assertTrue(Arrays.asList(52, 56, 58).contains(width));
		// Last returns to 卡农, and the back arrow finishes the page.
		click(R.id.iv_last);
		assertEquals("卡农", text(R.id.music_detail_tv_music_name));
		click(R.id.music_detail_iv_back);
		assertTrue(page.isFinishing());
	}

	@Test
	public void playTimeTicksAgainOnReturnToThePage() {
		open("轻音乐", 1);
		// The page is hidden for 3 s while the song plays on, then shown for 1 s. 3 + 1 = 4 s
		// gives 00:04, which needs the tick to start again when the page returns.
		controller.pause().stop();
		wait(3000);
		controller.restart().start().resume();
		wait(1000);
		assertEquals("00:04", text(R.id.music_detail_playtime));
	}

	@Test
	public void controlsTappedBeforeTheServiceIsBoundDoNothingAndBackCloses() {
		// Makes bindService fail, so the page never gets the service. Every control and a seek are
		// then used and must not throw, while back still finishes the page.
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(context, MediaService.class));
		page = Robolectric.buildActivity(MusicDetailActivity.class).setup().get();
		for (int id : new int[] { R.id.iv_play, R.id.iv_last, R.id.iv_next, R.id.iv_menu, R.id.music_detail_iv_love }) {
			click(id);
		}
		SeekBar progress = page.findViewById(R.id.music_detail_sk_progress);
		shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
		click(R.id.music_detail_iv_back);
		assertTrue(page.isFinishing());
	}

	@Test
	public void playAfterAPermanentFocusLossPlaysTheSongAgain() {
		open("轻音乐", 1);
		// A permanent loss releases the player and regaining focus alone does not restore it;
		// tapping play does, and the 61500 ms duration is read again.
		service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		click(R.id.iv_play);
		assertEquals(MediaService.MUSIC_PLAYING, service.getmMediaState());
		assertEquals(61500, service.getMusicTotalTime());
		assertEquals(R.drawable.appwidget_pause, image(R.id.iv_play));
	}

	@Test
	public void modeButtonCyclesTheFourModesAndSavesThem() {
		open("轻音乐", 0);
		// Each tap moves to the next mode and saves it: stored values 1, 2, 3 and then back to 0
		// (mode % 4), with the icons following in the same order.
		int[] icons = { R.drawable.icon_playmode_repeat, R.drawable.icon_playmode_single,
				R.drawable.icon_playmode_shuffle, R.drawable.icon_playmode_normal };
		for (int mode = 1; mode <= 4; mode++) {
			click(R.id.iv_model);
			assertEquals(mode % 4, PreferenceUtils.getInt(context, "music_play_model", -1));
			assertEquals(icons[mode - 1], image(R.id.iv_model));
		}
	}

	@Test
	public void timesFrom59MinutesShowAsZero() {
		// Position 2 of 钢琴曲 is 天空之城, 3540000 ms or 59 minutes, yet its total reads 00:00.
		open("钢琴曲", 2);
		assertEquals("00:00", text(R.id.music_detail_toataltime));
	}

	@Test
	public void playListPopupPlaysATappedRowAndClosesByItself() {
		open("轻音乐", 1);
		// The play list popup holds the theme's three songs, with the playing row, 1, drawn in
		// ink.
		click(R.id.iv_menu);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(context.getResources().getColor(R.color.black_shuimo), ((TextView) list.getChildAt(1)).getCurrentTextColor());
		// Tapping row 2 plays 雨的印记 through the service and updates the page's title.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Host.idle();
		assertEquals("雨的印记", service.getMusicName());
		assertEquals("雨的印记", text(R.id.music_detail_tv_music_name));
		// The popup is still open 3.5 s of clock later and gone by 3.7 s: it closes on its own
		// timer.
		wait(3500);
		assertTrue(popup.isShowing());
		wait(200);
		assertFalse(popup.isShowing());
	}

	@Test
	public void heartAddsAndRemovesTheSongInTheFavourites() {
		open("轻音乐", 1);
		// The heart adds the song to the favourites table and turns red; a second tap removes the
		// song and turns the heart white again.
		FavoriteDao dao = new FavoriteDao(context);
		click(R.id.music_detail_iv_love);
		assertTrue(dao.find("卡农"));
		assertEquals(R.drawable.icon_heart_red, image(R.id.music_detail_iv_love));
		click(R.id.music_detail_iv_love);
		assertFalse(dao.find("卡农"));
		assertEquals(R.drawable.icon_heart_white, image(R.id.music_detail_iv_love));
	}

	@Test
	public void volumePopupSetsTheMusicVolumeAndClosesASecondAfterTheLastTouch() {
		open("轻音乐", 1);
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The volume popup shows the music stream's maximum and starts its bar at the current
		// volume.
		click(R.id.music_detail_iv_volume);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView total = popup.getContentView().findViewById(R.id.popup_sk_total);
		assertEquals(String.valueOf(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), total.getText().toString());
		SeekBar volume = popup.getContentView().findViewById(R.id.popup_sk_volume);
		assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), volume.getProgress());

		SeekBar.OnSeekBarChangeListener drag = shadowOf(volume).getOnSeekBarChangeListener();
		// Moving the bar sets the stream volume at once. While the touch lasts the popup stays
		// open past 2 s, and it closes within 1 s after the touch ends.
		drag.onStartTrackingTouch(volume);
		volume.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		wait(2000);
		assertTrue(popup.isShowing());
		drag.onStopTrackingTouch(volume);
		wait(1000);
		assertFalse(popup.isShowing());
	}

	@Test
	public void shareSendsTheSongName() {
		open("轻音乐", 1);
		// Share starts a chooser that wraps a send intent whose text is the song name.
		click(R.id.music_detail_iv_share);
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("卡农", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
