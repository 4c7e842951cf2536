/*
 * Hosts the music PlayerEngine in a started service, publishes it through
 * MainApplication.setConcretePlayerEngine and drives it from the actions sent to onStart. Engine
 * callbacks go through mLocalEngineListener, which passes them to the listener fetched from
 * MainApplication when one is set and handles the Wi-Fi lock on track start and stop. onTrackStart
 * can block playback based on the "wifi_only" and "roaming_protection" preferences, and any call
 * state other than idle pauses the engine. onDestroy removes the engine from MainApplication,
 * stops it and unregisters the call listener.
 */
package com.gallerel.chengdu.bashi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gallerel.chengdu.bashi.application.MainApplication;
import com.gallerel.chengdu.bashi.bean.Track;
import com.gallerel.chengdu.bashi.music.PlayerEngine;
import com.gallerel.chengdu.bashi.music.PlayerEngineImpl;
import com.gallerel.chengdu.bashi.music.PlayerEngineListener;

public class PlayerService extends Service {

    /**
     * Matched with equals against the start intent's action in onStart.
     */
    public final static String ACTION_NEXT = "next";
    public final static String ACTION_PREV = "prev";
    public final static String ACTION_PLAY = "play";
    public final static String ACTION_BIND_LISTENER = "bind_listener";
    public final static String ACTION_STOP = "stop";

    private PlayerEngine mPlayerEngine;
    /**
     * May be null; every forwarding callback checks it, and ACTION_BIND_LISTENER fetches it again.
     */
    private PlayerEngineListener mRemoteEngineListener;
    private WifiManager mWifiManager;
    private WifiManager.WifiLock mWifiLock;
    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;

    private PlayerEngineListener mLocalEngineListener = new PlayerEngineListener() {
        @Override
        public void onTrackBuffering(int secs) {
            if (mRemoteEngineListener != null)
                mRemoteEngineListener.onTrackBuffering(secs);
        }

        @Override
        public void onTrackChanged(Track track) {
            if (mRemoteEngineListener != null)
                mRemoteEngineListener.onTrackChanged(track);
        }

        @Override
        public void onTrackProgress(int numSecs) {
            if (mRemoteEngineListener != null)
                mRemoteEngineListener.onTrackProgress(numSecs);
        }

        @Override
        public void onTrackStop() {
            // The lock is not reference-counted, so one release frees it however many times it was
            // acquired.
            mWifiLock.release();
            if (mRemoteEngineListener != null)
                mRemoteEngineListener.onTrackStop();
        }

        @Override
        public boolean onTrackStart() {
            // Acquired before the playback decision, so the lock is taken even when this returns
            // false.
            mWifiLock.acquire();
            // Example with defaults (wifi_only false, roaming_protection true): on mobile data
            // while roaming this returns false, and on mobile data without roaming it returns
            // true. With wifi_only true and Wi-Fi off it returns false.
            if (mRemoteEngineListener == null || mRemoteEngineListener.onTrackStart()) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PlayerService.this);
                boolean wifiOnly = prefs.getBoolean("wifi_only", false);

                if (!wifiOnly || mWifiManager.isWifiEnabled()) {
                    boolean avoidRoaming = prefs.getBoolean("roaming_protection", true);
                    if (mWifiManager.isWifiEnabled()
                            || !avoidRoaming
                            || (avoidRoaming && !mTelephonyManager.isNetworkRoaming()))
                        return true;

                }
            }
            return false;
        }

        @Override
        public void onTrackStreamError() {
            if (mRemoteEngineListener != null)
                mRemoteEngineListener.onTrackStreamError();
        }

        @Override
        public void onTrackPause() {
            if (mRemoteEngineListener != null)
                mRemoteEngineListener.onTrackPause();
        }

    };

    @Override
    public void onCreate() {
        // The engine and its listener are set up first, so every later callback goes through
        // mLocalEngineListener.
        mPlayerEngine = new PlayerEngineImpl();
        mPlayerEngine.setListener(mLocalEngineListener);

        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Pauses on ringing or off-hook; nothing here resumes playback when the call ends.
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                Log.e(MainApplication.TAG, "onCallStateChanged");
                if (state != TelephonyManager.CALL_STATE_IDLE) {
                    if (mPlayerEngine != null)
                        mPlayerEngine.pause();
                }
            }
        };
        mTelephonyManager.listen(mPhoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);

        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mWifiLock = mWifiManager.createWifiLock(MainApplication.TAG);
        // Not reference-counted, which lets the single release in onTrackStop balance repeated
        // acquires.
        mWifiLock.setReferenceCounted(false);

        // The listener is fetched once at creation and may still be null if none is registered
        // yet; ACTION_BIND_LISTENER refreshes it later.
        MainApplication.getInstance().setConcretePlayerEngine(mPlayerEngine);
        mRemoteEngineListener = MainApplication.getInstance().fetchPlayerEngineListener();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent, such as one from a system restart of the service, does nothing.
        if (intent != null) {
            String action = intent.getAction();
            // stopSelfResult stops the service only if startId is its latest start request.
            if (action.equals(ACTION_STOP))
                stopSelfResult(startId);
            else if (action.equals(ACTION_BIND_LISTENER))
                mRemoteEngineListener = MainApplication.getInstance().fetchPlayerEngineListener();
            else {
                // Every action other than stop and bind syncs the playlist before play, next or
                // prev runs; unknown actions only sync.
                updatePlaylist();

                if (action.equals(ACTION_PLAY))
                    mPlayerEngine.play();
                else if (action.equals(ACTION_NEXT))
                    mPlayerEngine.next();
                else if (action.equals(ACTION_PREV))
                    mPlayerEngine.prev();
            }
        }
    }

    private void updatePlaylist() {
        // Compares references, so the playlist is reopened only when MainApplication holds a
        // different list object.
        if (mPlayerEngine.getPlaylist() != MainApplication.getInstance().fetchPlaylist())
            mPlayerEngine.openPlaylist(MainApplication.getInstance().fetchPlaylist());
    }

    @Override
    public void onDestroy() {
        Log.i(MainApplication.TAG, "Player Service onDestroy");
        // Cleared before stopping so MainApplication no longer hands out this engine.
        MainApplication.getInstance().setConcretePlayerEngine(null);
        mPlayerEngine.stop();
        mPlayerEngine = null;
        // Listening with 0 (no events) unregisters the call-state listener.
        mTelephonyManager.listen(mPhoneStateListener, 0);
        super.onDestroy();
    }

}
