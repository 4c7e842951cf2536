/*
 * Runs a one-at-a-time download queue for tracks, driven by start commands whose EXTRA_STATUS
 * selects queue, pause, delete or stop-all. Each command rebuilds the in-memory queue from the
 * database, so any state meant to last must be stored there. Downloads begin only through
 * sendStartMessage and MyHandler, which starts a DownThread only when no database row is
 * Status_RUNNING. The thread receives that same handler, whose end, failure and progress cases
 * update the list, the database and the UI. Pause, delete, end and failure each then request the
 * first pending track.
 */
package com.gallerel.chengdu.bashi.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.gallerel.chengdu.bashi.bean.Track;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.music.api.Downloadlist;
import com.gallerel.chengdu.bashi.utils.DateUtils;
import com.gallerel.chengdu.bashi.utils.DownThread;
import com.gallerel.chengdu.bashi.utils.FileManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class DownService extends Service {
	public static final String EXTRA_TRACK = "_track_obj";// track类
	public static final String EXTRA_STATUS = "_track_status";// 对应的状态
	/**
	 * Used only as command codes in EXTRA_STATUS, never compared against a track's status.
	 */
	private static final int Status_STOP = 107;// 停止
	private static final int Status_DELETE = 108;// 删除
	/**
	 * Key for the track in both the handler's message Bundles and the UI broadcasts.
	 */
	public static final String MSG_TRACK = "track";

	/**
	 * Process-wide flag. startDownLoadService skips startService while it is true; intentDownload
	 * sets it, and intentStopAll and onDestroy clear it.
	 */
	public static boolean isStartDownService;
	public static final int Download_START = 1001;
	public static final int Download_END = 1002;
	public static final int Download_EXCETION = 1003;//下载异常
	public static final int Download_PROGRESS = 1004;//下载更新进度
	
	public static final int Status_DEFAULT = 100;//数据库默认
	public static final int Status_PENDING = 101;//等待下载
	public static final int Status_RUNNING = 102;//正在下载
	public static final int Status_PAUSE   = 103;//暂停
	public static final int Status_FAILURE = 104;//下载失败
	public static final int Status_COMPLETE= 105;//完成 
	
	private Context context;
	/**
	 * Built with the no-argument Handler constructor while the service is created on the main
	 * thread, so handleMessage runs on the main looper and queue changes made there happen one at
	 * a time.
	 */
	private MyHandler myHandler = new MyHandler();
	private Downloadlist mDownloadlist = new Downloadlist();
	/**
	 * Holds the last started thread. stop() does not clear it, so a non-null value does not by
	 * itself mean a download is running.
	 */
	private DownThread mDownThread;

	/* 用来跟activity建立链接 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each command throws away the in-memory list and reloads it, so a status change made only
		// in memory is lost here.
		mDownloadlist.clearPlayList();
		mDownloadlist.addTrackList(DbManager.getInstance(context).queryDownloadUnComplete(Status_COMPLETE));
		// A null intent arrives when the system restarts the service, which the sticky result from
		// super.onStartCommand allows.
		if (intent != null) {
			// The value is -1 when no status extra is present, as from startDownLoadService, and
			// that case lands in default.
			int status = intent.getIntExtra(EXTRA_STATUS, -1);
			Track track = (Track) intent.getSerializableExtra(EXTRA_TRACK);
			switch (status) {
			case Status_RUNNING:
				download(track);
				break;

			case Status_PAUSE:
				pause(track);
				break;
			case Status_DELETE:
				delete(track);
				break;

			// Flags the thread and stops it. stopSelf then leads to onDestroy, whose saveStatus
			// turns any running track into paused.
			case Status_STOP:
				stopAllSaveStatus();
				stop();
				stopSelf();
				break;

			// Resumes the first running track in the list, or else the first pending one. The
			// handler's database check still prevents a second start.
			default:
				Track selectTrack=getSelectTrack();
				if (selectTrack != null) {
					sendStartMessage(selectTrack);
				} else {
					sendStartMessage(pendingFile());
				}
				break;
			}
		} else {
			// A start is requested only if this service instance has not yet started a thread.
			if (mDownThread==null) {
				Track selectTrack=getSelectTrack();
				 if (selectTrack!=null) {
					sendStartMessage(selectTrack);
				}else {
					sendStartMessage(pendingFile());
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

    /**停止所有任务，只保存状态*/
	private void stopAllSaveStatus() {
		if(mDownThread!=null){
			mDownThread.setStopAll(true);
		}
	}

	private void download(Track track) {
		if (!isContains(track)) {
			// A new track enters the list and the database as pending, and action 1 is posted for
			// it.
			track.status=Status_PENDING;
			mDownloadlist.addTrack(track);
			DbManager.getInstance(context).insertDownload(track);
			track.action = 1;
			EventBus.getDefault().post(track);
			//如果列表中只有这一首，直接开始下载
			if (mDownloadlist.size()==1) {
				sendStartMessage(track);
			}else {
				// With several entries, a start is requested only when nothing in the list is
				// running. It picks the first pending track, which may be an earlier entry rather
				// than this one.
				Track selectTrack=getSelectTrack();
				if (selectTrack==null) {
					sendStartMessage(pendingFile());
				}
			}
		} else {
			// Re-requesting a queued track preempts the running one: it is stopped, set back to
			// pending in the list and the database, given its stored progress and posted with
			// action 7. Writing pending to the database before the start message is handled is
			// what lets the handler's Status_RUNNING check pass. If the running track is the
			// requested one, it is simply restarted.
			Track selectTrack = getSelectTrack();// 获取到正在下载的歌曲
			if (selectTrack != null) {
				stop();
				selectTrack.status=Status_PENDING;
				DbManager.getInstance(context).updateDownloadStatus(selectTrack.getID(), Status_PENDING);
				Track dbTrack = DbManager.getInstance(context).queryDownloadById(selectTrack.getID());
				selectTrack.action = 7;
				selectTrack.current=dbTrack.current;//更新进度
				EventBus.getDefault().post(selectTrack);
			}
			sendStartMessage(track);
		}
	}

	/**
	 * Stops the current thread only if this track is the one running, then starts the first pending
	 * track.
	 */
	private void pause(Track track) {
		Track downloading = getSelectTrack();
		if (downloading != null && TextUtils.equals(track.getID(), downloading.getID())) {
			stop();
		}
		// The database row decides the outcome: a completed row only gets action 5, and otherwise
		// the list entry, the passed track and the database are all set to paused with action 2.
		Track mDbTrack = DbManager.getInstance(context).queryDownloadById(track.getID());
		if (mDbTrack.status != Status_COMPLETE) {
			Track inlist = getTrack(track);
			if (inlist != null) {
				inlist.status = Status_PAUSE;
			}
			track.status = Status_PAUSE;
			DbManager.getInstance(context).updateDownloadStatus(track.getID(), Status_PAUSE);
			track.action = 2;
		}else {
			track.action = 5;
		}
		EventBus.getDefault().post(track);
		// If another track is still running, its database row keeps the handler from starting
		// anything here.
		sendStartMessage(pendingFile());
	}


	private void delete(Track track) {
		int count =-1;
		// The index is found first, and the entry is removed only after any running thread for it
		// is stopped.
		int size = mDownloadlist.getAllTracks().size();
		for (int i = 0; i < size; i++) {
			if (TextUtils.equals(track.getID(), mDownloadlist.getAllTracks().get(i).getID())) {
				count=i;
				break;
				}
			}
		//停止当前下载并开始下一个
		Track downloading=getSelectTrack();
		if (downloading!=null && TextUtils.equals(track.getID(),downloading.getID())) {
			stop();
		}
		if (count!=-1  && count<mDownloadlist.getAllTracks().size()) {
			mDownloadlist.getAllTracks().remove(count);
		}
		DbManager.getInstance(context).deleteDownloadById(track.getID());
		// The partial file sits in AUDIO_TEMP_PATH, named after the audio name plus
		// _audio_temp.dat.
		String fileName = track.getAudioName()+ "_audio_temp.dat"; 
		String savePath = ConstantData.AUDIO_TEMP_PATH + fileName;//临时文件路径
		FileManager.delFile(savePath);
		sendStartMessage(pendingFile());
	}
	
	
	private void downloadStart(Track track) {
		// 如果该任务已下载完成则不再下载
		Track t = DbManager.getInstance(context).queryDownloadById(track.getID());
		// A row already marked complete is never restarted, even when a start message for it is
		// still queued.
		if (t.status != Status_COMPLETE) {
			ArrayList<Track> mTempDownloadList = mDownloadlist.getAllTracks();
			if (mTempDownloadList.size() > 0) {
				for (int i = 0; i < mTempDownloadList.size(); i++) {
					if (track.getID().equals(mTempDownloadList.get(i).getID())) {
						mTempDownloadList.get(i).status = Status_RUNNING;
					}
				}
			}
			track.status=Status_RUNNING;
			DbManager.getInstance(context).updateDownloadStatus(track.getID(), Status_RUNNING);
			// The thread receives myHandler, whose Download_END, Download_EXCETION and
			// Download_PROGRESS cases route to the methods below.
			mDownThread = new DownThread(context,track, myHandler);
			mDownThread.start();
			track.action = 3;
			EventBus.getDefault().post(track);
		}

	}
	
	private void downloadEnd(Track track) {
		//更改正在下载列表中的状态
		ArrayList<Track> mTempDownloadList = mDownloadlist.getAllTracks();
		if (mTempDownloadList.size() > 0) {
			for (int i = 0; i < mTempDownloadList.size(); i++) {
				if (track.getID().equals(mTempDownloadList.get(i).getID())) {
					mTempDownloadList.get(i).status = Status_COMPLETE;
				}
			}
		}
		// mkdir creates only the last directory level, so the parent of AUDIO_DOWNLOAD_PATH must
		// already exist.
		File f = new File(ConstantData.AUDIO_DOWNLOAD_PATH);
		if (!f.isDirectory()) {
			f.mkdir();
		}
		// Example: the audio name "song" gives AUDIO_DOWNLOAD_PATH + "song.mp3". The file at the
		// current local path is moved there, and the new path is stored.
		String newPath=ConstantData.AUDIO_DOWNLOAD_PATH + track.getAudioName() + ".mp3";//mp3文件路径
		FileManager.moveFile(track.getLocalPath(), newPath);
		track.setLocalPath(newPath);
		// The status becomes complete before the next start message is handled, so the database
		// gate then sees no running row.
		DbManager.getInstance(context).updateDownloadStatus(track.getID(), Status_COMPLETE);
		DbManager.getInstance(context).updateDownloadPath(track.getID(), track.getLocalPath());
		// The finish time is stored as text in yyyy-MM-dd HH:mm:ss form.
		DbManager.getInstance(context).updateDownloadTime(track.getID(), DateUtils.toDateString(DateUtils.toDate(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
		//通知更新列表
		sendBroadcastUpdateUI(track,"action.download.success");
		sendStartMessage(pendingFile());
	}
	
	/**下载异常*/
	private void downloadException(Track track) {
		//更改正在下载列表中的状态
		ArrayList<Track> mTempDownloadList = mDownloadlist.getAllTracks();
		if (mTempDownloadList.size() > 0) {
			for (int i = 0; i < mTempDownloadList.size(); i++) {
				if (track.getID().equals(mTempDownloadList.get(i).getID())) {
					mTempDownloadList.get(i).status = Status_FAILURE;
				}
			}
		}
		DbManager.getInstance(context).updateDownloadStatus(track.getID(), Status_FAILURE);
		// Stores track.current as the row's download size alongside the failure status.
		DbManager.getInstance(context).updateDownloadSize(track.getID(), track.current);
		//通知列表更新
		sendBroadcastUpdateUI(track, "action.download.exception");
		//channel更新
		track.action = 4;
		EventBus.getDefault().post(track);
		sendStartMessage(pendingFile());
	}
	
	private void updateProgreass(Track track) {
		// Progress only reaches EventBus; nothing is written to the database here.
		track.action = 6;
		EventBus.getDefault().post(track);
	}
	
	private void sendStartMessage(Track track) {
		// A null track, such as pendingFile() returns when nothing is pending, ends the chain with
		// no message.
		if (track!=null){
			Message msg=Message.obtain(myHandler);
			Bundle data = new Bundle();
			data.putSerializable(MSG_TRACK, track);// 放入track对象
			msg.setData(data);
			msg.what=Download_START;
			myHandler.sendMessage(msg);
		}
	}
	
	/**获取准备下载的第一首歌*/
	private Track pendingFile() {
		Track track=null;
		// Returns the first pending entry in list order, or null if there is none.
		for (Track t : mDownloadlist.getAllTracks()) {
			if (t.status==Status_PENDING) {
				track=t;
				break;
			}
		}
		return track;
	}
	
	
	/**获取正在下载的第一首歌*/
	private Track getSelectTrack() {
		Track track=null;
		for (Track t : mDownloadlist.getAllTracks()) {
			if (t.status==Status_RUNNING) {
				track=t;
				break;
			}
		}
		return track;
	}
	
	/**是否包含了*/
	private boolean isContains(Track dataIntent) {
		boolean isContains = false;
		ArrayList<Track> list = mDownloadlist.getAllTracks();
		for (Track track : list) {
			if (TextUtils.equals(track.getID(), dataIntent.getID())) {
				isContains = true;
				break;
			}
		}
		return isContains;
	}
	
	/**在下载列表中获取对象*/
	private Track getTrack(Track dataIntent) {
		Track track =null;
		for (Track t : mDownloadlist.getAllTracks()) {
			if (TextUtils.equals(t.getID(), dataIntent.getID())) {
				track = t;
				break;
			}
		}
		return track;
	}
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Track track = (Track) msg.getData().get(MSG_TRACK);//获取track对象
			switch (msg.what) {
			case Download_START:
				//检查当前是否有正在下载的文件
				boolean isDowning=false;
				// The database is checked, not the list, so a row left running by an earlier
				// command still blocks the start. The loop does not break early, but only the
				// yes/no result is used.
				ArrayList<Track> mDbList =DbManager.getInstance(context).queryDownload();
				if (mDbList.size()>0) {
					for (int i = 0; i < mDbList.size(); i++) {
						if (mDbList.get(i).status==Status_RUNNING) {
							isDowning=true;
						}
					}
				}
				if (!isDowning) {
					downloadStart(track);
				}
				break;
			case Download_END:
				downloadEnd(track);
				break;
			case Download_EXCETION:
				downloadException(track);
				break;
			case Download_PROGRESS:
				updateProgreass(track);
				break;
			}
		};
	}

	private void sendBroadcastUpdateUI(Track track,String action) {
		Intent in=new Intent(action);
		in.putExtra(MSG_TRACK, track);
		sendBroadcast(in);
	}
	
	/**
	 * Only asks the thread to stop. The callers set the statuses afterwards.
	 */
	private void stop() {
		if (mDownThread!=null) {
			mDownThread.stopDownLoad(context);
		}
	}
	
	/**
	 * Each of these helpers starts the service with a status extra, and onStartCommand dispatches
	 * on that extra.
	 */
	public static void intentDownload(Context context,Track info) {
		Intent intent = new Intent(context, DownService.class);
		intent.putExtra(EXTRA_STATUS, Status_RUNNING);
		intent.putExtra(EXTRA_TRACK, info);
		context.startService(intent);
		isStartDownService = true;
	}

	public static void intentPause(Context context,Track info) {
		Intent intent = new Intent(context, DownService.class);
		intent.putExtra(EXTRA_STATUS, Status_PAUSE);
		intent.putExtra(EXTRA_TRACK, info);
		context.startService(intent);
	}

	public static void intentStopAll(Context context) {
		Intent intent = new Intent(context, DownService.class);
		intent.putExtra(EXTRA_STATUS, Status_STOP);
		context.startService(intent);
		isStartDownService = false;
	}

	public static void intentDelete(Context context,Track info) {
		Intent intent = new Intent(context, DownService.class);
		intent.putExtra(EXTRA_STATUS, Status_DELETE);
		intent.putExtra(EXTRA_TRACK, info);
		context.startService(intent);
	}

	public static void startDownLoadService(Context context) {
		// Guarded by the static flag, so repeated calls in one process send only one plain start
		// until the flag is cleared.
		if (!isStartDownService) {
			Intent intent = new Intent(context, DownService.class);
			context.startService(intent);
			isStartDownService = true;
		}
	}
	
	
	public void onDestroy() {
		super.onDestroy();
		isStartDownService = false;
		saveStatus();//销毁时候保存状态为暂停
	}
	
	/**消除service时  将正在下载的歌曲变成暂停状态  防止下载的图标一直转动*/
	private void saveStatus() {
		// Running tracks are marked as paused in memory and in the database, and action 2 is posted.
		for (Track Track:mDownloadlist.getAllTracks()) {
			if (Track.status==Status_RUNNING) {
				Track.status=Status_PAUSE;
				DbManager.getInstance(context).updateDownloadStatus(Track.getID(), Status_PAUSE);
				Track.action=2;
				EventBus.getDefault().post(Track);
			}
		}
	}

	
}
