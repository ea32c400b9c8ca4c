package org.ixneno.bpmusic.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ixneno.bpmusic.bean.Music;

public class MediaUtils {
	/**静态变量--记录状态*/
	public static int curPosition;
	/**
	 * Shared static list; initMusic clears it and fills it again.
	 */
	public static List<Music> songList = new ArrayList<Music>();
	public static int curState = Constants.STATE_STOP;//默认值--stop
	public static int curModel = Constants.MODEL_NORMAL;// 默认值--顺序播放
	
	/**
	 * 从SD卡中获取本地所有音乐的播放列表
	 */
	public static void initMusic(Context context) {
		//清空已有的内容
		songList.clear();
		
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;// 读取外围存储
		String[] projection = {MediaStore.Audio.Media.TITLE,// 音乐名
				MediaStore.Audio.Media.ARTIST,// 歌手名
				MediaStore.Audio.Media.DATA// 路径
		};// 查询的列

		// Reads title, artist and file path for all audio in the external MediaStore.
		Cursor c = context.getContentResolver().query(uri, projection, null,
				null, null);
		// The cursor is used here without a null check.
		while (c.moveToNext()) {
			String title = c.getString(c
					.getColumnIndex(MediaStore.Audio.Media.TITLE));
			String artist = c.getString(c
					.getColumnIndex(MediaStore.Audio.Media.ARTIST));
			String path = c.getString(c
					.getColumnIndex(MediaStore.Audio.Media.DATA));

			Music music = new Music(title, artist, path);
			songList.add(music);
		}
		c.close();
	}
	
	/**
	 * Milliseconds to mm:ss with zero padding. Example: 65000 becomes "01:05". Minutes are not
	 * capped, so 6000000 becomes "100:00".
	 */
	public static String duration2str(int duration) {
		
		int temp = duration / 1000;
		int minute = temp / 60;
		int seconds = temp % 60;

		String str;
		if (minute > 9) {
			if (seconds > 9) {
				str = minute + ":" + seconds;
			} else {
				str = minute + ":0" + seconds;
			}
		} else {
			if (seconds > 9) {
				str = "0" + minute + ":" + seconds;
			} else {
				str = "0" + minute + ":0" + seconds;
			}
		}
		return str;

	}
	

	/**
	 * 通过音乐的绝对路径获取歌词文件
	 * @param musicPath
	 * @return 存在倒就返回该文件，否则返回null
	 */
	public static File getLrcFile(String musicPath) {
		// Tries the .lrc file next to the song first, then a .txt file with the same name, and
		// returns null if neither exists. The song's own extension, whatever it is, is replaced.
		String name = musicPath.replaceFirst("\\.[^./]*$", "");
		String lrcpath = name + ".lrc";
		File lrcFile = new File(lrcpath);
		if (!lrcFile.exists()) {
			lrcpath = name + ".txt";
			lrcFile = new File(lrcpath);
			if (!lrcFile.exists()) {
				lrcFile = null;
			}
		}
		
		return lrcFile;

	}
	
	
	

}
