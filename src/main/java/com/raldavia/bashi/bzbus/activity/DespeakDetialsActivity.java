/*
 * Shows the details of one monthly commuter bus route and lets the user book or cancel seats on
 * it. `initData` reads the `BusOrderInfoBean` passed in the intent and the shared preferences,
 * decides whether the submit button is shown, and then requests the route details.
 * `getReservationDetails` splits the returned entries into a to-work list and a from-work list,
 * each fed to its own adapter. The submit button either books (`PartInReservationNew`) or cancels
 * (`CancelReservationNew`), depending on the `isYuYueGo` and `isYuYueBack` flags that those calls
 * update. Leaving through the title-bar back button or the back key returns the booked state and
 * the `number` counter via `setResult`.
 */
package com.raldavia.bashi.bzbus.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.adapter.DespeakDetialsBackAdapter;
import com.raldavia.bashi.bzbus.adapter.DespeakDetialsGoAdapter;
import com.raldavia.bashi.bzbus.bean.BusOrderInfoBean;
import com.raldavia.bashi.bzbus.bean.DespeakDetialsBean;
import com.raldavia.bashi.bzbus.bean.DespeakDetialsResponse;
import com.raldavia.bashi.bzbus.bean.DespeakDetialsSubmitResponse;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.gallerel.chengdu.bashi.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

//预约班车详细信息界面
@SuppressLint("NewApi")
public class DespeakDetialsActivity extends BaseActivity implements View.OnClickListener
{

