/*
 * Writes debug messages to logcat and appends them, one per line, to a fixed text file under
 * external storage. Each output has its own static flag.
 */
package com.example.testspp;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class Logger {

	public static boolean logcatEnabled = false;
	public static boolean fileLogEnabled = true;

	private static void appendToFile(String msg) {
		String mFileName = StorageHelper.getExternalStoragePath() + "/" + "0703" + ".txt";
		File file = new File(mFileName);
		// Creates the missing storage folder, so the file can be opened inside it.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			// Appends only when the file already exists, otherwise creates it. Any error is
			// printed and the message is lost.
			FileOutputStream fos = new FileOutputStream(mFileName, file.exists());
			try {
				fos.write((msg + "\r\n").getBytes());
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void log(String TAG, String msg) {
		if (logcatEnabled) {
			Log.d(TAG, msg);
		}
		if (fileLogEnabled) {
			appendToFile(msg);
		}
	}

}
