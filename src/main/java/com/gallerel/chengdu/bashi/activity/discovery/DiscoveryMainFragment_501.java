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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.activity.NoticeMaskActivity;
import com.gallerel.chengdu.bashi.activity.newdistrict.TianFuNewDistrictActivity;
import com.gallerel.chengdu.bashi.bean.NoticeResponse;
import com.gallerel.chengdu.bashi.broadcast.MyBroasdcast;
import com.gallerel.chengdu.bashi.utils.LogUtils;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.utils.WebViewSettings;
import com.gallerel.chengdu.bashi.utils.WebViewUtil;
import com.gallerel.chengdu.bashi.view.MyAlertDialog;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 发现fragment
 *
 */
public class DiscoveryMainFragment_501 extends Fragment implements View.OnClickListener {

    /**
     * Set from getActivity() in onAttach; later code casts it to Activity, so the fragment is
     * assumed to be attached to one.
     */
    private Context context;

    private LinearLayout margetView;
    private RelativeLayout leftTitleLayout;
    private TextView titleView;
    private ProgressLoadingDialog mDialogProgress;
    View progressView;
    WebView webView;
    View noInternetLayout;

    /**
     * Holds the handle returned by the latest APK download; each new download replaces it.
     */
    private HttpHandler handlerCustomBus;
    /**
     * Filled from the query of the most recent custom bus link. The values persist between links,
     * so a later link that lacks a key reuses the earlier value.
     */
    private String appPackage, appActivity, appUrl;
    /**
     * Query keys recognised in custom bus links; parameters under any other key are ignored.
     */
    private String appPackageKey = "appcom", appActivityKey = "appactivity", appUrlKey = "appurl";
    /**
     * Subfolder, under the app's files directory, where downloaded APKs are stored as <title>.apk.
     */
    private String ticketBusDownPathMiddlePart = "/bashigj/";

    private NoticeResponse.NoticeBean mNoticeBean;

