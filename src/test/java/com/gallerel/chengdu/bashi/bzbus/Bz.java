package com.gallerel.chengdu.bashi.bzbus;

import android.app.Activity;
import android.app.Application;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

/** What the custom-bus tests share: a login, a dead network, reading lists and texts. */
final class Bz {

    private Bz() {
    }

    /** Logged in, stored the way LoginActivity stores a login; each test class has its own user. */
    static void logIn(Application app, String userId) {
        UserBean user = new UserBean();
        user.setUserID(userId);
        user.setTel("13800001234");
        DbManager.getInstance(app).deleteUserAll();
        DbManager.getInstance(app).insertUser(user);
        StorageUtil.saveToken(app, userId);
    }

    /** Every connection goes to a closed port. */
    static ProxySelector deadNetwork() {
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        };
    }

    /** Rows of a list with a header and footer (DiyListView), without them. */
    static int data(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
