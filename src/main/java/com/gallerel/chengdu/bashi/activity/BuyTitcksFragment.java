/*
 * Lets the user look up a transit card by number and shows its balance and remaining ride counts
 * for three consecutive months. onCreateView inflates the layout, then initView binds the widgets,
 * and initData fills the three-item menu and writes placeholder months from the current date. If a
 * card number is cached in preferences, initData fires the balance query at once; the search
 * button fires the same query. A reply with status 101 updates the display, stores the first
 * month's entry in curBalanceBean, and caches the card number and balance. The two record items
 * only open once curBalanceBean is set, and they pass it on with the card number and balance as
 * extras.
 */
package com.gallerel.chengdu.bashi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.personal.RechargeShopActivity;
import com.gallerel.chengdu.bashi.bean.CardBalanceResponse;
import com.gallerel.chengdu.bashi.bean.CardBalanceResponse.TimesBalanceBean;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.gallerel.chengdu.bashi.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the search button's click listener and the menu list's item listener, so initView
 * wires both with this.
 */
@SuppressLint("NewApi") public class BuyTitcksFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	private View view;
	private EditText idCardEdt;
	private LinearLayout searchLayout;
	private Activity activity;
	private TextView showMoney,showMonth1,showMonth2,
	showMonth3,showTimes1,showTimes2,showTimes3;
	/**
	 * Menu labels; their order must match imgArry and the positions handled in onItemClick.
	 */
	private List<String> list;
	/**
	 * searchCardStr is the card number last sent to the server and is what gets cached and passed
	 * on; remainMoney is overwritten only by a reply with status 101.
	 */
	private String searchCardStr,remainMoney="";
	/**
	 * First month's entry from the last reply with status 101; it stays null until then, which
	 * keeps menu items 1 and 2 closed.
	 */
	private TimesBalanceBean curBalanceBean;
	private LayoutAdapter adapter;
	private MyListView layoutLView;
	private BusProgressDialog mProgressDialog;
	private SharePreferceUtil spUtil;
	/**
	 * Icons indexed by adapter position; this must stay the same length and order as the list
	 * built in initData, because getView reads imgArry[position].
	 */
	public static int[] imgArry = {R.drawable.recharge_store,R.drawable.recharge_records,
		R.drawable.recharge_record};
	public BuyTitcksFragment() {

	}

	public static BuyTitcksFragment newInstance() {
		BuyTitcksFragment bf = new BuyTitcksFragment();
		return bf;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as the Context for preferences, dialogs, toasts and intents throughout the
		// fragment.
		this.activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,  @Nullable
			ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.buy_titcks_main, container, false);
		// Opens the named preference store that keeps id_card and remainMoney between visits.
		spUtil = SharePreferceUtil.getInstance(activity,"bashigongjiao_cd");
		// initView must run before initData, which writes into the views it binds.
		initView();
		initData();
		return view;
	}

	private void initView() {
		idCardEdt = (EditText) view.findViewById(R.id.search_bar_edt);
		idCardEdt.setHintTextColor(getResources().getColor(R.color.gray));
        idCardEdt.requestFocus();
        // DigitsKeyListener(false, true) accepts digits and a decimal point but no sign.
        idCardEdt.setKeyListener(new DigitsKeyListener(false, true));
		layoutLView = (MyListView) view.findViewById(R.id.buy_titcks_main_listview);
		layoutLView.setOnItemClickListener(this);
		searchLayout = (LinearLayout) view.findViewById(R.id.search_bar_searchLayout);
		searchLayout.setOnClickListener(this);
		showMoney = (TextView) view.findViewById(R.id.buy_titcks_main_showRemaindMoney);
		showMonth1 = (TextView) view.findViewById(R.id.buy_titcks_main_showMonth1);
		showMonth2 = (TextView) view.findViewById(R.id.buy_titcks_main_showMonth2);
		showMonth3 = (TextView) view.findViewById(R.id.buy_titcks_main_showMonth3);
		showTimes1 = (TextView) view.findViewById(R.id.buy_titcks_main_showTimes1);
		showTimes2 = (TextView) view.findViewById(R.id.buy_titcks_main_showTimes2);
		showTimes3 = (TextView) view.findViewById(R.id.buy_titcks_main_showTimes3);
	}

	private void initData() {
		list = new ArrayList<String>();
		list.add(getResources().getString(R.string.recharge_store));
		list.add(getResources().getString(R.string.recharge_record));
		list.add(getResources().getString(R.string.consume_record));
		adapter = new LayoutAdapter(activity, list);
		layoutLView.setAdapter(adapter);
		
		// Takes the date part of the current time string and splits it on dashes, so index 1 is
		// read as the month.
		String dataAry[] = SysUtils.getCurTime().split(" ")[0].split("-");
		showMonth1.setText(new StringBuilder().append(Integer.parseInt(dataAry[1])).toString());
		// Wraps past December: for month 12, showMonth2 gets 12-11 = 1 and showMonth3 gets 12-10 =
		// 2; for month 11, showMonth2 gets 12 and showMonth3 gets 11-10 = 1.
		if(Integer.parseInt(dataAry[1])+1<=12){
			showMonth2.setText(new StringBuilder().append(Integer.parseInt(dataAry[1])+1).toString());
		}else{
			showMonth2.setText(new StringBuilder().append(Integer.parseInt(dataAry[1])-11).toString());
		}
		if(Integer.parseInt(dataAry[1])+2<=12){
			showMonth3.setText(new StringBuilder().append(Integer.parseInt(dataAry[1])+2).toString());
		}else{
			showMonth3.setText(new StringBuilder().append(Integer.parseInt(dataAry[1])-10).toString());
		}
		// With a cached card number, the query runs immediately; otherwise zeros are shown until
		// the user searches.
		String idCardString = spUtil.getString("id_card");
		if(idCardString.equals("")|| idCardString == null){
			idCardEdt.setHint(getResources().getString(R.string.hint_IDCard));
			showTimes1.setText("0");
			showTimes2.setText("0");
			showTimes3.setText("0");
			showMoney.setText("0.00");
		}else{
			idCardEdt.setText(idCardString);
			idCardEdt.setSelection(idCardEdt.getText().toString().length());
			showDialog();
			this.getQueryConsumption(idCardString);
			// The callback runs later, so it caches this value when the reply arrives.
			searchCardStr = idCardString;
		}
		// Restores the hint whenever the field is cleared.
		idCardEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length() ==0){
					idCardEdt.setHint(getResources().getString(R.string.hint_IDCard));
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_bar_searchLayout:
			// Empty input shows a prompt toast instead of sending a query.
			if(!"".equals(idCardEdt.getText().toString()) && idCardEdt.getText().toString() !=null){
				showDialog();
				this.getQueryConsumption(idCardEdt.getText().toString());
				searchCardStr = idCardEdt.getText().toString();
			}else{
				ToastUtil.showToastMessage(activity, getResources().getString(R.string.idCard_msg));
			}
			
			break;
		}
	}
	/**
	 * 查询卡余额及各月剩余次数
	 * @param cardno
	 */
	private void getQueryConsumption(String cardno){
		// Each value goes through EncodingHandlerUtil before sending; time carries the current
		// timestamp.
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("cardno", EncodingHandlerUtil.encodingParamsValue(cardno));
		params.addQueryStringParameter("v",EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		String url ="http://n1.busapp.example/BashiGoService/GetCardBalance";
		HttpUtil.post(url, params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				// Only HTTP 200 replies are handled; the dialog is dismissed inside this branch.
				if(result != null && result.statusCode == 200){
					CardBalanceResponse mResponse = JSON.parseObject(result.result, CardBalanceResponse.class);
					// Status 101 is treated as success; any other status shows the server's
					// description and code as a toast.
					if(mResponse.getStatus() == 101){
						remainMoney = mResponse.getRemainMoney()+"";
						// A balance that converts to exactly "0" or "" is shown as "0.00".
						if(remainMoney.equals("0") || remainMoney.equals(""))
							remainMoney = "0.00";
						showMoney.setText(remainMoney);
						ArrayList<TimesBalanceBean> list = mResponse.getTimesBalance();
						// Entries 0, 1 and 2 fill the three displayed months; with a null or empty
						// list the month fields become "0" and curBalanceBean keeps its earlier
						// value.
						if((list != null) && list.size() >0){
							curBalanceBean = list.get(0);
							showMonth1.setText(new StringBuilder().append(list.get(0).month).toString());
							showMonth2.setText(new StringBuilder().append(list.get(1).month).toString());
							// A month above 12 is reduced by 12, so 13 is shown as 1.
							if(list.get(2).month<=12){
								showMonth3.setText(new StringBuilder().append(list.get(2).month).toString());
							}else{
								showMonth3.setText(new StringBuilder().append(list.get(2).month-12).toString());
							}
							showTimes1.setText(new StringBuilder().append(list.get(0).remainTimes).toString());
							showTimes2.setText(new StringBuilder().append(list.get(1).remainTimes).toString());
							showTimes3.setText(new StringBuilder().append(list.get(2).remainTimes).toString());
						}else{
							showMonth1.setText("0");
							showMonth2.setText("0");
							showMonth3.setText("0");
						}
						// Only a reply with status 101 hides the keyboard and caches the card and
						// balance, so a rejected lookup leaves the stored card unchanged.
						SysUtils.hideSoftInput(activity, idCardEdt);
						spUtil.setCache("id_card", searchCardStr);
						spUtil.setCache("remainMoney", remainMoney);
					}else{
						ToastUtil.showToastMessage(activity, new StringBuilder().append(mResponse.getResultdes()).append("  结果码为：").append(mResponse.getStatus()).toString());
					}
					disDialog();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On network failure, the shown values stay as they were; only the toast and the
				// dialog change.
				ToastUtil.showToastMessage(activity, getResources().getString(R.string.no_net));
				disDialog();
			}
			
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Position 0 opens the store without needing a card lookup.
		switch (position) {
		case 0:
			Intent mIntent0 = new Intent(activity,RechargeShopActivity.class);
			startActivity(mIntent0);
			break;
		case 1:
			// The record screens need a completed lookup; the keys "bean", "search_card" and
			// "remainMoney" are the ones BuyTitcksRechargeRecordActivity.initData reads.
			if(curBalanceBean == null){
				ToastUtil.showToastMessage(activity, getResources().getString(R.string.idCard_msg));
				return;
			}
			Intent mIntent1 = new Intent(activity,BuyTitcksRechargeRecordActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("bean", curBalanceBean);
			bundle1.putString("search_card", searchCardStr);
			bundle1.putString("remainMoney", remainMoney);
			mIntent1.putExtras(bundle1);
			startActivity(mIntent1);
			break;
		case 2:
			if(curBalanceBean == null){
				ToastUtil.showToastMessage(activity, getResources().getString(R.string.idCard_msg));
				return;
			}
			Intent mIntent2 = new Intent(activity,BuyTitcksConsumeRecordActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("bean", curBalanceBean);
			bundle2.putString("search_card", searchCardStr);
			bundle2.putString("remainMoney", remainMoney);
			mIntent2.putExtras(bundle2);
			startActivity(mIntent2);
			break;
		default:
			break;
		}
	}
	private void showDialog(){
		// Creates a dialog only when none is showing, so a second search while one is pending does
		// not stack dialogs.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(activity,activity.getString(R.string.lanuch_data));
		}
	}
	private void disDialog(){
		// Does nothing if no dialog was created or it is already dismissed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	/**
	 * Renders each menu label with the icon at the same index in imgArry.
	 */
	class LayoutAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;
		private ViewHolder holder;
		private List<String> mList;

		public LayoutAdapter(Context context,List<String> list) {
			this.mContext = context;
			mList = list;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the label.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			holder = new ViewHolder();
			// Inflates and tags a new row only when no recycled view is given; recycled rows reuse
			// the holder stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.buy_ticket_item, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.buy_ticket_item_img);
				holder.showName = (TextView) convertView.findViewById(R.id.buy_ticket_item_showItemName);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.buy_ticket_item_parent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.imageView.setBackgroundResource(imgArry[position]);
			holder.showName.setText(mList.get(position));
			return convertView;
		}
	}
	class ViewHolder {
		ImageView imageView;
		TextView showName;
		RelativeLayout itemLayout;
	}

}
