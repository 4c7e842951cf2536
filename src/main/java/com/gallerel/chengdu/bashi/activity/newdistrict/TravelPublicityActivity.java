/*
 * Shows a fixed web page inside an LJWebView with its own back-navigation. onCreate runs initView
 * first, which reads suggestionPublicityTotal from the intent, binds the header, and applies the
 * web settings with a retry view. It then either shows the no-data layout or loads the page. Pages
 * reported through the LJWebView callback are counted as analytics events and loaded in the same
 * view. The back key and header button step back through web history before finishing.
 */
package com.gallerel.chengdu.bashi.activity.newdistrict;

import android.os.Bundle;
import android.view.KeyEvent;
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

import java.util.HashMap;
import java.util.Map;

/*作用：天府新区 建议详情 页*/
public class TravelPublicityActivity extends BaseActivity implements  View.OnClickListener{

    String url;
    private LJWebView mWebView;
    private int suggestionPublicityTotal;
    View noDataLayout;
    private Map<String,String> mEventMap=new HashMap<String,String>();
    
     @Override
     protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           setContentView(R.layout.bus_active_details_layout);
           initView();
           // With a zero total and a working network, only the no-data layout is shown and nothing
           // loads; with a zero total but no network, the page load is still attempted.
           if(suggestionPublicityTotal==0){//没有数据且有网络时显示nodata
               if(SystemUtil.isNetworkEnable(this)){
                   noDataLayout.setVisibility(View.VISIBLE);
               }else{
                   showWebView();
               }
           }else{
               showWebView();
           }    
    }
    TextView title;
    TextView titleTextView;
    private void initView(){
        // The page address is fixed here and reused by showWebView and the retry button.
        url= "http://hv5.transit.example/tf";
        // Requires the launching intent to carry extras; getExtras() is dereferenced without a
        // check.
        suggestionPublicityTotal = getIntent().getExtras().getInt("suggestionPublicityTotal");
        noDataLayout=findViewById(R.id.travel_publicity_nodata_mainLayout);
        findViewById(R.id.word_header_backLayout).setOnClickListener(this);
        title = (TextView) findViewById(R.id.word_header_titleTv);
        title.setText(getResources().getString(R.string.tianfu_newDistrict_suggestionPublicity));
        mWebView=(LJWebView)findViewById(R.id.active_details_webview);
        View noNetView = LayoutInflater.from(this).inflate(R.layout.exception_failure, null);
        Button reLoadBtn = (Button)noNetView.findViewById(R.id.exception_button);
        // Retry repeats the onCreate choice, without network it toasts, otherwise a zero total
        // shows the no-data layout and any other total reloads the page.
        reLoadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!SystemUtil.isNetworkEnable(TravelPublicityActivity.this)){
                       ToastUtil.showToastMessage(TravelPublicityActivity.this,getResources().getString(R.string.no_net));
                    }else{
                        if(suggestionPublicityTotal==0){
                                noDataLayout.setVisibility(View.VISIBLE);
                        }else{
                                 mWebView.loadUrl(url);
                        }
                    }
                }
                });
         // Runs before onCreate decides what to show, so the settings and retry view are in place
         // before the first loadUrl.
         setWebViewInfo(noNetView);
     }
     /**
      * 加载网页
      */
     private void showWebView(){
          // Each URL the view reports through this callback clears and refills the reused event
          // map, records one "tf_area" event of type notice_pv, and then loads that URL in this
          // same view.
          mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack(){
                  @Override
                  public void getWebUrl(String url) {
                      mEventMap.clear();
                      mEventMap.put("type","notice_pv");
                      MobclickAgent.onEventValue(TravelPublicityActivity.this, "tf_area",  mEventMap , 1);
                      mWebView.loadUrl(url);
                  }
              });
          mWebView.loadUrl(url);
      }
    protected void onResume() {
            super.onResume();
            MobclickAgent.onResume(this);
    }
    protected void onPause() {
            super.onPause();
            MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.word_header_backLayout:
            back();
            break;
        default:
            break;
     }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back always goes through back(), so it steps back in web history until none is left
            // and only then finishes.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                    back();
                    return true;
            }
            // Back goes through back(); all other keys get the default handling.
            return super.onKeyDown(keyCode, event);
    }

    void back() {
            if (mWebView.canGoBack()) {
                    mWebView.goBack();
            } else {
                    finish();
            }
    }
    /**
     * 设置webview的一些属性
     */
    void setWebViewInfo(View noNetView) {
            mWebView.setBarHeight(ConstantData.Web_View_ProgressBar_Height);
            mWebView.setClickable(true);
            mWebView.setUseWideViewPort(true);
            mWebView.setSupportZoom(false);
            mWebView.setBuiltInZoomControls(true);
            mWebView.setJavaScriptEnabled(true);
            // LOAD_NO_CACHE makes every load fetch from the network rather than the cache.
            mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // The view is handed the inflated failure layout whose button runs the retry logic set
            // up in initView.
            mWebView.setNoNetView(noNetView);
    }
}
