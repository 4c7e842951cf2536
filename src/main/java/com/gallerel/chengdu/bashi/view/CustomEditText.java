/*
 * EditText that warns about forbidden characters. After every edit it scans the whole text for &
 * or = and shows a toast naming the first one found, without removing it.
 */
package com.gallerel.chengdu.bashi.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.gallerel.chengdu.bashi.R;

public class CustomEditText extends EditText {
    /**
     * Order matters: checkChars returns the first entry the text contains, so for "a=b&c" it
     * reports "&".
     */
    private String[] reg = {"&", "="};

    public CustomEditText(Context context) {
        super(context);
        addCustomTextChangeLister();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addCustomTextChangeLister();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addCustomTextChangeLister();
    }

    private TextWatcher filterWater =  new TextWatcher () {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged (CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged (Editable editable) {
            String content = editable.toString();
            String item = checkChars(content);
            // Because the whole text is rechecked, each later edit toasts again while a forbidden
            // character remains.
            if (item != null){
                Toast.makeText(getContext(), String.format(getContext().getString(R.string.error_charator), item), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void addCustomTextChangeLister(){
        addTextChangedListener(filterWater);
    }

    /**
     * Returns null when no entry occurs, including for empty text.
     */
    private String checkChars(String content){
        for (String item : reg){
            if (content.contains(item)){
                return item;
            }
        }
        return null;
    }
}
