/*
 * Shows short toasts through one static Toast, built on first call from the application context
 * and afterwards reused with new text and duration.
 */
package com.gallerel.chengdu.bashi.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast mToast;
    public static void showToastMessage(Context context, String msg){
        if (mToast == null){
            mToast = Toast.makeText(context.getApplicationContext(),msg,Toast.LENGTH_SHORT);
        }else{
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

}
