package com.gallerel.chengdu.bashi.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.activity.ShareBusActivity;
import com.gallerel.chengdu.bashi.bean.PointsBeanResponse;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.interfaces.LJWebViewInfoCallBack;
import com.gallerel.chengdu.bashi.utils.AESUtil;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.utils.WebViewUtil;
import com.gallerel.chengdu.bashi.view.LJWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class LettoryActivity extends BaseActivity implements View.OnClickListener
{
    
    WebViewUtil mViewUtil;
    
    private TextView titleView;
    
    private LJWebView mWebView;
    
    private UserBean mUserBean;
    
    private String actionUrl;
    
    private String lotteryId;
    
    private String shareContent_one = "我在巴适公交APP抽到";
    
    private String shareContent_two = "，大家一起玩起来！";
    /**
     * Starts empty and keeps the last decoded prize name, so a later ShareMoment URL with no
     * parameters reuses the previous prize.
     */
    private String prizeName = "";
    
    public static int REQUEST_CODE_LETTORY = 40;
    
    public static int RESULT_CODE_LETTORY = 41;
    
    private String postUrl;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lettory_main);
        initView();
        // initData must follow initView because it ends in showWebView, which configures and loads
        // mWebView.
        initData();
    }
    
    void initView()
    {
        findViewById(R.id.personl_center_titleBar_backLayout)
                .setOnClickListener(this);
        mWebView = (LJWebView) findViewById(R.id.lettory_main_webview);
        titleView = (TextView) findViewById(R.id.personl_center_titleBar_textview);
    }
    
    private void initData()
    {
        // Runs first because mUserBean's token is read a few lines below, so the stored user must
        // exist at this point.
        getUserInfo();
        // The launching Intent must carry extras with actionUrl and lotteryId; with no extras,
        // getExtras() returns null and this call throws.
        actionUrl = getIntent().getExtras().getString("actionUrl");
        lotteryId = getIntent().getExtras().getString("lotteryId");
        // Parameter r takes StorageUtil's token and d takes the database user's token; all three
        // values pass through encodingParamsValue before being joined.
        String encodeUserId = EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(this)); //userid
        String encodeUserToken = EncodingHandlerUtil.encodingParamsValue(mUserBean.getToken());
        String encodeLotteryId = EncodingHandlerUtil.encodingParamsValue(lotteryId);
        String codeParams = "";
        // If encryption throws, the stack trace is printed and codeParams stays empty, so the page
        // is requested with a bare ?param=.
        try
        {
            codeParams = AESUtil.getInsance(this).encrypt(
                    "r=" + encodeUserId + "&d=" + encodeUserToken + "&p=" + encodeLotteryId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // For an actionUrl A the result is A?param=C, where C is the ciphertext appended as is.
        postUrl = actionUrl + "?param=" + codeParams;
        showWebView();
    }
    
    private void showWebView()
    {
        // A new no-network view is inflated on every call. Its button retries postUrl only when
        // SystemUtil reports a network, and otherwise shows the no_net toast.
        View noNetView = LayoutInflater.from(this).inflate(R.layout.exception_failure, null);
        Button mButton = (Button) noNetView.findViewById(R.id.exception_button);
        mButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if (!SystemUtil.isNetworkEnable(LettoryActivity.this))
                {
                    ToastUtil.showToastMessage(LettoryActivity.this,
                            getResources().getString(R.string.no_net));
                }
                else
                {
                    mWebView.loadUrl(postUrl);
                }
            }
        });
        setWebViewInfo(noNetView);
        mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack()
        {
            @Override
            public void getWebUrl(String urlString)
            {
                // Checks run in order with contains, so a URL matching several markers takes the
                // first branch. LoginAgain also finishes this activity, so back does not return to
                // the lottery.
                if (urlString.contains("bashigo://LoginAgain"))
                {
                    Intent mIntent = new Intent(LettoryActivity.this,
                            LoginActivity.class);
                    startActivity(mIntent);
                    finish();
                }
                else if (urlString.contains("bashigo://ShareMoment"))
                {
                    Intent mIntent = new Intent(LettoryActivity.this,
                            ShareBusActivity.class);
                    // Each parameter value overwrites prizeName. With one parameter it holds that
                    // value decoded; with several, the one kept depends on HashMap iteration
                    // order.
                    HashMap<String, String> map = StringUtils
                            .getUrlParams(urlString);
                    Set<String> keys = map.keySet();
                    if (keys != null)
                    {
                        Iterator<String> iterator = keys.iterator();
                        while (iterator.hasNext())
                        {
                            Object key = iterator.next();
                            prizeName = map.get(key).toString();
                            prizeName = EncodingHandlerUtil
                                    .decodingParamsValue(prizeName);
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("flag", 6);
                    bundle.putString("shareContent", shareContent_one + prizeName + shareContent_two);
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                }
                // 赚积分的活动
                else if (urlString.contains("bashigo://EarnPoints"))
                {
                    Intent mIntent = new Intent(LettoryActivity.this,
                            PointTaskActivity.class);
                    HashMap<String, String> map = StringUtils
                            .getUrlParams(urlString);
                    // As with the prize name, the last parameter value wins. parseInt below needs
                    // a plain decimal integer, and an empty value makes it throw
                    // NumberFormatException.
                    String totalPoints = "";
                    Set<String> keys = map.keySet();
                    if (keys != null)
                    {
                        Iterator<String> iterator = keys.iterator();
                        while (iterator.hasNext())
                        {
                            Object key = iterator.next();
                            totalPoints = map.get(key).toString();
                        }
                    }
                    Bundle bundle = new Bundle();
                    PointsBeanResponse mPointsBean = new PointsBeanResponse();
                    mPointsBean.setCurrentPoints(Integer.parseInt(totalPoints));
                    bundle.putSerializable("mPointsBean", mPointsBean);
                    // 一会儿回来刷新的积分任务页面的flag
                    bundle.putInt("buttonFlag", 2);
                    mIntent.putExtras(bundle);
                    // Started for a result so that returning with RESULT_CODE_LETTORY triggers the
                    // reload in onActivityResult.
                    startActivityForResult(mIntent,
                            LettoryActivity.REQUEST_CODE_LETTORY);
                }
                else
                {
                    // URLs matching no marker are loaded in the same WebView, keeping navigation
                    // inside this screen.
                    mWebView.loadUrl(urlString);
                }
            }
        });
        mWebView.loadUrl(postUrl);
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.personl_center_titleBar_backLayout) finish();
    }
    
    private void getUserInfo()
    {
        DbManager dbManager = DbManager.getInstance(this);
        mUserBean = dbManager.queryUser();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // showWebView inflates a fresh no-network view, reapplies the settings and the callback,
        // and reloads postUrl. The encrypted parameter is not rebuilt, so it still carries the
        // tokens read in onCreate.
        if (requestCode == LettoryActivity.REQUEST_CODE_LETTORY
                && resultCode == LettoryActivity.RESULT_CODE_LETTORY) showWebView();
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
    
    void setWebViewInfo(View noNetView)
    {
        // JavaScript is enabled for the lottery page, zoom support is turned off, and
        // LOAD_NO_CACHE is passed so that loads ask the network rather than the cache.
        mWebView.setBarHeight(ConstantData.Web_View_ProgressBar_Height);
        mWebView.setClickable(true);
        mWebView.setUseWideViewPort(true);
        mWebView.setSupportZoom(false);
        mWebView.setBuiltInZoomControls(true);
        mWebView.setJavaScriptEnabled(true);
        mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setNoNetView(noNetView);
    }
}
