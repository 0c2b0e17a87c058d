package com.sl.qqskin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下载APK时显示进度，完成后记录新版本并调用系统安装。
 */
public class DownloadInstall implements DownloadCallback {
	private Context mContext;
	private String apkPath;
	private String apkVersion;
	private int apkCode;
	private ProgressDialog progressDialog;
	/**
	 * Set by the dialog's cancel button and read by the download thread through onCancel.
	 */
	private boolean bCancel = false;

	public DownloadInstall(Context context, String apkPath, String apkVersion, int apkCode) {
		mContext = context;
		this.apkPath = apkPath;
		this.apkVersion = apkVersion;
		this.apkCode = apkCode;
	}

	@Override
	public void onDownloadPreare() {
		// Must run before onChangeProgress and onCompleted, which use progressDialog unchecked.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("正在下载新版本...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				bCancel = true;
			}
		});
		// A system alert window lets the dialog show without an Activity, and needs the
		// SYSTEM_ALERT_WINDOW permission.
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		progressDialog.show();
	}

	@Override
	public void onChangeProgress(int present) {
		progressDialog.setProgress(present);
	}

	@Override
	public boolean onCancel() {
		return bCancel;
	}

	@Override
	public void onCompleted(boolean success, String message) {
		progressDialog.dismiss();
		// On failure nothing is recorded and no installer starts.
		if (!success) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			return;
		}
		//记录已下载的版本，下次检查更新以此为准
		mContext.getSharedPreferences(DownloadManager.UpdateShared.SETTING_UPDATE_APK_INFO,
				Activity.MODE_PRIVATE).edit()
				.putString(DownloadManager.UpdateShared.UPDATE_DATE,
						new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
				.putString(DownloadManager.UpdateShared.APK_VERSION, apkVersion)
				.putInt(DownloadManager.UpdateShared.APK_VERCODE, apkCode)
				.commit();
		// The version is stored once the file is downloaded, before the user finishes installing.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		// Needed because mContext may be a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
