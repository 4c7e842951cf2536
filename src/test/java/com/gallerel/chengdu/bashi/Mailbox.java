package com.gallerel.chengdu.bashi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * What a user receives from the stand-in server by SMS and mail, read from its outbox (nothing is
 * really sent), and plain GET requests for what a user's browser or mail reader would open.
 */
public final class Mailbox {

    private Mailbox() {
    }

    /** The code last sent to the phone, or null when none was. */
    public static String codeSentTo(String tel) throws Exception {
        return get("http://n2.transit-app.example/outbox?tel=" + tel).getString("code");
    }

    /** The confirmation link of the mail sent to the address, or null when none waits. */
    public static String linkSentTo(String email) throws Exception {
        return get("http://n2.transit-app.example/outbox?email=" + email).getString("link");
    }

    /** GETs a JSON answer (of any HTTP status). */
    public static JSONObject get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return body.startsWith("{") ? JSON.parseObject(body) : new JSONObject();
        }
    }

    /** The page at url as a web view gets it. */
    public static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The HTTP status of a GET. */
    public static int status(String url) throws Exception {
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }
}