	private TextView backTextView;
	private TextView goTextView;
	private DespeakDetialsGoAdapter adapterGo;
	private DespeakDetialsBackAdapter adapterBack;
	private MyListView listViewGo;
	private MyListView listViewBack;
	private TextView routeOriginGo;
	private TextView routeDestinationGo;
	private TextView routeOriginBack;
	private TextView routeDestinationBack;
	/**
	 * Holds every entry from the latest details response, while `listGo` and `listBack` hold the
	 * same entries split by their `gB` value.
	 */
	private ArrayList<DespeakDetialsBean> list;
	private ArrayList<DespeakDetialsBean> listGo;
	private ArrayList<DespeakDetialsBean> listBack;
	private LinearLayout goLayoutParent;
	private LinearLayout backLayoutParent;
	private TextView busLine;
	private TextView showBusNumber;
	private TextView showStartStation;
	private TextView showEndStation;
	private TextView showStartPosition;
	private TextView showEndPosition;
	private TextView showTitleTv;
	private RelativeLayout backLayout;
	private BusOrderInfoBean bean;
	/**
	 * Route ID, year and month come from the intent bean and are sent unchanged with the details,
	 * booking and cancel requests.
	 */
	private String feasiblerouteId = "";
	private String year = "";
	private String month = "";
	/**
	 * A value of "0" means no line is chosen for that direction; the booking request sends "0" for
	 * a direction the user left empty.
	 */
	private String busOnWorkLineID = "0";
	private String busOffWorkLineID = "0";
	private Button okBtn;
	/**
	 * `isYuYue` is only the value reported back to the caller and is recomputed from the two
	 * direction flags on exit, while `isYuYueGo` and `isYuYueBack` drive the submit button's
	 * book-or-cancel choice.
	 */
	private boolean isYuYue = false;
	private boolean isYuYueGo = false;
	private boolean isYuYueBack = false;
	private BusProgressDialog mProgressDialog;
	/**
	 * Cached flag from preferences under "isBespeak", which this screen writes as 1 after a
	 * booking and 0 after a cancel.
	 */
	private int isBespeak;
	private String timeType;
	/**
	 * Set from each details response and checked before the line-details web page is opened.
	 */
	private String detailUrl;
	private RelativeLayout lineDetailsImg;
	// 标记预约班车的数量
	private int number = -1;
	/**
	 * Result code attached to the intent returned on exit, so the caller can recognise this
	 * screen's result.
	 */
	public static int RESULT_CODE = 101;
	private View line;
	private View line2;
	private TextView mesTextView;
	private SharePreferceUtil spUtil;
	private RelativeLayout relativeLayout;
	private ScrollView scrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.despeak_details_main);
		// `initView` must run before `initData`, because `initData` sets `okBtn`, the text views
		// and the list adapters that `initView` looks up.
		initView();
		initData();
		
	}
	
	private void initView()
	{
		backLayout=(RelativeLayout)findViewById(R.id.title_bar_backLayout);
		showTitleTv=(TextView)findViewById(R.id.title_bar_textview);
		backLayout.setOnClickListener(this);
		showTitleTv.setText(getResources().getString(R.string.classes_order));
		listViewGo=(MyListView)findViewById(R.id.despeak_details_main_ListviewGo);
		listViewBack=(MyListView)findViewById(R.id.despeak_details_main_ListviewBack);
		showBusNumber=(TextView)findViewById(R.id.despeak_details_main_showBusNmuber);
		showStartStation=(TextView)findViewById(R.id.despeak_details_main_showStartStation);
		showEndStation=(TextView)findViewById(R.id.despeak_details_main_showEndStation);
		showStartPosition=(TextView)findViewById(R.id.despeak_details_main_showStartStationPosition);
		showEndPosition=(TextView)findViewById(R.id.despeak_details_main_showEndStationPosition);
		goLayoutParent=(LinearLayout)findViewById(R.id.despeak_details_main_goLayoutParent);
		backLayoutParent=(LinearLayout)findViewById(R.id.despeak_details_main_backLayoutParent);
		busLine=(TextView)findViewById(R.id.despeak_details_main_busLine);
		goTextView=(TextView)findViewById(R.id.despeak_details_main_busLineGo);
		backTextView=(TextView)findViewById(R.id.despeak_details_main_busLineBack);
		okBtn=(Button)findViewById(R.id.despeak_details_main_submitBtn);
		routeOriginGo=(TextView)findViewById(R.id.despeak_details_main_showStartStationGo);
		routeDestinationGo=(TextView)findViewById(R.id.despeak_details_main_showEndStationGo);
		routeOriginBack=(TextView)findViewById(R.id.despeak_details_main_showStartStationBack);
		routeDestinationBack=(TextView)findViewById(R.id.despeak_details_main_showEndStationBack);
		scrollView = (ScrollView)findViewById(R.id.despeak_details_main_ScrollView);
		okBtn.setOnClickListener(this);
		relativeLayout=(RelativeLayout)findViewById(R.id.despeak_details_main_layout);
		lineDetailsImg=(RelativeLayout)findViewById(R.id.despeak_details_main_lineDetailsLayout);
		lineDetailsImg.setOnClickListener(this);
		mesTextView=(TextView)findViewById(R.id.despesk_details_main_messageHeadTv);
		line=findViewById(R.id.despeak_details_main_line);
		line2=findViewById(R.id.despeak_details_main_line2);
		// Both divider views are drawn with a software layer instead of hardware acceleration.
		line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		line2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
	}

	private void initData() {
		spUtil = SharePreferceUtil.getInstance(DespeakDetialsActivity.this,
				"bashigongjiao_cd");
		// The launching intent must carry a serializable "bean" extra; without extras
		// `getExtras()` returns null and the screen cannot start.
		bean = (BusOrderInfoBean) getIntent().getExtras().getSerializable("bean");
		isBespeak = spUtil.getInt("isBespeak");
		number = bean.getLineRvNum();
		if (1 == bean.getIsOrdered()) {
			isYuYue = true;
			// When the route is already ordered, its `timeType` is cached under "yuYueStatus".
			spUtil.setCache("yuYueStatus",
					bean.getTimeType());
		} else {
			isYuYue = false;
		}
		timeType = bean.getTimeType();
		// `timeType` must be a numeric string, or `parseInt` throws. A value of 0 or -1 hides the
		// button. Otherwise the button is hidden only when a booking exists (`isBespeak` 1) and
		// this route is not the ordered one; for example, `timeType` "2", `isBespeak` 1 and
		// `isOrdered` 0 give `INVISIBLE`.
		if (Integer.parseInt(timeType) == 0) {
			okBtn.setVisibility(View.INVISIBLE);
		} else if (Integer.parseInt(timeType) == -1) {
			okBtn.setVisibility(View.INVISIBLE);
		} else {
			if (isBespeak == 1) {
				if (1 == bean.getIsOrdered()) {
					okBtn.setVisibility(View.VISIBLE);
				} else {
					okBtn.setVisibility(View.INVISIBLE);
				}
			} else {
				okBtn.setVisibility(View.VISIBLE);
			}

		}
		feasiblerouteId = bean.getFeasibleRouteID();
		year = bean.getCycleYear();
		month = bean.getCycleMonth();
		showBusNumber.setText(bean.getLineNum());
		showStartStation.setText(bean.getLineStartAddr());
		showEndStation.setText(bean.getLineEndAddr());
		showStartPosition.setText(bean.getGetOnStop());
		showEndPosition.setText(bean.getGetOffStop());
		busLine.setText(bean.getLineNum());
		list = new ArrayList<DespeakDetialsBean>();
		listGo = new ArrayList<DespeakDetialsBean>();
		listBack = new ArrayList<DespeakDetialsBean>();
		adapterGo = new DespeakDetialsGoAdapter(DespeakDetialsActivity.this);
		listViewGo.setAdapter(adapterGo);
		adapterBack = new DespeakDetialsBackAdapter(
				DespeakDetialsActivity.this);
		listViewBack.setAdapter(adapterBack);
		// The progress dialog opens before the request, and every callback path of the request
		// closes it with `disDialog`.
		showDialog();
		getReservationDetails(year, month, feasiblerouteId);
	}
	
	
	//预约详情
	private void getReservationDetails(String year, String month,
			String feasiblerouteid)
	{
		// Every parameter, including the user token, the current time and the fixed version "1",
		// is passed through `EncodingHandlerUtil` before it is added.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid",
				EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(DespeakDetialsActivity.this)));
		params.addQueryStringParameter("year",
				EncodingHandlerUtil.encodingParamsValue(year));
		params.addQueryStringParameter("month",
				EncodingHandlerUtil.encodingParamsValue(month));
		params.addQueryStringParameter("feasiblerouteid",
				EncodingHandlerUtil.encodingParamsValue(feasiblerouteid));

		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		String url = "https://n1.transit.example/BashiGoService/GetReservationDetails";
		HttpUtil.post(url, params, new RequestCallBack<String>()
		{

			@Override
			public void onSuccess(ResponseInfo<String> result)
			{
				// A null result or a status other than 200 skips parsing entirely, and only the
				// dialog is closed at the end.
				if (result != null && result.statusCode == 200)
				{
					DespeakDetialsResponse mResponse = JSON.parseObject(result.result,
							DespeakDetialsResponse.class);
					// `detailUrl` is taken before the status check, so it is updated even when the
					// server reports a failure code.
					detailUrl=mResponse.getDetailUrl();
					// Status 101 is the server's success code; any other status only shows the
					// server's description.
					if (mResponse.getStatus() == 101)
					{
						if (!list.isEmpty() && list.size() > 0)
						{
							list.clear();
						}
						if (!listGo.isEmpty() && listGo.size() > 0)
						{
							listGo.clear();
						}
						if (!listGo.isEmpty() && listGo.size() > 0)
						{
							listGo.clear();
						}
						// The scroll view and the content layout are revealed only once a
						// successful response arrives.
						scrollView.setVisibility(View.VISIBLE);
						relativeLayout.setVisibility(View.VISIBLE);
						list.addAll(mResponse.getListData());
						// `count1` and `count2` count positions inside `listBack` and `listGo`
						// separately, so the recorded index is the row within that adapter, not
						// within `list`. For example, for entries [go, back, back(ordered)], the
						// ordered entry gets `count1` = 1.
						int count1=0;
						int count2=0;
						ArrayList<Integer> list1=new ArrayList<Integer>();
						ArrayList<Integer> list2=new ArrayList<Integer>();
						if (list != null && list.size() > 0)
						{
							for (int i = 0; i < list.size(); i++)
							{
								// An entry with `gB` equal to 1 belongs to the from-work (back)
								// direction; any other value goes to the to-work list.
								if (list.get(i).getgB() == 1)
								{
									listBack.add(list.get(i));
									if (1 == list.get(i).getIsOrdered())
									{
										// The adapter's own position list is fetched and the
										// ordered row index is appended, then that list is handed
										// back through `setData` below.
										list1=(ArrayList<Integer>)adapterBack.getPosList();
										list1.add(count1);
										isYuYueBack = true;
										okBtn.setText(getResources().getString(
												R.string.btn_order_change));
										backTextView.setText(list.get(i).getLineNum()+"班");
										// The ordered line ID is kept so that a later cancel sends
										// it as `busOffWorkLineID`.
										busOffWorkLineID = list.get(i).getLineID();
									}
									count1++;
								}
								else
								{
									listGo.add(list.get(i));
									if (1 == list.get(i).getIsOrdered())
									{
										isYuYueGo = true;
										list2=(ArrayList<Integer>)adapterGo.getPosList();
										list2.add(count2);
										okBtn.setText(getResources().getString(
												R.string.btn_order_change));
										goTextView.setText(list.get(i).getLineNum()+"班");
										// The ordered to-work line ID is kept for a later cancel
										// request in the same way.
										busOnWorkLineID = list.get(i).getLineID();
									}
									count2++;
								}
							}
							// With nothing ordered, the adapters get no position lists and the
							// header shows the "will reserve" text; otherwise both adapters
							// receive both direction flags.
							if (!isYuYueGo&&!isYuYueBack)
							{
								mesTextView.setText("您将预约线路");
							}else
							{

								adapterBack.setData(list1,isYuYueGo,
										isYuYueBack);
								adapterGo.setData(list2,isYuYueGo,
										isYuYueBack);
								mesTextView.setText("您已预约线路");
							}
						}
						// An empty to-work list hides its section and the first divider, while an
						// empty from-work list hides only its own section.
						if (!listGo.isEmpty() && listGo.size() > 0)
						{
							adapterGo.setList(listGo, goTextView, routeOriginGo,
									routeDestinationGo);
						}
						else
						{
							goLayoutParent.setVisibility(View.GONE);
							line.setVisibility(View.GONE);
						}
						if (!listBack.isEmpty() && listBack.size() > 0)
						{
							adapterBack.setList(listBack, backTextView,
									routeOriginBack, routeDestinationBack);
						}
						else
						{
							backLayoutParent.setVisibility(View.GONE);
						}
					}
					else
					{
						// The toast joins the server's description with its status code.
						ToastUtil.showToastMessage(DespeakDetialsActivity.this, mResponse.getResultdes()+"  结果码为："+mResponse.getStatus());
					}
				}
				disDialog();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				ToastUtil.showToastMessage(DespeakDetialsActivity.this, getResources().getString(R.string.no_net));
				disDialog();
			}
		});
	}
	
	
	//预约方法
	private void PartInReservationNew(String busOnWorkLineID,
			String busOffWorkLineID, String feasibleRouteID, String year, String month)
	{
		// Books the chosen to-work and from-work lines for the route's cycle year and month, where
		// "0" for a direction means it is not booked.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid",
				EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(DespeakDetialsActivity.this)));
		params.addQueryStringParameter("busOnWorkLineID",
				EncodingHandlerUtil.encodingParamsValue(busOnWorkLineID));
		params.addQueryStringParameter("busOffWorkLineID",
				EncodingHandlerUtil.encodingParamsValue(busOffWorkLineID));
		params.addQueryStringParameter("feasibleRouteID",
				EncodingHandlerUtil.encodingParamsValue(feasibleRouteID));
		params.addQueryStringParameter("year",
				EncodingHandlerUtil.encodingParamsValue(year));
		params.addQueryStringParameter("month",
				EncodingHandlerUtil.encodingParamsValue(month));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		String url = "https://n1.transit.example/BashiGoService/PartInReservationNew";
		HttpUtil.post(url, params, new RequestCallBack<String>()
		{

			@Override
			public void onSuccess(ResponseInfo<String> result)
			{
				if (result != null && result.statusCode == 200)
				{
					DespeakDetialsSubmitResponse mResponse = JSON.parseObject(result.result,
							DespeakDetialsSubmitResponse.class);
					// Only status 101 continues to the state updates; any other status shows the
					// message, closes the dialog and returns early, so `disDialog` at the end is
					// not reached twice.
					if (mResponse.getStatus() == 101)
					{
						ToastUtil.showToastMessage(DespeakDetialsActivity.this, mResponse.getResultdes());
					}
					else
					{
						ToastUtil.showToastMessage(DespeakDetialsActivity.this, mResponse.getResultdes());
						disDialog();
						return;
					}
					// Writing 1 here makes `initData` treat the user as having a booking the next
					// time this screen opens.
					spUtil.setCache("isBespeak", 1);
					// The parameters, which hold the same values `onClick` stored in the fields,
					// decide each flag, and each booked direction adds one to `number`. For
					// example, `number` 2 with both directions booked becomes 4.
					if (busOnWorkLineID == null
							|| busOnWorkLineID.equals("0")||busOnWorkLineID.equals(""))
					{
						isYuYueGo = false;
					}else
					{
						isYuYueGo = true;
						number++;
					}
					if (busOffWorkLineID == null
							|| busOffWorkLineID.equals("0")||busOffWorkLineID.equals(""))
					{
						isYuYueBack = false;
					}else
					{
						isYuYueBack = true;
						number++;
					}
					okBtn.setText(getResources().getString(
							R.string.btn_order_change));
					// Both adapters switch to the checked image and receive both flags so they can
					// mark the booked rows.
					adapterGo.setImgResources(R.drawable.selected_duigou,isYuYueGo,
							isYuYueBack);
					adapterBack.setImgResources(R.drawable.selected_duigou,isYuYueGo,
							isYuYueBack);
					mesTextView.setText("您已预约线路");
				}
				else
				{
					// For a non-200 response, the raw response body is shown as the toast text.
					ToastUtil.showToastMessage(DespeakDetialsActivity.this, result.result);
				}
				disDialog();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				ToastUtil.showToastMessage(DespeakDetialsActivity.this, getResources().getString(R.string.no_net));
				disDialog();
			}
		});
	}
	
	
	//取消预约方法
	private void CancelReservationNew(String busOnWorkLineIDString, String busOffWorkLineIDString,
			String feasibleRouteID, String year, String month)
	{
		// Cancels the booking, using the line IDs stored when the booking was made or loaded.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid",
				EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(DespeakDetialsActivity.this)));
		params.addQueryStringParameter("busOnWorkLineID",
				EncodingHandlerUtil.encodingParamsValue(busOnWorkLineIDString));
		params.addQueryStringParameter("busOffWorkLineID",
				EncodingHandlerUtil.encodingParamsValue(busOffWorkLineIDString));
		params.addQueryStringParameter("feasibleRouteID", EncodingHandlerUtil.encodingParamsValue(feasibleRouteID));
		params.addQueryStringParameter("year",
				EncodingHandlerUtil.encodingParamsValue(year));
		params.addQueryStringParameter("month",
				EncodingHandlerUtil.encodingParamsValue(month));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		String url = "https://n1.transit.example/BashiGoService/CancelReservationNew";
		HttpUtil.post(url, params, new RequestCallBack<String>()
		{

			@Override
			public void onSuccess(ResponseInfo<String> result)
			{
				if (result != null && result.statusCode == 200)
				{
					DespeakDetialsSubmitResponse mResponse = JSON.parseObject(
							result.result, DespeakDetialsSubmitResponse.class);
					// As with booking, a status other than 101 shows the message and returns
					// before any local state changes.
					if (mResponse.getStatus() == 101)
					{
						ToastUtil.showToastMessage(DespeakDetialsActivity.this, mResponse.getResultdes());
					}
					else
					{
						ToastUtil.showToastMessage(DespeakDetialsActivity.this, mResponse.getResultdes());
						disDialog();
						return;
					}
					// Writing 0 here lets `initData` show the submit button again for other routes
					// the next time the screen opens.
					spUtil.setCache("isBespeak", 0);
					// The counter drops by one for each direction that was booked, so a
					// two-direction booking with `number` 4 leaves 2. The flags are cleared only
					// after both checks.
					if (isYuYueGo)
					{
						number--;
					}
					if (isYuYueBack)
					{
						number--;
					}
					isYuYueGo = false;
					isYuYueBack = false;
					okBtn.setText(getResources().getString(
							R.string.btn_submitOk));
					adapterGo.setImgResources(R.drawable.check_normal,isYuYueGo,
							isYuYueBack);
					adapterBack.setImgResources(R.drawable.check_normal,isYuYueGo,
							isYuYueBack);
					// The IDs are cleared so the next submit, which now takes the booking path
					// because both flags are false, reads fresh selections from the adapters.
					busOnWorkLineID = null;
					busOffWorkLineID = null;
					mesTextView.setText("您将预约线路");
				}
				else
				{
					ToastUtil.showToastMessage(DespeakDetialsActivity.this, result.result);
				}
				disDialog();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				ToastUtil.showToastMessage(DespeakDetialsActivity.this, getResources().getString(R.string.no_net));
				disDialog();
			}
		});
	}


	@Override
	public void onClick(View v) 
	{
		// Before finishing, the title-bar back button returns the current booked state and the
		// `number` count to the caller.
		if(v.getId()==R.id.title_bar_backLayout)//返回按钮
		{
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			// `isYuYue` is recomputed from the live direction flags, so the result reflects
			// bookings or cancels made on this screen rather than the intent bean.
			if(!isYuYueGo&&!isYuYueBack)
			{
				isYuYue=false;
			}
			else
			{
				isYuYue=true;
			}
			bundle.putBoolean("isYuYue", isYuYue);
			bundle.putInt("number", number);//班车数量
			intent.putExtras(bundle);
			DespeakDetialsActivity.this.setResult(RESULT_CODE,intent);
			finish();
		}
		else if (v.getId()==R.id.despeak_details_main_submitBtn)//预约
		{
			// When neither direction is booked, the button books: it reads each adapter's
			// selection and turns a null or empty selection into "0".
			if(!isYuYueGo&&!isYuYueBack)
			{
				busOnWorkLineID=adapterGo.getBusOnWorkLineID();
				if(busOnWorkLineID==null||"".equals(busOnWorkLineID))
				{
					busOnWorkLineID="0";
				}
				busOffWorkLineID=adapterBack.getBusOffWorkLineID();
				if(busOffWorkLineID==null||"".equals(busOffWorkLineID))
				{
					busOffWorkLineID="0";
				}
				// If both directions are still "0", only a prompt is shown and no request is sent.
				if("0".equals(busOnWorkLineID)&&"0".equals(busOffWorkLineID))
				{
					ToastUtil.showToastMessage(DespeakDetialsActivity.this, getResources().getString(R.string.toast_yuyue_submit));
				}else
				{
					showDialog();
					PartInReservationNew(busOnWorkLineID,busOffWorkLineID,
							feasiblerouteId,year,month);
				}
			}
			else
			{
				// When a booking exists, the button cancels, and the request is sent only if at
				// least one stored line ID is non-null.
				if(busOnWorkLineID!=null||busOffWorkLineID!=null)
				{
					showDialog();
					CancelReservationNew(busOnWorkLineID,busOffWorkLineID,
							feasiblerouteId, year, month);
				}
			}
			
		}
		else if(v.getId()==R.id.despeak_details_main_lineDetailsLayout)//线路详情
		{
			// A null, empty or literal "null" URL, for example when the details request has not
			// succeeded, shows a message instead of opening the page.
			if(detailUrl==null||detailUrl.equals("")||detailUrl.equals("null"))
			{
				ToastUtil.showToastMessage(DespeakDetialsActivity.this, "线路详情链接为空!");
			}
			else
			{
				Intent mIntent=new Intent(DespeakDetialsActivity.this,LineDetailsWebViewActivity.class);
				mIntent.putExtra("detailUrl",detailUrl);
				startActivity(mIntent);
			}
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key returns the same result bundle as the title-bar button, then still passes
		// the event to the superclass after `finish()`.
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			if(!isYuYueGo&&!isYuYueBack)
			{
				isYuYue=false;
			}
			else
			{
				isYuYue=true;
			}
			bundle.putBoolean("isYuYue", isYuYue);
			bundle.putInt("number", number);//班车数量
			intent.putExtras(bundle);
			DespeakDetialsActivity.this.setResult(RESULT_CODE,intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * 显示加载试图
	 */
	private void showDialog()
	{
		// A new dialog is created only when none is showing, so overlapping requests do not stack
		// dialogs.
		if (null == mProgressDialog || !mProgressDialog.isShowing())
		{
		    // 初始化
			mProgressDialog = BusProgressDialog.showDialog(DespeakDetialsActivity.this,
					getString(R.string.lanuch_data)); 
		}
	}

	/**
	 * 去掉加载试图
	 */
	private void disDialog()
	{
		// Closing is skipped when no dialog exists or it is already hidden, so repeated calls from
		// callbacks do nothing.
		if (null != mProgressDialog && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}
	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Each `onResume` report to the analytics agent is paired with the `onPause` report below
		// for session timing.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
}
