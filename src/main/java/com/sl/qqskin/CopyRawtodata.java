package com.sl.qqskin;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies one raw resource to a file.
 */
public class CopyRawtodata {
	private static final String LOG_TAG = "CopyRawtodata";

	//把raw资源写到desPath/fileName，bOverwrite为true时覆盖已有文件
	public static boolean CopyRawtodata(String desPath, String fileName,
			Context context, int rawId, boolean bOverwrite) {
		File file = new File(desPath, fileName);
		// An existing file is reported as success, unread and unchanged, when bOverwrite is false.
		if (file.exists() && !bOverwrite)
			return true;
		try (InputStream in = context.getResources().openRawResource(rawId);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
			return true;
		} catch (IOException e) {
			// Any read or write error returns false; a partly written file stays in place.
			Log.i(LOG_TAG, "copy fail: " + e);
			return false;
		}
	}
}
