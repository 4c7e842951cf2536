/*
 * Lets the user enter a contact detail and returns it to the calling screen as an activity result.
 * initView pre-fills the field from the "key" extra, and commitSuggestion returns the trimmed text
 * under "str" with RESULT_OK, so callers must start this screen for a result to read it. The back
 * area closes without setting a result, which leaves Android's default cancelled result.
 */
package com.raldavia.bashi.bzbus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldavia.bashi.bzbus.R;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>联系方式 </p>
 */
public class InputPhoneActivity extends BaseActivity implements View.OnClickListener
{
    private EditText mPhoneEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_phone_layout);
        initView();
    }

    private void initView()
    {
        mPhoneEditText = (EditText) findViewById(R.id.phone_content_edittext);
        findViewById(R.id.phone_commit_suggestion_button).setOnClickListener(this);
        findViewById(R.id.title_bar_backLayout).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_bar_textview)).setText(getResources().getString(R.string.user_contact));
        // A caller may pass an existing value under "key"; if that extra is null or empty, the
        // field stays blank.
        String value = getIntent().getStringExtra("key");
        if (!TextUtils.isEmpty(value))
        {
            mPhoneEditText.setText(value);
            // Moves the cursor to the end of the pre-filled text, so a ten-character value puts it
            // at index 10 and typing appends to it.
            mPhoneEditText.setSelection(value.length());
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.phone_commit_suggestion_button)
        {
            commitSuggestion();
        }
        else if (v.getId() == R.id.title_bar_backLayout)
        {
            finish();
        }
    }

    private void commitSuggestion()
    {
        String suggestionString = mPhoneEditText.getText().toString().trim();
        // Because of the trim above, input made only of spaces counts as empty and shows the
        // prompt instead of returning.
        if (TextUtils.isEmpty(suggestionString))
        {
            ToastUtil.showToastMessage(this, "请输入联系方式");
        }
        else
        {
            Intent in = new Intent();
            in.putExtra("str", suggestionString);
            // The result has to be set before finish() so that the caller receives "str" together
            // with RESULT_OK.
            setResult(RESULT_OK, in);
            finish();
        }
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// The onResume call here and the onPause call below are paired so the analytics library
		// can time the visit to this screen.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);

	}
}
