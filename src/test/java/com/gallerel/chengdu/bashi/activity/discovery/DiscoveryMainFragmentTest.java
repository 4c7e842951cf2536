/*
 * Hosts DiscoveryMainFragment in a plain FragmentActivity the way MainActivity does, and reads its
 * rows by binding adapter views one at a time. Rows are clicked to check the screen each one
 * starts, and the red-dot states stored through DbManager are checked before and after a visit.
 * Other tests cover the DZBus download or open path, the retry view on a dead network, and a
 * database upgraded from version 9. host() sets the shared controller, activity and list fields.
 * Each test first clears t_reddotstate through the reflected writeDatabase field, and afterwards
 * logs out and destroys the host.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.activity.newdistrict.TianFuNewDistrictActivity;
import com.gallerel.chengdu.bashi.db.DbHelper;
import com.gallerel.chengdu.bashi.db.DbManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ProxySelector;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The discovery list with its red dots; each item opens its screen; DZBus downloads or opens the other app. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryMainFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by host() and destroyed in tearDown; null if a test failed before hosting.
     */
    private ActivityController<FragmentActivity> controller;
    private Activity activity;
    private ListView list;

    /** The database helper outlives a test, so the red-dot states of an earlier test are cleared. */
    @Before
    public void noRedDotStates() throws Exception {
        // DbManager is a singleton whose private writeDatabase is reached by reflection so the
        // table can be emptied directly.
        Field db = DbManager.class.getDeclaredField("writeDatabase");
        db.setAccessible(true);
        ((SQLiteDatabase) db.get(DbManager.getInstance(app))).execSQL("delete from t_reddotstate");
    }

    @After
    public void tearDown() {
        // Logging out here keeps the district login from reaching later tests.
        DiscoveryTab.logout(app);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void itemsOpenTheirScreensAndANewItemsDotGoesOnceRead() throws Exception {
        host();
        // The list is filled after a load, so the test waits until a known title can be bound.
        Idle.until("the discovery list", () -> row("边走边看") != null);
        assertEquals("一听、一画和公交故事", text(row("边走边看"), R.id.discovery_item_descinfo));
        assertEquals(View.VISIBLE, row("边走边看").findViewById(R.id.discovery_item_reddot).getVisibility());
        assertEquals(View.VISIBLE, row("失物招领").findViewById(R.id.discovery_item_reddot).getVisibility());
        // The activities item is the one shown without a dot.
        assertEquals(View.GONE, row("巴士活动").findViewById(R.id.discovery_item_reddot).getVisibility());
        // This title is not in the list, so row() returns null.
        assertEquals(null, row("精彩推荐"));

        row("边走边看").performClick();
        DiscoveryTab.started(activity, RidingLookActivity.class);
        // After the click, the Interact key's stored state is 2; the second visit below shows that
        // item without a dot.
        assertEquals(2, dbState("Interact"));
        row("失物招领").performClick();
        assertEquals("http://discovery.example/found/lost", DiscoveryTab.started(activity, FindLostThingsActivity.class).getStringExtra("url"));
        row("巴士活动").performClick();
        assertEquals("http://hv5.transit.example/activity", DiscoveryTab.started(activity, BusActiveActivity.class).getStringExtra("url"));
        row("龙门阵").performClick();
        DiscoveryTab.started(activity, PlayerActivity.class);
        row("机场专线").performClick();
        DiscoveryTab.started(activity, AirportLineActivity.class);

        // The district needs a login first; a login from there tells the app.
        row("天府新区").performClick();
        Intent login = DiscoveryTab.started(activity, LoginActivity.class);
        // The fragment asks for the login with OTHER_LOGIN_REQUEST_CODE under REQUEST_KEY.
        assertEquals(LoginActivity.OTHER_LOGIN_REQUEST_CODE, login.getIntExtra(LoginActivity.REQUEST_KEY, 0));
        // The login is written before the result arrives, so the result handling sees a logged-in
        // user.
        DiscoveryTab.login(app, "10001", "t");
        // Delivers OTHER_LOGIN_RESULT_CODE as the result for the login intent started above.
        shadowOf(activity).receiveResult(login, LoginActivity.OTHER_LOGIN_RESULT_CODE, new Intent());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent must carry the app's login action.
        assertEquals("com.gallerel.chengdu.bashi.login", sent.get(sent.size() - 1).getAction());
        // Now logged in, the same row opens the district itself.
        row("天府新区").performClick();
        DiscoveryTab.started(activity, TianFuNewDistrictActivity.class);

        // Read once, the new item's dot stays off on the next visit; a plain dot (1) stays on.
        controller.pause().stop().destroy();
        // A fresh host and fragment, so dot states can only come from the database.
        host();
        Idle.until("the discovery list", () -> row("边走边看") != null);
        // State 2 shows no dot, while the lost-and-found item's plain state 1 keeps its dot.
        assertEquals(View.GONE, row("边走边看").findViewById(R.id.discovery_item_reddot).getVisibility());
        assertEquals(View.VISIBLE, row("失物招领").findViewById(R.id.discovery_item_reddot).getVisibility());
    }

    @Test
    public void dzBusDownloadsTheAppAndOpensItOnceInstalled() throws Exception {
        host();
        Idle.until("the discovery list", () -> row("定制公交") != null);
        row("定制公交").performClick();
        // Without the other app installed, the tap shows a confirmation dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok).performClick();
        // The download runs asynchronously; the success toast marks its end.
        Idle.until("the download", () -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent is typed as an Android package archive.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data Uri's path is the downloaded file's path.
        File apk = new File(Uri.parse(install.getDataString()).getPath());
        assertTrue(apk.getPath(), apk.isFile() && apk.getPath().contains("/bashigj/"));
        // kept in the app's own folder, where other apps can't swap it
        assertTrue(apk.getPath(), apk.getPath().startsWith(app.getExternalFilesDir(null).getPath()));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.dzbus";
        // Registering the package in the shadow package manager makes the next tap take the open
        // path instead of the download.
        shadowOf(app.getPackageManager()).installPackage(installed);
        row("定制公交").performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The explicit component is MainActivity in that package, started with ACTION_MAIN.
        assertEquals(new ComponentName("com.example.dzbus", "com.example.dzbus.MainActivity"), open.getComponent());
        assertEquals(Intent.ACTION_MAIN, open.getAction());
    }

    @Test
    public void withoutNetworkTheListOffersARetry() throws Exception {
        // ProxySelector is JVM-wide, so the old one is kept and restored in finally for the rest
        // of the run.
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(DiscoveryTab.deadNetwork());
        View retry;
        try {
            host();
            // The DynamicBox around the list shows its exception (retry) view.
            retry = ((ViewGroup) list.getParent()).getChildAt(2);
            View shown = retry;
            Idle.until("the retry view", () -> shown.getVisibility() == View.VISIBLE);
        } finally {
            // Restored before the retry so that the retry's request can succeed.
            ProxySelector.setDefault(saved);
        }
        // The retry reloads the list, which is expected to show its rows this time.
        retry.performClick();
        Idle.until("the discovery list", () -> row("边走边看") != null);
    }

    /** A version-9 database (its elec_history already has stationtype) gets the red-dot table on the upgrade. */
    @Test
    public void anUpgradedDatabaseKeepsTheRedDots() throws Exception {
        // Closing and clearing the dbManager singleton makes the next getInstance open the file
        // anew, running the helper's version check.
        DbManager.getInstance(app).close();
        Field single = DbManager.class.getDeclaredField("dbManager");
        single.setAccessible(true);
        single.set(null, null);
        // DbHelper is used directly to reshape the file: the red-dot table is dropped and the
        // version set back to 9.
        DbHelper helper = new DbHelper(app);
        helper.getWritableDatabase().execSQL("drop table t_reddotstate");
        // If the helper's own version is above 9, SQLiteOpenHelper runs its upgrade on the next
        // open.
        helper.getWritableDatabase().setVersion(9);
        helper.close();

        host();
        Idle.until("the discovery list", () -> row("边走边看") != null);
        row("边走边看").performClick();
        // Writing state 2 succeeds only if the upgrade recreated t_reddotstate.
        assertEquals(2, dbState("Interact"));
    }

    /** Hosts the tab as MainActivity does. */
    private void host() {
        // A bare FragmentActivity with no layout; the fragment goes into android.R.id.content.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        DiscoveryMainFragment fragment = DiscoveryMainFragment.newInstance();
        // commitNow creates the fragment's view before returning, so the next line can find the
        // list.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = (ListView) fragment.getView().findViewById(R.id.discovery_listview);
        assertEquals("发现", text(fragment.getView(), R.id.main_title_include_tilteTv));
    }

    /** The row showing this title, bound as the list shows it. */
    private View row(String title) {
        // A row returned here is not attached to the list, so performClick on it fires only
        // listeners the adapter set on the row itself.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes each call bind a fresh row.
            View row = adapter.getView(i, null, (ViewGroup) list);
            TextView t = (TextView) row.findViewById(R.id.discovery_item_title);
            // Rows without a title view are skipped.
            if (t != null && title.equals(t.getText().toString())) {
                return row;
            }
        }
        // Null when no row has the title; the waits rely on this before the list is filled.
        return null;
    }

    private int dbState(String key) {
        // Scans every stored record for the key and returns its red-point value.
        for (com.gallerel.chengdu.bashi.bean.DiscoveryData.Discovery d : DbManager.getInstance(app).queryDiscoveryAllRecorder()) {
            if (key.equals(d.getItemKey())) {
                return d.getRedPoint();
            }
        }
        // A missing key fails the test rather than returning a default.
        throw new AssertionError("no state for " + key);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
