package com.zalrato.village.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bytes to a file in the app's own internal storage, which other apps cannot read.
 */
public class ExternalStorageUtils {

	/**
	 * Writes data to fileName in the app's private directory named by type. Returns
	 * false when the file cannot be written.
	 */
	public static boolean writeExternalStoragePrivate(String type, Context context, String fileName, byte[] data) {
		File file = new File(context.getDir(type, Context.MODE_PRIVATE), fileName);
		try {
			FileOutputStream os = new FileOutputStream(file);
			os.write(data);
			os.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
