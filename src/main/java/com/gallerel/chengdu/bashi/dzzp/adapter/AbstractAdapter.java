/*
 * Base list adapter that keeps the context and an inflater built from it for its subclasses.
 */
package com.gallerel.chengdu.bashi.dzzp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

abstract public class AbstractAdapter extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;

    protected AbstractAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

    /**
     * Does nothing here; subclasses can override it.
     */
    public void clear() {

    }
}
