/*
 * An EditText that checks the whole text for '&' or '=' after every edit. If either is present, it
 * shows a short toast naming the first one found in list order. The text itself is left unchanged.
 */
package com.gallerel.chengdu.tool.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.gallerel.chengdu.tool.R;

public class CustomEditText extends EditText {
	/**
	 * Checked in this order, so text holding both characters reports '&'.
	 */
	private String[] reg = new String[]{"&","="};
	public CustomEditText(Context context) {
		super(context);
		addCustomTextChangeLister();
	}
	
	public CustomEditText(Context context,AttributeSet attrs){
		super(context,attrs);
		addCustomTextChangeLister();
	}
	
	public CustomEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		addCustomTextChangeLister();
	}

	private void addCustomTextChangeLister(){
		this.addTextChangedListener(filterWater);
	}
	
	private TextWatcher filterWater = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The whole content is scanned on each change. The toast therefore repeats on every
			// later edit while a listed character remains.
			String content = s.toString();
			String item = checkChars(content);
			if(item != null) {
				Toast.makeText(getContext(),String.format(getContext().getString(R.string.error_charator),item), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private String checkChars(String content) {
		String origin = null;
		for(String item:reg) {
			if(content.contains(item)) {
				origin = item;
				break;
			}
		}
		return origin;
	}
}
