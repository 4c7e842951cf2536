/*
 * Runs the app's main screen: four bottom-bar buttons switch among four tab fragments that share
 * one container. Each fragment is added once and afterwards only hidden or shown, and fragments
 * the FragmentManager restores are found again by tag. onCreate first calls isShowUpdateUI, which
 * may open the update screen and sets isShowUpdate. initData then reads that flag, so it may open
 * the next stored travel-notice overlay, takes the first stored notice for the tabs, and selects
 * tab 0. Every tab switch records a "nav_area" analytics event through the shared mEventMap.
 * Pressing back twice within two seconds closes the screen.
 */
package com.gallerel.chengdu.bashi.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.discovery.DialogActivity;
import com.gallerel.chengdu.bashi.activity.discovery.DiscoveryMainFragment;
import com.gallerel.chengdu.bashi.activity.dzzp.ElectronMainFragmentNew;
import com.gallerel.chengdu.bashi.activity.personal.PersonalMainFragment;
import com.gallerel.chengdu.bashi.activity.search.SearchMainFragment;
import com.gallerel.chengdu.bashi.application.MainApplication;
import com.gallerel.chengdu.bashi.bean.NoticeResponse;
import com.gallerel.chengdu.bashi.bean.TravelNoticeResponse;
import com.gallerel.chengdu.bashi.bean.UpdateCheckBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.music.PlayerEngine;
import com.gallerel.chengdu.bashi.music.api.Playlist;
import com.gallerel.chengdu.bashi.service.DownService;
import com.gallerel.chengdu.bashi.service.LocationService;
import com.gallerel.chengdu.bashi.service.UpdateApkDownService;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.AudioWarnDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only in initData. It is null until then, so the storage calls at the end of onCreate and
     * the analytics call in setTabSelection depend on initData having run first.
     */
    private MainActivity context;

    private ElectronMainFragmentNew mFragmentFirst;
    private SearchMainFragment mFragmentSecond;
    private DiscoveryMainFragment mFragmentThree;
    private PersonalMainFragment mFragmentFour;

    private LinearLayout mTabBtnFirst;
    private LinearLayout mTabBtnSecond;
    private LinearLayout mTabBtnThree;
    private LinearLayout mTabBtnFour;

    private FragmentManager fragmentManager;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always exceed the 2000 ms window, so that press only shows the toast.
     */
    private long exitTime = 0; // doback退出
    /**
     * Red dot on the third tab button. Its visibility comes from a stored flag, and it is hidden
     * for good the first time that tab is opened.
     */
    private View ciclePointView;
    /**
     * First notice from the stored notice response, or null when there is none. It is passed as
     * the "NoticeBean" argument to the first three tab fragments when they are created.
     */
    private NoticeResponse.NoticeBean mNoticeBean;

    /**
     * One map reused for every analytics event. It is cleared before each put, so each event
     * carries only the "type" key.
     */
    private Map<String, String> mEventMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        initView();
        // Must run before initData, because initData skips the travel-notice overlay when this
        // call has just launched the update screen.
        isShowUpdateUI();
        initData();
        // Reset both stored Wi-Fi notice flags to false at launch; onDestroy writes the same
        // values.
        StorageUtil.saveWifiNotice(context, false);
        StorageUtil.saveWifiNoticeDownload(context, false);
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        mTabBtnFirst = (LinearLayout) findViewById(R.id.main_bottom_btnLayout1);
        mTabBtnSecond = (LinearLayout) findViewById(R.id.main_bottom_btnLayout2);
        mTabBtnThree = (LinearLayout) findViewById(R.id.main_bottom_btnLayout3);
        mTabBtnFour = (LinearLayout) findViewById(R.id.main_bottom_btnLayout4);

        mTabBtnFirst.setOnClickListener(this);
        mTabBtnSecond.setOnClickListener(this);
        mTabBtnThree.setOnClickListener(this);
        mTabBtnFour.setOnClickListener(this);

        ciclePointView = findViewById(R.id.main_bottom_btn3_redlightCicle);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Everything below, and the end of onCreate, uses this field.
        context = this;
        String travelNoticeResponseJson = StorageUtil.getTravelNoticeJsonData(context);
        // The travel-notice overlay is considered only when stored JSON exists and no update
        // screen was opened, so the two screens are never launched together.
        if (!TextUtils.isEmpty(travelNoticeResponseJson) && !isShowUpdate) {
            TravelNoticeResponse mNoticeResponse = JSON.parseObject(travelNoticeResponseJson,
                    TravelNoticeResponse.class);
            ArrayList<TravelNoticeResponse.TravelNoticeBean> mTravelNoticeBeans = mNoticeResponse.getListNotice();
            // Walks backwards so that removing entries without an Android image URL doesn't shift
            // indices not yet visited. For example, [A(url), B(empty), C(url)] leaves i=2 kept,
            // i=1 removed, and gives [A, C].
            for (int i = mTravelNoticeBeans.size() - 1; i >= 0; i--) {
                TravelNoticeResponse.TravelNoticeBean mNoticeBean = mTravelNoticeBeans.get(i);
                if (TextUtils.isEmpty(mNoticeBean.imageUrlAndroid)) {
                    mTravelNoticeBeans.remove(i);
                }
            }
            // The stored index names the last notice shown, so notices are shown one per launch in
            // order. With a stored index of 0 and three entries, entry 1 is shown and 1 is saved.
            // Once the index reaches the last position, nothing more is shown.
            int lastShowIndex = StorageUtil.getTravelNoticeShowIndex(context);
            if (lastShowIndex < mNoticeResponse.getListNotice().size() - 1) {
                TravelNoticeResponse.TravelNoticeBean mTravelNoticeBean = mTravelNoticeBeans.get(lastShowIndex + 1);
                String imageUrl = mTravelNoticeBean.imageUrlAndroid;
                if (SystemUtil.isNetworkEnable(this) && !StringUtils.isEmpty(imageUrl)) {
                    mEventMap.clear();
                    mEventMap.put("type", "autonotice");
                    MobclickAgent.onEventValue(this, "nav_area", mEventMap, 1);
                    final Intent mIntent = new Intent(this, TravelNoticeMaskActivity.class);
                    mIntent.putExtra("TravelNoticeBean", mTravelNoticeBean);
                    // The Handler is created on the main thread, so the overlay starts on the UI
                    // thread 700 ms after initData, with the fade animations.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            startActivity(mIntent);
                            overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
                        }
                    }, 700);
                }
                StorageUtil.saveTravelNoticeShowIndex(context, lastShowIndex + 1);
            }
        }

        // 首页通知（StartActivity 保存的回复）交给各个 tab
        String noticeResponseJson = StorageUtil.getNoticeResponse(context);
        if (!TextUtils.isEmpty(noticeResponseJson)) {
            // Only the first notice in the stored list is kept. A missing or empty list leaves
            // mNoticeBean null, and the tabs receive null.
            ArrayList<NoticeResponse.NoticeBean> notices = JSON.parseObject(noticeResponseJson, NoticeResponse.class).getListNotice();
            if (notices != null && !notices.isEmpty()) {
                mNoticeBean = notices.get(0);
            }
        }

        fragmentManager = getSupportFragmentManager();
        // Picks up fragments the FragmentManager re-created after the activity was rebuilt, so
        // setTabSelection shows them instead of adding duplicates. These tags must match the ones
        // passed to transaction.add below.
        mFragmentFirst = (ElectronMainFragmentNew) fragmentManager.findFragmentByTag("tab_first");
        mFragmentSecond = (SearchMainFragment) fragmentManager.findFragmentByTag("tab_second");
        mFragmentThree = (DiscoveryMainFragment) fragmentManager.findFragmentByTag("tab_three");
        mFragmentFour = (PersonalMainFragment) fragmentManager.findFragmentByTag("tab_four");
        // Tab 0 is selected at every start, which also logs one "nav_area" event of type "wait".
        setTextColorSelection(0);
        setTabSelectedStatus(0, "wait");
        // The dot reflects the stored flag, which onClick sets to false the first time the third
        // tab is opened.
        if (StorageUtil.getDiscoveryRedPointShowStatus(this)) {
            ciclePointView.setVisibility(View.VISIBLE);
        } else {
            ciclePointView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     * 
     * @param index
     *            每个tab页对应的下标
     * @param eventValue
     *            统计事件的类型值
     */
    private void setTabSelection(int index,String eventValue) {
    	// The event is logged before the switch, so every call counts, including reselecting the
    	// current tab.
    	mEventMap.clear();
		mEventMap.put("type", eventValue);
		MobclickAgent.onEventValue(context, "nav_area", mEventMap, 1);
        // 重置按钮
        resetBtn();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (index) {
            // Each case sets the pressed icon over the unpressed ones that resetBtn set. It then
            // either creates the fragment with its tag, or shows the instance that already exists,
            // so tab state survives switching.
            case 0:
                ImageButton imgBtn1 = (ImageButton) mTabBtnFirst.findViewById(R.id.main_bottom_imgBtn1);
                imgBtn1.setImageResource(R.drawable.dengche_press);
                if (mFragmentFirst == null) {
                    mFragmentFirst = ElectronMainFragmentNew.newInstance();
                    Bundle bundle = new Bundle();
                    // mNoticeBean may be null here. The fourth tab is created without this
                    // argument.
                    bundle.putSerializable("NoticeBean", mNoticeBean);
                    mFragmentFirst.setArguments(bundle);
                    transaction.add(R.id.main_fragment_container, mFragmentFirst, "tab_first");
                } else {
                    transaction.show(mFragmentFirst);
                }
                break;
            case 1:
                ImageButton imgBtn2 = (ImageButton) mTabBtnSecond.findViewById(R.id.main_bottom_imgBtn2);
                imgBtn2.setImageResource(R.drawable.ganche_press);
                if (mFragmentSecond == null) {
                    mFragmentSecond = SearchMainFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("NoticeBean", mNoticeBean);
                    mFragmentSecond.setArguments(bundle);
                    transaction.add(R.id.main_fragment_container, mFragmentSecond, "tab_second");
                } else {
                    transaction.show(mFragmentSecond);
                }
                break;
            case 2:
                ImageButton imgBtn3 = (ImageButton) mTabBtnThree.findViewById(R.id.main_bottom_imgBtn3);
                imgBtn3.setImageResource(R.drawable.discovery_press);
                if (mFragmentThree == null) {
                    mFragmentThree = DiscoveryMainFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("NoticeBean", mNoticeBean);
                    mFragmentThree.setArguments(bundle);
                    transaction.add(R.id.main_fragment_container, mFragmentThree, "tab_three");
                } else {
                    transaction.show(mFragmentThree);
                }
                break;
            case 3:
                ImageButton imgBtn4 = (ImageButton) mTabBtnFour.findViewById(R.id.main_bottom_imgBtn4);
                imgBtn4.setImageResource(R.drawable.personal_press);
                if (mFragmentFour == null) {
                    mFragmentFour = PersonalMainFragment.newInstance();
                    transaction.add(R.id.main_fragment_container, mFragmentFour, "tab_four");
                } else {
                    transaction.show(mFragmentFour);
                }
                break;

        }
        // commit() schedules the transaction instead of running it at once. It is called only from
        // onCreate and click handling, before any instance state is saved.
        transaction.commit();
    }

    /**
     * 根据传入的index参数来设置文本颜色。
     * 
     * @param index
     *            每个tab页对应的下标。0表示第一个tab页，1表示第二个tab页，2表示第三个tab页，依此类推。
     */

    private void setTextColorSelection(int index) {
        // The chosen tab's label gets text_station_dis and the other three get text_graylight. An
        // index outside 0 to 3 leaves every label unchanged.
        switch (index) {
            case 0:
                TextView textView1 = (TextView) mTabBtnFirst.findViewById(R.id.main_bottom_textview1);
                textView1.setTextColor(getResources().getColor(R.color.text_station_dis));

                TextView textView2 = (TextView) mTabBtnSecond.findViewById(R.id.main_bottom_textview2);
                textView2.setTextColor(getResources().getColor(R.color.text_graylight));

                TextView textView3 = (TextView) mTabBtnThree.findViewById(R.id.main_bottom_textview3);
                textView3.setTextColor(getResources().getColor(R.color.text_graylight));

                TextView textView4 = (TextView) mTabBtnFour.findViewById(R.id.main_bottom_textview4);
                textView4.setTextColor(getResources().getColor(R.color.text_graylight));
                break;
            case 1:
                TextView textView2_1 = (TextView) mTabBtnSecond.findViewById(R.id.main_bottom_textview2);
                textView2_1.setTextColor(getResources().getColor(R.color.text_station_dis));

                TextView textView1_1 = (TextView) mTabBtnFirst.findViewById(R.id.main_bottom_textview1);
                textView1_1.setTextColor(getResources().getColor(R.color.text_graylight));

                TextView textView3_1 = (TextView) mTabBtnThree.findViewById(R.id.main_bottom_textview3);
                textView3_1.setTextColor(getResources().getColor(R.color.text_graylight));

                TextView textView4_1 = (TextView) mTabBtnFour.findViewById(R.id.main_bottom_textview4);
                textView4_1.setTextColor(getResources().getColor(R.color.text_graylight));
                break;
            case 2:
                TextView textView3_2 = (TextView) mTabBtnThree.findViewById(R.id.main_bottom_textview3);
                textView3_2.setTextColor(getResources().getColor(R.color.text_station_dis));

                TextView textView1_2 = (TextView) mTabBtnFirst.findViewById(R.id.main_bottom_textview1);
                textView1_2.setTextColor(getResources().getColor(R.color.text_graylight));

                TextView textView2_2 = (TextView) mTabBtnSecond.findViewById(R.id.main_bottom_textview2);
                textView2_2.setTextColor(getResources().getColor(R.color.text_graylight));

                TextView textView4_2 = (TextView) mTabBtnFour.findViewById(R.id.main_bottom_textview4);
                textView4_2.setTextColor(getResources().getColor(R.color.text_graylight));
                break;
            case 3:
                TextView textView4_3 = (TextView) mTabBtnFour.findViewById(R.id.main_bottom_textview4);
                textView4_3.setTextColor(getResources().getColor(R.color.text_station_dis));

                TextView textView1_3 = (TextView) mTabBtnFirst.findViewById(R.id.main_bottom_textview1);
                textView1_3.setTextColor(getResources().getColor(R.color.text_graylight));

                TextView textView2_3 = (TextView) mTabBtnSecond.findViewById(R.id.main_bottom_textview2);
                textView2_3.setTextColor(getResources().getColor(R.color.text_graylight));

                TextView textView3_3 = (TextView) mTabBtnThree.findViewById(R.id.main_bottom_textview3);
                textView3_3.setTextColor(getResources().getColor(R.color.text_graylight));
                break;

        }
    }

    /**
     * Resets the icons, then runs setTabSelection (one nav_area event) and setTextColorSelection.
     */
    private void setTabSelectedStatus(int index,String type) {
        // Within this call, resetBtn runs again inside setTabSelection, so icons end up unpressed
        // except the chosen one.
        resetBtn();
        setTabSelection(index,type);
        setTextColorSelection(index);
        switch (index) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;

            default:
                break;
        }
    }

    /**
     * 切换图片至暗色
     */
    private void resetBtn() {
        // Puts every tab icon back to its unpressed drawable. setTabSelection then sets the
        // pressed drawable for the selected tab only.
        ImageButton imgBtn1 = (ImageButton) mTabBtnFirst.findViewById(R.id.main_bottom_imgBtn1);
        imgBtn1.setImageResource(R.drawable.bottom_btn_dengche);

        ImageButton imgBtn2 = (ImageButton) mTabBtnSecond.findViewById(R.id.main_bottom_imgBtn2);
        imgBtn2.setImageResource(R.drawable.bottom_btn_ganche);

        ImageButton imgBtn3 = (ImageButton) mTabBtnThree.findViewById(R.id.main_bottom_imgBtn3);
        imgBtn3.setImageResource(R.drawable.bottom_btn_bashi);

        ImageButton imgBtn4 = (ImageButton) mTabBtnFour.findViewById(R.id.main_bottom_imgBtn4);
        imgBtn4.setImageResource(R.drawable.bottom_btn_maipiao);
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    @SuppressLint("NewApi")
    private void hideFragments(FragmentTransaction transaction) {
        // Tabs never opened have no fragment yet, so each field is null-checked before hiding.
        if (mFragmentFirst != null) {
            transaction.hide(mFragmentFirst);
        }
        if (mFragmentSecond != null) {
            transaction.hide(mFragmentSecond);
        }
        if (mFragmentThree != null) {
            transaction.hide(mFragmentThree);
        }
        if (mFragmentFour != null) {
            transaction.hide(mFragmentFour);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same values onCreate writes at launch.
        StorageUtil.saveWifiNotice(context, false);
        StorageUtil.saveWifiNoticeDownload(context, false);
    }

    @Override
    public void onClick(View v) {
        if (v == mTabBtnFirst) {
            setTextColorSelection(0);
            setTabSelectedStatus(0,"wait");
        } else if (v == mTabBtnSecond) {
            setTextColorSelection(1);
            setTabSelectedStatus(1,"trans");
        } else if (v == mTabBtnThree) {
        	// Build.VERSION.SDK is the API level as a string. Below 11, the tab is not opened:
        	// only a toast and the "discover" event happen, and the current tab and the red dot
        	// stay as they are.
        	String sdkVersion = Build.VERSION.SDK;
			if (Integer.parseInt(sdkVersion) < 11) {// 版本屏蔽
				ToastUtil.showToastMessage(this, "系统版本过低，请升级安卓3.0以上");
				mEventMap.clear();
				mEventMap.put("type", "discover");
				MobclickAgent.onEventValue(context, "nav_area", mEventMap, 1);
			} else {
            // isShown() is true only when the dot is visible and attached. Hiding it and saving
            // false keeps it hidden on later launches too.
            if (ciclePointView.isShown()) {
                ciclePointView.setVisibility(View.INVISIBLE);
                StorageUtil.saveDiscoveryRedPointShowStatus(this, false);
            }
            setTextColorSelection(2);
            setTabSelectedStatus(2,"discover");
			}
        } else if (v == mTabBtnFour) {
            setTextColorSelection(3);
            setTabSelectedStatus(3,"personal");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t=10,000 ms shows the toast. A second press at 11,500 (a 1,500
            // ms gap) stops location and finishes. A second press at 12,500 (a 2,500 ms gap) shows
            // the toast again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                ToastUtil.showToastMessage(MainActivity.this, "再按一次退出巴适公交");

                exitTime = System.currentTimeMillis();
            } else {

                // Location updates stop before finish() so they don't continue after leaving this
                // way.
                LocationService.stopLocationService(context);

                finish();

            }
            // Returning true consumes back, so the default handling never closes the screen on the
            // first press. Other keys return false without calling super.
            isBack = true;
        } else {
            isBack = false;
        }

        return isBack;
    }

    private PlayerEngine getPlayerEngine() {
        return MainApplication.getInstance().getPlayerEngineInterface();
    }

    private void checkPlayOrDownlaod(Context context) {
        // 暂停播放服务
        Playlist playlist = getPlayerEngine().getPlaylist();
        boolean isWifi = SystemUtil.isWifi(context);
        boolean isAvailable = SystemUtil.isNetworkAvailable(context);
        if (!StorageUtil.getWifiNotice(context)) {// 如果不是永久提示

            if (!isWifi) {// 且如果不是WIFI
                if (isAvailable) {// 且如果有网络
                    if (getPlayerEngine().isPlaying()) {// 且如果正在播放中
                        if (playlist != null && !playlist.getSelectedTrack().isDownload()) {// 且播放的不是本地音频文件
                            if (playlist.getPlaylistPlaySource() != Playlist.PlaylistPlaySource.DEFAULT) {
                                if (playlist.getPlaylistPlaySource() != Playlist.PlaylistPlaySource.OFFLINE_AUDIO) {
                                    if (playlist.getPlaylistPlaySource() != Playlist.PlaylistPlaySource.DOWNLOADED_AUDIO) {
                                        getPlayerEngine().pause();
                                        Intent intent = new Intent(context, DialogActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("right", "继续播放");
                                        intent.putExtra("left", "暂停播放");
                                        intent.putExtra("downOrPlay", 1);// 停止播放
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        // 是否有下载任务
        boolean isExist = DbManager.getInstance(context).queryDowningAndWait(102, 101);
        if (isExist) {
            if (!StorageUtil.getWifiNoticeDownload(context)) {// 是否永久
                if (!isWifi) {
                    if (isAvailable) {
                        DownService.intentStopAll(context);
                        Intent intent = new Intent(context, DialogActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("right", "继续下载");
                        intent.putExtra("left", "暂停下载");
                        intent.putExtra("downOrPlay", 2);// 停止下载
                        context.startActivity(intent);
                    } else {
                        DownService.startDownLoadService(context);
                    }
                } else {
                    DownService.startDownLoadService(context);
                }
            } else {
                DownService.startDownLoadService(context);
            }
        }
    }

    /** ******************启动新版本相关************************* */
    UpdateCheckBean mCheckBean;
    boolean isShowUpdate = false;

    private void isShowUpdateUI() {
        String updateJsonStr = StorageUtil.getUpdateJson(this);
        // The update screen opens when update JSON is stored and the static
        // UpdateActivity.isDownLoadApp flag is false. Request code 800 routes its result to
        // onActivityResult, and isShowUpdate tells initData to hold back the travel notice.
        if (!StringUtils.isEmpty(updateJsonStr) && !UpdateActivity.isDownLoadApp) {// 有更新信息且未在下载时弹出更新界面
            // Kept in a field so onActivityResult can hand the same bean to UpdateApkDownService.
            mCheckBean = JSON.parseObject(updateJsonStr, UpdateCheckBean.class);
            Intent mIntent = new Intent(this, UpdateActivity.class);
            mIntent.putExtra("updateCheckBean", mCheckBean);
            mIntent.putExtra("requestCode", 800);
            startActivityForResult(mIntent, 800);
            overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
            isShowUpdate = true;
        } else {
            isShowUpdate = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only result 801 from request 800 opens the no-Wi-Fi download dialog; any other result is
        // ignored.
        if (requestCode == 800 && resultCode == 801) {// 非WIFI环境下提示下载新版本
            AudioWarnDialog.showDownLoadAppNoWifi(this, new AudioWarnDialog.DialogOnClick() {

                @Override
                public boolean okBtnOnClick(View view) {
                    // Accepting sets the shared static flag, so isShowUpdateUI won't reopen the
                    // update screen. The service starts only if
                    // UpdateApkDownService.isHasNotification is false, so a second accept does not
                    // start another download.
                    UpdateActivity.isDownLoadApp = true;
                    if (!UpdateApkDownService.isHasNotification) {
                        Intent mIntent = new Intent(MainActivity.this, UpdateApkDownService.class);
                        mIntent.putExtra("titleId", R.string.app_name);
                        mIntent.putExtra("updateCheckBean", mCheckBean);
                        startService(mIntent);
                    }
                    return false;
                }

                @Override
                public boolean cancelBtnOnClick(View view) {
                    // Cancelling clears the flag, so the update screen can appear again on the
                    // next launch.
                    UpdateActivity.isDownLoadApp = false;
                    return false;
                }
            });
        }

    }
    /** *****************END********************************* */
}
