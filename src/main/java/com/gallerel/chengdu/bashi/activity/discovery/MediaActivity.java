/*
 * Shows and plays one audio item chosen by a listen ID, with praise, comment, share and link
 * actions around it. onCreate binds the views, then initData creates the MediaPlayer, starts
 * listening for phone calls and requests the item list. The first item of that list fills the
 * screen and starts a background prepare, so playback can begin before or after the user taps
 * play. The isPlaying, isLoading, isPrepared and isLoadFailed flags tie the play button,
 * onPrepared, the load-failure path and the call listener together. onResume re-reads the login
 * token and praise state, and onDestroy unregisters the call listener and releases the player.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.activity.ShareBusActivity;
import com.gallerel.chengdu.bashi.activity.interactive.NewsDetailActivity;
import com.gallerel.chengdu.bashi.apis.DiscoveryApis;
import com.gallerel.chengdu.bashi.bean.BaseResponse;
import com.gallerel.chengdu.bashi.bean.DiscoveryGetStateResponse;
import com.gallerel.chengdu.bashi.bean.MusicListResponse;
import com.gallerel.chengdu.bashi.bean.RidingLookListResponse;
import com.gallerel.chengdu.bashi.utils.LogUtils;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One instance handles both view taps and the MediaPlayer's prepared, completion and buffering
 * callbacks, so the flag fields below are shared between the UI and the player events.
 */
