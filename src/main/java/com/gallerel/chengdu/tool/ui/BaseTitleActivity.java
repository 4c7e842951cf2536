/*
 * Wraps any content passed to setContentView in a BaseLayout that supplies a title bar, and
 * registers this activity as the bar's click listener. The title setters delegate to that layout,
 * so they must be called after setContentView, since mBaseLayout is null until then. The three
 * click callbacks are empty hooks for subclasses to override.
 */
package com.gallerel.chengdu.tool.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gallerel.chengdu.tool.R;
import com.gallerel.chengdu.tool.view.BaseLayout;

public class BaseTitleActivity extends BaseActivity implements BaseLayout.BarClickListener {
	protected BaseLayout mBaseLayout;

	@Override
    public void setContentView(int layoutResID) {
		mBaseLayout = new BaseLayout(this, layoutResID);

		// Calling super with a View goes to the parent's View overload, not this class's override,
		// so the layout is not wrapped again.
		super.setContentView(mBaseLayout);
		contentInit();
	}

	@Override
	public void setContentView(View view) {
		mBaseLayout = new BaseLayout(this, view);
		super.setContentView(mBaseLayout);
		contentInit();
	}

	private void contentInit() {
		mBaseLayout.setBarClickListener(this);
	}

	/**
	 * 设置左边的可点击的view
	 * 
	 * @param leftView
	 */
	public void setTitleLeft(View leftView) {
		mBaseLayout.setTitleLeft(leftView);
	}

	/**
	 * 设置右侧显示的view
	 * 
	 * @param rightView
	 */
	public void setTitleRight(View rightView) {
		mBaseLayout.setTitleRight(rightView);
	}

	/**
	 * 设置表题栏中间显示的view
	 * 
	 * @param middleView
	 */
	public void setTitleMiddle(View middleView) {
		mBaseLayout.setTitleMiddle(middleView);
	}

	/**
	 * 设置表题栏中间显示的内容
	 * 
	 * @param title
	 */
	public void setTitleMiddle(String title) {
		// Inflated with a null parent, so it creates a standalone TextView, which is then placed
		// through the View overload.
		TextView middleV = (TextView) LayoutInflater.from(this)
				.inflate(R.layout.vw_generic_title_mid, null);
		middleV.setText(title);
		setTitleMiddle(middleV);
	}

	/**
	 * 左边按钮点击事件 <br>
	 * 
	 * 返回值：void<br>
	 */
	@Override
	public void onClickLeft() {
	}

	/**
	 * 右边按钮点击事件 <br>
	 * 
	 * 返回值：void<br>
	 */
	@Override
	public void onClickRight() {
	}

	/**
	 * 标题栏中按钮点击事件 <br>
	 * 
	 * 返回值：void<br>
	 */
	@Override
	public void onClickMiddle() {
	}

	public interface OnClickToReloadListener {
		void onReload();
	}
}
