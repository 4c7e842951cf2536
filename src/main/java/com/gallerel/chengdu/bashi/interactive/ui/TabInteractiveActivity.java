/*
 * Runs a tab screen that shows a swipeable banner of headline items above a row of column tabs,
 * where each column has its own paged list of items fetched by type. onCreate restores the last
 * cached banner response and then sends two requests. The column menu fills mIndexMap by page
 * index and drives initNewsView, which builds one list page and one tab per column. The headline
 * list rebuilds the banner and refreshes the cache. Tapping a strip tab, tapping an indicator
 * title or swiping the flow selects a page; page 1 is fetched only while that page's adapter total
 * is zero, and the banner is refetched while it is empty. List responses are applied only when the
 * HTTP status is 200 and the body status is 101, and all requests share one progress dialog that
 * any finished callback dismisses.
 */
package com.gallerel.chengdu.bashi.interactive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.activity.interactive.NewsDetailActivity;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.interactive.R;
import com.gallerel.chengdu.bashi.interactive.adapter.ListAdapter;
import com.gallerel.chengdu.bashi.interactive.adapter.NewsAdapter;
import com.gallerel.chengdu.bashi.interactive.adapter.ViewAdapter;
import com.gallerel.chengdu.bashi.interactive.parser.ColumnMenuResponse;
import com.gallerel.chengdu.bashi.interactive.parser.InteractiveInfoBean;
import com.gallerel.chengdu.bashi.interactive.parser.InteractiveInfoResponse;
import com.gallerel.chengdu.bashi.interactive.parser.NewsPageModel;
import com.gallerel.chengdu.bashi.interactive.view.CircleFlowIndicator;
import com.gallerel.chengdu.bashi.interactive.view.ColumnHorizontalScrollView;
import com.gallerel.chengdu.bashi.interactive.view.TextRelativeLayout;
import com.gallerel.chengdu.bashi.interactive.view.TitleIndicator;
import com.gallerel.chengdu.bashi.interactive.view.ViewFlow;
import com.gallerel.chengdu.tool.ui.BaseTabActivity;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.gallerel.chengdu.bashi.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zw.android.framework.IBitmapDownloader;
import org.zw.android.framework.cache.RecyclingImageView;

