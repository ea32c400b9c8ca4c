/*
 * Runs the now-playing screen for music played by a bound MediaService. onCreate binds the
 * service, and once onServiceConnected hands it over, the page fills the title, background,
 * favorite icon, play button, mode icon and total time. It then starts a one-second Handler tick
 * that moves the time label and the seek bar. The controls call into the service, and the play
 * list and volume controls open popup windows that the same Handler closes after a delay unless
 * touching or scrolling removes the pending message. A receiver registered in onCreate and
 * unregistered in onDestroy refreshes the page when a RECEIVER_ACTION broadcast arrives.
 */
package org.ixneno.bpmusic.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.ixneno.bpmusic.R;
import org.ixneno.bpmusic.adapter.EasyBaseAdapter;
import org.ixneno.bpmusic.db.FavoriteDao;
import org.ixneno.bpmusic.service.IService;
import org.ixneno.bpmusic.service.MediaService;
import org.ixneno.bpmusic.util.Constants;
import org.ixneno.bpmusic.util.Loger;
import org.ixneno.bpmusic.util.LrcUtil;
import org.ixneno.bpmusic.util.PreferenceUtils;
import org.ixneno.bpmusic.util.TxtParseUtils;
import org.ixneno.bpmusic.view.LyricShow;

public class MusicDetailActivity extends Activity implements View.OnClickListener {
	protected static final String TAG = "MusicDetailActivity";
	private ImageView iv_model;
	private ImageView iv_last;
	private ImageView iv_play;
	private ImageView iv_next;
	private ImageView iv_menu;
	/**
	 * Stays null until onServiceConnected runs, so anything that calls it must run after binding
	 * completes or check it first, as onClick and the seek bar listener do.
	 */
	private MediaService mMediaService;
	private Intent mService;
	private TextView mTvPlayTime;
	private TextView mTvTotalTime;
	private SeekBar mSkProgress;
	/**
	 * what codes for mHander. The two DISMISS codes are sent delayed when a popup opens and are
	 * removed while the user touches or scrolls that popup.
	 */
	protected static final int UPDATE_PLAY_TIME = 11;
	protected static final int DISMISS_VOLUME_POPUP = 12;
	protected static final int DISMISS_PLAY_LIST_POPUP = 13;
	private ImageView iv_back;
	private ImageView iv_share;
	private ImageView iv_love;
	private ImageView iv_volume;
	private FavoriteDao favoriteDao;
	private TextView mTvMusicName;
	private String mMusicName;
	private PopupWindow mPlayListPopupWindow;
	private List<String> mPlayList;
	private int mMusicPosition;
	private ListView mLvMusicPlayList;
	private PlayListAdapter mAdapter;
	private PopupWindow mVolumePopupWindow;
	/**
	 * True only between onServiceConnected and either onServiceDisconnected or onDestroy;
	 * onRestart and onDestroy rely on it before touching the tick or unbinding.
	 */
	private boolean mBound = false;
	private int mWidthPixels;
	private int mHeightPixels;
	private View mRoot;
	private MusicDetailActivity mInstanse;
	public static final String MUSICNAME = "musicname";
	public static final String RECEIVER_ACTION = "nideyinyuekaishigaibianle";
	private MusicChangeReceiver myMusicChangeReceiver;
	private String mMusicLrcPath;
	private List<String> mRandomPhotolist;
	private String mSdCardPath;
	private String mMusicBgPath;
	private View iv_container;
	private LrcUtil mLrcUtil;
	private LyricShow mMusicLrc;
	private String mMusicPath;

