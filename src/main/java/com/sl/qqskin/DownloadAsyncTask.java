package com.sl.qqskin;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载任务，参数为下载地址和保存路径。
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, String> {
	private static final String LOG_TAG = "DownloadAsyncTask";
	private DownloadCallback callback;

	public DownloadAsyncTask(DownloadCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.onDownloadPreare();
	}

	//下载成功返回null，否则返回失败原因
	@Override
	protected String doInBackground(String... params) {
		// params[0] is the URL and params[1] the target path; missing parent folders are made
		// first.
		File file = new File(params[1]);
		file.getParentFile().mkdirs();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
			try (InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file)) {
				int total = conn.getContentLength();
				int done = 0;
				byte[] buf = new byte[4096];
				int len;
				// The cancel flag is read before each read, so cancelling stops at the next
				// 4096-byte chunk.
				while (!callback.onCancel() && (len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					done += len;
					// Content length is -1 when unknown, so progress only goes out for a known
					// size; 2048 of 8192 bytes gives 25.
					if (total > 0)
						publishProgress(done * 100 / total);
				}
			} finally {
				conn.disconnect();
			}
			// A cancel after the last chunk still counts and deletes the finished file.
			if (!callback.onCancel())
				return null;
			file.delete();
			return "下载已取消。";
		} catch (Exception e) {
			Log.i(LOG_TAG, "download fail: " + e);
			file.delete();
			return "下载失败：" + e.getMessage();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		callback.onChangeProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// A null result means success; any other string is the message to show.
		callback.onCompleted(result == null, result);
	}
}
