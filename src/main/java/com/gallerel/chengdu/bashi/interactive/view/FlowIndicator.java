/*
 * Contract for an indicator that receives view switch and scroll callbacks and is bound to the
 * ViewFlow it follows.
 */
package com.gallerel.chengdu.bashi.interactive.view;

import android.view.View;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	@Override
	void onSwitched(View view, int position);

	void onScrolled(int h, int v, int oldh, int oldv);

	void setViewFlow(ViewFlow view_flow);
}
