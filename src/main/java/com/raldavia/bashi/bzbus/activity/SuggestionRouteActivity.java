/*
 * Lets the user type a suggested route and returns it to the calling activity. An optional "key"
 * string extra prefills the field. Confirming sends the trimmed text back under "str" with
 * RESULT_OK, and empty input only shows a toast.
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

public class SuggestionRouteActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mSuggestionEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion_route_layout);
		initView();
	}

	private void initView() {
		mSuggestionEditText = (EditText) findViewById(R.id.suggestion_content_edittext);
		findViewById(R.id.commit_suggestion_button).setOnClickListener(this);
		findViewById(R.id.title_bar_backLayout).setOnClickListener(this);
		((TextView) findViewById(R.id.title_bar_textview))
				.setText(getResources().getString(R.string.suggest_line));
		String value = getIntent().getStringExtra("key");
		if (!TextUtils.isEmpty(value)) {
			mSuggestionEditText.setText(value);
			// The cursor goes after the prefilled text, so typing adds to the end.
			mSuggestionEditText.setSelection(value.length());
		}
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.commit_suggestion_button) {
			commitSuggestion();
		} else if (arg0.getId() == R.id.title_bar_backLayout) {
			finish();
		}
	}

	private void commitSuggestion() {
		String suggestionString = mSuggestionEditText.getText().toString()
				.trim();
		// The text is trimmed first, so whitespace-only input such as "  " becomes "" and counts
		// as empty. The toast shows and the screen stays open.
		if (TextUtils.isEmpty(suggestionString)) {
			ToastUtil.showToastMessage(this, "请输入建议路线");
		} else {
			Intent in = new Intent();
			in.putExtra("str", suggestionString);
			setResult(RESULT_OK, in);
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics sessions follow the activity's resume and pause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
