package org.ixneno.bpmusic.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片读取管理类--目前总是返回null
 * 
 * @Package org.ixneno.bpmusic.util <br/>
 * @ClassName BitmapUtils <br/>
 */
public class BitmapUtils {

	/**
	 * Always returns null.
	 */
	public static Bitmap getBitmapFromMemory(Context context) {
		return null;
	}
}