	/**
	 * Created with the no-argument constructor on the thread that builds the activity, so it uses
	 * that thread's looper and handleMessage updates views on the UI thread.
	 */
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PLAY_TIME:
				int playTime = mMediaService.getMusicCurrentTime();
				mTvPlayTime.setText(formatterTime(playTime));
				// The seek bar max is the total time in milliseconds, so the current time in
				// milliseconds fits it directly; setProgress also fires onProgressChanged, which
				// rewrites the time label again.
				mSkProgress.setProgress(playTime);
				// Reschedules itself, so UPDATE_PLAY_TIME keeps ticking every second until onStop or a
				// pause removes it. Every other call to updateDiaplayPlayTime adds another pending
				// UPDATE_PLAY_TIME unless one was removed first.
				updateDiaplayPlayTime();
				break;
			case DISMISS_VOLUME_POPUP:
				// 取消popupwindow
				if (mVolumePopupWindow != null) {
					mVolumePopupWindow.dismiss();
				}
				break;
			case DISMISS_PLAY_LIST_POPUP:
				if (mPlayListPopupWindow != null) {
					mPlayListPopupWindow.dismiss();
				}
				break;
			}
		};
	};

	private ServiceConnection sc = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBound = false;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Loger.d(TAG, "bind succeed");
			mBound = true;
			// The binder returned by MediaService is expected to implement IService; the cast
			// gives access to the service instance, and the page is filled only from this point
			// on.
			IService iService = (IService) service;
			mMediaService = iService.getService();
			updatePagerMusicDetail();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_detail);
		favoriteDao = new FavoriteDao(this);
		mService = new Intent(this, MediaService.class);
		// bind MeidaService
		bindService(mService, sc, BIND_AUTO_CREATE);
		initView();
		// 获取屏幕宽度，单位为像素
		mWidthPixels = getResources().getDisplayMetrics().widthPixels;
		// 获取屏幕高度，单位为像素
		mHeightPixels = getResources().getDisplayMetrics().heightPixels;
		// 获取sdcard的路径，一般路径为：/sdcard
		mSdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// 获取上下文环境
		mInstanse = this;
		
		// Registered for the lifetime of the activity and paired with unregisterReceiver in
		// onDestroy.
		myMusicChangeReceiver = new MusicChangeReceiver();
		IntentFilter filter = new IntentFilter(RECEIVER_ACTION);
		registerReceiver(myMusicChangeReceiver, filter);
		initEvent();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the one-second ticking while the screen is not visible. onRestart starts it again.
		mHander.removeMessages(UPDATE_PLAY_TIME);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A song-change broadcast may have queued a tick while the page was stopped, so that one
		// is removed first.
		if (mBound) {
			mHander.removeMessages(UPDATE_PLAY_TIME);
			updateDiaplayPlayTime();
		}
	}
	
	@Override
	protected void onDestroy() {
		Loger.d(TAG,"onDestroy");
		//取消注册广播接收器
		unregisterReceiver(myMusicChangeReceiver);
		// Unbinds only if a connection was made, and clears mBound so a later check does not treat
		// the released service as usable.
		if (mBound) {
			Loger.d(TAG, "onStop");
			unbindService(sc);
			mBound = false;
		}
		super.onDestroy();
	}

	private void initView() {
		// 根布局
		mRoot = findViewById(R.id.music_detail_root);
		// 播放音乐名称
		mTvMusicName = (TextView) findViewById(R.id.music_detail_tv_music_name);
		// 播放模式
		iv_model = (ImageView) findViewById(R.id.iv_model);
		// 上一曲
		iv_last = (ImageView) findViewById(R.id.iv_last);
		// 播放
		iv_play = (ImageView) findViewById(R.id.iv_play);
		// 下一曲
		iv_next = (ImageView) findViewById(R.id.iv_next);
		// 菜单
		iv_menu = (ImageView) findViewById(R.id.iv_menu);
		// 底部阴影
		iv_container = findViewById(R.id.iv_bottom_container);
		// title 返回
		iv_back = (ImageView) findViewById(R.id.music_detail_iv_back);
		// title 分享
		iv_share = (ImageView) findViewById(R.id.music_detail_iv_share);
		// title 收藏
		iv_love = (ImageView) findViewById(R.id.music_detail_iv_love);
		// title 声音
		iv_volume = (ImageView) findViewById(R.id.music_detail_iv_volume);
		// 播放时间
		mTvPlayTime = (TextView) findViewById(R.id.music_detail_playtime);
		// 音乐总时长
		mTvTotalTime = (TextView) findViewById(R.id.music_detail_toataltime);
		// 播放进度条
		mSkProgress = (SeekBar) findViewById(R.id.music_detail_sk_progress);
	}

	private void initEvent() {
		iv_model.setOnClickListener(this);
		iv_last.setOnClickListener(this);
		iv_play.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		iv_menu.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_love.setOnClickListener(this);
		iv_volume.setOnClickListener(this);
		// SeekBar progress 监听
		mSkProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The service seek happens only when the user lets go; while dragging,
				// onProgressChanged changes only the label.
				if (mMediaService != null) {
					mMediaService.setMusicProgress(seekBar.getProgress());
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Fires both for user drags and for setProgress calls from the tick, so the label
				// follows either source.
				mTvPlayTime.setText(formatterTime(progress));
			}
		});
	}

	/**
	 * 每隔1s更新一次时间
	 */
	protected void updateDiaplayPlayTime() {
		// Queues only one tick. The repeating loop comes from the UPDATE_PLAY_TIME handler calling
		// this method again.
		mHander.sendEmptyMessageDelayed(UPDATE_PLAY_TIME, 1000);
	}

	/**
	 * 进入该页面时更新相应信息 包括标题、背景、播放状态、播放时间等
	 */
	private void updatePagerMusicDetail() {
		updateTitleView();
		updateBottomView();
	}

	/**
	 * 设置标题显示歌名，并设置背景图片和收藏状态
	 */
	private void updateTitleView() {
		// A null name means the service has no current song, and the page closes instead of
		// showing one.
		mMusicName = mMediaService.getMusicName();
		if (mMusicName == null) {
			finish();
		} else {
			mTvMusicName.setText(mMusicName);
			// 歌词文件路径
			mMusicLrcPath = mSdCardPath + "/" + "bpmusic/\u6b4c\u8bcd/" + mMusicName + ".lrc";
			mMusicBgPath = mSdCardPath + "/" + "bpmusic/\u56fe\u7247/" + mMusicName + ".jpg";
			File fileBg = new File(mMusicBgPath);
			if (fileBg.exists()) {// 是否存在歌曲对应的背景图片
				Drawable drawable = Drawable.createFromPath(mMusicBgPath);
				mRoot.setBackgroundDrawable(drawable);
			} else {// 没有歌曲对应的背景图片，使用随机图片
				// The name list is read from the text file once and cached for later refreshes. If
				// it comes back empty, Random.nextInt(0) throws IllegalArgumentException.
				if (mRandomPhotolist == null) {// 初始化所有Lol英雄头像
					mRandomPhotolist = TxtParseUtils.parseString(this,
							"bpmusic/theme/lolimages.txt");
				}
				// 生成随机索引来获取随机的头像
				String bgPath = mSdCardPath + "/" + "bpmusic/\u56fe\u7247/" + 
						mRandomPhotolist.get(new Random().nextInt(mRandomPhotolist.size())) + ".jpg";
				Drawable drawable = Drawable.createFromPath(bgPath);
				mRoot.setBackgroundDrawable(drawable);
			}
			// The heart icon is set again on every refresh, so it follows the current song after a
			// song change.
			boolean find = favoriteDao.find(mMusicName);
			if (find) {// 已收藏
				iv_love.setImageResource(R.drawable.icon_heart_red);
			} else {
				iv_love.setImageResource(R.drawable.icon_heart_white);
			}
		}
	}

	/**
	 * 设置底部View的相关属性，包括播放按钮，播放时间，总时长，播放模式等
	 */
	private void updateBottomView() {
		// 更新播放图标
		int mMediaState = mMediaService.getmMediaState();
		// Media states as handled here: -1, paused and stopped show the play icon, and playing
		// shows the pause icon. The click handler in onClick applies the same mapping.
		switch (mMediaState) {
		case -1:
			iv_play.setImageResource(R.drawable.img_playback_bt_play);
			break;
		case MediaService.MUSIC_PLAYING:
			iv_play.setImageResource(R.drawable.appwidget_pause);
			break;
		case MediaService.MUSIC_PAUSE:
		case MediaService.MUSIC_STOP:
			iv_play.setImageResource(R.drawable.img_playback_bt_play);
			break;
		}

		// The mode is stored as an int under music_play_model with 0 as the default, the same key
		// onClick cycles.
		int mPlayModel = PreferenceUtils.getInt(this, "music_play_model", 0);
		setPlayModel(mPlayModel);
		// Total time in milliseconds sets both the label and the seek bar max, so seek positions
		// and service positions share one unit.
		int totalTime = mMediaService.getMusicTotalTime();
		mTvTotalTime.setText(formatterTime(totalTime));
		mSkProgress.setMax(totalTime);
		updateDiaplayPlayTime();
	}

	@Override
	public void onClick(View v) {
		// Until the service is bound there is no song, so the controls that need one do nothing.
		if (mMediaService == null && (v == iv_play || v == iv_last || v == iv_next || v == iv_menu
				|| v == iv_love)) {
			return;
		}
		// 播放、暂停
		if (v == iv_play) {
			// Each state is read from the service at click time, so the button icon and the tick
			// follow the service state even if the page held an older state.
			int mMediaState = mMediaService.getmMediaState();
			switch (mMediaState) {
			case -1:// 初次播放
				Loger.d(TAG, mMediaService + "");
				mMediaService.play();
				iv_play.setImageResource(R.drawable.appwidget_pause);
				// 更新1s自动更新播放时间
				updateDiaplayPlayTime();
				break;
			case MediaService.MUSIC_PLAYING:
				mMediaService.pause();
				iv_play.setImageResource(R.drawable.img_playback_bt_play);
				mHander.removeMessages(UPDATE_PLAY_TIME);
				break;
			case MediaService.MUSIC_PAUSE:
				mMediaService.continuePlay();
				iv_play.setImageResource(R.drawable.appwidget_pause);
				updateDiaplayPlayTime();
				break;
			case MediaService.MUSIC_STOP:
				mMediaService.continuePlay();
				iv_play.setImageResource(R.drawable.appwidget_pause);
				updateDiaplayPlayTime();
				break;
			}
			// 播放模式的切换
		} else if (v == iv_model) {
			int model = PreferenceUtils.getInt(this, "music_play_model", 0);
			// Cycles through four values, for example 3 becomes 0. setPlayModel changes the icon
			// only for values that match one of its Constants cases.
			model = (model + 1) % 4;
			PreferenceUtils.putInt(this, "music_play_model", model);
			setPlayModel(model);
			// 上一曲
		} else if (v == iv_last) {
			mMediaService.lastMusic();

			// 下一曲
		} else if (v == iv_next) {
			mMediaService.nextMusic();
			//播放列表
		} else if (v == iv_menu) {
			// 设置播放列表 popupwindow 界面
			View view = View.inflate(this, R.layout.popup_music_play_list, null);
			mLvMusicPlayList = (ListView) view.findViewById(R.id.pop_music_play_list);
			setMenuView();
			// Three quarters of the width and three fifths of the height, for example 1080 by 1920
			// gives 807 by 1150 pixels.
			int width = mWidthPixels * 3 / 4 - 3;
			int height = mHeightPixels * 3 / 5 - 2;
			mPlayListPopupWindow = new PopupWindow(view, width, height);
			mPlayListPopupWindow.setFocusable(true);
			mPlayListPopupWindow.setOutsideTouchable(true);
			// 设置背景，点击外部时可以消失
			mPlayListPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			mPlayListPopupWindow.showAsDropDown(iv_menu, 0, 0);
			// A new popup is built on each click, and only the one now held in
			// mPlayListPopupWindow is closed by the delayed message after 3.6 s.
			mHander.sendEmptyMessageDelayed(DISMISS_PLAY_LIST_POPUP, 3600);

			// 返回
		} else if (v == iv_back) {
			finish();
			// 分享
		} else if (v == iv_share) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// Only the song name is shared, as plain text through the system chooser.
			intent.putExtra(Intent.EXTRA_TEXT, mMusicName);
			startActivity(Intent.createChooser(intent, null));
			// 收藏
		} else if (v == iv_love) {
			Loger.d(TAG, "iv_love_click");
			// Toggles the favorite: a stored name is deleted and shown with the white heart, and a
			// missing one is inserted and shown with the red heart.
			boolean find = favoriteDao.find(mMusicName);
			if (find) {
				favoriteDao.delete(mMusicName);
				iv_love.setImageResource(R.drawable.icon_heart_white);
			} else {
				favoriteDao.insert(mMusicName);
				iv_love.setImageResource(R.drawable.icon_heart_red);
			}
			// 设置音量
		} else if (v == iv_volume) {
			// 获取系统的媒体声音管理器
			final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			// 获取设备音乐音量最大值
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// 设置audio popupwindow 界面
			View view = View.inflate(this, R.layout.popup_volume_seekbar, null);
			SeekBar skVolume = (SeekBar) view.findViewById(R.id.popup_sk_volume);
			final TextView tvProgress = (TextView) view.findViewById(R.id.popup_sk_progress);
			TextView tvTotalSk = (TextView) view.findViewById(R.id.popup_sk_total);
			// The seek bar range matches the music stream's range, so its progress can be passed
			// to setStreamVolume unchanged.
			skVolume.setMax(maxVolume);
			skVolume.setProgress(currentVolume);
			tvProgress.setText(currentVolume + "");
			tvTotalSk.setText(maxVolume + "");
			mVolumePopupWindow = new PopupWindow(view,
					mWidthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
			mVolumePopupWindow.setFocusable(true);
			mVolumePopupWindow.setOutsideTouchable(true);
			// 设置背景，点击外部时可以消失
			mVolumePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			// The popup is as wide as the screen, and this x offset lines up its right edge with
			// the icon's right edge. For example, with a width of 1080 and an icon of 96 the
			// offset is -984, and the popup sits 5 pixels below the icon.
			mVolumePopupWindow.showAsDropDown(iv_volume, -mWidthPixels
					+ iv_volume.getWidth(), 5);
			mHander.sendEmptyMessageDelayed(DISMISS_VOLUME_POPUP, 1000);
			// 当触摸popupwindow时取消消失和恢复消失
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mHander.removeMessages(DISMISS_VOLUME_POPUP);
						break;
					case MotionEvent.ACTION_UP:
						mHander.sendEmptyMessageDelayed(DISMISS_VOLUME_POPUP, 1000);
						break;
					case MotionEvent.ACTION_CANCEL:
						Loger.d(TAG, "ACTION_CANCEL");
						break;
					case MotionEvent.ACTION_MOVE:
						mHander.removeMessages(DISMISS_VOLUME_POPUP);
						break;
					}
					return true;
				}
			});
			// 拖动改变音量
			skVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					mHander.sendEmptyMessageDelayed(DISMISS_VOLUME_POPUP,
							1000);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					mHander.removeMessages(DISMISS_VOLUME_POPUP);
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					mHander.removeMessages(DISMISS_VOLUME_POPUP);
					tvProgress.setText(progress + "");
					// 三个参数分别为流类型，音量值，标志位
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,	progress,
							AudioManager.FLAG_PLAY_SOUND);
				}
			});
		}
	}

	/**
	 * 设置播放列表的属性，并定位到当前播放歌曲附近
	 */
	private void setMenuView() {
		mPlayList = mMediaService.getPlayList();
		mAdapter = new PlayListAdapter(mPlayList);
		mLvMusicPlayList.setAdapter(mAdapter);
		mMusicPosition = mMediaService.getmMusicPosition();
		// Puts the current song a few rows below the top: position 10 scrolls to row 7, while
		// positions 0 to 3 scroll to 0.
		mLvMusicPlayList.setSelection((mMusicPosition > 3) ? (mMusicPosition - 3)
						: 0);
		// 防止用户滑动的时候立即消失
		mLvMusicPlayList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// The list closes 3.6 s after scrolling stops and stays open while it moves.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					mHander.sendEmptyMessageDelayed(DISMISS_PLAY_LIST_POPUP, 3600);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					mHander.removeMessages(DISMISS_PLAY_LIST_POPUP);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// 点击播放选中的歌曲
		mLvMusicPlayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Removes the pending close so the popup stays open while the song changes, then
				// schedules a new 3.6 s close at the end.
				mHander.removeMessages(DISMISS_PLAY_LIST_POPUP);
				PreferenceUtils.putInt(MusicDetailActivity.this, "music_position",
						position);
				// Finds the previous row through the tag set in getView. If that row has been
				// recycled off screen, tv is null, and getView colors it correctly on rebind
				// because mMusicPosition changes below.
				TextView tv = (TextView) mLvMusicPlayList
						.findViewWithTag(mMusicPosition + "tvsuffix");
				if (tv != null) {
					tv.setTextColor(android.graphics.Color.WHITE);
				}
				mMusicPosition = position;
				tv = (TextView) view;
				tv.setTextColor(getResources().getColor(R.color.black_shuimo));
				// Plays the chosen index, then refreshes the page, which also queues another
				// UPDATE_PLAY_TIME tick.
				mMediaService.play(position);
				updatePagerMusicDetail();
				mHander.sendEmptyMessageDelayed(DISMISS_PLAY_LIST_POPUP, 3600);
			}
		});
	}

	/**
	 * Rows show the list taken from the service in setMenuView. Each row layout is used directly
	 * as a TextView.
	 */
	private class PlayListAdapter extends EasyBaseAdapter<String> {
		public PlayListAdapter(List<String> mDatas) {
			super(mDatas);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MusicDetailActivity.this, R.layout.tv_theme_detatil, null);
			}
			// The position-based tag lets the item click handler find the previously highlighted
			// row.
			convertView.setTag(position + "tvsuffix");
			TextView tv = (TextView) convertView;
			if (mMusicPosition == position) {
				tv.setTextColor(getResources().getColor(R.color.black_shuimo));
			} else {
				tv.setTextColor(android.graphics.Color.WHITE);
			}
			// Numbering is one-based, so position 0 shows as 1 followed by the song name.
			tv.setText(position + 1 + " " + mPlayList.get(position));
			return tv;
		}
	}

	/**
	 * 设置播放模式
	 * @param model 播放模式 随机 列表 单曲 循环
	 */
	private void setPlayModel(int model) {
		// Values that match no case leave the icon as it was.
		switch (model) {
		case Constants.MODEL_RANDOM://随机
			iv_model.setImageResource(R.drawable.icon_playmode_shuffle);
			break;
		case Constants.MODEL_NORMAL://顺序列表
			iv_model.setImageResource(R.drawable.icon_playmode_normal);
			break;
		case Constants.MODEL_SINGLE://单曲
			iv_model.setImageResource(R.drawable.icon_playmode_single);
			break;
		case Constants.MODEL_REPEAT://循环列表
			iv_model.setImageResource(R.drawable.icon_playmode_repeat);
			break;
		}
	}

	/**
	 * 对时间进行格式化
	 * @param duration 播放时间
	 * @return 将时间格式化为01:01
	 */
	private String formatterTime(int duration) {
		String str = "00:00";
		// Times of 59 minutes or more, and -1, show as 00:00. Others are rounded to the nearest
		// second, so 61,500 ms becomes 62 s and shows as 01:02.
		if (duration < 3540 * 1000 && duration != -1) {
			int second = (int) (duration / 1000F + 0.5F) % 60;
			int minute = (int) (duration / 1000F + 0.5F) / 60;
			str = ((minute < 10) ? ("0" + minute) : minute) + ":"
					+ (second < 10 ? ("0" + second) : second);
		}
		return str;
	}

	/**
	 * 接收service发出的歌曲改变广播
	 * 更新页面信息和背景
	 *
	 */
	private class MusicChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The service broadcasts RECEIVER_ACTION when the song changes. This refreshes the
			// title, background, favorite state and times, and queues another UPDATE_PLAY_TIME
			// tick.
			updatePagerMusicDetail();
		}
	}
}
