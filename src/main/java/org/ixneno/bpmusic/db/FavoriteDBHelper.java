/*
 * Opens the favourites database named and versioned by FavoriteDB. SQLiteOpenHelper calls onCreate
 * only when no database exists yet, and that is where the favourites table's create statement
 * runs.
 */
package org.ixneno.bpmusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 收藏数据库的创建
 */
public class FavoriteDBHelper extends SQLiteOpenHelper {

	public FavoriteDBHelper(Context context) {
		super(context, FavoriteDB.DBNAME, null, FavoriteDB.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(FavoriteDB.TableFavorite.SQL_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
