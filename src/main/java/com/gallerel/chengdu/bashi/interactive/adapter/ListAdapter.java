/*
 * mAdding flags a page request in flight; addList clears it when the page arrives.
 */
package com.gallerel.chengdu.bashi.interactive.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 分页列表数据适配器的基类：数据放在 createList 给出的列表里，addList 往后追加。
 * total 是服务器上的总条数；还有没取到的数据时，列表最后多一行（“更多”或“加载中”）。
 */
public abstract class ListAdapter<T> extends BaseAdapter {

	protected List<T> mDataList;

	private int mTotal;

	private boolean mAdding;

	public ListAdapter() {
		// createList runs from the constructor, before any subclass field initialisers, so it must
		// not read subclass fields.
		mDataList = createList();
	}

	protected abstract List<T> createList();

	/** Appends a loaded page; the page has come, so loading more is over. */
	public void addList(List<T> list) {
		if (list != null) {
			mDataList.addAll(list);
		}
		mAdding = false;
	}

	public void clear() {
		// Empties the data only; total and the adding flag keep their values.
		mDataList.clear();
	}

	public int getTotal() {
		return mTotal;
	}

	public void setTotal(int total) {
		mTotal = total;
	}

	/** How many items are loaded. */
	public int getDataSize() {
		return mDataList.size();
	}

	public boolean hasMore() {
		return mDataList.size() < mTotal;
	}

	public boolean IsAdding() {
		return mAdding;
	}

	public void setAdding(boolean adding) {
		mAdding = adding;
	}

	@Override
	public int getCount() {
		// With 20 items loaded and a total of 45, this returns 21; with a total of 0 there is no
		// extra row.
		return mDataList.size() + (hasMore() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// The extra last row has no data, so it yields null.
		return position < mDataList.size() ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
