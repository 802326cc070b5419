/*
 * Returns the external storage path, caching it; the lookup repeats only while the cache is null,
 * blank or "null".
 */
package com.example.testspp;

import android.os.Environment;

public class StorageHelper
{
	private static String cachedPath = null;
	
	public static String getExternalStoragePath() {
		if (StringUtils.isNullOrEmpty(cachedPath)) {
			cachedPath = Environment.getExternalStorageDirectory().toString();
		}
		return cachedPath;
	}
}