public class MediaActivity extends BaseActivity implements OnClickListener, OnCompletionListener, OnPreparedListener, OnBufferingUpdateListener {
    /**
     * Set to this in initData and used by the network callbacks and intents, since the anonymous
     * callbacks cannot use this for the activity.
     */
    private Context context;
    private ImageView mBackgroundImageView;
    private ImageView mPraiseView;
    private ImageView mPlayView;
    private ImageView mShareView;
    private TextView mMediaTitleView;
    private TextView mMediaAuthorView;
    private TextView mMediaCommentView;
    private ProgressBar mLoadingProgressBar;
    private MediaPlayer mMediaPlayer;
    /**
     * isPlaying means the user asked for playback: it is set by a play tap and cleared by a pause
     * tap or on completion. isPrepared is set once in onPrepared. isPauseCall marks a pause caused
     * by a phone call. isLoadFailed marks a failed load, which the next play tap starts again.
     */
    private boolean isPlaying, isLoading, isPrepared, isLogin, isPraise, isPauseCall, isLoadFailed;
    private PhoneStateListener mPhoneStateListener;
    /**
     * The first entry of the fetched list, or null until getMusicList succeeds; the image tap
     * returns early while it is null.
     */
    private MusicListResponse.MusicList mMusicList;
    /**
     * Read from the "listenID" extra, defaulting to -1 when absent, and sent unchanged with every
     * request and to the comment and share screens.
     */
    private int listenID;
    /**
     * Fixed at 2 and passed with listenID to the praise requests, the comment screen and the share
     * bundle.
     */
    private int type = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_layout);
        // initView runs first so every view field is bound before initData starts requests whose
        // callbacks write to those views.
        initView();
        initData();
    }

    // 初始化控件及监听器
    private void initView() {
        TextView title = (TextView) findViewById(R.id.word_header_titleTv);
        View right = findViewById(R.id.word_header_rightTv);
        right.setOnClickListener(this);

        Intent mIntent = getIntent();
        String name = mIntent.getStringExtra("title");
        title.setText(name);


        mPraiseView = (ImageView) findViewById(R.id.media_praise_button);
        mPlayView = (ImageView) findViewById(R.id.media_play_button);
        mShareView = (ImageView) findViewById(R.id.media_share_button);
        mBackgroundImageView = (ImageView) findViewById(R.id.media_top_imageview);
        mMediaTitleView = (TextView) findViewById(R.id.media_title_textview);
        mMediaAuthorView = (TextView) findViewById(R.id.media_author_textview);
        mMediaCommentView = (TextView) findViewById(R.id.media_comment_textview);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.media_loding_progressbar);

        View mComment = findViewById(R.id.media_comment_layout);
        View mBack = findViewById(R.id.word_header_backLayout);
        mBack.setOnClickListener(this);
        mComment.setOnClickListener(this);
        mPraiseView.setOnClickListener(this);
        mPlayView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mBackgroundImageView.setOnClickListener(this);
    }

    // 初始化数据
    void initData() {
        context = this;
        listenID = getIntent().getIntExtra("listenID", -1);
        mMediaPlayer = new MediaPlayer();
        // The stream type is set on the new idle player, before setDataSource is called in
        // loadMusicFromHttpUrl.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        // The call listener is registered before the list request, so it is already in place when
        // playback can first start.
        callTelePhoneStateListener();
        getMusicList();
    }

    // 电话监听状态
    void callTelePhoneStateListener() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Calls only affect playback the user asked for: after a pause tap or a completion
                // isPlaying is false, so a call neither pauses nor later resumes the player.
                if (isPlaying) switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Playback resumes only when it was paused by a call, as isPauseCall
                        // shows; a player the call did not pause is left alone when the line goes
                        // idle.
                        if (!mMediaPlayer.isPlaying()) {
                            if (isPauseCall) {
                                mPlayView.setImageResource(R.drawable.media_stop);
                                mMediaPlayer.start();
                                isPauseCall = false;
                            }
                        }
                        break;
                    // Answering and ringing are handled the same way: the player pauses only if it
                    // is actually playing, and isPauseCall records that the call caused the pause.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (mMediaPlayer.isPlaying()) {
                            mPlayView.setImageResource(R.drawable.media_play_default);
                            mMediaPlayer.pause();
                            isPauseCall = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mMediaPlayer.isPlaying()) {
                            mPlayView.setImageResource(R.drawable.media_play_default);
                            mMediaPlayer.pause();
                            isPauseCall = true;
                        }
                        break;
                    default:
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Registered for call-state changes only; onDestroy unregisters the same listener with
        // LISTEN_NONE.
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    // 获取点赞状态
    void getPariseState() {
        // The stored token serves as the user id; an empty token means not logged in, so the
        // default icon is shown and no request is made.
        String userId = StorageUtil.getToken(context);
        if (TextUtils.isEmpty(userId)) mPraiseView.setImageResource(R.drawable.praise_default);
        else {
            DiscoveryApis.GetDiscoveryPraise(context, userId, type, listenID, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    mPraiseView.setImageResource(R.drawable.praise_default);
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    String r = arg0.result;
                    LogUtils.i("", "msg getPariseState  " + r);
                    if (!TextUtils.isEmpty(r)) {
                        DiscoveryGetStateResponse mGetStateResponse = JSON.parseObject(arg0.result, DiscoveryGetStateResponse.class);
                        // Status 101 is the success code checked throughout this class, and
                        // isPraised equal to 1 means this user has already praised the item.
                        if (mGetStateResponse.getStatus() == 101) {
                            if (mGetStateResponse.isPraised == 1) {
                                isPraise = true;
                                mPraiseView.setImageResource(R.drawable.praise_pressed);
                            } else {
                                isPraise = false;
                                mPraiseView.setImageResource(R.drawable.praise_default);
                            }
                        } else mPraiseView.setImageResource(R.drawable.praise_default);
                    }
                }
            });
        }
    }

    // 设置点赞状态
    void setPraiseState() {
        String userId = StorageUtil.getToken(context);
        // The login check uses isLogin from the last onResume, not the token read above; returning
        // from the login screen runs onResume again, which refreshes isLogin and the praise icon.
        if (!isLogin) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, LoginActivity.class);
            startActivity(mIntent);
        } else {
            // isPraise picks the request: praised items are cancelled, others are added. The flag
            // and icon flip only when the reply has status 101, the server's description is shown
            // as a toast either way, and network failures are silent.
            if (isPraise) {
                DiscoveryApis.CanselDiscoveryPraise(context, userId, type, listenID, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String r = arg0.result;
                        if (!TextUtils.isEmpty(r)) {
                            BaseResponse baseResponse = JSON.parseObject(r, BaseResponse.class);
                            if (baseResponse.getStatus() == 101) {
                                isPraise = false;
                                mPraiseView.setImageResource(R.drawable.praise_default);
                            }
                            ToastUtil.showToastMessage(context, baseResponse.getResultdes());
                        }
                    }
                });
            } else {
                DiscoveryApis.AddDiscoveryPraise(context, userId, type, listenID, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String r = arg0.result;
                        if (!TextUtils.isEmpty(r)) {
                            BaseResponse baseResponse = JSON.parseObject(r, BaseResponse.class);
                            if (baseResponse.getStatus() == 101) {
                                isPraise = true;
                                mPraiseView.setImageResource(R.drawable.praise_pressed);
                            }
                            ToastUtil.showToastMessage(context, baseResponse.getResultdes());
                        }
                    }
                });
            }
        }
    }

    // 获取音乐列表
    void getMusicList() {
        // A failed request is ignored, so the views keep their layout defaults, mMusicList stays
        // null and no audio load starts.
        DiscoveryApis.GetMusicList(context, listenID, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String r = arg0.result;
                LogUtils.i("", "msg getMusicList  " + r);
                if (!TextUtils.isEmpty(r)) {
                    MusicListResponse listResponse = JSON.parseObject(r, MusicListResponse.class);
                    // Only the first list entry is used; a null, empty or non-101 reply leaves the
                    // screen unfilled.
                    if (listResponse != null && listResponse.getStatus() == 101) {
                        ArrayList<MusicListResponse.MusicList> lists = listResponse.getList();
                        if (lists != null && lists.size() > 0) {
                            mMusicList = lists.get(0);
                            mMediaTitleView.setText(mMusicList.getMusicName());
                            mMediaAuthorView.setText(mMusicList.getMusicAuthor());
                            // The count is joined to the label as text, so a count of 12 shows as
                            // 12 followed by the label.
                            mMediaCommentView.setText(mMusicList.getMusicCommentNums() + "人参与评论");
                            ImageLoader.getInstance().displayImage(mMusicList.getImageUrl(), mBackgroundImageView);
                            // Preparing starts at once, without waiting for a tap, so a later play
                            // tap may find the player already prepared.
                            loadMusicFromHttpUrl(mMusicList.getMusicUrl());
                        }
                    }
                }
            }
        });
    }

    /**
     * @param musicUrl 网络音乐地址
     */
    void loadMusicFromHttpUrl(final String musicUrl) {
        // prepare() blocks until the remote stream is ready, so it runs off the calling thread.
        // onPrepared follows once it returns. A failure leaves isPrepared false and is handled on
        // the main thread below.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // setDataSource needs the player idle: either newly created or reset by the
                    // failure path below after an earlier attempt.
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
                    e.printStackTrace();
                }
                // The player is reset for the next tap to load again. A user waiting on the
                // spinner gets the play button back and is told.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The thread can finish after onDestroy has released the player, so
                        // nothing is touched once the activity is destroyed.
                        if (isDestroyed()) return;
                        mMediaPlayer.reset();
                        isLoadFailed = true;
                        // isLoading is true only if a play tap is waiting on the spinner;
                        // otherwise the failure is silent and isLoadFailed makes the next play tap
                        // load again.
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

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.media_comment_layout:// 评论
                Intent intent = new Intent(context, MediaCommentActivity.class);
                intent.putExtra("id", listenID);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            case R.id.media_praise_button:// 点赞
                setPraiseState();
                break;
            case R.id.media_play_button:// 播放
                // The choice follows the player's real state rather than the isPlaying flag, so a
                // player paused by a call resumes on tap.
                if (mMediaPlayer.isPlaying()) {
                    isPlaying = false;
                    mPlayView.setImageResource(R.drawable.media_play_default);
                    mMediaPlayer.pause();
                } else {
                    isPlaying = true;
                    // When prepared, the tap starts playback at once. Otherwise the spinner
                    // replaces the button, and onPrepared or the failure handler later swaps them
                    // back.
                    if (isPrepared) {
                        mPlayView.setImageResource(R.drawable.media_stop);
                        mMediaPlayer.start();
                    } else {
                        isLoading = true;
                        mPlayView.setVisibility(View.GONE);
                        mLoadingProgressBar.setVisibility(View.VISIBLE);
                        // A new load starts only after a failure; if the first load is still
                        // running, its own outcome ends the wait, so no second setDataSource is
                        // issued.
                        if (isLoadFailed) {
                            isLoadFailed = false;
                            loadMusicFromHttpUrl(mMusicList.getMusicUrl());
                        }
                    }
                }
                break;
            case R.id.media_share_button://分享
                Intent mIntent = new Intent();
                mIntent.setClass(this, ShareBusActivity.class);
                Bundle bundle = new Bundle();
                // The share screen gets this item's id and type along with fixed share title and
                // content strings from resources.
                bundle.putInt("flag", 7);
                bundle.putInt("id", listenID);
                bundle.putInt("type", type);
                bundle.putString("shareTitle", getResources().getString(R.string.listener));
                bundle.putString("shareContent", getResources().getString(R.string.one_listen_shareContent));
                mIntent.putExtras(bundle);
                startActivity(mIntent);
                break;
            case R.id.word_header_backLayout:
                finish();
                break;
            case R.id.word_header_rightTv:
                break;
            case R.id.media_top_imageview:
                // The tap does nothing before the list has loaded or when the item has no link.
                if (mMusicList == null) return;
                if (TextUtils.isEmpty(mMusicList.getLinkUrl())) return;
                // Link type "1" copies the item's article fields into an InteractiveBean for the
                // news detail screen, converting the numeric counts to text with + "". Type "2"
                // opens the link through SysUtils, and any other type does nothing.
                if ("1".equals(mMusicList.getLinkType())) {// 本地文章
                    Intent mIntent2 = new Intent(context, NewsDetailActivity.class);
                    RidingLookListResponse.InteractiveBean mTopicBean = new RidingLookListResponse.InteractiveBean();
                    mTopicBean.setContentID(mMusicList.getNewsID());
                    mTopicBean.setTitle(mMusicList.getTitle());
                    mTopicBean.setContent(mMusicList.getContent());
                    mTopicBean.setUrl(mMusicList.getLinkUrl());
                    mTopicBean.setCommentNum(mMusicList.getCommentNum() + "");
                    mTopicBean.setPraiseCount(mMusicList.getPraiseCount() + "");
                    mTopicBean.setClickCount(mMusicList.getClickCount());
                    mTopicBean.setShareCount(mMusicList.getShareCount() + "");
                    mIntent2.putExtra("interactive", mTopicBean);
                    mIntent2.putExtra("templetType", "null");
                    mIntent2.putExtra("module", "null");
                    context.startActivity(mIntent2);
                } else if ("2".equals(mMusicList.getLinkType())) {// 站外
                    SysUtils.OpenInterNet(context, mMusicList.getLinkUrl());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffering progress is only logged and does not drive any view.
        LogUtils.i("", "msg onBufferingUpdate:" + percent);
    }

    @SuppressLint("NewApi")
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        LogUtils.i("", "msg onPrepared:");
        // Set even when no tap is waiting, so a later play tap takes the immediate-start branch in
        // onClick.
        isPrepared = true;
        // Playback starts here only when a tap is waiting on the spinner; the isDestroyed check
        // skips the views and player when the callback arrives after onDestroy.
        if (isLoading) {
            if (!isDestroyed()) {
                mLoadingProgressBar.setVisibility(View.GONE);
                mPlayView.setImageResource(R.drawable.media_stop);
                mPlayView.setVisibility(View.VISIBLE);
                mMediaPlayer.start();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clearing isPlaying stops the call listener from acting on a finished track. Because
        // isPrepared stays true, the next play tap calls start() again, which replays the track
        // from the beginning.
        isPlaying = false;
        mPlayView.setImageResource(R.drawable.media_play_default);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Stops active playback, then releases the player whatever its state.
        if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
        mMediaPlayer.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
        String userId = StorageUtil.getToken(context);
        // Login is re-derived from the stored token on every resume, so a login made on another
        // screen is picked up here.
        if (TextUtils.isEmpty(userId)) isLogin = false;
        else isLogin = true;
        // Refreshing on each resume updates the praise icon after the user returns from the login
        // screen.
        getPariseState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause call pairs with the onResume call above, so each visible session is
        // counted.
        MobclickAgent.onPause(context);
    }
}
