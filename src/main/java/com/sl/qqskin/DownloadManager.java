package com.sl.qqskin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.sl.qqskin.po.ApkInfo;
import com.sl.qqskin.util.HttpRequestUtil;
import com.sl.qqskin.util.IntentUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * APK 下载行为处理类。
 * 
 */
public class DownloadManager {
	private static final String LOG_TAG = "DownloadManager";
	private ProgressDialog progressDialog;
	private Context mContext;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private boolean isAccord;

	static final int CHECK_FAIL = 0;
	static final int CHECK_SUCCESS = 1;
	static final int CHECK_NOUPGRADE = 2;
	static final int CHECK_NETFAIL = 3;

	private AlertDialog noticeDialog;
	private ApkInfo apkinfo;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null)
				progressDialog.dismiss();
			switch (msg.what) {
			case CHECK_FAIL:
				if (isAccord)
					Toast.makeText(mContext, "从服务器获取更新数据失败。",
							Toast.LENGTH_SHORT).show();
				break;
			case CHECK_NETFAIL:
				if (isAccord)
					Toast.makeText(mContext, "网络连接不正常。",
							Toast.LENGTH_SHORT).show();
				break;
			case CHECK_SUCCESS:
				showNoticeDialog();
				break;
			case CHECK_NOUPGRADE:
				if (isAccord)
					Toast.makeText(mContext, "当前版本是最新版。",
							Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public DownloadManager(Context context, boolean isAccord) {
		mContext = context;
		this.isAccord = isAccord;
	}

	/**
	 * 检查服务器的更新数据。
	 */
	public void checkDownload() {
		if (isAccord)
			progressDialog = ProgressDialog.show(mContext, "", "请稍后，正在检查更新...");
		new Thread() {
			@Override
			public void run() {
				if (!IntentUtil.isConnect(mContext)) {
					handler.sendEmptyMessage(CHECK_NETFAIL);
				} else {
					if (checkTodayUpdate() || isAccord) {
						String result = HttpRequestUtil.getSourceResult(
								"http://vendor.example/181000.json", null, mContext);
						try {
							Log.i(LOG_TAG, result);
							JSONObject obj = new JSONObject(result);
							String apkVersion = obj.getString("apkVersion");
							int apkCode = obj.getInt("apkVerCode");
							String apkSize = obj.getString("apkSize");
							String apkName = obj.getString("apkName");
							String downloadUrl = obj
									.getString("apkDownloadUrl");
							String apkLog = URLDecoder.decode(
									obj.getString("apklog"), "gb2312");
							apkLog = apkLog.replace("\\n", "\n");
							Log.i(LOG_TAG, apkLog);
							apkinfo = new ApkInfo(downloadUrl, apkVersion,
									apkSize, apkCode, apkName, apkLog);
							if (apkinfo != null && checkApkVercode()) {
								alreayCheckTodayUpdate();
								handler.sendEmptyMessage(CHECK_SUCCESS);
							} else {
								handler.sendEmptyMessage(CHECK_NOUPGRADE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(CHECK_FAIL);
						}
					}

				}
			}
		}.start();

	}

	/**
	 * 显示升级信息的对话框
	 */
	private void showNoticeDialog() {
		StringBuffer sb = new StringBuffer();
		sb.append("版本号：" + apkinfo.getApkVersion() + "\n")
				.append("文件大小：" + apkinfo.getApkSize() + "\n")
				.append("更新日志：\n" + apkinfo.getApkLog());
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("版本更新").setMessage(sb.toString());
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String apkPath = GetMacroUtil.getSDPath()
						+ "/vendor/181000/";
				apkPath += apkinfo.getApkName();
				
				Log.i(LOG_TAG, apkPath);

				DownloadCallback downCallback = new DownloadInstall(
						mContext, apkPath, apkinfo.getApkVersion(),
						apkinfo.getApkCode());
				DownloadAsyncTask request = new DownloadAsyncTask(downCallback);
				request.execute(new String[] { apkinfo.getDownloadUrl(), apkPath });

				dialog.dismiss();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		noticeDialog = builder.create();
		noticeDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		noticeDialog.show();
	}

	interface UpdateShared {
		static final String SETTING_UPDATE_APK_INFO = "sl_upgrade_setting";
		static final String CHECK_DATE = "checkdate";
		static final String UPDATE_DATE = "updatedate";
		static final String APK_VERSION = "apkversion";
		static final String APK_VERCODE = "apkvercode";
	}

	/**
	 * 判断是否需要检查更新。
	 */
	private boolean checkTodayUpdate() {
		boolean needUpdate = true;
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				UpdateShared.SETTING_UPDATE_APK_INFO, Activity.MODE_PRIVATE);
		String checkDate = sharedPreference.getString(
				UpdateShared.CHECK_DATE, "");
		String updateDate = sharedPreference.getString(
				UpdateShared.UPDATE_DATE, "");
		Log.i("---------------checkDate------------", checkDate);
		Log.i("---------------updateDate------------", updateDate);
		if ("".equals(checkDate) && "".equals(updateDate)) {
			int verCode = IntentUtil
					.getCurrentVersionCode(mContext);
			String versionName = IntentUtil
					.getCurrentVersionName(mContext);
			String dateStr = sdf.format(new Date());
			sharedPreference.edit()
					.putString(UpdateShared.CHECK_DATE, dateStr)
					.putString(UpdateShared.UPDATE_DATE, dateStr)
					.putString(UpdateShared.APK_VERSION, versionName)
					.putInt(UpdateShared.APK_VERCODE, verCode)
					.commit();
		} else {
			try {
				long days = (new Date().getTime() - sdf.parse(updateDate)
						.getTime()) / 1000 / 3600 / 24;
				if (days < 7) {
					needUpdate = false;
				} else {
					if (checkDate.equalsIgnoreCase(sdf.format(new Date()))) {
						needUpdate = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				needUpdate = false;
			}
		}
		return needUpdate;
	}

	/**
	 * 标记当天已经检测过升级。
	 */
	private void alreayCheckTodayUpdate() {
		String date = sdf.format(new Date());
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				UpdateShared.SETTING_UPDATE_APK_INFO, Activity.MODE_PRIVATE);
		sharedPreference.edit().putString(UpdateShared.CHECK_DATE, date).commit();
	}


	/**
	 * 比较当前服务器的最新版本较本地的版本。
	 */
	private boolean checkApkVercode() {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				UpdateShared.SETTING_UPDATE_APK_INFO, Activity.MODE_PRIVATE);
		int verCode = sharedPreference.getInt(UpdateShared.APK_VERCODE, 0);
		return apkinfo.getApkCode() > verCode;
	}

}
