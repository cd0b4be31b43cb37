/*
 * Fragment base for screens hosted in a BaseActivity: it passes ad and toolbar calls to the host
 * activity, so it must be attached to one when they are called.
 */
package com.appnext.softwareupdateui.fragments;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment{
    public static final int CHAT_FRAGMENT = 0;
    public static final int MEDIA_FRAGMENT = 1;
    public static final int STATUS_FRAGMENT = 2;

    public BaseFragment() {
        // Required empty public constructor
    }


    /**
     * Passes false, the same value as BaseActivity's no-argument form.
     */
    public void ads_showFullAds() {
        ((BaseActivity) getActivity()).ads_showFullAds(false);
    }
    public void ads_showFullAds(boolean status) {
        ((BaseActivity) getActivity()).ads_showFullAds(status);
    }


    public Toolbar getToolbar() {
        return ((BaseActivity) getActivity()).getToolbar();
    }

}
