/*
 * Plays one audio item, chosen by the "listenID" extra, and lets the user praise it, open its
 * comments, share it or open its linked news. Creation wires the views, builds a single
 * MediaPlayer, registers a call-state listener and requests the item. The item's response fills
 * the title, author, comment count and image, then starts a background prepare of its URL. A play
 * tap before preparation shows a spinner and sets isLoading, and onPrepared then starts playback;
 * a failed load sets isLoadFailed so the next tap loads again. Praise state is refreshed on every
 * resume, and the player is released in onDestroy.
 */
package com.gallerel.chengdu.bashi.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.interactive.parser.InteractiveInfoBean;
import com.gallerel.chengdu.bashi.interactive.ui.NewsDetailActivity;
import com.gallerel.chengdu.tool.apis.DiscoveryApis;
import com.gallerel.chengdu.tool.enity.BaseResponse;
import com.gallerel.chengdu.tool.enity.DiscoveryGetStateResponse;
import com.gallerel.chengdu.tool.enity.MusicListResponse;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.ui.LoginActivity;
import com.gallerel.chengdu.tool.ui.ShareBusActivity;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

/***
 * 碧城听点播放界面
 */
public class MediaActivity extends BaseActivity implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {
	private Context context; // 环境上下文

	private ImageView mPraiseView;// 弹赞图标

	private ImageView mPlayView; // 播放图标

	private ImageView mShareView; // 分享图标

	private TextView mMediaTitleView; // 标题View

	private TextView mMediaAuthorView; // 作者View

	private TextView mMediaCommentView; // 评论人数View

	private ImageView mBackgroundImageView;// 背景图片

	private ProgressBar mLoadingProgressBar; // 显示加载网络音乐进度

	private MediaPlayer mMediaPlayer; // MediaPlayer对象

	/**
	 * -1 when the intent lacks the extra; sent as the item id to every request and to the comment
	 * and share screens.
	 */
	private int listenID; // 音乐详细的id

	/**
	 * First entry of the item response; stays null until that response arrives, which the
	 * background image tap checks for.
	 */
	private MusicListResponse.MusicList mMusicList; // 选择的音乐列表

	/**
	 * Decides whether a praise tap cancels or adds a praise; changed only when the server answers
	 * with status 101.
	 */
	private boolean isPraise; // 是否弹赞

	/**
	 * The user's wish to play, not the player's real state: set on a play tap even while still
	 * loading, and the call listener acts only while it is true.
	 */
	private boolean isPlaying; // 是否播放中

	/**
	 * True while the spinner stands in for the play button; onPrepared starts playback only if
	 * set, and the failure path uses it to decide whether to restore the button and show a toast.
	 */
	private boolean isLoading; // 是否正在加载中

	private boolean isLogin; // 是否登录过

	/**
	 * Set by onPrepared and never cleared here; from then on play taps start the player directly.
	 */
	private boolean isPrepared; // 是否准备好

	/**
	 * Marks a pause made by the call listener, so the end of a call resumes only playback that a
	 * call interrupted, not playback the user paused.
	 */
	private boolean isPauseCall; // 是否按下暂停

	/**
	 * Set on the UI thread after the player is reset; the play tap clears it before reloading, so
	 * one tap starts one load.
	 */
	private boolean isLoadFailed; // 是否加载失败，下次点播放时重新加载

	private PhoneStateListener mPhoneStateListener; // 电话状态监听

