package com.sl.qqskin;

import java.io.File;

public class FileUtil {
	//判断文件或目录是否存在
	public static boolean isPathExist(String path) {
		// True for folders as well as files.
		return new File(path).exists();
	}
}
