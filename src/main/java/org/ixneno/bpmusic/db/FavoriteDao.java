/*
 * Reads and writes favorite track names in the fmusic table through FavoriteDBHelper, opening and
 * closing the database on every call. insert and delete each notify TableFavorite.URI. That wakes
 * the observer in ThemeDetailActivity, so the favorites list reloads on its next onStart.
 */
package org.ixneno.bpmusic.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.ixneno.bpmusic.db.FavoriteDB.TableFavorite;

/**
 * 收藏
 * 
 */
public class FavoriteDao {

	private FavoriteDBHelper helper;
	private ContentResolver mResolver;
	
	public FavoriteDao(Context context){
		helper = new FavoriteDBHelper(context);
		mResolver = context.getContentResolver();
	}
	/**
	 * 插入记录
	 */
	public boolean insert(String name) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(TableFavorite.COLUMN_NAME, name);
		long insert = db.insert(TableFavorite.TABLE_NAME, null, values);
		db.close();
		// The notification is sent whether or not a row was added, for example when the unique
		// name rejects a duplicate and db.insert returns -1.
		mResolver.notifyChange(Uri.parse(TableFavorite.URI), null);
		if (insert != -1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 删除记录
	 */
	public boolean delete(String name) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String selection = TableFavorite.COLUMN_NAME + "=?";
		String[] selectArgs = { name };
		// Removes every row with exactly that name; returns true when at least one row was
		// removed.
		int delete = db.delete(TableFavorite.TABLE_NAME, selection, selectArgs);
		db.close();
		mResolver.notifyChange(Uri.parse(TableFavorite.URI), null);
		if (delete > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 查询是否存在记录
	 */
	public boolean find(String name) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select * from " + TableFavorite.TABLE_NAME + " where "
				+ TableFavorite.COLUMN_NAME + "=?";
		String[] selectionArgs = { name };

		Cursor cursor = db.rawQuery(sql, selectionArgs);
		boolean result = false;
		if (cursor != null) {
			// True as soon as one matching row exists; the row's columns are never read.
			if (cursor.moveToNext()) {
				result = true;
			} else {
				result = false;
			}
			cursor.close();
		}
		db.close();
		return result;
	}
	
	/**
	 * 查询所有数据
	 */
	public List<String> queryAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "select " + TableFavorite.COLUMN_NAME + " from "
				+ TableFavorite.TABLE_NAME;
		// The query has no ORDER BY, so the list keeps whatever order SQLite returns.
		Cursor cursor = db.rawQuery(sql, null);
		List<String> list = new ArrayList<String>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				list.add(name);
			}
			cursor.close();
		}
		db.close();

		return list;
	}
	
}
