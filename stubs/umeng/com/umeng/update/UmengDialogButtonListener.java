package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK: button pressed in the update dialog.
 */
public interface UmengDialogButtonListener {
	void onClick(int status);
}
