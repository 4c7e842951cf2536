/*
 * Shows the mask_layout screen and closes it when msk1_click_imageview is tapped; it does nothing
 * else.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.ui;

import android.os.Bundle;
import android.view.View;

import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.tool.ui.BaseActivity;

public class MaskActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mask_layout);


		findViewById(R.id.msk1_click_imageview).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
