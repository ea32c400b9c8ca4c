/*
 * Background music player that clients both start and bind to. A start intent carries "themename"
 * and "music_position". It loads a list of song names, from FavoriteDao for "myfavorite" or from a
 * theme text file, and plays the chosen entry. A bound client reaches the same instance through
 * IService to call play, pause, stop, seek and next or previous. play(int) turns a name into an
 * mp3 path under external storage and stores the position and name; other calls read that shared
 * state. On completion, the stored play mode picks what follows and a change broadcast is sent.
 */
package org.ixneno.bpmusic.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.ixneno.bpmusic.db.FavoriteDao;
import org.ixneno.bpmusic.util.Constants;
import org.ixneno.bpmusic.util.Loger;
import org.ixneno.bpmusic.util.PathUtils;
import org.ixneno.bpmusic.util.PreferenceUtils;
import org.ixneno.bpmusic.util.TxtParseUtils;

/**
 * 音乐后台播放的服务 提供一些方法，供其他组件调用<br/>
 * 
 * @Package org.ixneno.bpmusic.service <br/>
 * @ClassName MediaService <br/>
 */
public class MediaService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
		AudioManager.OnAudioFocusChangeListener {

	public static final String MUSIC_FLAG = "music_flag";
	/**
	 * Holds the last path given to play(String); until then it equals MUSIC_FLAG.
	 */
	private String music_flag = MUSIC_FLAG;
	public static final int MUSIC_PLAYING = 1;
	public static final int MUSIC_PAUSE = 2;
	public static final int MUSIC_STOP = 3;
	private static final String TAG = "MediaService";
	/**
	 * Holds one of MUSIC_PLAYING, MUSIC_PAUSE or MUSIC_STOP; -1 means nothing has played yet, or
	 * the player was released after a permanent loss of audio focus.
	 */
	private int mMediaState = -1;
	private AudioManager mAudioManager;

	private String mMusicName;// 歌曲名

	/**
	 * Entries are bare song names. Loading a theme replaces the list object, so a list returned
	 * earlier by getPlayList is not updated.
	 */
	private List<String> mMusicList = new ArrayList<String>();// 当前主题下的音乐列表
	private ContentResolver mResolver;
	private ContentObserver mObserver;
	private String mThemeName;
	private MediaPlayer mediaPlayer;
	private String mSdCardPath;
	/**
	 * Index into mMusicList; -1 until a position has been played.
	 */
	private int mMusicPosition = -1;
	private String mMusicPath;
	
	
	public String getMusic_flag() {
		return music_flag;
	}

	public List<String> getPlayList() {
		return mMusicList;
	}

	public int getmMediaState() {
		return mMediaState;
	}

	public int getmMusicPosition() {
		return mMusicPosition;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Loger.d(TAG, "onBind");
		// Each bind gets a new binder, but every binder returns this one service instance.
		return new MyBinder();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		Loger.d(TAG, "onCreate");

		mResolver = getContentResolver();

		createMediaPlayer();
		// External storage root, prefixed to every song path built in play(int) and stop().
		mSdCardPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Focus is requested when the service is created, and again only when play creates a new
		// player after a permanent loss, not before each song.
		mAudioManager.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		super.onCreate();
	}

	private void createMediaPlayer() {
		mediaPlayer = new MediaPlayer();

		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 获取主题信息
		// A sticky restart after the process was killed passes no intent
		String themeName = intent != null ? intent.getStringExtra("themename") : null;

		// Without a theme name, only a toast is shown; the playlist and playback are left as they
		// were.
		if (themeName == null) {
			Toast.makeText(this, "themeName--null", Toast.LENGTH_SHORT).show();
			return super.onStartCommand(intent, flags, startId);
		} else {
			// 获取音乐信息
			int position = intent.getIntExtra("music_position", 0);

			// Empties the list object currently held, which getPlayList may have handed out,
			// before a new list replaces it.
			mMusicList.clear();
			// 获取播放列表
			if ("myfavorite".equals(themeName)) {
				// ContentProvider机制获取播放列表
				mMusicList = new FavoriteDao(this).queryAll();

				// 内容观察者
				if (mObserver == null) {
					// The Handler is created on the thread running onStartCommand, the main
					// thread, so onChange runs there.
					mObserver = new ContentObserver(new Handler()) {
						@Override
						public void onChange(boolean selfChange) {
							super.onChange(selfChange);

							// 收藏列表发生变化,刷新列表
							if ("myfavorite".equals(mThemeName)) {
								// The list is refreshed only while the current theme is still
								// favourites. mMusicPosition is not adjusted, and play(int)
								// rejects positions the shorter list no longer has.
								mMusicList = new FavoriteDao(MediaService.this)
										.queryAll();
							}
						}
					};

					// 注册内容观察者
					mResolver.registerContentObserver(
							Uri.parse("content://fmusic"),
							true, mObserver);
				}
			} else {
				// For example, theme "rock" reads bpmusic/theme/rock.txt relative to the external
				// storage root, one song name per line.
				mMusicList = TxtParseUtils
						.parseString(this, PathUtils.THEME
								+ themeName
								+ ".txt");

				// 非收藏主题--注销内容观察者
				if (mResolver != null && mObserver != null) {
					mResolver.unregisterContentObserver(mObserver);
					mObserver = null;
				}
			}

			// A new theme always starts playback. The same theme restarts only if the position
			// changed or the name at that position differs. Same theme, position 2, same song: the
			// current song keeps playing.
			if (!themeName.equals(mThemeName)) {
				mThemeName = themeName;
				// 播放音乐
				play(position);
				// Also stores a position that play(int) rejected as out of range.
				mMusicPosition = position;
			} else if (mMusicPosition != position
					|| !mMusicName.equals(mMusicList.get(position))) {
				// 播放音乐
				play(position);
				mMusicPosition = position;
			}

		}

		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public boolean onUnbind(Intent intent) {

		Loger.d(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		if (mResolver != null && mObserver != null) {
			mResolver.unregisterContentObserver(mObserver);
		}
		// Focus is given up before the player is released.
		mAudioManager.abandonAudioFocus(this);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		Loger.d(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * 提供给外界的方法
	 */
	// 1.播放
	public void play() {
		// 当前播放的音乐--从头开始播放
		play(mMusicPosition);
	}

	// 2.根据播放路径播放
	public void play(String rawPath) {
		if (mediaPlayer == null) {
			// 永久失去焦点时播放器已释放--重新创建并重新申请焦点
			createMediaPlayer();
			mAudioManager.requestAudioFocus(this,
					AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
		// The path is recorded before preparation, so it stays even when setDataSource or prepare
		// fails.
		music_flag = rawPath;
		try {
			Loger.d(TAG, "void play");
			// reset returns the player to the idle state, so setDataSource is valid whatever state
			// it was in. prepare below is synchronous and blocks the caller.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(rawPath);

			mediaPlayer.prepare();// 缓冲音频

			mediaPlayer.start();// 开始播放

			// Reached only when start succeeded; after an exception mMediaState keeps its previous
			// value.
			mMediaState = MUSIC_PLAYING;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 3.根据位置播放
	public void play(int position) {
		// A position outside the list (an emptied or shortened favourites list) plays nothing.
		if (position < 0 || position >= mMusicList.size()) {
			return;
		}
		// The position is stored before the lookup.
		mMusicPosition = position;
		// 歌曲名
		mMusicName = mMusicList.get(position);
		// 播放路径--SD卡路径
		mMusicPath = mSdCardPath + "/" + PathUtils.MUSIC + mMusicName + ".mp3";
		// 播放音乐
		play(mMusicPath);
	}

	// 4.暂停
	public void pause() {
		Loger.d(TAG, "void pause");
		// Does nothing unless the player is playing, so the state stays unchanged otherwise.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();

			mMediaState = MUSIC_PAUSE;
		}
	}

	// 5.继续播放
	public void continuePlay() {
		Loger.d(TAG, "void continuePlay");
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			mMediaState = MUSIC_PLAYING;
		}
	}

	// 6.停止恢复到同Prepare状态
	/**
	 * play----stop------play error play-----stop------continuePlay ok
	 */
	public void stop() {
		if (mediaPlayer != null) {
			// Re-prepares the current song from its start, so a later continuePlay restarts it,
			// while play() goes through reset again.
			mMusicPath = mSdCardPath + "/" + PathUtils.MUSIC + mMusicName
					+ ".mp3";
			mediaPlayer.reset();
			try {
				mediaPlayer.setDataSource(mMusicPath);
				mediaPlayer.prepare(); // 缓冲音频
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Set to MUSIC_STOP even when prepare threw.
			mMediaState = MUSIC_STOP;
		}
	}

	// 7. 下一曲
	public void nextMusic() {
		// 一、重置播放器
		// 二、下一首曲目的位置
		if (mMusicList.isEmpty()) {
			return;
		}
		// Wraps to the start: with 5 songs, position 4 becomes 0, and -1 becomes 0.
		mMusicPosition = (mMusicPosition + 1) % mMusicList.size();

		// The broadcast carries no extras; receivers must ask the service for the new song.
		sendMusicChangeBroadcast();
		// 三、播放下一首音乐
		play(mMusicPosition);

	}

	private void sendMusicChangeBroadcast() {
		// 发送播放音乐更换的广播
		Intent intent = new Intent();
		// Receivers must register for exactly this action string.
		intent.setAction("nideyinyuekaishigaibianle");
		sendBroadcast(intent);
	}

	// 8. 上一曲
	public void lastMusic() {
		// 一、重置播放器
		// 二、求上一曲的位置
		if (mMusicList.isEmpty()) {
			return;
		}
		// Adding the size keeps the dividend non-negative, because Java's % keeps the sign. With 5
		// songs, 0 becomes (0-1+5)%5 = 4.
		mMusicPosition = (mMusicPosition - 1 + mMusicList.size())
				% mMusicList.size();
		sendMusicChangeBroadcast();
		// 三、播放上一首曲目
		play(mMusicPosition);

	}

	// 9. 获取当前歌曲的名称
	public String getMusicName() {
		return mMusicName;
	}

	// 10.移动到特定的播放位置
	public void seek2position(int position) {
		// Seeks in milliseconds, only while playing; -1 is ignored.
		if (mediaPlayer != null && mediaPlayer.isPlaying() && position != -1) {
			mediaPlayer.seekTo(position);
		}
	}

	/**
	 * 提供一个IBinder对象
	 */

	private class MyBinder extends Binder implements IService {

		@Override
		public MediaService getService() {
			// Returns the outer instance, so a bound client calls its methods directly.
			return MediaService.this;
		}

	}

	/**
	 * 音乐播放的错误监听--当发生错误时触发
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(getApplicationContext(), "亲,资源出问题", Toast.LENGTH_SHORT).show();
		// Returning true marks the error as handled, so MediaPlayer does not call onCompletion for
		// it.
		return true;
	}

	/**
	 * 这个方法不需要使用
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	/**
	 * 声音焦点变化的监听
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		// 根据AudioFocus变化状态来处理MediaPlayer状态

		switch (focusChange) {
		// Restarts a paused player and restores full volume after ducking. mMediaState is not
		// updated here.
		case AudioManager.AUDIOFOCUS_GAIN: // 重新获得焦点
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
			if (mediaPlayer != null) {
				mediaPlayer.setVolume(1.0f, 1.0f);
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS: // 永久失去焦点,停止并且释放Media
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			// After a permanent loss the player is released and set to null; the other methods
			// check for null before using it, and play creates a new one.
			mediaPlayer = null;
			mMediaState = -1;
			break;
		// Pauses without changing mMediaState, so it still reads MUSIC_PLAYING.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // 暂时的失去焦点，例如来短信
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}

			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:// 暂时的失去焦点，例如浏览器音乐
			// 要降低媒体音量，降为正常的10%即可
			if (mediaPlayer.isPlaying()) {
				// Volume drops to 10%; the AUDIOFOCUS_GAIN case sets it back to 1.0.
				mediaPlayer.setVolume(0.1f, 0.1f);

			}
			break;

		}

	}

	/**
	 * 音乐播放完毕时触发的事件
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// 找到播放模式
		int model = PreferenceUtils.getInt(this,
				Constants.MUSIC_PLAY_MODEL, 0);

		// The mode is read from preferences on each completion; the default is 0, MODEL_NORMAL.
		// Any value outside 0–3 plays nothing but still broadcasts.
		switch (model) {
		case Constants.MODEL_NORMAL: // 播放完毕,停止
			// stop leaves the same song prepared at its start rather than advancing.
			stop();
			break;
		case Constants.MODEL_REPEAT: // 列表循环
			nextMusic();
			break;
		case Constants.MODEL_SINGLE: // 单曲循环
			// play() replays mMusicPosition from the beginning.
			play();
			break;
		case Constants.MODEL_RANDOM: // 随机播放
			if (mMusicList.isEmpty()) {
				break;
			}
			// 随机索引
			Random random = new Random();
			// Range is 0 to size-1; the song that just ended may be picked again.
			int index = random.nextInt(mMusicList.size());
			// 随机播放
			mMusicPosition = index;
			// 按照索引播放
			play(mMusicPosition);

			break;
		}

		// Sent after every completion; in repeat mode nextMusic has already sent one, so two go
		// out.
		sendMusicChangeBroadcast();
	}

	/**
	 * 获取当前音乐的总时长
	 * 
	 * @return
	 */
	public int getMusicTotalTime() {
		// Duration in milliseconds, or 0 while the player is released.
		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}

	/**
	 * 获取当前播放到的时间
	 * 
	 * @return
	 */
	public int getMusicCurrentTime() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}

	/**
	 * 设置播放进度
	 * 
	 * @param position
	 */
	public void setMusicProgress(int position) {
		// Same rules as seek2position: milliseconds, only while playing, -1 ignored.
		if (mediaPlayer != null && mediaPlayer.isPlaying() && position != -1) {
			mediaPlayer.seekTo(position);
		}
	}

}
