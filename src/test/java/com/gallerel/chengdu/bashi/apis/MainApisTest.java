/*
 * Sends the app's update-check request and checks the JSON that comes back. Answer is the request
 * callback: it records a success or a failure, and await idles the main looper until one of the
 * two has run. bean then asserts status 200 and parses the body into UpdateCheckBean. The first
 * test sends a version code one below the installed one and then the installed one itself. The
 * second posts the request by hand with no version code and expects an answer that names the
 * missing field.
 */
package com.gallerel.chengdu.bashi.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.bean.UpdateCheckBean;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update check of the start screen and the settings page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainApisTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Collects the answer and idles the main looper until the callback has run. */
    private static class Answer extends RequestCallBack<String> {
        /**
         * Set only by onSuccess, so it stays null when the request failed.
         */
        ResponseInfo<String> response;
        String failure;
        /**
         * Set by both callbacks; await polls it to know the request has finished either way.
         */
        boolean done;

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            response = responseInfo;
            done = true;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            failure = msg;
            done = true;
        }

        Answer await() throws InterruptedException {
            // A 20-second cap makes a server that never answers fail the test instead of hanging
            // it. Each pass idles the main looper so that callbacks posted there run, then sleeps
            // 20 ms so the request can make progress.
            long deadline = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // The loop also ends at the deadline, and this assertion turns that timeout into a
            // failure with a readable message.
            assertTrue("no answer from the server", done);
            return this;
        }

        UpdateCheckBean bean() {
            // The failure text goes into the assertion message, so a transport error shows up
            // there instead of only as a status mismatch.
            assertEquals("failure: " + failure, 200, response.statusCode);
            return JSON.parseObject(response.result, UpdateCheckBean.class);
        }
    }

    @Test
    public void olderVersionGetsUpdateAndCurrentVersionDoesNot() throws Exception {
        // The installed version code: one below it must be offered an update, and an equal one
        // must not.
        int current = SystemUtil.getLocalVersionCode(context);

        Answer old = new Answer();
        MainApis.ApkUpdateCheck(context, current - 1, old);
        UpdateCheckBean update = old.await().bean();
        assertEquals(101, update.getStatus());
        assertEquals("Yes", update.getUpdate());
        assertTrue(update.getApk_url().endsWith(".apk"));
        // 32 upper-case characters fits an MD5 digest written as hex, since 128 bits make 32 hex
        // digits.
        assertEquals(32, update.getMd5().length());
        assertEquals(update.getMd5().toUpperCase(), update.getMd5());
        assertTrue(update.getTarget_size() > 0);
        // The log entries are separated by '|', which has to be escaped because split takes a
        // regex; more than one piece means at least two entries.
        assertTrue(update.getUpdate_log().split("\\|").length > 1);

        Answer now = new Answer();
        MainApis.ApkUpdateCheck(context, current, now);
        UpdateCheckBean noUpdate = now.await().bean();
        assertEquals(101, noUpdate.getStatus());
        assertEquals("No", noUpdate.getUpdate());
    }

    @Test
    public void requestWithoutVersionCodeIsRefused() throws Exception {
        // Only v and time are sent, each encoded the way the app encodes its parameters;
        // version_code is left out.
        HashMap<String, String> params = new HashMap<>();
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        Answer answer = new Answer();
        HttpUtil.postAddBodyParams(context, "http://api.transit.example/GoService/ApkUpdateCheck", params, answer);
        UpdateCheckBean refused = answer.await().bean();
        // 101 is the status both accepted requests above return, so any other status counts as a
        // refusal here.
        assertTrue(refused.getStatus() != 101);
        assertNotNull(refused.getResultdes());
        assertTrue(refused.getResultdes().contains("version_code"));
    }
}
