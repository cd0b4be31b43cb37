/*
 * Fragment for the dashboard screen. It shows how many apps were downloaded and icons of pending
 * apps, and each of its three sections (pending, downloaded, system) can be opened by both a row
 * and a button that start the same activity. List data comes from LiveData held by the FetchData
 * singleton and is observed with the view lifecycle owner. The error-prompt LiveData is observed
 * again on each resume. A NetworkChangeReceiver listens for connectivity broadcasts while the
 * fragment is between onResume and onPause.
 */
package com.appnext.softwareupdateui.fragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appnext.softwareupdateapi.service.ServicesUtils;
import com.appnext.softwareupdateapi.updateversion.AppDetail;
import com.appnext.softwareupdateapi.updateversion.FetchData;
import com.appnext.softwareupdateapi.updateversion.NetworkChangeReceiver;
import com.appnext.softwareupdateui.R;

import engine.app.adshandler.AdsHandler;

import java.util.ArrayList;
import java.util.List;

public class SoftwareUpdateDashBoard extends Fragment {

    private Button pending_btn, download_btn, system_btn;
    private TextView moreCount;
    private ImageView icon1, icon2, icon3, icon4;
    private RelativeLayout downloaded, pending, system;
    public TextView counts;
    private LinearLayout nativeAds;
    private List<AppDetail> installedApps;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Held in a field so every showErrorPrompt call passes the same observer instance to LiveData.
     */
    private final Observer<Boolean> errorPromptObserver = b -> showConnectionPrompt(b);
    private SwipeRefreshLayout swipeRefreshLayout;

    RelativeLayout iconLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.software_update_dashboard,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pending_btn = view.findViewById(R.id.btn_go);
        download_btn = view.findViewById(R.id.btn_download);
        counts = view.findViewById(R.id.download_count);
        system_btn = view.findViewById(R.id.btn_system);

        iconLayout = view.findViewById(R.id.icon_layout);
        icon1 = view.findViewById(R.id.icon1);
        icon2 = view.findViewById(R.id.icon2);
        icon3 = view.findViewById(R.id.icon3);
        icon4 = view.findViewById(R.id.icon4);
        moreCount = view.findViewById(R.id.tcount);

        nativeAds = view.findViewById(R.id.native_ads_dashboard);

        pending = view.findViewById(R.id.pending_click);
        downloaded = view.findViewById(R.id.download_click);
        system = view.findViewById(R.id.system_click);

        networkChangeReceiver = new NetworkChangeReceiver();

        // The row and pending_btn below do the same thing, and so do the download and system
        // pairs.
        pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PendingActivity.newInstance("Update Found");
                Intent app = new Intent(getContext(), PendingActivity.class);
                startActivity(app);
            }
        });

        pending_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PendingActivity.newInstance("Update Found");
                Intent app = new Intent(getContext(), PendingActivity.class);
                startActivity(app);
            }
        });

        downloaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent app = new Intent(getContext(), DownloadActivity.class);
                startActivity(app);
            }
        });

        download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent app = new Intent(getContext(), DownloadActivity.class);
                startActivity(app);
            }
        });

        system_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent app = new Intent(getContext(), SystemAppActivity.class);
                startActivity(app);
            }
        });

        system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent app = new Intent(getContext(), SystemAppActivity.class);
                startActivity(app);
            }
        });

        // Observers are tied to the view lifecycle, so they stop when the view is destroyed.
        try {
            FetchData.INSTANCE.getDownloadAppsMutableList().observe(getViewLifecycleOwner(), list -> showDownloadCount(list));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("sudate", "fetch data " + e);
        }

        try {
            FetchData.INSTANCE.getPendingAppsMutableList().observe(getViewLifecycleOwner(), list -> showPendingIcons(list));
            // The ad view is added in the same try as the pending observer, so an exception from
            // observe also skips the ad.
            nativeAds.addView(AdsHandler.getInstance().getNativeAdView(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("sudate", "fetch pending data " + e);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        showErrorPrompt();
        // The connectivity broadcast comes from the system, so the receiver is registered with the
        // context, from resume to pause.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on every resume and removed in onPause, so each registration is paired with
        // exactly one unregistration.
        requireContext().registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        // Runs before super.onPause so the receiver is removed while the fragment's context is
        // still in use.
        requireContext().unregisterReceiver(networkChangeReceiver);
        super.onPause();
    }

    private void showDownloadCount(ArrayList<AppDetail> list){
        // An empty list leaves the previous count text in place.
        if (list.size() > 0) {
            int size = list.size();
            Log.d("TAG", "install size "+size);
            counts.setText(size + " Downloaded Apps");
        }
    }

    private void showPendingIcons(ArrayList<AppDetail> list){
        // An empty list changes nothing, so icons and the count keep their earlier values.
        if (list.size() > 0) {
            int size = list.size();
            // up to four icons, the rest is shown as a count
            icon1.setImageDrawable(list.get(0).getImage());
            if (size > 1) {
                icon2.setImageDrawable(list.get(1).getImage());
            }
            if (size > 2) {
                icon3.setImageDrawable(list.get(2).getImage());
            }
            if (size > 3) {
                icon4.setImageDrawable(list.get(3).getImage());
            }
            // For example, 6 apps fill all four icons and show "+ 2 more". With 2 apps only icon1
            // and icon2 are set and the text reads "+ 0 more".
            int more = Math.max(0, list.size() - 4);
            moreCount.setText("+ " + more + " more");
        }
    }

    /**
     * Runs on every resume; the one observer is added once per view and goes with the view.
     */
    private void showErrorPrompt(){
        FetchData.INSTANCE.getShowErrorPrompt().observe(getViewLifecycleOwner(), errorPromptObserver);
    }

    /**
     * A true value picks the internet prompt when ServicesUtils finds no connection, and the
     * general error prompt otherwise. A false value does nothing.
     */
    private void showConnectionPrompt(Boolean isErrorPrompt){
        if(isErrorPrompt){
            boolean isInternetConnection=new ServicesUtils(getContext()).checkConnection();
            if(!isInternetConnection){
                FetchData.INSTANCE.callInternetPrompt(getActivity());
            }else{
                FetchData.INSTANCE.callErrorPrompt(getActivity());
            }
        }
    }

}
