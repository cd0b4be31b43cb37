/*
 * Shows a settings screen: a footer banner ad, a back icon and a single SettingsFragment placed in
 * frame_layout. The layout comes only from getLayoutID, so the views looked up in onCreate must
 * already be inflated when super.onCreate returns.
 */
package com.zennolin.sleepingapps;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.appnext.softwareupdateui.fragments.BaseActivity;
import engine.app.adshandler.AdsManager;

public class SettingActivity extends BaseActivity {

    private ImageView backIcon;
    private FrameLayout contentFrame;
    private LinearLayout adsContainer;

    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in frame_layout and puts the transaction on the back stack under
        // the fragment's toString name.
        fragmentTransaction.replace(R.id.frame_layout, fragment);
        fragmentTransaction.addToBackStack(fragment.toString());
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    /**
     * Finishes directly instead of popping the back stack, so one press leaves the screen rather
     * than first removing the only fragment and showing an empty frame.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white_inapp));

        adsContainer = findViewById(R.id.adssetting);
        // The footer banner view comes from AdsManager and is added once per creation.
        adsContainer.addView(AdsManager.getInstance().getBannerFooter(this));
        backIcon = findViewById(R.id.iv_back);
        contentFrame = findViewById(R.id.frame_layout);
        showFragment(new SettingsFragment());

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Left empty: all setup happens in onCreate.
     */
    @Override
    public void initialize() {
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_setting;
    }
}
