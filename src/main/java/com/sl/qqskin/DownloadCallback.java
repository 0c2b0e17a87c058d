package com.sl.qqskin;

/**
 * 
 * 文件下载的回调接口。
 *
 */
public interface DownloadCallback {

	 void onDownloadPreare();

	 void onChangeProgress(int present);
	 
	 boolean onCancel();

	 void onCompleted(boolean success, String message);
}
