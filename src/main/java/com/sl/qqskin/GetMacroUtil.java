package com.sl.qqskin;

import android.os.Environment;

import java.io.File;

public class GetMacroUtil {
	//判断SD卡是否挂上
	public  static boolean isMountSD() {
		String sDStateString = Environment.getExternalStorageState();
		if(sDStateString.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	//取得程序中使用的文件路径前缀
	public static String getSDPath(){
		String sdPath = "";
		if(isMountSD()==true) {
			File sdDir = Environment.getExternalStorageDirectory();
			sdPath = sdDir.getAbsolutePath() + "/";
		}
		return sdPath;
	}
	
	public  static String getDownloadPath()
	{
		String sDir = getSDPath();
		sDir = sDir+"download/";
		File file = new File(sDir);
		if(!file.exists()){
			file.mkdir();
		} 
		return sDir;
	}
}
