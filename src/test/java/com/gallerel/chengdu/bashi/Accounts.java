package com.gallerel.chengdu.bashi;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.apis.PersonalApis;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Accounts on the stand-in server for tests: a new one through the app's own calls, and a real login. */
public final class Accounts {

    private Accounts() {
    }

    /** Registers a new phone (VCode, the code from the outbox, NewUser) and returns it; its password is "pass1234". */
    public static String newUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String tel = "137" + String.valueOf(System.nanoTime()).substring(1, 9);
        assertEquals(101, status(l -> PersonalApis.sendIdentifingCode(context, tel, l)));
        String code = Mailbox.codeSentTo(tel);
        assertEquals(101, status(l -> PersonalApis.register(context, tel, code, "pass1234", l)));
        return tel;
    }

    /** Logs in through LoginActivity, as a user does; returns the user id it stores. */
    public static String logIn(String name, String pwd) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_edittext)).setText(name);
        ((EditText) login.findViewById(R.id.login_pwd_edittext)).setText(pwd);
        login.findViewById(R.id.login_button).performClick();
        Idle.until("the login", login::isFinishing);
        return StorageUtil.getToken(login);
    }

    /** Registers a new phone and logs in with it. */
    public static String logInNewUser() throws Exception {
        return logIn(newUser(), "pass1234");
    }

    private interface Call {
        void send(RequestCallBack<String> listener);
    }

    private static int status(Call call) throws Exception {
        final String[] result = new String[1];
        call.send(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                result[0] = info.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                result[0] = "{\"status\":0}";
            }
        });
        Idle.until("the server's answer", () -> result[0] != null);
        return JSON.parseObject(result[0]).getIntValue("status");
    }
}
