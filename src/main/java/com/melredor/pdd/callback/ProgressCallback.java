/*
 * Reports progress as a current length against a total length.
 */
package com.melredor.pdd.callback;

public interface ProgressCallback {
	void onProgress(int length, int totalLength);
}
