/*
 * Feeds a news list whose rows show a title, a praise count, the content as whitespace-free plain
 * text, and a cover image fetched through the injected downloader. Items live in the base class's
 * mDataList, which is built by createList. Position mDataList.size() is a footer showing either
 * "more" or "loading", depending on IsAdding(). clear and addTopics change the list without
 * notifying, while modify updates one item's praise count and always notifies.
 */
package com.gallerel.chengdu.bashi.interactive.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.gallerel.chengdu.bashi.interactive.R;
import com.gallerel.chengdu.bashi.interactive.parser.InteractiveInfoBean;
import com.gallerel.chengdu.bashi.view.EllipsizeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zw.android.framework.IBitmapDownloader;
import org.zw.android.framework.cache.RecyclingImageView;

public class NewsAdapter extends ListAdapter<InteractiveInfoBean>{

	private Context mContext;
	private IBitmapDownloader mDownLoader;
	public NewsAdapter(Context context,IBitmapDownloader downLoader)
	{
		mContext = context;
		mDownLoader = downLoader;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The extra last row shows "more" or "loading"
		if(position == mDataList.size())
		{
		     if(!IsAdding())
		        convertView = View.inflate(mContext, R.layout.vw_generic_more, null);
		     else
			    convertView = View.inflate(mContext, R.layout.vw_generic_loading, null);
		}
		else{
			// Footer views carry no tag, so a recycled footer is replaced by a freshly built news
			// row instead of being cast to a ViewHolder.
			if((convertView == null)||(convertView.getTag() == null)){
	    		convertView = createView();
	    	}
			
	    	ViewHolder holder = (ViewHolder) convertView.getTag();
	    	final InteractiveInfoBean item = (InteractiveInfoBean) getItem(position);
	    	
	    	holder.newTitleTv.setText(item.getTitle());
	    	holder.newFavarTv.setText(""+item.getPraiseCount());
	    	
	    	// fromHtml drops the markup, and regChars then strips all whitespace.
	    	String content = Html.fromHtml(item.getContent()).toString();
	    	content = regChars(content);
	    	holder.newContentTv.setText(content.trim());
	    	
	    	// The cover image is loaded into the row's image view, with ic_bus_icon_dif passed as
	    	// the default image.
	    	mDownLoader.downloadBitmap(item.getCoverImg(),holder.newHeaderImg,R.drawable.ic_bus_icon_dif);
		}
		return convertView;
	}

	@Override
	protected List<InteractiveInfoBean> createList() {
		return new ArrayList<InteractiveInfoBean>();
	}

	/**
	 * Neither this method nor addTopics calls notifyDataSetChanged; the caller must do so.
	 */
	public void clear() {
		if(mDataList != null)
			mDataList.clear();
	}
	
	public void addTopics(List<InteractiveInfoBean> news) {
		if(mDataList != null)
			mDataList.addAll(news);
	}
	
	/**
	 * Matches the first item whose URL equals the topic's URL, ignoring case, and copies only the
	 * praise count. The view is notified even when nothing matched.
	 */
	public void modify(InteractiveInfoBean topic)
	{
		if(mDataList != null && topic != null)
		{
			for(int i = 0;i<mDataList.size();i++)
			{
			   InteractiveInfoBean t =	mDataList.get(i);
			   if(t.getUrl().equalsIgnoreCase(topic.getUrl()))
			   {
				   t.setPraiseCount(topic.getPraiseCount());
				   break;
			   }
			}
		}
		this.notifyDataSetChanged();
	}
	
	private View createView()
	{
		View view = View.inflate(mContext, R.layout.view_img_news_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.newTitleTv = (EllipsizeTextView) view.findViewById(R.id.news_title);
		holder.newFavarTv = (EllipsizeTextView) view.findViewById(R.id.news_favar);
		holder.newContentTv = (EllipsizeTextView) view.findViewById(R.id.news_content);
		holder.newHeaderImg = (RecyclingImageView) view.findViewById(R.id.news_header_img);
		view.setTag(holder);
		return view;
	}
	
	private class ViewHolder
	{
		public EllipsizeTextView newTitleTv;
		public EllipsizeTextView newContentTv;
		public EllipsizeTextView newFavarTv;
		public RecyclingImageView newHeaderImg;
	}
	
	// Removes all whitespace
	public String regChars(String text)
	{
		// "\\s*" also matches empty runs, which replaceAll removes harmlessly; "a b\n c" becomes
		// "abc".
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m  = p.matcher(text);
		String after = m.replaceAll("");
		return after;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored, because the framework's observer list throws
		// IllegalArgumentException when asked to unregister null.
		if(observer != null){
			super.unregisterDataSetObserver(observer);
		}
	}
	
}
