/*
 * Null-tolerant close helpers for input and output streams, RandomAccessFile, Writer and Reader.
 * Each overload skips null and logs, rather than throws, any exception from close. They can
 * therefore run in finally blocks without replacing an exception already in flight.
 */
package com.melredor.pdd.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;

public class CloseUtils {
  private static final String TAG = "CloseUtils";

  public static void close(InputStream inputStream) {
    if (inputStream != null) {
      try {
        inputStream.close();
      } catch (Exception e) {
        // Only e.toString(), the class and message, is logged; the stack trace is not.
        LogUtils.e(TAG, "close exception: " + e.toString());
      }
    }
  }

  public static void close(OutputStream outputStream) {
    if (outputStream != null) {
      try {
        outputStream.close();
      } catch (Exception e) {
        LogUtils.e(TAG, "close exception: " + e.toString());
      }
    }
  }

  public static void close(RandomAccessFile raf) {
    if (raf != null) {
      try {
        raf.close();
      } catch (Exception e) {
        LogUtils.e(TAG, "close exception: " + e.toString());
      }
    }
  }

  public static void close(Writer writer) {
    if (writer != null) {
      try {
        writer.close();
      } catch (Exception e) {
        LogUtils.e(TAG, "close exception: " + e.toString());
      }
    }
  }

  public static void close(Reader reader) {
    if (reader != null) {
      try {
        reader.close();
      } catch (Exception e) {
        LogUtils.e(TAG, "close exception: " + e.toString());
      }
    }
  }
}
