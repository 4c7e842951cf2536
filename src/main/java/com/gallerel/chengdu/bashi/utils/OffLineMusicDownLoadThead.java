/*
 * Background downloader whose run() keeps calling downLoad while isStartThead is true. Each pass
 * fetches the Track set through setDownLoadTrackInfo into a temp file named from its MD5 URL and
 * reports through an offLinedownLoadCallBack. Set the track, listener and run flag before start().
 * Each pass resumes from the temp file's length with a Range request, discards the old bytes
 * unless the server answers 206, and on success stores the file path on the Track.
 */
package com.gallerel.chengdu.bashi.utils;

import android.util.Log;

import com.gallerel.chengdu.bashi.bean.Track;
import com.gallerel.chengdu.bashi.config.ConstantData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class OffLineMusicDownLoadThead extends Thread {
	private Track mTrack;
	/**
	 * Volatile because setIsRunThead is called from other threads. Clearing it ends run() after
	 * the current pass and suppresses both callbacks.
	 */
	public volatile boolean isStartThead;
	private offLinedownLoadCallBack mCallBack;

	public OffLineMusicDownLoadThead() {
	}

	@Override
	public void run() {
		super.run();
		while (isStartThead) {
			downLoad();
		}
	}

	private void downLoad() {
		// With no track set, the call returns at once and run() loops straight back to it.
		if (mTrack == null)
			return;
		Log.i("OffLineMusicDownLoadThead.downLoad>>>>>", "downLoad开始下载"
				+ mTrack.getAudioName());
		String tempFileName = mTrack.getMd5Url() + "_audio_temp.dat";
		String savePath = ConstantData.OFF_LINE_MUSIC_TEMP_PATH+tempFileName;
		File f = new File(ConstantData.OFF_LINE_MUSIC_TEMP_PATH);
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
			if(file.exists() && file.length()>=mTrack.getAudioSize())
			{
				file.delete();
			}
			if (file.exists()) {
				conn.setRequestProperty("Range", "bytes=" + file.length() + "-"
						+ mTrack.getAudioSize());
			}
			is = conn.getInputStream();
			raf = new RandomAccessFile(file, "rwd");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				raf.setLength(0);
			}
			byte[] buffer = new byte[1024];
			int len;
			// Writing starts at the current end of the file, so earlier bytes are kept on a partial response.
			raf.seek(file.length());
			// The read loop has no stop check, so a running transfer finishes even after
			// setIsRunThead(false).
			while ((len = is.read(buffer, 0, 1024)) != -1) {
				raf.write(buffer, 0, len);
			}
			mTrack.setLocalPath(savePath);
			Log.i("OffLineMusicDownLoadThead.下载完毕>>>>>", "下载完毕>" + mTrack.getAudioName()
					+ "  下载路径：" + mTrack.getLocalPath());
			if (mCallBack != null && isStartThead) {
				mCallBack.downLoadSuccess(mTrack);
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
		if (mCallBack != null && isStartThead)
			mCallBack.downLoadFauilre(mTrack);
	}

	public void setIsRunThead(boolean isStartThead) {
		this.isStartThead = isStartThead;
	}

	/**
	 * 设置下载监听器
	 */
	public void setDownLoadListener(offLinedownLoadCallBack mdownLoadCallBack) {
		this.mCallBack = mdownLoadCallBack;
	}

	/**
	 * 设置下载的信息
	 */
	public void setDownLoadTrackInfo(Track track) {
		this.mTrack = track;
	}

	public static interface offLinedownLoadCallBack {
		/**
		 * 下载成功
		 */
		void downLoadSuccess(Track mTrack);

		/**
		 * 下载错误
		 */
		void downLoadFauilre(Track mTrack);

	}

}
