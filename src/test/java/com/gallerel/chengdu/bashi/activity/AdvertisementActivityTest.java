package com.gallerel.chengdu.bashi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.Mailbox;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.AdvertisementNewBean;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The advertisement screen after the launcher: the stored advert shown in turn, skipped, or opened in its details page. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {

    private static final String MAIN = "com.gallerel.chengdu.bashi.activity.MainActivity";
    private static final String IMAGE = "http://api.transit.example/files/advert_card.png";
    private static final String LINK = "http://h5.transit.example/ad/card";

    private final Context app = RuntimeEnvironment.getApplication();
    private final DbManager db = DbManager.getInstance(app);

    @Before
    public void noAdverts() {
        db.deletedAdvertiseImage();
    }

    /** An advert as advertise_tb keeps it, its picture already in the advert folder. */
    private void storeAdvert(int imgId, String title, String link) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(ConstantData.advertisementPicDownLoadAddress);
        folder.mkdirs();
        try (InputStream in = new URL(IMAGE).openStream()) {
            Files.copy(in, new File(folder, "advert_card.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        AdvertisementNewBean advert = new AdvertisementNewBean();
        advert.setImgUrl(IMAGE);
        advert.setLinkUrl(link);
        advert.setTempletType(1);
        advert.setPlaySecs(3);
        advert.setImgId(imgId);
        advert.setLinkTitle(title);
        db.addAdvertiseImage(advert);
    }

    private AdvertisementActivity shown() throws Exception {
        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        ImageView picture = (ImageView) ad.findViewById(R.id.advertisement_main_topImg);
        Idle.until("the advert picture", () -> picture.getDrawable() != null);
        return ad;
    }

    @Test
    public void withoutAdvertGoesStraightToMain() {
        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        assertEquals(MAIN, shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void advertsShowInTurnAndAreSkippedOrOpened() throws Exception {
        storeAdvert(5, "新线开通", "http://h5.transit.example/ad/line");
        storeAdvert(8, "充值优惠", LINK);

        AdvertisementActivity first = shown();
        assertEquals(5, db.queryLastShowImgeId());
        first.findViewById(R.id.advertisement_main_passImg).performClick();
        assertEquals(MAIN, shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        AdvertisementActivity second = shown();
        assertEquals(8, db.queryLastShowImgeId());
        assertTrue(second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(second.isFinishing());
        second.findViewById(R.id.advertisement_main_topImg).performClick();
        Intent details = shadowOf(second).getNextStartedActivity();
        assertEquals(AdvertisementDetatilsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("充值优惠", details.getStringExtra("linkTitle"));
        assertTrue(second.isFinishing());

        AdvertisementDetatilsActivity page = Robolectric.buildActivity(AdvertisementDetatilsActivity.class, details).setup().get();
        assertEquals(LINK, shadowOf((WebView) page.findViewById(R.id.advertisement_detials_webview)).getLastLoadedUrl());
        assertTrue(Mailbox.page(LINK).contains("<h1>充值优惠</h1>"));
        page.findViewById(R.id.rcl_header_backLayout).performClick();
        assertEquals(MAIN, shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
