/*
 * Hosts a ViewPager whose tabs come from a TabsPageAdapter built from value and
 * installAppsChecked. Searches and list changes go to the adapter only while the current page is a
 * TentativeFragment. newInstance must set value before onActivityCreated builds the first adapter.
 * Returning from the app-details screen rebuilds the adapter so the tabs show current data.
 */
package com.appnext.softwareupdateui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.appnext.softwareupdateapi.updateversion.AppDetail;
import com.appnext.softwareupdateui.R;
import com.appnext.softwareupdateui.receiver.AppBroadcastReceiver;
import com.google.firebase.analytics.FirebaseAnalytics;

import engine.app.adshandler.AdsHandler;

import java.util.ArrayList;
import java.util.List;

public class SoftwareUpdateFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private String value;
    public TabsPageAdapter tAdapter;
    private ArrayList<String> updateData, variesData, confirmedApps, unconfirmedApps, allApps;
    private ArrayList<String> systemApp;
    private ArrayList<String> downloadApp;

    IntentFilter intentFilter;
    AppBroadcastReceiver appBroadcastReceiver;
    private Context mContext;
    public DownloadedAppListViewAdapter downloadedAppListViewAdapter;
    private List<AppDetail> installAppsChecked;
    private Preference preference;
    FirebaseAnalytics mFirebaseAnalytics;

    private TextView counts;
    private int coutsize = 0;

    /**
     * Returns the adapter's pending list only while the current page is a TentativeFragment, and
     * null on any other page.
     */
    public List<AppDetail> getList() {
        if (tAdapter.getItem(viewPager.getCurrentItem()) instanceof TentativeFragment) {
            return tAdapter.getPendingList();
        }

        return null;
    }

    /**
     * Not a factory: it only stores the value that the next adapter, built in onActivityCreated or
     * refreshList, receives.
     */
    public void newInstance(String value) {
        this.value = value;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();

        preference = new Preference(getContext());

        updateData = new ArrayList<>();
        variesData = new ArrayList<>();
        confirmedApps = new ArrayList<>();
        unconfirmedApps = new ArrayList<>();
        allApps = new ArrayList<>();

        viewPager = view.findViewById(R.id.pager);
        // installAppsChecked stays null here unless setList ran earlier. The adapter uses the
        // activity's fragment manager, not this fragment's child manager.
        tAdapter = new TabsPageAdapter(getActivity().getSupportFragmentManager(), value, 1, installAppsChecked);
        viewPager.setAdapter(tAdapter);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // A full ad is requested each time onActivityCreated runs.
        AdsHandler.getInstance().showFullAds(getActivity(),false);
    }

    /**
     * Builds a new adapter from the current value and installAppsChecked; tAdapter refers to it,
     * so searches and list updates reach the list shown.
     */
    public void refreshList() {
        tAdapter = new TabsPageAdapter(getActivity().getSupportFragmentManager(), value, 1, installAppsChecked);
        viewPager.setAdapter(tAdapter);
    }

    public void setFilter(String filter) {

        if (tAdapter.getItem(viewPager.getCurrentItem()) instanceof TentativeFragment) {
            tAdapter.searchForTentative(filter);
        }

    }

    /**
     * The list is kept in installAppsChecked so a later refreshList builds its adapter with it. On
     * any page but TentativeFragment the call is ignored.
     */
    public void setList(List<AppDetail> appDetails) {

        if (tAdapter.getItem(viewPager.getCurrentItem()) instanceof TentativeFragment) {
            installAppsChecked = appDetails;
            tAdapter.setPendingList(installAppsChecked);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_softwareupdate, container, false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With RESULT_OK, only data carrying "isUninstalled" or "isFromUpdate" triggers a refresh;
        // null data or neither extra does nothing. Any other result code always refreshes.
        if (requestCode == UpdateUtils.REQUEST_APP_DETAILS) {
            if (resultCode == Activity.RESULT_OK) {
                if ((data != null) && (data.hasExtra("isUninstalled"))) {
                    refreshList();
                } else if ((data != null) && (data.hasExtra("isFromUpdate"))) {
                    refreshList();
                }
            } else {
                refreshList();
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
