/*
 * Holds pages in the order they are added and returns them by position. It logs an analytics event
 * whenever the pager asks for a page.
 */
package com.appnext.softwareupdateui.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.facebook.FacebookSdk;

import engine.app.analytics.AppAnalytics;

import java.util.ArrayList;

public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Position i is the i-th added fragment; getCount follows this list's size.
     */
    private final ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    Context mContext;

    public ViewPagerFragmentAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.mContext = context;
    }

    public void addFragment(Fragment fragment) {
        fragmentArrayList.add(fragment);
    }


    @Override
    public int getCount() {
        return fragmentArrayList.size();
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls getItem only when it creates a page, so each event marks page
        // creation, not every visit. Every position from 2 on logs the third event.
        if (i == 0) {
            AppAnalytics.logEvent(FacebookSdk.getApplicationContext(), "Dash_Bottom_Pending");

        } else if (i == 1) {
            AppAnalytics.logEvent(FacebookSdk.getApplicationContext(), "Dash_Bottom_Downloaded");
        } else {
            AppAnalytics.logEvent(FacebookSdk.getApplicationContext(), "Dash_Bottom_System");
        }
        // A position at or past the list size throws IndexOutOfBoundsException.
        return fragmentArrayList.get(i);
    }

}
