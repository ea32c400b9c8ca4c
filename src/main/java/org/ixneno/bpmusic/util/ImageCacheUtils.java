/*
 * Decodes a picture file into a Bitmap once and keeps it in memory by path. The LRU cache holds up
 * to an eighth of the heap limit, weighed in bytes.
 */
package org.ixneno.bpmusic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * 图片文件的内存缓存, 以路径为键
 */
public class ImageCacheUtils {

	private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public Bitmap getBitmap(Context context, String path) {
		Bitmap bitmap = mCache.get(path);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path);
			// A file that fails to decode gives null and is not cached, so the next call tries it
			// again.
			if (bitmap != null) {
				mCache.put(path, bitmap);
			}
		}
		return bitmap;
	}
}
