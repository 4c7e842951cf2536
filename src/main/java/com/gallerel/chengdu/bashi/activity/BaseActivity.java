/*
 * Base activity for the app's screens: it removes the title bar and offers a short toast helper.
 */
package com.gallerel.chengdu.bashi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This works only because subclasses call setContentView after super.onCreate, since a
		// window feature must be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题栏
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
