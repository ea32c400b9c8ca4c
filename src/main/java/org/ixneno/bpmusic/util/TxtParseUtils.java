/*
 * Reads a text file, given by a path relative to the external storage root, into a list with one
 * entry per line.
 */
package org.ixneno.bpmusic.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析SD下theme下的txt主题文件夹Util<br/>
 * 
 */
public class TxtParseUtils {
	
	public static List<String> parseString(Context context, String filePath) {
		List<String> impl = new ArrayList<String>();

		InputStream inStream = null;

		try {

			//通过文件路径创建文件File对象
			File file = new File(Environment.getExternalStorageDirectory(),
					filePath);
			// The existence check only logs; a missing file makes FileInputStream throw
			// FileNotFoundException, which the catch below handles.
			if (file.exists()) {
				Log.d("HomeActivity", "exists");
			}
			// 通过File创建InputStream对象
			inStream = new FileInputStream(file);

			// 通过InputStream对象创建BufferedReader对象
			BufferedReader bfReader = new BufferedReader(
					new InputStreamReader(inStream));// 输入流的体现 字节流转换为字符流
			String line = null;
			while ((line = bfReader.readLine()) != null) {
				impl.add(line);
			}

		} catch (IOException e) {
			// On any IOException the lines read so far are kept, so a missing file yields an empty
			// list rather than null.
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Closing inStream in finally releases the file on both the normal and failing paths.
		return impl;
	}
}
