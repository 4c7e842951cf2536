/*
 * Base fragment that builds a framework facade in onCreate with a 720 by 1280 config, then ties
 * that facade's bitmap downloader to the fragment's resume and pause, so subclasses can use
 * mFrameFacade from onCreate onward.
 */
package com.gallerel.chengdu.bashi.dzzp.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.zw.android.framework.IFrameworkFacade;
import org.zw.android.framework.impl.FrameworkConfig;
import org.zw.android.framework.impl.FrameworkFacade;

public class BusDzzpBaseFragment extends Fragment
{
    protected IFrameworkFacade mFrameFacade;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FrameworkConfig config = FrameworkConfig.defaultConfig(getActivity());
        config.setMaxWidth(720);
        config.setMaxHeight(1280);
        mFrameFacade = FrameworkFacade.create(config);
        isGoodNet();
    }

    /**
     * Returns true only when there is an active network and it reports itself available;
     * getActivity() supplies the system service, so the fragment must be attached.
     */
    public boolean isGoodNet() {
        ConnectivityManager cwjManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = cwjManager.getActiveNetworkInfo();
        if (networkinfo == null || !networkinfo.isAvailable()) {
            return false;
        }
        return true;
    }

    public void onResume()
    {
        super.onResume();
        // The downloader follows the fragment's lifecycle, which relies on onCreate having set
        // mFrameFacade before onResume or onPause runs.
        mFrameFacade.getBitmapDownloader().onResume();
    }

    public void onPause()
    {
        super.onPause();
        mFrameFacade.getBitmapDownloader().onPause();
    }
}
