/*
 * Opens DialogActivity for the download case (downOrPlay 2) with its two labels passed as extras,
 * and checks both buttons against the saved download notice and the started services. The notice
 * is set to false first, so a true afterwards can only come from the continue button. The ok
 * layout is expected to finish the screen and change nothing, and the cancel layout is expected to
 * finish, save true and start DownService. Both screens share the application, so the second one
 * sees what the first left.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.service.DownService;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mobile-data question MainActivity shows over other apps (DialogActivity). */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** "Continue downloading" remembers the answer and resumes the downloads; "stop" only closes. */
    @Test
    public void continueResumesDownloadsStopOnlyCloses() {
        // Starting from false makes the later true come only from the continue tap.
        StorageUtil.saveWifiNoticeDownload(app, false);
        DialogActivity stop = open(2);
        assertEquals(app.getString(R.string.no_wifi_warn_contentDownLoad),
                ((TextView) stop.findViewById(R.id.audio_no_wifi_warn_dialog_content1)).getText().toString());
        // The left label comes from the left extra, not from a resource.
        assertEquals("暂停下载", ((TextView) stop.findViewById(R.id.audio_wifi_left_textview)).getText().toString());
        stop.findViewById(R.id.audio_no_wifi_warn_dialog_okLayout).performClick();
        assertTrue(stop.isFinishing());
        assertFalse(StorageUtil.getWifiNoticeDownload(app));
        // No service queued: the stop path does not start the downloads.
        assertNull(shadowOf(app).getNextStartedService());

        // A second screen, with the notice still false after the stop.
        DialogActivity go = open(2);
        go.findViewById(R.id.audio_no_wifi_warn_dialog_cancelLayout).performClick();
        assertTrue(go.isFinishing());
        assertTrue(StorageUtil.getWifiNoticeDownload(app));
        // Continuing starts DownService on the application.
        assertEquals(DownService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * downOrPlay 2 selects the download wording checked against no_wifi_warn_contentDownLoad.
     */
    private DialogActivity open(int downOrPlay) {
        Intent intent = new Intent(app, DialogActivity.class).putExtra("downOrPlay", downOrPlay)
                .putExtra("left", "暂停下载").putExtra("right", "继续下载");
        return Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
    }
}
