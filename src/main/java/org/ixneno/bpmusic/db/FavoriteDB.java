/*
 * Holds the database name, version and fmusic table schema used by the favorites helper and DAO;
 * because music_name is unique, inserting the same name twice fails.
 */
package org.ixneno.bpmusic.db;

/**
 * 收藏数据库
 * 
 */
public interface FavoriteDB {

	public static final String DBNAME = "favorite.db";
	public static final int VERSION = 1;
	
	/**
	 * 收藏表
	 * 
	 */
	public interface TableFavorite {
		public static final String TABLE_NAME="fmusic";
		/**
		 * _id
		 */
		public static final String COLUMN_ID="_id";
		/**
		 * 音乐名称
		 */
		public static final String COLUMN_NAME="music_name";
		
		public static final String URI = "content://"+TABLE_NAME;
		
		public static final  String SQL_CREATE_TABLE = "create table "+TABLE_NAME+"("+COLUMN_ID+" Integer primary key autoincrement, "+COLUMN_NAME+" text unique)";
	}
	
}
