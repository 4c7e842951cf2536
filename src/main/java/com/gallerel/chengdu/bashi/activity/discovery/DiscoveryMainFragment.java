/*
 * Shows the discovery list fetched from the server, merges it with read-state records stored
 * through DbManager, and routes each tapped entry to a screen chosen by its item key. onAttach
 * stores the host activity as context and reads an optional notice, onCreate loads the stored read
 * states, and onViewCreated builds the views and only then requests the list, because the callback
 * uses the adapter and DynamicBox made in initView. Tapping an entry whose red dot still shows
 * hides the dot and saves its state. For the custom-bus entry the fragment either launches the
 * installed package or, after confirmation, downloads an APK with xUtils and hands it to the
 * system installer.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.activity.NoticeMaskActivity;
import com.gallerel.chengdu.bashi.activity.newdistrict.TianFuNewDistrictActivity;
import com.gallerel.chengdu.bashi.adapter.discovery.DiscoveryAdapter;
import com.gallerel.chengdu.bashi.apis.DiscoveryApis;
import com.gallerel.chengdu.bashi.bean.DiscoveryData;
import com.gallerel.chengdu.bashi.bean.NoticeResponse;
import com.gallerel.chengdu.bashi.broadcast.MyBroasdcast;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.interfaces.INetworkCallback;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.DynamicBox;
import com.gallerel.chengdu.bashi.view.MyAlertDialog;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 工作发现
 */
public class DiscoveryMainFragment extends Fragment implements  View.OnClickListener{
    /**
     * Set in onAttach to the host activity; appOpen, getFileInfo and onClick cast it back to
     * Activity.
     */
    private Context context;
    private DynamicBox mDynamicBox;
    ListView mListView;
    private DiscoveryAdapter mDiscoveryAdapter;
    private TextView titleView;
    private RelativeLayout leftTitleLayout;
    private NoticeResponse.NoticeBean mNoticeBean;
    private HttpHandler handlerCustomBus;
    private ProgressLoadingDialog mDialogProgress;
    /**
     * Path segment placed between a storage directory and "<title>.apk", shared by getFileInfo and
     * the download target so the file deleted before a download is the one written when external
     * storage is mounted.
     */
    private String ticketBusDownPathMiddlePart = "/bashigj/";
    /**
     * Stored read-state records, handed to the adapter together with the server list so it can
     * decide which red dots to show.
     */
    private ArrayList<DiscoveryData.Discovery> mDiscoverieState;
    /**
     * One map reused for every analytics event; it is cleared before each put so keys from an
     * earlier event are not sent again.
     */
    private Map<String, String> mEventMap = new HashMap<>();

    /**
     * An empty Bundle is set so getArguments() is not null when onAttach reads from it.
     */
    public static DiscoveryMainFragment newInstance() {
        DiscoveryMainFragment mFragment = new DiscoveryMainFragment();
        Bundle bundle = new Bundle();
        mFragment.setArguments(bundle);
        return mFragment;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = this.getActivity();
        // The key is absent from the bundle built by newInstance, so mNoticeBean stays null unless
        // the arguments are filled elsewhere, and the notice branch in onClick then does nothing.
        mNoticeBean = (NoticeResponse.NoticeBean)this.getArguments().getSerializable("NoticeBean");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //工作发现状态数据集合
        mDiscoverieState = DbManager.getInstance(context).queryDiscoveryAllRecorder();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discovery_fragment_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        getServerData();
    }

    /*获取服务器集合数据*/
    void getServerData(){
        // The DynamicBox is passed into the request, and the no-data view is shown on it below.
        DiscoveryApis.getDiscoveryList(context, mDynamicBox, null, new INetworkCallback<DiscoveryData>() {
            @Override
            public void success(DiscoveryData t) {
                if (t != null) {
                    // Only status 101 counts as success; any other status shows the server's
                    // result description as a toast, and a null response is ignored.
                    if (t.getStatus() == 101) {
                        // The nested list is passed to the adapter unchanged; an empty or null
                        // outer list shows the "nodata" view instead.
                        ArrayList<ArrayList<DiscoveryData.Discovery>> discoveries = t.getFoundItems();
                        if(discoveries != null && !discoveries.isEmpty() ){
                            // Reloads the read states if they were not available in onCreate, so
                            // the adapter never receives a null state list from here.
                            if(mDiscoverieState == null){
                                mDiscoverieState = DbManager.getInstance(context).queryDiscoveryAllRecorder();
                            }
                            mDiscoveryAdapter.setDatas(discoveries,mDiscoverieState);
                        }else{
                            mDynamicBox.showCustomView("nodata");
                        }
                    } else {
                        ToastUtil.showToastMessage(context, t.getResultdes());
                    }
                }
            }

            // Failures are not handled in this callback.
            @Override
            public void failure(String fail) {

            }
        });
    }