public class TabInteractiveActivity extends BaseTabActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Static handle to the live activity: set in onCreate and cleared in onDestroy, so null means
	 * no instance is alive.
	 */
	public static TabInteractiveActivity _instance = null; 
	private LayoutInflater mInflater;
	
	/**
	 * Bitmap loader from the base activity's framework facade, shared by the banner images and by
	 * every NewsAdapter built in initNewsView.
	 */
	private IBitmapDownloader mDownloader;
	// Banner
	private ViewFlow mBannerViewFlow;
	private CircleFlowIndicator mBannerIndicator;
	/**
	 * Holds one inflated banner view per headline item; a count of zero makes every page switch
	 * refetch the headline list.
	 */
	private ViewAdapter mBannerViewAdapter;
	
	/**
	 * Last list that started a pull-to-refresh; the delayed runnable in onRefresh stops refreshing
	 * on whatever list this field points to when it fires.
	 */
	private XListView mListView;
	// News
	private TitleIndicator mNewsIndicator;
	private ViewFlow mNewsViewFlow;
	

	/**
	 * Holds one XListView per column, at the same index as that column's entry in mIndexMap and
	 * its title in the indicator, so an index from any selection path addresses the matching list.
	 */
	private ViewAdapter mNewsViewAdapter;
	/** 自定义HorizontalScrollView */
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	/**
	 * Tab strip container; its children are TextRelativeLayout tabs added by showTitles in column
	 * order.
	 */
	private LinearLayout mRadioGroup_content;
	/**
	 * Created by the first showDialog call and reused afterwards.
	 */
	private BusProgressDialog mProgressDialog;
	/**
	 * Page and type of the most recent list request.
	 */
	NewsPageModel model;
	private RelativeLayout backTv;
	private TextView titleTv;
	/**
	 * Tab that showTitles marks as selected when it rebuilds the strip; selectTab updates it after
	 * a swipe.
	 */
	private int columnSelectIndex = 0;
	private ArrayList<ColumnMenuResponse.ColumnMenuBean> columnList;
	/**
	 * Copy of the column titles, used by tab clicks to map a tab's text back to its page index;
	 * with duplicate titles the first match wins.
	 */
	private ArrayList<String> touchTitles = new ArrayList<String>();
	/**
	 * Maps page index to column bean, filled in initHeader with keys 0 to size-1 and no gaps,
	 * which getMapIdx and initNewsView rely on when they loop up to size().
	 */
	private Map<Integer, ColumnMenuResponse.ColumnMenuBean> mIndexMap = new HashMap<Integer, ColumnMenuResponse.ColumnMenuBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		init();
		// initViews must run after init: restoring a cached banner calls createBannerView, which
		// uses mInflater and mDownloader.
		initViews();
		// The dialog opened here is closed by whichever of the two requests below finishes first.
		showDialog();
		getNewsHeader();
		getHeadInfo();
	}
	private void init() {
		this.mInflater = LayoutInflater.from(this);
		this.mDownloader = mFrameFacade.getBitmapDownloader();
		columnList = new ArrayList<ColumnMenuResponse.ColumnMenuBean>();
	}
	private void initViews() {
		setContentView(R.layout.activity_tab_interactive_layout);
		mBannerViewFlow = (ViewFlow) findViewById(R.id.banner_flow);
		mBannerIndicator = (CircleFlowIndicator) findViewById(R.id.banner_indicator);
		mNewsIndicator = (TitleIndicator)findViewById(R.id.news_indicator);
		mNewsViewFlow = (ViewFlow) findViewById(R.id.news_flow);
		mBannerViewAdapter = new ViewAdapter(this);
		mBannerViewFlow.setAdapter(mBannerViewAdapter);
		mBannerViewFlow.setFlowIndicator(mBannerIndicator);
		mNewsViewAdapter = new ViewAdapter(this);
		/** 顶部导航的HorizontalScrollView */
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView)findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		// Empties the strip before the scroll view is bound to it; tabs are added only once the
		// column menu arrives.
		mRadioGroup_content.removeAllViews();
		mColumnHorizontalScrollView.setParam(this, mRadioGroup_content);
		titleTv = (TextView)findViewById(R.id.activity_tab_interactive_layout_showTitle);
		titleTv.setText("公交互动");
		backTv = (RelativeLayout)findViewById(R.id.activity_tab_interactive_layout_backTv);
		backTv.setOnClickListener(this);
	    // Shows the headline response saved by getHeadInfo right away, so the banner is filled
	    // before the network answers; an empty value leaves the banner empty.
	    String result = StorageUtil.getGJHDImageData(this);
		if(!TextUtils.isEmpty(result)){
			InteractiveInfoResponse mResponse = JSON.parseObject(result, InteractiveInfoResponse.class);
				if(mResponse.status == 101){
				   refreshBannerView(mResponse);	
				}	
		}
	}
	/**
	 * 获取热点频道
	 */
	private void getNewsHeader() {
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("v",EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		final String url ="http://api.transit.example/BashiGoService/GetColumnMenu";

		// On status 101 the columns are rebuilt through initHeader. Any other status shows the
		// server's description with its code, and a non-200 response changes nothing but still
		// closes the dialog.
		HttpUtil.post(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null && responseInfo.statusCode == 200) {
					  ColumnMenuResponse mResponse = JSON.parseObject(responseInfo.result, ColumnMenuResponse.class);
						if(mResponse.status == 101){
							initHeader(mResponse);
						}else{
							ToastUtil.showToastMessage(TabInteractiveActivity.this,mResponse.resultdes  + "  结果码为：" + mResponse.status);
						}
				}
				disDialog();
			}

			@Override
			public void onFailure(HttpException error, String message) {
				disDialog();
				ToastUtil.showToastMessage(TabInteractiveActivity.this,getResources().getString(R.string.no_net));
			}
		});
	}
	
	/**
	 * Rebuilds mIndexMap from the menu, with key i for the i-th entry; a null result or null list
	 * leaves the map empty before initNewsView runs.
	 */
	private void initHeader(ColumnMenuResponse result) {
		mIndexMap.clear();
		if(result != null){	
			if(result.listData != null){
				for(int i=0; i<result.listData.size(); i++){
					mIndexMap.put(i, result.listData.get(i));
				}
			}
		}
		initNewsView();
	}
	

	/**
	 * For each index it inflates a list, gives it its own NewsAdapter and pull listener, and
	 * appends it to mNewsViewAdapter, so page i shows column i. It then requests page 1 for the
	 * indicator's current position, attaches the adapter to the flow, resets the indicator to
	 * position 0 and rebuilds the tab strip from the same titles.
	 */
	public void initNewsView() {
		ArrayList<String> titles = new ArrayList<String>();
		// Drops the pages from any earlier menu so page indices restart at zero.
		mNewsViewAdapter.clearData();
		mNewsViewAdapter.notifyDataSetChanged();
		for (int i=0; i <  mIndexMap.size(); i++) {
			titles.add(mIndexMap.get(i).getColumnMenuName());
			LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.view_new, null);
			XListView mListV = (XListView) view.findViewById(R.id.testpull);
			NewsAdapter  mAdapter = new NewsAdapter(this, mDownloader);
			mAdapter.clear();
			mListV.setAdapter(mAdapter);
			mListV.setXListViewListener(new OnListUpdateDataListener(mListV));
			mListV.setOnItemClickListener(this);
			// Appending at getCount() keeps each page index equal to the loop index i.
			mNewsViewAdapter.addView(mNewsViewAdapter.getCount(), mListV);
			
		}
		getDatas(1,mIndexMap.get(mNewsIndicator.getCurPos()).getType());
		mNewsViewFlow.setmSideBuffer(titles.size()-1);
		mNewsViewFlow.setAdapter(mNewsViewAdapter);
		mNewsViewFlow.setmTitleSwitchListener(mSwitchListener);
		mNewsIndicator.init(titles, null,mTitleChangeListener, 0);
		mNewsIndicator.postInvalidate();
		// touchTitles must follow the strip order, because tab clicks find their page by title.
		touchTitles.clear();
		touchTitles.addAll(titles);
		showTitles(titles);
		
	}
	
	/**
	 * 进行数据展现和布局控制
	 */
	private void  showTitles(ArrayList<String> titles){
	     mRadioGroup_content.removeAllViews();
	  
		int  count = titles.size();
		for (int i = 0; i < count; i++) {
	           DisplayMetrics dm = new DisplayMetrics();
	           getWindowManager().getDefaultDisplay().getMetrics(dm);
	           // Each tab takes a quarter of the screen width, e.g. 270 px on a 1080 px screen, so
	           // about four tabs fit across.
	           int mItemWidth = dm.widthPixels/4;// 一个Item宽度
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth , LinearLayout.LayoutParams.WRAP_CONTENT);
			TextRelativeLayout relativeLayout = new TextRelativeLayout(this);
			relativeLayout.setDate(i,titles.get(i));
			// Only the tab at columnSelectIndex starts out selected.
			if(columnSelectIndex ==i){
				relativeLayout.setSelected(true);
			}
			relativeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// Selects the clicked tab, clears every other tab, and keeps the clicked
						// one for the title lookup below.
						TextRelativeLayout touchLocalView = null;
						for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
							TextRelativeLayout localView = (TextRelativeLayout) mRadioGroup_content.getChildAt(i);
							if (localView != v)
							{ localView.setSelected(false);
							}else{
								localView.setSelected(true);
								touchLocalView = localView;
							}
						}
						// Matches the clicked tab's text against touchTitles to get the page index
						// and shows that page. The list is loaded only if its adapter total is
						// still zero, and the banner is refetched if it has no views.
						for (int j = 0; j < touchTitles.size(); j++) {
							TextView title = touchLocalView.getTextView(); 
							if(touchTitles.get(j).equals(title.getText().toString())){
								mNewsViewFlow.setSelection(j);
								if(isNewsNull(j)){
									 showDialog();
									 getDatas(1,mIndexMap.get(j).getType());
								}
								if(mBannerViewAdapter.getCount() == 0){
									showDialog();
								  	getHeadInfo();
								}
								break;
							}
						}
					}
			
			});
			mRadioGroup_content.addView(relativeLayout, i, params);
		}
		
	}
	

	/**
	 * Fetches the headline items for the banner. A 101 response rebuilds the banner and overwrites
	 * the cached copy that initViews reads on the next start; other statuses only show the
	 * server's message.
	 */
	private void getHeadInfo() {
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("v",EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		final String url ="http://api.transit.example/BashiGoService/GetHeadLineInfoList";

		HttpUtil.post(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				disDialog();
				if (responseInfo != null && responseInfo.statusCode == 200) {
		           InteractiveInfoResponse mResponse = JSON.parseObject(responseInfo.result, InteractiveInfoResponse.class);
				   if(mResponse.status == 101){
						   refreshBannerView(mResponse);	
						   StorageUtil.saveGJHDImageData(TabInteractiveActivity.this, responseInfo.result);
					    }else{
					       ToastUtil.showToastMessage(TabInteractiveActivity.this,mResponse.resultdes  + "  结果码为：" + mResponse.status);
					    }
				  }
			}

			@Override
			public void onFailure(HttpException error, String message) {
				disDialog();
				ToastUtil.showToastMessage(TabInteractiveActivity.this,getResources().getString(R.string.no_net));
			}
		});
	}
	/**
	 * 更新Banner View里的data
	 * 
	 * @param result
	 */
	public void refreshBannerView(InteractiveInfoResponse result) {
		
		 // A null list leaves the current banner views in place; otherwise they are cleared and
		 // rebuilt in response order.
		 if(result.listData != null){
		mBannerViewAdapter.clearData();
		mBannerViewAdapter.notifyDataSetChanged();
		List<InteractiveInfoBean> news = result.listData;
		for (int i = 0; i < news.size(); i++) {
			InteractiveInfoBean item = news.get(i);
			mBannerViewAdapter.addView(i, createBannerView(item));
		}

		mBannerIndicator.postInvalidate();
		mBannerViewAdapter.notifyDataSetChanged();
		 }
	}
	/**
	 * Builds one banner page from the item's title and its cover image, loaded through mDownloader
	 * with a placeholder drawable; tapping the image opens the detail screen for this item.
	 */
	private View createBannerView(final InteractiveInfoBean topic) {
		View banner = mInflater.inflate(R.layout.view_banner_item, null);
		RecyclingImageView bannerImg = (RecyclingImageView) banner.findViewById(R.id.banner_img);
		TextView bannerTv = (TextView) banner.findViewById(R.id.banner_tv);
		bannerTv.setText(topic.getTitle());
		mDownloader.downloadBitmap(topic.getCoverImg(), bannerImg, R.drawable.page_dif_img);
		bannerImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TabInteractiveActivity.this,
						NewsDetailActivity.class);

				Bundle bundle = new Bundle();
				// The detail screen reads the topic under the "interactive" key. The list path
				// also passes the column title under "module".
				bundle.putSerializable("interactive", topic);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		return banner;
	}
	
	/**
	 * Requests one page of ten items for the given column type. On status 101, refreshNewsView
	 * fills the list for that type; on any other status or a network failure, resetAdapter clears
	 * that list's loading flag.
	 */
	private void getDatas(int pageIdx,final int type) {
		// The callbacks below use the model of the request they belong to, even if a later
		// getDatas call has replaced this field.
		model = new NewsPageModel(pageIdx, type);
		final NewsPageModel reqModel = model;
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("pageIndex", EncodingHandlerUtil.encodingParamsValue(pageIdx + ""));
		// The page size of 10 matches the arithmetic in refreshNewsView and onItemClick.
		params.addQueryStringParameter("pageSize", EncodingHandlerUtil.encodingParamsValue("10"));
		params.addQueryStringParameter("queryType", EncodingHandlerUtil.encodingParamsValue(type + ""));
		params.addQueryStringParameter("v",EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		final String url ="http://api.transit.example/BashiGoService/GetInteractiveInfoList";

		HttpUtil.post(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null && responseInfo.statusCode == 200) {
					
					InteractiveInfoResponse mResponse = JSON.parseObject(responseInfo.result, InteractiveInfoResponse.class);
					if(mResponse.status == 101){
						refreshNewsView(mResponse,reqModel);	
					}else{
						resetAdapter(reqModel) ;
						ToastUtil.showToastMessage(TabInteractiveActivity.this,mResponse.resultdes  + "  结果码为：" + mResponse.status);
					}
			           }
					disDialog();
			
			}

			@Override
			public void onFailure(HttpException error, String message) {
				disDialog();
				resetAdapter(reqModel) ;
				ToastUtil.showToastMessage(TabInteractiveActivity.this,getResources().getString(R.string.no_net));
				
			}
		});
	}

	/**
	 * 通过类型获取在Map中的下标，即第几页
	 * @param type
	 * @return
	 */
	public int getMapIdx(int type){
		// Linear scan from type to page index; an unknown type falls through to 0, so its data
		// lands on the first page.
		for(int i = 0 ; i < mIndexMap.size() ; i++){
			if(type == mIndexMap.get(i).getType()){
				return i;
			}
		}
		
		return 0;
		
	}

	/**
	 * Finds the list for the model's type and takes its NewsAdapter, unwrapping the
	 * HeaderViewListAdapter that ListView uses when header or footer views exist, then merges the
	 * response into it.
	 */
	public void refreshNewsView(InteractiveInfoResponse result,NewsPageModel model) {
		XListView listV = (XListView) mNewsViewAdapter.getItemView(getMapIdx(model.getType()));
		NewsAdapter adapter = null;
	    if(listV.getAdapter() instanceof HeaderViewListAdapter){  
	    	HeaderViewListAdapter listAdapter = ((HeaderViewListAdapter) listV.getAdapter()) ;
	    	adapter = (NewsAdapter) listAdapter.getWrappedAdapter();
	     }else {
	    	adapter = (NewsAdapter) listV.getAdapter();
	      } 
		adapter.getCount();
      if(adapter != null){
		// A first-page response replaces the list contents; later pages append.
		if (model.getPage() <= 1) {
			adapter.clear();
		}
		
	
		// The total comes from the page count. A short page gives (pageCount - 1) * 10 + size,
		// e.g. 3 pages with 4 items here give 24; a full page gives pageCount * 10, e.g. 30.
		if ( result.listData.size() < 10) {
			adapter.setTotal((result.pageCount - 1) * 10 + result.listData.size());
		} else {
			adapter.setTotal(result.pageCount * 10);
		}
		adapter.addList(result.listData);
		mNewsViewAdapter.notifyDataSetChanged();
		// Even an empty page updates the total before the empty-data message is shown.
		if(result.listData.size() == 0){
			ToastUtil.showToastMessage(this, getResources().getString(R.string.invalid_null_data));
		}
      }
	}
	
	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tab_postion)
	{  columnSelectIndex = tab_postion;
		// Runs after a swipe: it records the tab so a strip rebuild keeps it, scrolls the strip to
		// the tab's left edge, and marks only that child as selected.
		View checkView = mRadioGroup_content.getChildAt(tab_postion);
		int k = checkView.getMeasuredWidth();
		int l = checkView.getLeft();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int i = k / 2 + l - dm.widthPixels / 2;
		mColumnHorizontalScrollView.smoothScrollTo(checkView.getLeft(), 0);
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView1 = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			
			} else {
				ischeck = false;
			}
			checkView1.setSelected(ischeck);
		}
	}

	/**
	 * Treats a page as unloaded while its adapter total is zero, so page 1 is fetched once per
	 * column; a column that loaded with a total of zero is fetched again on every visit.
	 */
	private boolean isNewsNull(int pos) {
           ListView  listV = (ListView) mNewsViewAdapter.getItemView(pos);
           NewsAdapter   adapter = null;
           if(listV.getAdapter() instanceof HeaderViewListAdapter){  
		    	HeaderViewListAdapter listAdapter = ((HeaderViewListAdapter) listV.getAdapter()) ;
		    	adapter = (NewsAdapter) listAdapter.getWrappedAdapter();
		     }else {
		    	adapter = (NewsAdapter) listV.getAdapter();
		      } 
           return adapter.getTotal() == 0;
	}
	
	
	//使布局恢复至之前状态
	public void resetAdapter(NewsPageModel model) {
		// Runs when a list request fails or gets a non-101 status. Clearing the adding flag lets a
		// later footer tap in onItemClick send the request again; a null model does nothing.
		NewsAdapter adapter = null;
		if(model != null){
			// The page is found from the model's type through getMapIdx.
			ListView itemListView = (ListView) mNewsViewAdapter.getItemView(getMapIdx(model.getType()));
			 if(itemListView.getAdapter() instanceof HeaderViewListAdapter){  
				    	HeaderViewListAdapter listAdapter = ((HeaderViewListAdapter) itemListView.getAdapter()) ;
				    	adapter = (NewsAdapter) listAdapter.getWrappedAdapter();
				     }else {
				    	adapter = (NewsAdapter) itemListView.getAdapter();
				      } 
			if(adapter != null){
				adapter.setAdding(false);
				mNewsViewAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 重新加载数据
	 * @param flag
	 */
	public void reload(int flag){
	    // Flag 1 refetches the column menu and flag 2 the banner headlines; any other value is
	    // ignored.
	    switch (flag) {
		case 1:
			getNewsHeader();
			break;
		case 2:
			getHeadInfo();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
        // Cleared before teardown so the static handle never points at a destroyed activity.
        _instance = null;
		super.onDestroy();
	}

	/**
	 * Indicator title tap: shows that page, loads its first page if still empty, and refetches the
	 * banner if it has no views.
	 */
	private TitleIndicator.TitleChangedListener mTitleChangeListener = new TitleIndicator.TitleChangedListener() {
		@Override
		public void onTitleChanged(int nowPos, int lastPos) {
			mNewsViewFlow.setSelection(nowPos);
			if(isNewsNull(nowPos)){
				 showDialog();
				 getDatas(1,mIndexMap.get(nowPos).getType());
			}
			if(mBannerViewAdapter.getCount() == 0){
				showDialog();
				getHeadInfo();
			}
		}
	};
	
	/**
	 * 新闻及图标ViewFlow页切换监听/引动标题切换
	 */
	private ViewFlow.TitleSwitchListener mSwitchListener = new ViewFlow.TitleSwitchListener() {
		@Override
		public void onSwitched(int p) {
		     selectTab(p);
			mNewsIndicator.setSelectItem(p);
			if(isNewsNull(p)){
				showDialog();
				 getDatas(1,mIndexMap.get(p).getType());
			}
			if(mBannerViewAdapter.getCount() == 0){
				showDialog();
				getHeadInfo();
			}
		}
	};
	
	/**
	 * 列表下拉刷新的监听
	 */
	public class OnListUpdateDataListener implements XListView.IXListViewListener {
	
	private XListView mListV;
		
		/**
		 * Pull-to-load is turned off; more items come from tapping the footer row, which
		 * onItemClick handles.
		 */
		public OnListUpdateDataListener(XListView listv) {
		mListV = listv;
		mListV.setPullLoadEnable(false);
		}


		@Override
		public void onRefresh() {
			  // Stores this list so the delayed stop below reaches it.
			  mListView = null;
				mListView = mListV;
				showDialog();
				// Reloads page 1 of the column at the indicator's current position, not of a
				// column looked up from this list.
				getDatas(1,mIndexMap.get(mNewsIndicator.getCurPos()).getType());
				// The refresh spinner stops after 2000 ms whether or not the request has answered.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() { 
					@Override
					public void run() {
						mListView.stopRefresh();
					}
				}, 2000L);
		}


		@Override
		public void onLoadMore() {
		}
	}

	/**
	 * Positions are offset by one for the header row. A row inside the data opens the detail
	 * screen with that item and the current column title and expects a result. A row past the
	 * data, the footer, loads the next page unless a load is already pending or no more items
	 * remain.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView listV = (ListView) parent ;
		ListAdapter<InteractiveInfoBean> adapter = null;
	     if(listV.getAdapter() instanceof HeaderViewListAdapter){  
		    	HeaderViewListAdapter listAdapter = ((HeaderViewListAdapter) listV.getAdapter()) ;
		    	adapter = (ListAdapter<InteractiveInfoBean>) listAdapter.getWrappedAdapter();
		     }else {
		    	adapter = (ListAdapter<InteractiveInfoBean>) listV.getAdapter();
		      } 
		
		int idx = position -1;// 第一个是headerview
		if (idx < adapter.getDataSize()) {
			InteractiveInfoBean topic = (InteractiveInfoBean) adapter.getItem(idx);
			Intent intent = new Intent(this, NewsDetailActivity.class);
			intent.putExtra("interactive", topic);
			intent.putExtra("module",mNewsIndicator.getCurTitle());
			startActivityForResult(intent, NewsDetailActivity.TAB_ACTIVITY_REQUEST_OK);
		} else {
			// The adding flag stops repeated footer taps from sending more requests while one is
			// pending; resetAdapter clears it when a request fails.
			if (!adapter.IsAdding() && adapter.hasMore()) {
				adapter.setAdding(true);
				mNewsViewAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
				// 正式加载新的数据
				showDialog();
				if(adapter.getDataSize() <10 && adapter.getDataSize()!=0 ){
					getDatas(adapter.getDataSize() / adapter.getDataSize()  + 1,mIndexMap.get(mNewsIndicator.getCurPos()).getType());
				}else{
					// Next page number from the loaded count, e.g. 20 items give 20 / 10 + 1 =
					// page 3.
					getDatas(adapter.getDataSize() / 10 + 1,mIndexMap.get(mNewsIndicator.getCurPos()).getType());
				}
			}
		}
	}
	
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Handles only a result from the detail screen that carries its OK code; every other result
    // goes to the base class.
    if(requestCode == NewsDetailActivity.TAB_ACTIVITY_REQUEST_OK && resultCode == NewsDetailActivity.TAB_ACTIVITY_RESULT_OK){
		data.getStringExtra("module");
		InteractiveInfoBean topic = (InteractiveInfoBean) data.getSerializableExtra("intent_topic");
    }else{
    	super.onActivityResult(requestCode, resultCode, data);
    }
}

/**
 * Passes an item to modify on the NewsAdapter of the column whose indicator title matches; an
 * unknown title gives a negative index and leaves everything unchanged.
 */
public void change(String title, final InteractiveInfoBean topic) {
	int idx = mNewsIndicator.getTitleIdx(title);
	if (idx >= 0) {
		ListView  listV  =  (ListView) mNewsViewAdapter.getItemView(idx);
		NewsAdapter adapter = null;
		if(listV.getAdapter() instanceof HeaderViewListAdapter){  
	    	HeaderViewListAdapter listAdapter = ((HeaderViewListAdapter) listV.getAdapter()) ;
	    	adapter = (NewsAdapter) listAdapter.getWrappedAdapter();
	     }else {
	    	adapter = (NewsAdapter) listV.getAdapter();
	      } 
		adapter.modify(topic);
	}
}

@Override
public void onClick(View v) {
  // Only the back layout uses this listener, so a tap on it closes the screen.
  if(v == backTv){
	  finish();
  }
}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen's resume to the analytics agent; onPause reports the matching pause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

	private void showDialog(){
		// Created once and reused, so every request shows the same dialog instance.
		if(mProgressDialog == null){
		  	mProgressDialog = BusProgressDialog.showDialog(this,getString(R.string.lanuch_data));	
		}
		mProgressDialog.show();	
	}
	private void disDialog(){
		// Dismisses only while the dialog is showing, so several callbacks can call this in turn
		// without acting on a closed dialog.
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();	
		}
	}

}
