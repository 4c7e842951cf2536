/*
 * Shows the signed-in user's own suggestions in a single, non-paging list. onCreate binds the
 * header and list, then initData sets up the adapter and an empty-state box around the list. It
 * then requests the suggestions with the stored token. The network callback refills
 * mSuggestionList and hands it to the adapter, or shows a "nodata" view or a toast. The back
 * button is the only click handled.
 */
package com.gallerel.chengdu.bashi.activity.newdistrict;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.newdistrict.TianFuNewDistrictMySuggestionAdapter;
import com.gallerel.chengdu.bashi.apis.NewDistrictApis;
import com.gallerel.chengdu.bashi.bean.MySuggestionTianFu;
import com.gallerel.chengdu.bashi.interfaces.INetworkCallback;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.DynamicBox;
import com.gallerel.chengdu.bashi.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/*作用：我的动议*/
public class TianFuNewDistrictMySuggestionActivity extends BaseActivity implements View.OnClickListener{

    private Context context;
    /**
     * Wraps mListView so the empty state can be swapped in when the server returns no suggestions.
     */
    DynamicBox dBox;
    private TextView titleTextView;
    private XListView mListView;
    private TianFuNewDistrictMySuggestionAdapter mAdapter;
    private ArrayList<MySuggestionTianFu.SuggestionTianFu> mSuggestionList;
    private int mySuggestionTotal;

    @Override  
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.tianfu_new_district_my_suggestion_main);
        initView();
        initData();
    }

    private void initView(){
        findViewById(R.id.electron_header_right_imageview_backLayout).setOnClickListener(this);
        titleTextView=(TextView)findViewById(R.id.electron_header_right_imageview_titleTv);
        findViewById(R.id.electron_header_right_imageview_rightLayout).setVisibility(View.INVISIBLE);
        mListView=(XListView)findViewById(R.id.tianfu_new_district_my_suggestion_listview);
    }
    
    private void initData(){
        // Requires the launching intent to carry extras; getExtras() is dereferenced without a
        // check.
        mySuggestionTotal = getIntent().getExtras().getInt("mySuggestionTotal");
        mSuggestionList=new ArrayList<MySuggestionTianFu.SuggestionTianFu>();
        titleTextView.setText(getResources().getString(R.string.tianfu_newDistrict_mySuggestion));
        // Both pull gestures are off, so the list is filled once per screen open by the request
        // below.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mAdapter=new TianFuNewDistrictMySuggestionAdapter(this);
        mListView.setAdapter(mAdapter);
        //没有未提交建议的时候 没有数据
        dBox = new DynamicBox(this, mListView);
        //有未提交建议的时候 显示
        View mView=LayoutInflater.from(context).inflate(R.layout.tianfu_new_district_my_suggestion_uncommitted_suggestion,null,false);
        //获取列表数据
        NewDistrictApis.getSuggestion(context,StorageUtil.getToken(context), dBox,mView,new INetworkCallback<MySuggestionTianFu>() {
                    @Override
                    public void success(MySuggestionTianFu response) {
                        if(response!=null){
                            // Status 101 is the success code here; any other status only toasts
                            // the server's resultdes and leaves the list as it was.
                            if(response.getStatus()==101){
                                // Clearing first keeps a repeated callback from appending the same
                                // suggestions twice.
                                mSuggestionList.clear();
                                if(response.getSuggestList()!=null){
                                    mSuggestionList.addAll(response.getSuggestList());
                                }
                                // Divider height follows the data: 20 between items when there are
                                // any, 0 with the "nodata" view when the list is empty.
                                if(mSuggestionList.size()>0){
                                    mListView.setDividerHeight(20);
                                }else{
                                    mListView.setDividerHeight(0);
                                    dBox.showCustomView("nodata");
                                }
                                // The adapter receives the activity's own list reference after
                                // each refill.
                                mAdapter.SetDatasNotify(mSuggestionList);
                            }else{
                                ToastUtil.showToastMessage(context, response.getResultdes());
                            }
                        }
                    }
                    @Override
                    public void failure(String fail) {
                        // A failure is only reported when the device has no network; other
                        // failures produce no toast.
                        if(!SystemUtil.isNetworkEnable(TianFuNewDistrictMySuggestionActivity.this)){
                            ToastUtil.showToastMessage(context,getResources().getString(R.string.check_network));
                        }
                    }
                });
     }
    protected void onResume() {  
        super.onResume();  
        // MobclickAgent.onResume and onPause are paired across these two lifecycle methods so page
        // sessions are counted.
        MobclickAgent.onResume(context);  
    }  
    protected void onPause() {  
        super.onPause();  
        MobclickAgent.onPause(context);  
    }
    protected void onStop() {  
        super.onStop();  
    }  
    protected void onDestroy() {  
        super.onDestroy();  
    }

    @Override
    public void onClick(View v) {
       // Only the header back layout is registered with this listener, so every handled click
       // closes the screen.
       if (v.getId() == R.id.electron_header_right_imageview_backLayout) {
            finish();
        }
    }
}
