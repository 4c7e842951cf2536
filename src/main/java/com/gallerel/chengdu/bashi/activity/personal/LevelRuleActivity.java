/*
 * Shows the level rule page in a WebView, with the URL built from the sex extra passed by the
 * caller. The page loads once on start and again from the no-network view's retry button. The
 * header back button finishes the activity, and Umeng sessions follow onResume and onPause.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.interfaces.LJWebViewInfoCallBack;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.LJWebView;
import com.umeng.analytics.MobclickAgent;

public class LevelRuleActivity extends BaseActivity implements View.OnClickListener
{
    private LJWebView mWebView;
    
    /**
     * Holds this activity so the anonymous click listener can reach it, since inside the listener
     * `this` refers to the listener.
     */
    private Context context;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_rule_layout);
        context = this;
        initView();
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.personl_center_titleBar_backLayout) finish();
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
    
    void initView()
    {
        mWebView = (LJWebView) findViewById(R.id.level_rule_webview);
        TextView titleView = (TextView) findViewById(R.id.personl_center_titleBar_textview);
        titleView.setText(getResources().getString(R.string.level_rule));
        findViewById(R.id.personl_center_titleBar_backLayout)
                .setOnClickListener(this);
        // The extras must exist. A missing sex value is concatenated as the text null, giving a
        // URL ending in ?sex=null.
        String sex = getIntent().getExtras().getString("sex");
        // Declared final so the retry listener can capture it; the sex value is appended without
        // encoding.
        final String levelRuleUrl = "http://hv5.transit.example/levelrule?sex=" + sex;
        View noNetView = LayoutInflater.from(context).inflate(R.layout.exception_failure, null);
        Button mButton = (Button) noNetView.findViewById(R.id.exception_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                if (!SystemUtil.isNetworkEnable(context)) ToastUtil.showToastMessage(context, getResources().getString(R.string.no_net));
                else mWebView.loadUrl(levelRuleUrl);
            }
        });
        setWebViewInfo(noNetView);
        // The callback ignores every reported URL, so no bashigo links are handled on this screen.
        mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack() {
            @Override
            public void getWebUrl(String url)
            {
              
            }
        });
        mWebView.loadUrl(levelRuleUrl);
    }
    
    /**
     * Applies the same settings as the lottery screen: JavaScript on, zoom support off, no cache,
     * and the inflated retry view passed as the no-network view.
     */
    void setWebViewInfo(View noNetView)
    {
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
