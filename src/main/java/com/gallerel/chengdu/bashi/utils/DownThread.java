/*
 * Downloads one Track's audio into a temp file on its own thread, resuming from the bytes already
 * on disk when the server answers the Range request with 206. Progress, completion and failure
 * reach the caller's Handler as Messages with the Track under "track", using what values 1004,
 * 1002 and 1003. stopDownLoad sets a flag that the read loop checks after each chunk; a stopped
 * download saves its byte count through DbManager instead of completing.
 */
package com.gallerel.chengdu.bashi.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gallerel.chengdu.bashi.bean.Track;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownThread extends Thread {
	private Track mTrack;
	private Handler mHandler;
	private Context context;
	/**
	 * Volatile because other threads set these flags through stopDownLoad and setStopAll.
	 */
	public volatile boolean isStop, isStopAll;
	private int progress;
	/**
	 * Time of the last progress message. Because it starts at 0, the first chunk is reported at
	 * once.
	 */
	private long lasttime;

	public DownThread(Context context, Track t, Handler mHandler) {
		super();
		this.context = context;
		mTrack = t;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		super.run();
		downLoad();
	}

	private void downLoad() {
		String tempFileName = mTrack.getAudioName() + "_audio_temp.dat";
		String savePath = ConstantData.AUDIO_TEMP_PATH+tempFileName;
		File f = new File(ConstantData.AUDIO_TEMP_PATH);
		if (!f.isDirectory()) {
			f.mkdirs();
		}
		File file = new File(savePath);
		InputStream is = null;
		RandomAccessFile raf = null;
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) new URL(mTrack.getAudioUrl())
					.openConnection();
			// 表示要从指定的文件大小处开始读取
			if (file.exists()) {
				// A file at or past the expected size is deleted. File.length() then returns 0, so
				// the Range header asks for the whole file and progress starts at 0.
				if(file.length()>=mTrack.getAudioSize())
				{
					file.delete();
				}
				conn.setRequestProperty("Range", "bytes=" + file.length() + "-"
						+ mTrack.getAudioSize());
				progress = (int) file.length();

			}
			is = conn.getInputStream();
			raf = new RandomAccessFile(file, "rwd");
			// Any answer other than 206 is treated as the full body, so the old bytes are
			// truncated and the count restarts.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				raf.setLength(0);
				progress = 0;
			}
			byte[] buffer = new byte[1024];
			int len;
			raf.seek(file.length());
			while ((len = is.read(buffer, 0, 1024)) != -1) {
				raf.write(buffer, 0, len);
				// The check comes after the write, so the last chunk is on disk but is not added
				// to progress or mTrack.current.
				if (isStop) {
					break;
				}
				updateProgress(len);
			}
			if (!isStop) {
				complete(savePath); // 下载完毕
			} else {
				// 用户中止
				DbManager.getInstance(context).updateDownloadSize(
						mTrack.getID(), mTrack.current);
				if (isStopAll) {
					DbManager.getInstance(context).updateDownloadStatus(
							mTrack.getID(), 103);
				}
			}
		} catch (Exception e) {
			exception();
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (raf != null) {
					raf.close();
				}
			} catch (IOException e) {
				exception();
				e.printStackTrace();
			}

		}
	}

	private void exception() {
		mTrack.status = 104;
		Message msg = new Message();
		msg.what = 1003;
		Bundle b = new Bundle();
		b.putSerializable("track", mTrack);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	private void complete(String path) {
		Message msg = new Message();
		msg.what = 1002;
		Bundle b = new Bundle();
		mTrack.status = 105;
		mTrack.setLocalPath(path);
		b.putSerializable("track", mTrack);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	private void updateProgress(int len) {
		progress += len;
		mTrack.status = 102;
		mTrack.current = progress;
		long currenttime = System.currentTimeMillis();
		// Status and current are refreshed on every chunk, but at most one progress message goes
		// out per 1500 ms.
		if (currenttime - lasttime > 1500) {
			lasttime = currenttime;
			Message msg = new Message();
			msg.what = 1004;
			Bundle b = new Bundle();
			b.putSerializable("track", mTrack);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}

	}

	public void stopDownLoad(Context context) {
		isStop = true;
		if (mHandler != null) {
			// Drops messages from this download that are still queued, so the handler gets no late
			// progress, completion or failure after a stop.
			mHandler.removeMessages(1004);
			mHandler.removeMessages(1003);
			mHandler.removeMessages(1002);
		}
	}

	public void setStopAll(boolean isStopAll) {
		this.isStopAll = isStopAll;
	}
}
