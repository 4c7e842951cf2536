/*
 * Shows the no-Wi-Fi download dialog over a bare Robolectric activity, clicks its OK layout and
 * checks that the callback ran and the dialog closed.
 */
package com.gallerel.chengdu.bashi.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.gallerel.chengdu.bashi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The "download the update without Wi-Fi?" dialog that MainActivity shows on mobile data. */
@RunWith(RobolectricTestRunner.class)
public class AudioWarnDialogTest {

    @Test
    public void okOnNoWifiDownloadDialogCallsBackAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback record the click, since it can only
        // capture effectively final locals.
        final boolean[] ok = {false};
        AudioWarnDialog.showDownLoadAppNoWifi(activity, new AudioWarnDialog.DialogOnClick() {
            @Override
            public boolean okBtnOnClick(View view) {
                ok[0] = true;
                return true;
            }

            @Override
            public boolean cancelBtnOnClick(View view) {
                return false;
            }
        });
        // getLatestDialog gives the last dialog Robolectric saw shown, which reaches the dialog
        // the static helper built without the test holding a reference to it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.down_load_app__nowifi_warn_dialog_okLayout).performClick();
        assertTrue(ok[0]);
        assertFalse(dialog.isShowing());
    }
}
