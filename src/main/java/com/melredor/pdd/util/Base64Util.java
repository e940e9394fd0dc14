package com.melredor.pdd.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;

/**
 * Base64 of file contents.
 */
public class Base64Util {

	/** The file's bytes as Base64 without line breaks. */
	public static String encodeFileToBase64(File file) throws Exception {
		// The whole file is read into memory. NO_WRAP returns a single line with no line breaks.
		return Base64.encodeToString(AppUtils.readStreamBytes(new FileInputStream(file)), Base64.NO_WRAP);
	}
}