    /**
     * Attaches an empty arguments bundle so getArguments() in onAttach is non-null.
     */
    public static DiscoveryMainFragment_501 newInstance() {
        DiscoveryMainFragment_501 mFragment = new DiscoveryMainFragment_501();
        Bundle bundle = new Bundle();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        // Stays null unless a Serializable was stored under "NoticeBean"; the header click acts
        // only when it is non-null.
        mNoticeBean = (NoticeResponse.NoticeBean) getArguments().getSerializable("NoticeBean");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discovery_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mDialogProgress = new ProgressLoadingDialog(context, getResources().getString(R.string.loading));

        titleView = (TextView) view.findViewById(R.id.main_title_include_tilteTv);
        titleView.setText(getResources().getString(R.string.main_bar3));
        leftTitleLayout = (RelativeLayout) view.findViewById(R.id.main_title_include_leftLayout);
        leftTitleLayout.setOnClickListener(this);

        webView = (WebView) view.findViewById(R.id.discovery_webview);
        progressView = view.findViewById(R.id.discovery_progressBar);
        noInternetLayout = (RelativeLayout) view.findViewById(R.id.discovery_exceptionFailureLayout);
        noInternetLayout.setVisibility(View.GONE);
        Button reLoadBtn = (Button) view.findViewById(R.id.exception_button);
        reLoadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads only when the network is up; otherwise just a toast is shown.
                if (!SystemUtil.isNetworkEnable(context))
                    ToastUtil.showToastMessage(context, getResources().getString(R.string.no_net));
                else
                    webView.reload();
            }
        });
        // Assigned here so that onResume, which runs after onViewCreated, loads a non-null URL.
        url = "https://discovery.example/found?p=1&v=5.1.0";
        WebViewSettings.setAttribute(context, webView, progressView, titleView, noInternetLayout,
                new WebViewSettings.IWebViewInfoCallBack() {
                    @Override
                    public void getWebUrl(String url) {
                        // Branches test with contains in this order, so a URL matching several
                        // markers takes the first branch; a URL matching none is ignored.
                        if (url.contains("bashigo://GoAndSee?id=2")) {
                            String[] params = url.split("\\?");
                            String[] value = params[1].split("=");
                            Intent intent = new Intent(DiscoveryMainFragment_501.this.context, RidingLookActivity.class);
                            intent.putExtra("id", value[1]);
                            startActivity(intent);
                        } else if (url.contains("bashigo://Lost")) {
                            Intent intent = new Intent(DiscoveryMainFragment_501.this.context, FindLostThingsActivity.class);
                            startActivity(intent);
                        } else if (url.contains("bashigo://Activity")) {
                            Intent intent = new Intent(DiscoveryMainFragment_501.this.context, BusActiveActivity.class);
                            startActivity(intent);
                        } else if (url.contains("bashigo://TianFu")) {
                            // A non-empty stored token counts as logged in; otherwise login starts
                            // for a result that onActivityResult handles.
                            String userID = StorageUtil.getToken(DiscoveryMainFragment_501.this.context);
                            if (!TextUtils.isEmpty(userID)) {
                                Intent intent = new Intent(DiscoveryMainFragment_501.this.context, TianFuNewDistrictActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(DiscoveryMainFragment_501.this.context, LoginActivity.class);
                                intent.putExtra(LoginActivity.REQUEST_KEY, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
                                startActivityForResult(intent, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
                            }
                        } else if (url.contains("bashigo://DzBus")) {
                            HashMap<String, String> urlParamsMap = StringUtils.getUrlParams(url);
                            Set keys = urlParamsMap.keySet();
                            if (null != keys) {
                                // Copies each recognised parameter into its field; keys not
                                // matching the three names are skipped.
                                for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
                                    String key = iterator.next().toString();
                                    String value = urlParamsMap.get(key).toString();
                                    if (key.equals(appPackageKey)) {
                                        appPackage = value;
                                    } else if (key.equals(appActivityKey)) {
                                        appActivity = value;
                                    } else if (key.equals(appUrlKey)) {
                                        appUrl = value;
                                    }
                                }
                                // Not installed: ask to download the APK from appUrl. Installed:
                                // launch appActivity inside appPackage.
                                if (!SystemUtil.isAvilible(DiscoveryMainFragment_501.this.context, appPackage)) {
                                    downCustomBusApk("定制公交");
                                } else {
                                    appOpen(appPackage, appActivity);
                                }
                            }
                        }
                    }
                });
    }

    String url = null;

    /**
     * Alternative setup through WebViewUtil with the same link handling as initView, plus an error
     * view. isShowDialog is passed through unchanged, and setErrorView is called before
     * setWebView.
     */
    private void setWebViewInfo(boolean isShowDialog) {
        url = "https://discovery.example/found?p=1&v=5.1.0";
        WebViewUtil webViewUtil = new WebViewUtil(getActivity(), webView, progressView, null,
                url, isShowDialog,
                new WebViewUtil.IWebViewInfoCallBack() {
                    @Override
                    public void getWebUrl(String url) {
                        LogUtils.i("DiscoveryMainFragment.initView.getWebUrl>>>", "msg url = " + url);
                        if (url.contains("bashigo://GoAndSee?id=2")) {
                            String[] params = url.split("\\?");
                            String[] value = params[1].split("=");
                            Intent intent = new Intent(context, RidingLookActivity.class);
                            intent.putExtra("id", value[1]);
                            startActivity(intent);
                        } else if (url.contains("bashigo://Lost")) {
                            Intent intent = new Intent(context, FindLostThingsActivity.class);
                            startActivity(intent);
                        } else if (url.contains("bashigo://Activity")) {
                            Intent intent = new Intent(context, BusActiveActivity.class);
                            startActivity(intent);
                        } else if (url.contains("bashigo://TianFu")) {
                            String userID = StorageUtil.getToken(context);
                            if (!TextUtils.isEmpty(userID)) {
                                Intent intent = new Intent(context, TianFuNewDistrictActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra(LoginActivity.REQUEST_KEY, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
                                startActivityForResult(intent, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
                            }
                        } else if (url.contains("bashigo://DzBus")) {
                            HashMap<String, String> urlParamsMap = StringUtils.getUrlParams(url);
                            Set keys = urlParamsMap.keySet();
                            if (null != keys) {
                                for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
                                    String key = iterator.next().toString();
                                    String value = urlParamsMap.get(key).toString();
                                    if (key.equals(appPackageKey)) {
                                        appPackage = value;
                                    } else if (key.equals(appActivityKey)) {
                                        appActivity = value;
                                    } else if (key.equals(appUrlKey)) {
                                        appUrl = value;
                                    }
                                }
                                if (!SystemUtil.isAvilible(context, appPackage)) {
                                    downCustomBusApk("定制公交");
                                } else {
                                    appOpen(appPackage, appActivity);
                                }
                            }
                        }
                    }
                });
        webViewUtil.setErrorView(noInternetLayout);
        webViewUtil.setWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the start URL on every resume, so returning from any launched screen reopens the
        // discovery page from its beginning.
        webView.loadUrl(url);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Starts startPage of package apkName through an explicit component with the MAIN action. If
     * the package is missing, or the launch throws (for example because the activity is absent or
     * not exported), an error appears in the progress dialog instead.
     */
    private void appOpen(String apkName, String startPage) {
        if (SystemUtil.isAvilible((Activity) context, apkName)) {
            try {
                Intent mIntent = new Intent();
                ComponentName comp = new ComponentName(apkName, startPage);
                mIntent.setComponent(comp);
                mIntent.setAction("android.intent.action.MAIN");
                context.startActivity(mIntent);
            } catch (Exception e) {
                mDialogProgress.showError("无法启动程序，请卸载所点击的App后重试！");
                e.printStackTrace();
            }
        } else {
            mDialogProgress.showError("没有找到app！");
        }

    }

    /**
     * Asks for confirmation first; only the OK listener downloads. It removes any earlier file at
     * getFileInfo(title), downloads appUrl to <external files dir>/bashigj/<title>.apk, and on
     * success hands the file to openFile for installation. A failure only shows a toast.
     */
    private void downCustomBusApk(final String title) {
        final View.OnClickListener okLintener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFile(new File(getFileInfo(title)));
                final File file = new File(context.getExternalFilesDir(null) + ticketBusDownPathMiddlePart + title + ".apk");
                HttpUtils http = new HttpUtils();
                handlerCustomBus = http.download(appUrl, file.toString(), true, true,
                        new RequestCallBack<File>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                ToastUtil.showToastMessage(context, "开始下载");
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                                super.onLoading(total, current, isUploading);
                                DecimalFormat df = new DecimalFormat("0.00");
                                // Casting current to float makes the division fractional: 512 of
                                // 2048 bytes gives 0.25 * 100, shown as "25.00%". With total 0 the
                                // float result is NaN or infinity rather than an exception.
                                String downPercent = df.format((float) current / total * 100) + "%";
                                Log.i("onLoading>>>>>>>", "下载：" + downPercent);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                ToastUtil.showToastMessage(context, "下载成功");
                                openFile(responseInfo.result);
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                ToastUtil.showToastMessage(context, "下载失败");
                            }
                        });
            }
        };
        MyAlertDialog.showDialog(context, "确定", "您确定需要下载吗？",
                okLintener);
    }

    /**
     * Deletes a file, or deletes a directory after first removing its contents depth-first,
     * because File.delete does not remove a non-empty directory. A missing path is left alone, and
     * a failed delete is not reported.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();// 删除文件
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);// 递规的方式删除文件夹
                }
            }
            // Runs in both cases; for a directory it can succeed only once the children are gone.
            file.delete();
        }
    }

    public String getFileInfo(String name) {
        String filePath = null;
        // Uses the app's external files directory when external storage is mounted, else the app's
        // internal files directory. For name "定制公交" the path ends in "/bashigj/定制公交.apk".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
            filePath = context.getExternalFilesDir(null).getAbsolutePath() + ticketBusDownPathMiddlePart + name + ".apk";
        } else {
            filePath = ((Activity) context).getApplication().getFilesDir().getAbsolutePath() + ticketBusDownPathMiddlePart + name + ".apk";
        }
        return filePath;
    }


    /**
     * 打开安装文件
     */
    private void openFile(File file) {
        Intent intent = new Intent();
        // ACTION_VIEW on the file with the APK MIME type asks the system package installer to open
        // it; NEW_TASK lets it start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Opens the notice screen only from the header's left layout, and only when there is a
        // notice bean and a live network; the fade animations replace the default transition.
        if (v == leftTitleLayout && mNoticeBean != null & SystemUtil.isNetworkEnable(context)) {
            Intent intent = new Intent(context, NoticeMaskActivity.class);
            intent.putExtra("NoticeBean", mNoticeBean);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login started from the TianFu link sends the login broadcast; any
        // other result goes to super alone.
        if (requestCode == LoginActivity.OTHER_LOGIN_REQUEST_CODE && resultCode == LoginActivity.OTHER_LOGIN_RESULT_CODE) {
            MyBroasdcast myBroasdcast = new MyBroasdcast();
            myBroasdcast.sendBroadcastLoginOrLoginOut(context);
        }
    }
}
