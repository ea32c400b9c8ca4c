/*
 * Shared constants: progress-state codes, a play-mode preference key with values 0–3 that
 * MediaService.onCompletion switches on, and keys for style, background and music position.
 */
package org.ixneno.bpmusic.util;

public interface Constants {


	// 进度条
	public static final int STATE_STOP = 1000;// 停止
	public static final int STATE_PLAY = 1001;// 播放
	public static final int STATE_PAUSE = 1002;// 暂停

	// 播放模式
	public static final String MUSIC_PLAY_MODEL = "music_play_model";
	// 循环模式
	public static final int MODEL_NORMAL = 0;// 顺序播放
	/**
	 * Mode values must stay distinct and match the cases in onCompletion.
	 */
	public static final int MODEL_REPEAT = 1;// 列表循环
	public static final int MODEL_SINGLE = 2;// 单曲循环
	public static final int MODEL_RANDOM = 3;// 随机播放

	
	//选中风格
	public static final String MUSIC_STYLE = "music_style";
	
	//选中动画后 title中比position
	public static final String MUSIC_STYLE_POSITION = "music_style_position";
	
	//首页背景位置
	public static final String HOME_BG_POSITON = "home_bg_positon";
	
	//歌词沉浸学习--当前播放音乐 
	public static final String MUSIC_POSITION = "music_position";
}