	/**
	 * Fixed at 2 and sent with the praise, comment and share requests as the content kind.
	 */
	private int type = 2; // 弹赞的f分享的type类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_layout);
		initView();
		initData();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title_bar_textview);
		title.setText(getResources().getString(R.string.listener));
		mPraiseView = (ImageView) findViewById(R.id.media_praise_button);
		mPlayView = (ImageView) findViewById(R.id.media_play_button);
		mShareView = (ImageView) findViewById(R.id.media_share_button);
		mBackgroundImageView = (ImageView) findViewById(R.id.media_top_imageview);
		mMediaTitleView = (TextView) findViewById(R.id.media_title_textview);
		mMediaAuthorView = (TextView) findViewById(R.id.media_author_textview);
		mMediaCommentView = (TextView) findViewById(R.id.media_comment_textview);
		mLoadingProgressBar = (ProgressBar) findViewById(R.id.media_loding_progressbar);
		findViewById(R.id.title_bar_backLayout).setOnClickListener(this);
		findViewById(R.id.media_comment_layout).setOnClickListener(this);
		mPraiseView.setOnClickListener(this);
		mPlayView.setOnClickListener(this);
		mShareView.setOnClickListener(this);
		mBackgroundImageView.setOnClickListener(this);
	}

	/**
	 * The listeners are attached to the player before getMusicList can lead to prepare, so the
	 * prepared callback is in place when loading starts.
	 */
	void initData() {
		context = this;
		listenID = getIntent().getIntExtra("listenID", -1);
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		callTelePhoneStateListener();
		getMusicList();
	}

	// 电话状态监听
	void callTelePhoneStateListener() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mPhoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// Acts only while the user wants playback. Example: ringing pauses a playing track
				// and sets isPauseCall; on hang-up, idle finds the player stopped with isPauseCall
				// true, restarts it and clears the flag.
				if (isPlaying) {
					switch (state) {
					//挂断状态
					case TelephonyManager.CALL_STATE_IDLE:
						if (!mMediaPlayer.isPlaying() && isPauseCall) {
							mPlayView.setImageResource(R.drawable.media_stop);
							mMediaPlayer.start();
							isPauseCall = false;
						}
						break;
						//响铃状态
					case TelephonyManager.CALL_STATE_RINGING:
						if (mMediaPlayer.isPlaying()) {
							mPlayView.setImageResource(R.drawable.media_play_default);
							mMediaPlayer.pause();
							isPauseCall = true;
						}
						break;
						//接听状态
					case TelephonyManager.CALL_STATE_OFFHOOK:
						if (mMediaPlayer.isPlaying()) {
							mPlayView.setImageResource(R.drawable.media_play_default);
							mMediaPlayer.pause();
							isPauseCall = true;
						}
						break;
					default:
						break;
					}
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};
		tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	// 获取弹赞状态
	void getPariseState() {
		// The stored token serves as the user id; with none, the icon is reset to unpraised and no
		// request is made, though isPraise keeps its last value.
		String userId = StorageUtil.getToken(context);
		if (TextUtils.isEmpty(userId)) {
			mPraiseView.setImageResource(R.drawable.praise_default);
		} else {
			DiscoveryApis.GetDiscoveryPraise(context, userId, type, listenID,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							mPraiseView.setImageResource(R.drawable.praise_default);
						}

						@Override
						public void onSuccess(ResponseInfo<String> resonseInfo) {
							String result = resonseInfo.result;
							LogUtils.i("", "msg getPariseState  " + result);
							if (!TextUtils.isEmpty(result)) {
								DiscoveryGetStateResponse mGetStateResponse = JSON
										.parseObject(resonseInfo.result,
												DiscoveryGetStateResponse.class);
								// 101 is the status the code treats as success; any other status
								// shows the unpraised icon without changing isPraise.
								if (mGetStateResponse.getStatus() == 101) {
									if (mGetStateResponse.isPraised == 1) {
										isPraise = true;
										mPraiseView.setImageResource(R.drawable.praise_pressed);
									} else {
										isPraise = false;
										mPraiseView.setImageResource(R.drawable.praise_default);
									}
								} else {
									mPraiseView.setImageResource(R.drawable.praise_default);
								}
							}
						}
					});
		}
	}

	// 设置弹赞
	void setPraiseState() {
		String userId = StorageUtil.getToken(context);
		// Login is judged by the flag read in onResume, not by the token; a logged-out tap opens
		// the login screen, and the next resume refreshes both the flag and the praise state.
		if (!isLogin) {
			Intent mIntent = new Intent();
			mIntent.setClass(this, LoginActivity.class);
			startActivity(mIntent);
		} else {
			// Toggles against the last known state; the icon and isPraise change only on a 101
			// reply, and failures leave both as they were.
			if (isPraise) {
				DiscoveryApis.CanselDiscoveryPraise(context, userId, type,
						listenID, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								String result = arg0.result;
								if (!TextUtils.isEmpty(result)) {
									BaseResponse baseResponse = JSON.parseObject(result,
											BaseResponse.class);
									if (baseResponse.getStatus() == 101) {
										isPraise = false;
										mPraiseView
												.setImageResource(R.drawable.praise_default);
									}
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
							}
						});
			} else {
				DiscoveryApis.AddDiscoveryPraise(context, userId, type,
						listenID, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								String result = arg0.result;
								if (!TextUtils.isEmpty(result)) {
									BaseResponse baseResponse = JSON.parseObject(result,
											BaseResponse.class);
									if (baseResponse.getStatus() == 101) {
										isPraise = true;
										mPraiseView.setImageResource(R.drawable.praise_pressed);
									}
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
							}
						});
			}
		}
	}

	// 获取信息详情数据
	void getMusicList() {
		// Only a 101 reply with a non-empty list is used, and only its first item is shown and
		// loaded; any other outcome, failure included, leaves the texts unset and mMusicList null.
		DiscoveryApis.GetMusicList(listenID, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.i("", "msg getMusicList  " + result);
				if (!TextUtils.isEmpty(result)) {
					MusicListResponse listResponse = JSON.parseObject(result, MusicListResponse.class);
					if (listResponse != null) {
						if (listResponse.getStatus() == 101) {
							ArrayList<MusicListResponse.MusicList> list = listResponse.getList();
							if (list != null && list.size() > 0) {
								mMusicList = list.get(0);
								mMediaTitleView.setText(mMusicList.getMusicName());
								mMediaAuthorView.setText(mMusicList.getMusicAuthor());
								mMediaCommentView.setText(mMusicList.getMusicCommentNums() + "人参与评论");
								ImageLoader.getInstance().displayImage(mMusicList.getImageUrl(), mBackgroundImageView);
								//load 音乐
								loadMusicFromHttpUrl(mMusicList.getMusicUrl());
							}
						}
					}
				}
			}
		});
	}

	/**
	 * prepare() blocks while the stream is fetched, so it runs on a new thread; a normal return
	 * skips the failure handling below, and readiness then arrives through onPrepared.
	 */
	void loadMusicFromHttpUrl(final String musicUrl) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					mMediaPlayer.setDataSource(musicUrl);
					mMediaPlayer.prepare();
					return;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// isPrepared then stays false.
					e.printStackTrace();
				}
				// The player is reset for the next tap to load again. A user waiting on the
				// spinner gets the play button back and is told.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The activity may already be destroyed and its player released by the
						// time this runs, so nothing is touched then.
						if (isDestroyed()) return;
						mMediaPlayer.reset();
						isLoadFailed = true;
						if (isLoading) {
							isLoading = false;
							isPlaying = false;
							mLoadingProgressBar.setVisibility(View.GONE);
							mPlayView.setVisibility(View.VISIBLE);
							ToastUtil.showToastMessage(context, getResources().getString(R.string.no_net));
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		//返回按钮
		if (id == R.id.title_bar_backLayout) {
			finish();
		}
		//评论区域
		else if (id == R.id.media_comment_layout) {
			Intent intent = new Intent(context, MediaCommentActivity.class);
			intent.putExtra("id", listenID);
			intent.putExtra("type", type);
			startActivity(intent);
		}
		//赞按钮
		else if (id == R.id.media_praise_button) {
			setPraiseState();
		}
		//播放按钮
		else if (id == R.id.media_play_button) {
			// Pausing clears isPlaying so the call listener leaves the track alone. Otherwise
			// playback starts at once when prepared; if not, the spinner shows and onPrepared
			// starts playback later, and a new load begins only after a failed one, since
			// getMusicList already began the first.
			if (mMediaPlayer.isPlaying()) {
				isPlaying = false;
				mPlayView.setImageResource(R.drawable.media_play_default);
				mMediaPlayer.pause();
			} else {
				isPlaying = true;
				if (isPrepared) {
					mPlayView.setImageResource(R.drawable.media_stop);
					mMediaPlayer.start();
				} else {
					isLoading = true;
					mPlayView.setVisibility(View.GONE);
					mLoadingProgressBar.setVisibility(View.VISIBLE);
					if (isLoadFailed) {
						isLoadFailed = false;
						loadMusicFromHttpUrl(mMusicList.getMusicUrl());
					}
				}
			}
		}
		//分享按钮
		else if (id == R.id.media_share_button) {
			Intent mIntent = new Intent();
			mIntent.setClass(this, ShareBusActivity.class);
			Bundle mb = new Bundle();
			mb.putInt("flag", 7);
			mb.putInt("id", listenID);
			mb.putInt("type", type);
			mb.putString("shareTitle", getResources()
					.getString(R.string.listener));
			mb.putString(
					"shareContent",
					getResources()
							.getString(R.string.one_listen_shareContent));
			mIntent.putExtras(mb);
			startActivity(mIntent);
		}
		//背景图
		else if (id == R.id.media_top_imageview) {
			// Only items with a link react: news type "1" opens the in-app detail screen built
			// from the item's fields, type "2" opens the link through SysUtils.OpenInterNet, and
			// other types do nothing.
			if (mMusicList != null && !TextUtils.isEmpty(mMusicList.getLinkUrl())) {
				if ("1".equals(mMusicList.getNewsType())) {
					Intent mIntent = new Intent(context, NewsDetailActivity.class);
					InteractiveInfoBean mTopicBean = new InteractiveInfoBean();
					mTopicBean.setInfoID(mMusicList.getNewsID());
					mTopicBean.setInfoType(mMusicList.getNewsType());
					mTopicBean.setTitle(mMusicList.getTitle());
					mTopicBean.setContent(mMusicList.getContent());
					mTopicBean.setUrl(mMusicList.getLinkUrl());
					mTopicBean.setCommentNum(mMusicList.getCommentNum());
					mTopicBean.setPraiseCount(mMusicList.getPraiseCount());
					mTopicBean.setClickCount(mMusicList.getClickCount());
					mTopicBean.setShareCount(mMusicList.getShareCount());
					mIntent.putExtra("intent_topic", mTopicBean);
					mIntent.putExtra("templetType", "null");
					mIntent.putExtra("module", "null");
					context.startActivity(mIntent);
				} else if ("2".equals(mMusicList.getNewsType())) {
					SysUtils.OpenInterNet(context, mMusicList.getLinkUrl());
				}
			}
		}

	}

	// 获取数据传回的大小
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		LogUtils.i("", "msg onBufferingUpdate:" + percent);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		LogUtils.i("", "msg onPrepared:");
		isPrepared = true;
		// Starts only if the user tapped play while loading; when preparation finishes before any
		// tap, the player is just marked ready and waits.
		if (isLoading && !isDestroyed()) {
			mLoadingProgressBar.setVisibility(View.GONE);
			mPlayView.setImageResource(R.drawable.media_stop);
			mPlayView.setVisibility(View.VISIBLE);
			mMediaPlayer.start();
		}
	}

	//播放完毕
	@Override
	public void onCompletion(MediaPlayer mp) {
		// isPlaying is cleared so a call ending does not restart a finished track; isPrepared
		// stays true, so the next tap calls start() again and MediaPlayer plays from the
		// beginning.
		isPlaying = false;
		mPlayView.setImageResource(R.drawable.media_play_default);
	}

	@Override
	protected void onDestroy() {
		// After the superclass teardown, the call listener is unregistered with LISTEN_NONE so it
		// no longer reaches the player that is released below.
		super.onDestroy();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		// Playback is stopped if it is running, then the player is released whatever its state.
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		mMediaPlayer.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
		// Read on every resume, so coming back from the login screen allows praising without
		// recreating the activity; getPariseState then refreshes the icon.
		isLogin = SharePreferceUtil.getInstance(this,
				"bashigongjiao_cd").getBoolean("is_login");
		getPariseState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics page tracking is paired: onResume starts it and onPause ends it.
		MobclickAgent.onPause(context);
	}
}
