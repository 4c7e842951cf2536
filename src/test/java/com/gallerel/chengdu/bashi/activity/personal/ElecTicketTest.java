/*
 * Hosts the personal tab fragment in a bare FragmentActivity and checks its e-ticket item in four
 * situations: with NFC but without the ticket app, once that app is installed, without NFC, and
 * with the network down. open sets the shared controller and view fields, so it must run before
 * download or explain. download taps the item, confirms the dialog, waits for the install intent
 * and returns the downloaded file. NFC support and installed packages are set on the shadow
 * package manager, and a pause then resume makes the fragment read them again.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;

import java.io.File;
import java.net.ProxySelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The personal tab's e-ticket item downloads the e-ticket app, or opens it once installed. */
@RunWith(RobolectricTestRunner.class)
public class ElecTicketTest {

    /**
     * The package the item checks for and launches; the launched class is its MainActivity.
     */
    private static final String TICKET_APP = "com.ecloudy.onekiss";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<FragmentActivity> controller;
    private View view;

    @Test
    public void eTicketAppIsDownloadedForTheInstallerThenOpened() throws Exception {
        // Without this feature the item refuses to act, as the second test shows, so it is set
        // before the tab is opened.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        open();
        Idle.until("the item", () -> app.getString(R.string.elec_ticket_noDown).equals(explain()));
        // Only the part of the path from the bashigj folder is compared. For example,
        // "/x/y/bashigj/onekiss-1.0.apk" becomes "/bashigj/onekiss-1.0.apk", because replaceFirst
        // keeps only group 1 of the matched prefix.
        assertEquals("/bashigj/onekiss-1.0.apk", download().getPath().replaceFirst(".*(/bashigj/)", "$1"));

        PackageInfo ticket = new PackageInfo();
        ticket.packageName = TICKET_APP;
        shadowOf(app.getPackageManager()).installPackage(ticket);
        // Pausing and resuming makes the fragment check installed packages again; without it the
        // label would keep the not-downloaded text.
        controller.pause().resume();
        Idle.until("the item", () -> app.getString(R.string.elec_ticket_hasDown).equals(explain()));
        view.findViewById(R.id.elec_ticket_layout).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(TICKET_APP, started.getComponent().getPackageName());
        assertEquals(TICKET_APP + ".MainActivity", started.getComponent().getClassName());
    }

    @Test
    public void withoutNfcTheItemRefuses() throws Exception {
        open();
        Idle.until("the item", () -> app.getString(R.string.elec_ticket_noDown).equals(explain()));
        view.findViewById(R.id.elec_ticket_layout).performClick();
        assertEquals("您的手机不支持NFC，无法使用本功能。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_infoTv)).getText().toString());
        // A refusal starts no activity at all.
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void withoutTheServerTheSavedItemIsDownloaded() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        open();
        Idle.until("the item", () -> app.getString(R.string.elec_ticket_noDown).equals(explain()));
        ProxySelector saved = ProxySelector.getDefault();
        // Every connection now fails, so the request made on resume fails; the item still
        // downloads the same file afterwards.
        ProxySelector.setDefault(MessageCenterActivityTest.deadNetwork());
        try {
            controller.pause().resume();
            // The sleep gives the background request time to fail before the proxy is restored in
            // finally; restoring it earlier could let the request through.
            Thread.sleep(500);
            Idle.until("the failed request", () -> true);
        } finally {
            // Restored in finally, so later tests get the normal network even when the block
            // throws.
            ProxySelector.setDefault(saved);
        }
        assertEquals("/bashigj/onekiss-1.0.apk", download().getPath().replaceFirst(".*(/bashigj/)", "$1"));
    }

    /** Taps the item, confirms the download and returns the file handed to the installer. */
    private File download() throws Exception {
        view.findViewById(R.id.elec_ticket_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // The download runs off the main thread. peek waits for the install intent without
        // removing it, so the get on the next line can read it.
        Idle.until("the download", () -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent install = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points to the downloaded file by its path, so that path is checked as
        // an existing file.
        File apk = new File(install.getData().getPath());
        assertTrue(apk.isFile());
        // After the download the label switches to the downloaded text, even though the app is not
        // installed yet.
        assertEquals(app.getString(R.string.elec_ticket_hasDown), explain());
        return apk;
    }

    /** The personal tab in its host, as MainActivity shows it. */
    private void open() {
        // setup runs the host through create, start and resume before the fragment is added.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PersonalMainFragment fragment = PersonalMainFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        view = fragment.getView();
    }

    private String explain() {
        return ((TextView) view.findViewById(R.id.fragment_personal_main_elecTicketDownExplian)).getText().toString();
    }
}
