/*
 * A plain holder for a song's title, artist and file path, set by the constructor.
 */
package org.ixneno.bpmusic.bean;

/**
 * 本地音乐: 歌名, 歌手, 路径
 */
public class Music {

	public String title;
	public String artist;
	public String path;

	public Music(String title, String artist, String path) {
		this.title = title;
		this.artist = artist;
		this.path = path;
	}
}
