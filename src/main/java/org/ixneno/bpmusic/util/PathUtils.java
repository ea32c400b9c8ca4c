package org.ixneno.bpmusic.util;

/**
 * 保存所有路径常量的接口<br/>
 * 
 * @Package org.ixneno.bpmusic.util <br/>
 * @ClassName PathUtils <br/>
 */
public interface PathUtils {
	/**
	 * All paths are relative to the root of external storage.
	 */
	public static final String ROOT = "bpmusic/"; // 根目录
	public static final String MUSIC = ROOT + "音乐/"; // 存储歌曲的路径
	public static final String PHOTO = ROOT + "图片/"; // 存储图片的路径
	public static final String MUSICLRC = ROOT + "歌词/"; // 歌词对应的路径
	public static final String THEME = ROOT + "theme/"; // 各个主题配置文件存储路径
	public static final String THEMEPHOTO = ROOT + "themephoto/"; // 主题图片存储地址
	/**
	 * Example: the resulting file is bpmusic/theme/backgroundNames.txt.
	 */
	public static final String BGTXT = THEME + "backgroundNames.txt";
	public static final String THEMETXT = THEME + "list.txt"; // 主题文件
	public static final String RANDOM_PHOTO_TXT = THEME + "lolimages.txt";
}
