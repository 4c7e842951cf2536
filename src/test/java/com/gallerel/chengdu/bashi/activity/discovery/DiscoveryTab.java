package com.gallerel.chengdu.bashi.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;

/** What the discovery tab's tests share: the login state, a network that answers nothing, the next screen. */
public final class DiscoveryTab {

    private DiscoveryTab() {
    }

    /** Logged in as LoginActivity leaves it: the user id as the app's token and the user row with the server's token. */
    public static void login(Context app, String userId, String token) {
        UserBean user = new UserBean();
        user.setUserID(userId);
        user.setToken(token);
        DbManager.getInstance(app).deleteUserAll();
        DbManager.getInstance(app).insertUser(user);
        StorageUtil.saveToken(app, userId);
    }

    /** Logs in for real on LoginActivity, so the user row holds the server's token. */
    public static void logIn(Context app, String name, String password) throws Exception {
        logout(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_edittext)).setText(name);
        ((EditText) login.findViewById(R.id.login_pwd_edittext)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        Idle.until("the login", login::isFinishing);
    }

    public static void logout(Context app) {
        DbManager.getInstance(app).deleteUserAll();
        StorageUtil.saveToken(app, "");
    }

    /** Every connection goes to a proxy that cannot be found, so requests fail as without a network. */
    public static ProxySelector deadNetwork() {
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("no-proxy.invalid", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        };
    }

    public static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
