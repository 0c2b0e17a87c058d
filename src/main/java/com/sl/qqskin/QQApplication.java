package com.sl.qqskin;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class QQApplication extends Application {
	private static final String LOG_TAG = "QQApplication";
	private static final String m_RunUrl = "http://stats.example/tongji/index.php";
	private static final String m_UrlParame = "?t=2&p=181000&v=1.0.0.0&c=100";
	private String m_MyDeviceId = "";
	private boolean m_bSetup = false;
	
	@Override
	public void onCreate(){
		//读出上次保存的安装标志
		m_bSetup = getSharedPreferences("sl_setup_setting", MODE_PRIVATE).getBoolean("setup", false);
		//得到手机的硬件ID，作为此手机的随机数。
		//调用一个HTTP的GET请求。
		TelephonyManager tm = (TelephonyManager)
		getSystemService(Context.TELEPHONY_SERVICE);
		m_MyDeviceId = tm.getDeviceId();
		Thread thread = new Thread(new Runnable() {
			private static final String LOG_TAG = "MainActivity.Thread";
			@Override
			public void run() {
				Log.i(LOG_TAG, "Thread Up");
				String strUseUrl = m_RunUrl + m_UrlParame + "&h=" + m_MyDeviceId + "&b=0&x=0" +
				"&ran=" + m_MyDeviceId;
				String strResponse = CustomerHttpClient.get(strUseUrl);
				Log.i(LOG_TAG, "Thread Down\n" + strResponse);
			}
		});
		thread.start();
		DownloadManager downManger = new DownloadManager(getApplicationContext(), false);		
		downManger.checkDownload();

        Log.i(LOG_TAG, "===onCreate");
	}
	
	@Override
	public void onTerminate(){
        Log.i(LOG_TAG, "===onTerminate");
	}
	
	public void setSetupSign(boolean setup) {
		m_bSetup = setup;
		getSharedPreferences("sl_setup_setting", MODE_PRIVATE).edit().putBoolean("setup", setup).commit();
	}
	
	public boolean getSetupSign() {
		return m_bSetup;
	}
}
