package com.gallerel.chengdu.bashi.adapter.interactive;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 功能描述	列表数据适配器的基类：数据放在 createList 给出的列表里，addList 往后追加。
 */
public abstract class ListAdapter<T> extends BaseAdapter {

	protected List<T> mDataList;

	public ListAdapter() {
		mDataList = createList();
	}

	protected abstract List<T> createList();

	/** Appends the items; null adds nothing. */
	public void addList(List<T> list) {
		if (list != null) {
			mDataList.addAll(list);
		}
	}

	/** How many items the adapter holds. */
	public int getTotal() {
		return mDataList.size();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
