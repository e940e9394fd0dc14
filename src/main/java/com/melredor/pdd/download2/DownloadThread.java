/*
 * Downloads a file over HTTP on its own thread into DownloadManager.DOWNLOAD_DIR, resuming from
 * the byte count already stored in fileInfo. run first calls prepareDownload, a separate GET that
 * learns the total length and creates the directory. Only if that succeeds does a second GET with
 * a Range header stream the body into a RandomAccessFile. Progress goes into fileInfo and is also
 * sent as Handler messages that reach the listener. fileInfo.isStop() is checked after each buffer
 * to end early, and records are saved unless the file id is "-991".
 */
package com.melredor.pdd.download2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.melredor.pdd.bean.FileInfoModel;
import com.melredor.pdd.callback.ProgressCallback;
import com.melredor.pdd.db.DownloadRecords;
import com.melredor.pdd.download.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread{

    private FileInfoModel fileInfo;
    private Context context;
    /**
     * Running total of bytes, starting from the resume offset; it is copied into fileInfo's
     * finished count after each chunk.
     */
    private int downloadedBytes = 0;
    private ProgressCallback listener;

    public DownloadThread(FileInfoModel fileInfo, Context context, ProgressCallback listener) {
        this.fileInfo = fileInfo;
        this.context = context;
        this.listener = listener;
        // Set in the constructor so the model reports that it is downloading before start() runs;
        // every exit from run clears the flag.
        fileInfo.setDownLoading(true);
    }

    @Override
    public void run() {
        //开始下载
        if(prepareDownload())
        {
            HttpURLConnection clientHandler = null;
            RandomAccessFile raf = null;

            try {
                /* 发送网络请求 */
                URL url = new URL(fileInfo.getUrl());
                clientHandler = (HttpURLConnection) url.openConnection();
                /* 规定请求方式 */
                clientHandler.setRequestMethod("GET");
                /* 设置超时为3秒 */
                clientHandler.setConnectTimeout(3000);
                int fileFinished = fileInfo.getFinished();
                // Asks only for the missing bytes; with 1000 finished and a length of 5000 the
                // header is "bytes=1000-5000".
                clientHandler.setRequestProperty("Range",
                        "bytes=" + fileFinished + "-" + fileInfo.getLength());

                File file = new File(DownloadManager.DOWNLOAD_DIR, fileInfo.getFileName());
                //创建本地文件进行读写
                raf = new RandomAccessFile(file, "rwd");
                //设置位置
                raf.seek(fileFinished);
                // Starts the count at the resume offset so that progress reports the total bytes,
                // not just this session's.
                downloadedBytes += fileInfo.getFinished();
                /* 判断是否请求成功 */
                int responseCode = clientHandler.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // A 200 reply carries the whole body, so writing restarts at the beginning.
                    raf.seek(0);
                    downloadedBytes = 0;
                }
                // Any other response code skips streaming and leaves the finished count as it was.
                if (responseCode == HttpURLConnection.HTTP_OK
                        || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    // 从返回的输入流中读取字节数据
                    InputStream inputstream = clientHandler.getInputStream();
                    int len = 0;
                    byte[] bytes = new byte[1024 * 4];
                    while ((len = inputstream.read(bytes)) != -1) {
                        raf.write(bytes, 0, len);
                        downloadedBytes += len;
                        //设置可下载大小,Finished
                        fileInfo.setFinished(downloadedBytes);

                        //发送进度 (291 = progress)
                        Message message = progressHandler.obtainMessage(291);
                        message.what = 291;
                        // Progress travels as int arguments: arg1 holds the finished bytes and
                        // arg2 the total length.
                        message.arg1 = fileInfo.getFinished();
                        message.arg2 = fileInfo.getLength();
                        progressHandler.sendMessage(message);

                        //stop
                        if(fileInfo.isStop()){
                            // A 200 reply rewrites the file from the start, so on stop
                            // the partial file is discarded rather than kept for resuming.
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                fileInfo.setFinished(0);
                                file.delete();

                                // 4660 = progress reset
                                Message message1 = progressHandler.obtainMessage(4660);
                                message1.what = 4660;
                                message1.arg1 = fileInfo.getFinished();
                                message1.arg2 = fileInfo.getLength();
                                progressHandler.sendMessage(message1);
                            }

                            fileInfo.setDownLoading(false);
                            if(!"-991".equals(fileInfo.getFileId())) {
                                // The saved record keeps the finished count so that a later run
                                // can resume from it.
                                DownloadRecords.saveRecord(context, fileInfo);
                                DownloadRecords.flushRecords(context);
                            }
                            // Drops queued progress messages so the listener gets no updates after
                            // the stop; a reset message already sent still arrives.
                            progressHandler.removeMessages(291);
                            return;
                        }
                    }

					/*完成*/

                    fileInfo.setDownLoading(false);
                    // On completion, finished is set to the length from prepareDownload, not to
                    // the counted bytes.
                    fileInfo.setFinished(fileInfo.getLength());
                    if(!"-991".equals(fileInfo.getFileId())) {
                        DownloadRecords.saveRecord(context, fileInfo);
                        DownloadRecords.flushRecords(context);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success, stop and exception alike, so the flag is always cleared and the
                // connection and file are released.
                fileInfo.setDownLoading(false);
                if(clientHandler != null){
                    clientHandler.disconnect();
                }
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            fileInfo.setDownLoading(false);
        }
    }

    /**
     * Sends a full GET only to read Content-Length, then disconnects without reading the body.
     * Success needs a 200 reply with a positive length. A 206, another code, an unknown length
     * (-1) or an exception all give false.
     */
    private boolean prepareDownload()
    {
        boolean isSuccess = false;
        HttpURLConnection clientHandler = null;
        try {
            /* 发送网络请求 */
            URL url = new URL(fileInfo.getUrl());
            clientHandler = (HttpURLConnection) url.openConnection();
            /* 规定请求方式 */
            clientHandler.setRequestMethod("GET");
            /* 设置超时为3秒 */
            clientHandler.setConnectTimeout(3000);

            /* 所获得的请求结果 */
            int fileSize = -1;
            if (clientHandler.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 用于从服务器返回的输入流中获取需要下载的数据的总长度、单位 B
                fileSize = clientHandler.getContentLength();
            }
            // 根据响应获取文件大小
            if (fileSize > 0) {
                File parentFile = new File(DownloadManager.DOWNLOAD_DIR);
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                // The stored length becomes the end of the Range header and the final finished
                // value in run.
                fileInfo.setLength(fileSize);
                isSuccess = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(clientHandler != null){
                try {
                    clientHandler.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return isSuccess;
    }

    /**
     * Both progress and reset messages report (finished, length) to the listener on the Handler's
     * thread.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler was built with no Looper argument, so this runs on the Looper of the
            // thread that constructed the DownloadThread, not on the download thread.
            switch (msg.what) {
                case 291:
                case 4660:
                    // With no listener the messages are consumed and dropped.
                    if(listener != null)
                        listener.onProgress(msg.arg1, msg.arg2);
                    break;

                default:
                    break;
            }
        }
    };

}
