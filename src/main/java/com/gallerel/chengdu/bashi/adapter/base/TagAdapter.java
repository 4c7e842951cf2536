package com.gallerel.chengdu.bashi.adapter.base;

import android.view.View;

import com.gallerel.chengdu.bashi.view.flowlayout.FlowLayout;

import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout: one view per item of the list given at
 * construction.
 */
public abstract class TagAdapter<T> {

	private List<T> mTagDatas;

	public TagAdapter(List<T> datas) {
		mTagDatas = datas;
	}

	public int getCount() {
		return mTagDatas.size();
	}

	public T getItem(int position) {
		return mTagDatas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);

}
