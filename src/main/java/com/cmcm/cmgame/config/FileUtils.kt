/*
 * Helpers for choosing an app data directory, writing a string to a file and reading a text file
 * back as one string. Failures are printed or ignored rather than thrown, so a write gives no sign
 * of success. On a read, an empty file comes back as "" while a missing or unreadable one comes
 * back as null.
 */
package com.cmcm.cmgame.config

import android.content.Context
import android.os.Environment
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

object FileUtils {
    fun getDataStoragePath(ctx: Context?): File? {
        var result: File? = null
        if (ctx == null) {
            return null
        }

        // App-specific external storage is preferred. If it is null or shared storage is not
        // mounted, the internal files directory is used instead.
        result = ctx.getExternalFilesDir(null)
        if (result == null
            || Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED
        ) {
            result = ctx.getFilesDir()
        }
        return result
    }

    fun write2File(filePath: String, content: String) {
        var fw: FileWriter? = null
        try {
            // FileWriter creates the file or replaces its contents and uses the default charset.
            fw = FileWriter(filePath)
            fw.write(content)
            fw.close()
        } catch (e: IOException) {
            // On an I/O error the writer is closed as a best effort and the error itself is
            // dropped.
            if (fw != null) {
                try {
                    fw.close()
                } catch (ie: Exception) {
                    // Ignore
                }
            }
        }
    }

    fun readFromSdcard(filePath: String): String? {
        try {
            val fr = FileReader(filePath)
            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(fr)

                var result = ""
                var tmp: String? = reader.readLine()
                while (tmp != null) {
                    // Lines are joined without separators, so a file holding "a\nb" reads as "ab".
                    result += tmp
                    tmp = reader.readLine()
                }
                return result
            } catch (e: Exception) {
                // An error while reading is printed and falls through to the null return.
                e.printStackTrace()
            } finally {
                // Both are closed whatever the outcome; closing fr and then reader relies on
                // IoUtils.close tolerating an already closed stream.
                IoUtils.close(fr)
                IoUtils.close(reader)
            }
        } catch (e: FileNotFoundException) {
        } catch (e: IOException) {
            // A missing file gives null without printing; other I/O errors are printed first.
            e.printStackTrace()
        }
        return null
    }
}