    private void initView(View view){
        // Used only to show error text in appOpen.
        mDialogProgress = new ProgressLoadingDialog(context, getResources().getString(R.string.loading));
        titleView = (TextView) view.findViewById(R.id.main_title_include_tilteTv);
        titleView.setText(getResources().getString(R.string.main_bar3));

        //左上角图标点击触发事件
        leftTitleLayout = (RelativeLayout) view.findViewById(R.id.main_title_include_leftLayout);
        leftTitleLayout.setOnClickListener(this);
        // The title bar's left layout is registered for clicks but hidden, so the notice branch of
        // onClick only runs if it is made visible.
        leftTitleLayout.setVisibility(View.GONE);

        mListView = (ListView) view.findViewById(R.id.discovery_listview);
        mDiscoveryAdapter = new DiscoveryAdapter(context);
        mListView.setAdapter(mDiscoveryAdapter);

        // Created after the adapter is attached, wrapping the list view that shows the loading,
        // data and no-data states.
        mDynamicBox = new DynamicBox(context,mListView);
        /*子项点击触发事件*/
        mDiscoveryAdapter.setOnClickItemLisenter(new DiscoveryAdapter.OnClickItemLisenter() {
            @Override
            public void onClick(DiscoveryData.Discovery discovery, View redDot) {
                // The dot is cleared and the record written only when redPoint is above 1 and the
                // dot is still visible, so repeat taps do not rewrite the database; for example
                // redPoint 2 with a visible dot hides it and stores 2, while redPoint 1 changes
                // nothing.
                if ( discovery.getRedPoint() > 1 && redDot.getVisibility() == View.VISIBLE) {
                    redDot.setVisibility(View.GONE);
                    //记录读取状态
                    DbManager.getInstance(context).updateDiscovertStateByKeyItem(discovery.getItemKey(),discovery.getRedPoint());
                }
                String keyId = discovery.getItemKey();
                // Keys are matched with the constant on the left, so a null key reaches no branch
                // and the tap only does the dot handling above; unknown keys likewise open
                // nothing.
                if("Interact".equals(keyId)){
                    Intent intent = new Intent(context,RidingLookActivity.class);
                    startActivity(intent);
                }else if ("Lost".equals(keyId)){//失物招领
                    Intent intent = new Intent(context,FindLostThingsActivity.class);
                    intent.putExtra("url",discovery.getUrl());
                    startActivity(intent);
                }else if ("DZBus".equals(keyId)){//定制公交
                    // If the package named by the entry is not installed, a download of its APK is
                    // offered; otherwise the entry's start page is launched.
                    if(!SystemUtil.isAvilible(context,discovery.getPkgName())){
                        downCustomBusApk("定制公交",discovery.getUrl());//开始下载定制公交app下载
                    }else{
                        appOpen(discovery.getPkgName(),discovery.getStartPage());//开始启动定制公交app
                    }
                }else if("TFZone".equals(keyId)){//天府新区
                    mEventMap.clear();
                    mEventMap.put("type", "enter");
                    MobclickAgent.onEventValue(context,"tf_area",mEventMap,1);
                    // A non-empty stored token is treated as logged in; otherwise the login screen
                    // is opened for a result that onActivityResult handles.
                    String userID = StorageUtil.getToken(context);
                    if (!TextUtils.isEmpty(userID)) {
                        Intent intent = new Intent(context,TianFuNewDistrictActivity.class);
                        startActivity(intent);
                    } else{
                        Intent intent = new Intent(context,LoginActivity.class);
                        intent.putExtra(LoginActivity.REQUEST_KEY, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
                        // Started from the fragment so the result comes back to this fragment's
                        // onActivityResult.
                        startActivityForResult(intent, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
                    }
                }else if("Action".equals(keyId)){//巴士活动
                    Intent intent = new Intent(context,BusActiveActivity.class);
                    intent.putExtra("url",discovery.getUrl());
                    startActivity(intent);
                } else if (TextUtils.equals("LMZ", keyId)) {
                    mEventMap.clear();
                    mEventMap.put("type", "enter");
                    MobclickAgent.onEventValue(context, "lmz_area", mEventMap, 1);
                    Intent intent = new Intent(context, PlayerActivity.class);
                    startActivity(intent);

                } else if (TextUtils.equals("Shuttle", keyId)) {//机场专线
                    mEventMap.clear();
                    mEventMap.put("type", "shuttle");
                    MobclickAgent.onEventValue(context, "nav_area", mEventMap, 1);
                    Intent intent = new Intent(context, AirportLineActivity.class);
                    startActivity(intent);

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    /**
     * 启动app
     * @param packageName
     */
    private void appOpen(String packageName,String startpage) {
        // Installation is checked again here; the component is built from the package name and the
        // start page class name.
        if (SystemUtil.isAvilible((Activity) context, packageName)) {
            try {
                Intent mIntent = new Intent();
                ComponentName comp = new ComponentName(packageName, startpage);
                mIntent.setComponent(comp);
                mIntent.setAction("android.intent.action.MAIN");
                context.startActivity(mIntent);
            } catch (Exception e) {
                // Any exception from starting the component, such as a missing activity, is
                // reported through the progress dialog rather than crashing.
                mDialogProgress.showError("无法启动程序，请卸载所点击的App后重试！");
                e.printStackTrace();
            }
        } else {
             mDialogProgress.showError("没有找到app！");
        }
    }


    /**
     * 下载定制公交app
     * @param title
     * @param downloadurl
     */
    private void downCustomBusApk(final String title,final String downloadurl){
        MyAlertDialog.showDialog(context, "确定", "您确定需要下载吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes any earlier APK first; because the download below resumes an existing
                // file, a stale partial file would otherwise be continued instead of fetched
                // afresh.
                deleteFile(new File(getFileInfo(title))); /*删除文件*/
                File file = new File(context.getExternalFilesDir(null) +
                        ticketBusDownPathMiddlePart +title + ".apk");
                //xUtils下载APK
                HttpUtils http = new HttpUtils();
                // The handler is kept in a field; the two flags resume a partial file and rename
                // it to the server-given name when one is returned.
                handlerCustomBus = http.download(downloadurl,
                        file.toString(),
                        true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                        true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                        new RequestCallBack<File>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                ToastUtil.showToastMessage(context,"开始下载");
                            }

                            @Override
                            public void onLoading(long total, long current,boolean isUploading) {
                                super.onLoading(total, current, isUploading);
                                DecimalFormat df = new DecimalFormat("0.00");
                                // The float division avoids integer truncation: current 512 of
                                // total 2048 gives 0.25 × 100, formatted as "25.00%".
                                String downPercent = df.format((float) current / total * 100) + "%";
                                Log.i("onLoading>>>>>>>","下载：" + downPercent);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> fileInfo) {
                                ToastUtil.showToastMessage(context,"下载成功");
                                // The result file may carry the server-given name after renaming,
                                // so it is used instead of the planned path.
                                openFile(fileInfo.result); // 下载完成后成功调用
                            }


                            @Override
                            public void onFailure(HttpException e, String s) {
                                ToastUtil.showToastMessage(context,"下载失败");
                            }
                        }
                );
            }
        });
    }


    /**
     * 删除文件
     * @param file
     *  <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE" />  文件操作权限
     */
    public void deleteFile(File file) {
        // Deletes recursively: a directory's children are removed first, then the line after the
        // branch deletes the now-empty directory; for a plain file that second delete just finds
        // nothing left.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }


    /**
     * 获取文件路径
     *
     * @return 文件路径
     */
    public String getFileInfo(String name) {
        String TEST_IMAGE = "";
        // Uses the app's external files directory when external storage is mounted and present,
        // otherwise the application's internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().exists()) {
            TEST_IMAGE = context.getExternalFilesDir(null).getAbsolutePath() + ticketBusDownPathMiddlePart
                    + name +".apk";
        } else {
            TEST_IMAGE = ((Activity) context).getApplication().getFilesDir()
                    .getAbsolutePath() + ticketBusDownPathMiddlePart + name + ".apk";
        }
        return TEST_IMAGE;
    }



    /**
     * 打开安装APK
     *
     * @param file
     */
    private void openFile(File file) {
        Intent intent = new Intent();
        // NEW_TASK is added because the intent is started through a Context; the package-archive
        // MIME type on a file URI asks the system installer to open the APK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if(v == leftTitleLayout){
            mEventMap.clear();
            mEventMap.put("type", "notice");
            MobclickAgent.onEventValue(context, "nav_area", mEventMap, 1);
            // A notice is only shown when one was passed in and the network is available; the
            // non-short-circuit & evaluates both checks every time.
            boolean isOpen = mNoticeBean != null;
            boolean isConnect = SystemUtil.isNetworkEnable(context);
            if(isOpen & isConnect){
                Intent intent = new Intent(context,NoticeMaskActivity.class);
                intent.putExtra("NoticeBean",mNoticeBean);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);// 淡入淡出效果
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login started from the TFZone entry is announced to the app through a login
        // broadcast.
        if(requestCode == LoginActivity.OTHER_LOGIN_REQUEST_CODE
                && resultCode == LoginActivity.OTHER_LOGIN_RESULT_CODE){
            MyBroasdcast myBroasdcast = new MyBroasdcast();
            myBroasdcast.sendBroadcastLoginOrLoginOut(context);
        }
    }
}
