/*
 * Lets the user pick a bus card number, either typed into the search field or tapped in a history
 * list, and hands it back to the calling screen as the "cardNo" result extra after saving it with
 * StorageUtil. onCreate builds the views first, then initData loads the history from DbManager
 * into an XListView with pull features off, and recomputes its height after each change. Deleting
 * one entry clears the stored card only when it matches, while clearing all history always clears
 * the stored card.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.personal.ListCardHistoryAdapter;
import com.gallerel.chengdu.bashi.bean.BusCardBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.ListViewUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.XListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BusCardSearchActivity extends BaseActivity implements View.OnClickListener{
	public static int REQUEST_BUS_CARD_SERACH=0x11;
	private Context context;
	private TextView titleView,clearHistory;
	private EditText editText;
	private XListView listView;
	private ArrayList<BusCardBean> cards;
	private DbManager dbManager;
	private LinearLayout historyParent;
	private ListCardHistoryAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_bus_card_serach_main);
		context=BusCardSearchActivity.this;
		initView();
		initData();
	}
	private void initView() {
		TextView titleTextView=(TextView)findViewById(R.id.bus_tool_titleBar_textview);
		titleTextView.setText(getResources().getString(R.string.search));
		findViewById(R.id.bus_tool_titleBar_backLayout).setOnClickListener(this);
		findViewById(R.id.bus_card_search_layout_searchLayout).setOnClickListener(this);
		clearHistory=(TextView)findViewById(R.id.bus_card_clear_histoy_textview);
		clearHistory.setOnClickListener(this);
		historyParent=(LinearLayout)findViewById(R.id.bus_card_history_parent);
		editText=(EditText)findViewById(R.id.bus_card_search_edittext);
		setEditText();
		listView=(XListView)findViewById(R.id.bus_card_history_recoder_mylistview);
		// Both pull gestures are turned off, so the list only shows the loaded history and never
		// asks for more.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

	}
	/**
	 * Focus is requested at once, but showSoftInput waits 300 ms on a Timer thread. The task
	 * cancels its own timer on its first run, so the keyboard is requested only once.
	 */
	private void setEditText() {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		final Timer timer = new Timer(); timer.schedule(new TimerTask() {
			@Override public void run() { timer.cancel(); InputMethodManager inputManager = (InputMethodManager)
					editText .getContext() .getSystemService(Context.INPUT_METHOD_SERVICE); inputManager .showSoftInput(editText, 0); } }, 300);
	}
	private void initData() {
		dbManager=DbManager.getInstance(BusCardSearchActivity.this);
		// The result is used with size() straight away, so the query must return a list, possibly
		// empty, and not null.
		cards=dbManager.queryAllBusCard();
		if(cards.size()==0){
			historyParent.setVisibility(View.GONE);
		}
		adapter=new ListCardHistoryAdapter(BusCardSearchActivity.this, cards);
		listView.setAdapter(adapter);
		// Sets the list height from its rows. It runs again after each delete so the layout
		// shrinks as rows are removed.
		ListViewUtil.setListViewHeightBasedOnChildren(listView);
		adapter.setOnSwipeItemClickListener(new ListCardHistoryAdapter.OnSwipeItemClickListener(){

			@Override
			public void onItemClick(int position, BusCardBean bus) {
				String cardNo=bus.getBusCardNo();
				StorageUtil.saveBusCard(BusCardSearchActivity.this,cardNo);
				// Stamps the chosen card with the current time, parsed from the string that
				// SystemUtil returns.
				dbManager.updateBusCardInfoByCardNo(Long.parseLong(SystemUtil.getCurrentTimeMillis()), cardNo);
				Intent data=new Intent();
				data.putExtra("cardNo", cardNo);
				setResult(RESULT_OK, data);
				finish();
			}

			@Override
			public void onDelete(int position, BusCardBean bus) {
				String cardNo=bus.getBusCardNo();
				dbManager.deleteBusCardByCardNo(cardNo);
				cards.clear();
				// The list is reloaded from the database instead of removing one row, so the
				// adapter always shows what is actually stored.
				cards=dbManager.queryAllBusCard();
				adapter.setDatas(cards);
				// Once the last card is gone the history section is hidden. No code on this screen
				// makes it visible again.
				if(cards.size()==0){
					historyParent.setVisibility(View.GONE);
				}
				ListViewUtil.setListViewHeightBasedOnChildren(listView);
				String storeCard=StorageUtil.getBusCard(BusCardSearchActivity.this);
				// The stored selection is blanked only when the deleted card is the one currently
				// saved.
				if(cardNo.equals(storeCard)){
					StorageUtil.saveBusCard(BusCardSearchActivity.this,"");
				}
			}			
		});

	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.bus_tool_titleBar_backLayout:
			finish();
			break;
		case R.id.bus_card_search_layout_searchLayout:
			// A typed number is accepted only with 8 or more characters. For example "1234567"
			// shows the hint toast and "12345678" is saved and returned. A typed number is saved
			// to StorageUtil but not added to the history database here.
			if(!"".equals(editText.getText().toString())&&editText.getText().toString()!=null&&editText.getText().toString().length()>=8){
				String cardNo=editText.getText().toString();
				StorageUtil.saveBusCard(BusCardSearchActivity.this,cardNo);
				Intent data=new Intent();
				data.putExtra("cardNo", cardNo);
				setResult(RESULT_OK, data);
				finish();
			}else {
				ToastUtil.showToastMessage(BusCardSearchActivity.this, getResources().getString(R.string.my_bus_card_idCard_msg));
			}
			break;
		case R.id.bus_card_clear_histoy_textview:
			// Removes every history row, blanks the stored card and hides the whole history
			// section.
			dbManager.deleteAllBusCard();
			StorageUtil.saveBusCard(context,"");
			historyParent.setVisibility(View.GONE);
			break;
		}
		
	}
}
