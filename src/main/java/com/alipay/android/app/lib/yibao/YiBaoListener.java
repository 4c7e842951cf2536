/*
 * Callback contract through which a payment page hands its Result back to the caller.
 */
package com.alipay.android.app.lib.yibao;

import com.alipay.android.app.lib.util.Result;

public interface YiBaoListener {
	//回调方法
	void yiBaoPay(Result mResult);
}
