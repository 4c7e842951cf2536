package com.gallerel.chengdu.bashi;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Reads the SMS code the stand-in server "sent" to a phone from its outbox (nothing is really sent). */
public final class Sms {

    private Sms() {
    }

    /** The code last sent to the phone, or null when none was. */
    public static String codeSentTo(String tel) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://n2.transit-app.example/sms/outbox?tel=" + tel).openConnection();
        if (c.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("code");
        }
    }
}
