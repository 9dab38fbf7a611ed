/*
 * Reads a whole byte stream into memory, either from a given stream or from a file under the
 * external storage directory. For that file it returns null when the file can't be read.
 */
package com.jalvirex.ytzq.helpers;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes the buffer and the
	 * caller's input stream after the full read.
	 */
	public static byte[] readInput(InputStream in) throws IOException {
		byte[] imgByte = null;
		ByteArrayOutputStream baout = new ByteArrayOutputStream();
		byte[] cacheByte = new byte[1024];
		int n = 0;
		while ((n = in.read(cacheByte)) != -1) {
			baout.write(cacheByte, 0, n);
		}
		imgByte = baout.toByteArray();
		baout.close();
		in.close();
		return imgByte;
	}

	/**
	 * The path is relative to external storage. A file that can't be read, or a read that fails,
	 * yields null, and any exception is logged first.
	 */
	public static byte[] getFileDataForSDCard(String pathAndFileName) {
		byte[] byteData = null;
		File file = new File(Environment.getExternalStorageDirectory(),
				pathAndFileName);
		if (file != null && file.canRead()) {
			try (InputStream in = new FileInputStream(file)) {
				byteData = readInput(in);
			} catch (FileNotFoundException exp) {
				Log.e(SystemHelper.LOG_TAG, exp.getMessage());
			} catch (Exception exp) {
				Log.e(SystemHelper.LOG_TAG, exp.getMessage());
			}
		}

		return byteData;
	}

}
