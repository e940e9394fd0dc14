/*
 * Download state for one file: name, URL, id, finished and total counts, and downloading and
 * paused flags. The file helpers resolve fileName inside DownloadManager.DOWNLOAD_DIR, so they and
 * getFilePath point at the same place.
 */
package com.melredor.pdd.bean;

import com.melredor.pdd.download.DownloadManager;

import java.io.File;

public class FileInfoModel extends BaseModel {

	/*
	 * 文件名称
	 */
	private String fileName;
	private int finished;
	private int length;
	private String url;
	private boolean isDownLoading=false;
	private boolean isStop=false;//是否暂停
	private String fileId;
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public int getFinished() {
		return finished;
	}
	public void setFinished(int finished) {
		this.finished = finished;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public boolean isDownLoading() {
		return isDownLoading;
	}
	public void setDownLoading(boolean isDownLoading) {
		this.isDownLoading = isDownLoading;
	}
	public boolean isStop() {
		return isStop;
	}
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/**
	 * Finished only when finished is positive and equals length, so 0 of 0 reads as not finished.
	 */
	public boolean isDownloadFinished() {
		if (finished > 0)
			return finished == length;
		else
			return false;
	}

	public boolean isFileExist() {
		File file = new File(DownloadManager.DOWNLOAD_DIR, fileName);
		if (file != null)
			return file.exists();
		else
			return false;
	}

	/**
	 * On-disk size from File.length, which is 0 for a missing file, and may differ from finished.
	 */
	public long fileLength() {
		File file = new File(DownloadManager.DOWNLOAD_DIR, fileName);
		if (file != null)
			return file.length();
		else
			return 0;
	}

	/**
	 * Builds the path with "/" by hand, while the helpers above use the File parent-child
	 * constructor.
	 */
	public String getFilePath() {
		return DownloadManager.DOWNLOAD_DIR + "/" + fileName;
	}
}
