/*
 * Collects a travel demand: a start place (live place), a destination (purpose place) and optional
 * free text, then submits it. Each place can be picked on a map (ChoosePositionActivity) or from
 * records (ChooseSeachRecordActivity). Each launch carries its own request code, and
 * onActivityResult copies the returned name and coordinates into the shared fields and the display
 * TextViews. On submit, the two names are validated and addUserSuggestInfo builds a
 * NewDistrictTravelDemandBean. It posts the bean and, on success, returns result code 1100 to the
 * caller and finishes.
 */
package com.gallerel.chengdu.bashi.activity.newdistrict;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.apis.NewDistrictApis;
import com.gallerel.chengdu.bashi.bean.BaseResponse;
import com.gallerel.chengdu.bashi.bean.NewDistrictTravelDemandBean;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

/*作用：用户出行需求*/
public class TianFuNewDistrictTravelDemandActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView titleTextView;
    private TextView livePlaceTextView,purposePlaceTextView;
    /**
     * Each picker launch has a request code and the result code it must answer with;
     * onActivityResult applies a result only when both match, e.g. map live place needs request
     * 180 and result 181.
     */
    private int requestCode_livePlaceMap=180;
    private int resultCode_livePlaceMap=181;
    private int requestCode_purposePlaceMap=190;
    private int resultCode_purposePlaceMap=191;
    private int requestCode_livePlace=160;
    private int resultCode_livePlace=161;
    private int requestCode_purposePlace=170;
    private int resultCode_purposePlace=171;
    /**
     * Shared by both places: whichever record pick returned a details extra last wins, and map
     * picks never change it.
     */
    private String locationDetailsStr="";//定位状态下，选择首页，定位时的小区名
    /**
     * Empty until a picker returns a name, which is what makes the submit checks reject an
     * unpicked place.
     */
    private String livePlaceStr="",purposePlaceStr="";
    /**
     * Default to 0.0 until a pick; they are also sent to the map picker as its starting position.
     */
    private double livePlaceLatitude,livePlaceLontitude,purposePlaceLatitude,purposePlaceLontitude;
    private EditText suggestionLineEdt;
    /**
     * Result code set on successful submission so the calling screen can tell this outcome apart
     * from a plain back press.
     */
    private int resultCode_travelDemand=1100;

    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.tianfu_new_district_travel_demand_main);
        initView();
        initData();
     }
    
    private void initView(){
        findViewById(R.id.electron_header_right_imageview_backLayout).setOnClickListener(this);
        // Each place has two entries: the choose button opens the map picker, and tapping the
        // shown place text opens the record picker.
        findViewById(R.id.tianfu_new_district_travel_demand_main_chooseLivePlace).setOnClickListener(this);//点击现居地按钮
        findViewById(R.id.tianfu_new_district_travel_demand_main_choosePurposePlace).setOnClickListener(this);//点击诉求地按钮
        findViewById(R.id.tianfu_newDistrict_summitButton).setOnClickListener(this);//点击提交按钮
        findViewById(R.id.tianfu_new_district_travel_demand_main_showChoosedLivePlace).setOnClickListener(this);//显示现居地选择的地点
        findViewById(R.id.tianfu_new_district_travel_demand_main_showChoosedPurposePlace).setOnClickListener(this);//显示诉求地选择的地点
        titleTextView=(TextView)findViewById(R.id.electron_header_right_imageview_titleTv);
        findViewById(R.id.electron_header_right_imageview_rightLayout).setVisibility(View.INVISIBLE);
        livePlaceTextView=(TextView)findViewById(R.id.tianfu_new_district_travel_demand_main_showChoosedLivePlace);
        purposePlaceTextView=(TextView)findViewById(R.id.tianfu_new_district_travel_demand_main_showChoosedPurposePlace);
        suggestionLineEdt=(EditText)findViewById(R.id.tianfu_newDistrict_suggestionLineEdt);
    }
    
    private void initData(){
        titleTextView.setText(getResources().getString(R.string.tianfu_newDistrict_travelDemand));
        // Only afterTextChanged acts. It switches the text to the normal color once anything is
        // typed, and the color is not switched back when the field is cleared.
        suggestionLineEdt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
                        
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        if(s.toString().length()>0){
                            suggestionLineEdt.setTextColor(getResources().getColor(R.color.username_textcolor));
                        }
                    }
                });
    }

    protected void onResume() {  
        super.onResume();  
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
       if (v.getId() == R.id.electron_header_right_imageview_backLayout) {
            finish();
        }else if (v.getId() == R.id.tianfu_new_district_travel_demand_main_chooseLivePlace) {
            //进入地图选择起点地址
            Intent intent_livePlaceLocation=new Intent(context,ChoosePositionActivity.class);
            // "flag" repeats the request code so the picker knows which place it is choosing for;
            // the current name and coordinates let it start from the previous pick.
            intent_livePlaceLocation.putExtra("flag", requestCode_livePlaceMap);
            intent_livePlaceLocation.putExtra("addressTv", livePlaceStr);
            intent_livePlaceLocation.putExtra("latitude", livePlaceLatitude);
            intent_livePlaceLocation.putExtra("lontitude", livePlaceLontitude);
            startActivityForResult(intent_livePlaceLocation, requestCode_livePlaceMap);
        }else if (v.getId() == R.id.tianfu_new_district_travel_demand_main_choosePurposePlace) {
            //进入地图选择终点地址
            Intent intent_purposePlaceLocation=new Intent(context,ChoosePositionActivity.class);
            intent_purposePlaceLocation.putExtra("flag", requestCode_purposePlaceMap);
            intent_purposePlaceLocation.putExtra("addressTv", purposePlaceStr);
            intent_purposePlaceLocation.putExtra("latitude", purposePlaceLatitude);
            intent_purposePlaceLocation.putExtra("lontitude", purposePlaceLontitude);
            startActivityForResult(intent_purposePlaceLocation, requestCode_purposePlaceMap);
        }else if (v.getId() == R.id.tianfu_newDistrict_summitButton) {
            // Checks run in order: live place set, destination set, then the two names differ; the
            // free-text suggestion may be empty.
            if(TextUtils.isEmpty(livePlaceStr)){
                ToastUtil.showToastMessage(TianFuNewDistrictTravelDemandActivity.this, getResources().getString(R.string.tianfu_newDistrict_toastLivePlaveEmpty));
            }else if(TextUtils.isEmpty(purposePlaceStr)){
                ToastUtil.showToastMessage(TianFuNewDistrictTravelDemandActivity.this, getResources().getString(R.string.tianfu_newDistrict_toastPurplePlaveEmpty));
            }else if(livePlaceStr.equals(purposePlaceStr)){//现居地和诉求地相同
                ToastUtil.showToastMessage(TianFuNewDistrictTravelDemandActivity.this, getResources().getString(R.string.tianfu_newDistrict_toastLiveEqualsPurplePlave));
            }else{
                String suggestContentString=suggestionLineEdt.getText().toString();
                //添加用户需求的接口  用户需求
                addUserSuggestInfo(suggestContentString);
            }
        }else if (v.getId() == R.id.tianfu_new_district_travel_demand_main_showChoosedLivePlace) {
            //点击现居地点显示按钮， 进入现居地选择记录界面
            Intent intent_livePlace=new Intent(context,ChooseSeachRecordActivity.class);
            intent_livePlace.putExtra("flag", requestCode_livePlace);
            startActivityForResult(intent_livePlace, requestCode_livePlace);
        }else if (v.getId() == R.id.tianfu_new_district_travel_demand_main_showChoosedPurposePlace) {
            //点击诉求地点显示按钮，进入诉求地选择记录界面
            Intent intent_purposePlace=new Intent(context,ChooseSeachRecordActivity.class);
            intent_purposePlace.putExtra("flag", requestCode_purposePlace);
            startActivityForResult(intent_purposePlace, requestCode_purposePlace);
        }
    }

    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==requestCode_livePlaceMap&&resultCode==resultCode_livePlaceMap){//选择现居地返回
            // Assumes data is non-null whenever the result codes match; a result without
            // "chooseAddressStr" leaves the previous pick untouched.
            if(data.hasExtra("chooseAddressStr")){
                //更新现居地点
                livePlaceStr=data.getExtras().getString("chooseAddressStr");
                livePlaceLatitude=data.getExtras().getDouble("latitude");
                livePlaceLontitude=data.getExtras().getDouble("lontitude");
                livePlaceTextView.setText(livePlaceStr);
                livePlaceTextView.setTextColor(getResources().getColor(R.color.username_textcolor));
            }
        }else if(requestCode==requestCode_purposePlaceMap&&resultCode==resultCode_purposePlaceMap){//选择诉求地返回
            if(data.hasExtra("chooseAddressStr")){
                //更新诉求地点
                purposePlaceStr=data.getExtras().getString("chooseAddressStr");
                purposePlaceLatitude=data.getExtras().getDouble("latitude");
                purposePlaceLontitude=data.getExtras().getDouble("lontitude");
                purposePlaceTextView.setText(purposePlaceStr);
                purposePlaceTextView.setTextColor(getResources().getColor(R.color.username_textcolor));
            }
        }else if(requestCode==requestCode_livePlace&&resultCode==resultCode_livePlace){//选择路线现居地返回
            if(data.hasExtra("chooseAddressStr")){
                //更新现居地点
                livePlaceStr=data.getExtras().getString("chooseAddressStr");
                livePlaceLatitude=data.getExtras().getDouble("latitude");
                livePlaceLontitude=data.getExtras().getDouble("lontitude");
                livePlaceTextView.setText(livePlaceStr);
                livePlaceTextView.setTextColor(getResources().getColor(R.color.username_textcolor));
                if(data.hasExtra("chooseAddressDetails")){
                    locationDetailsStr=data.getExtras().getString("chooseAddressDetails");
                }
            }
        }else if(requestCode==requestCode_purposePlace&&resultCode==resultCode_purposePlace){//选择路线诉求地返回
            if(data.hasExtra("chooseAddressStr")){
                //更新诉求地点
                purposePlaceStr=data.getExtras().getString("chooseAddressStr");
                purposePlaceLatitude=data.getExtras().getDouble("latitude");
                purposePlaceLontitude=data.getExtras().getDouble("lontitude");
                purposePlaceTextView.setText(purposePlaceStr);
                purposePlaceTextView.setTextColor(getResources().getColor(R.color.username_textcolor));
                if(data.hasExtra("chooseAddressDetails")){
                    locationDetailsStr=data.getExtras().getString("chooseAddressDetails");
                }
            }
        }
    }
    
    /**
     * 添加用户出行诉求的接口 传递用户的id token 起点经纬度  终点经纬度  诉求名称
     * @param suggestContent
     */
    private void addUserSuggestInfo(String suggestContent){
        NewDistrictTravelDemandBean suggest = new NewDistrictTravelDemandBean();
        suggest.setUserSuggestion(suggestContent);
        // When the picked name equals ConstantData.mLocationDescribe, the stored
        // locationDetailsStr is sent as the origin name instead; otherwise the display name is
        // sent. The destination below follows the same rule.
        if(livePlaceStr.equals(ConstantData.mLocationDescribe)){
            suggest.setOriginName(locationDetailsStr);
        }else{
            suggest.setOriginName(livePlaceStr);
        }
        suggest.setoLatitude(livePlaceLatitude);
        suggest.setoLongitude(livePlaceLontitude);
        if(purposePlaceStr.equals(ConstantData.mLocationDescribe)){
            suggest.setDestinationName(locationDetailsStr);
        }else{
            suggest.setDestinationName(purposePlaceStr);
        }
        suggest.setdLatitude(purposePlaceLatitude);
        suggest.setdLongitude(purposePlaceLontitude);
        // The stored token is sent as the user id field.
        String userId = StorageUtil.getToken(this);
        suggest.setUserId(userId);
        NewDistrictApis.AddUserRequirment(this,suggest,new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Only an HTTP 200 with a non-empty body is parsed; any other response passes
                    // silently with no toast.
                    if(responseInfo.statusCode==200&&!TextUtils.isEmpty(responseInfo.result)){
                        BaseResponse mResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                        // On status 101 the screen shows a confirmation, sets isGetVoteInfoData
                        // true with result code 1100 so the caller reloads, and finishes. Any
                        // other status toasts resultdes and stays open.
                        if(mResponse.getStatus()==101){
                            ToastUtil.showToastMessage(TianFuNewDistrictTravelDemandActivity.this,getResources().getString(R.string.tianfu_newDistrict_travelDemand_summitOk));
                            Intent intent=new Intent();
                            intent.putExtra("isGetVoteInfoData", true);//（true 需要重新加载数据）
                            setResult(resultCode_travelDemand, intent);
                            finish();
                        }else{
                            ToastUtil.showToastMessage(TianFuNewDistrictTravelDemandActivity.this, mResponse.getResultdes());
                        }
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    // Every request failure is shown as the no-network message, whatever the
                    // cause.
                    ToastUtil.showToastMessage(TianFuNewDistrictTravelDemandActivity.this,getResources().getString(R.string.no_net));
                }
            });
    }
    
}
