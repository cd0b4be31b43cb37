/*
 * Shows pending updates: a white status bar with dark icons, a toolbar titled with the pending
 * string, a banner ad, and a back icon that finishes the screen. pending_frame holds
 * UpdateForDownLoadedAppFragment created with "Update Found".
 */
package com.appnext.softwareupdateui.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.appnext.softwareupdateui.R;

import ads.AdManager;

public class PendingActivity extends AppCompatActivity   {
    private Toolbar toolbar;
    private TextView tentative, fixed;
    private ImageView go_back;
    private String value = "Update Found";

    /**
     * Sets value on an object built with new; an instance launched by the system through an Intent
     * keeps the default field value.
     */
    public static PendingActivity newInstance(String value) {

        PendingActivity activity = new PendingActivity();
        activity.value = value;
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pending_layout);

        // The light status bar flag draws dark icons, matching the white status bar colour set on
        // API 21 and above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        toolbar = findViewById(R.id.toolbar);
        go_back = findViewById(R.id.go_back);

        toolbar.setTitle(R.string.pending);

        setSupportActionBar(toolbar);
        // No up arrow, because the go_back icon does the closing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);


        LinearLayout linear = findViewById(R.id.adsBannerSleeping);
        linear.addView(AdManager.getInstance().getBannerView(PendingActivity.this));


        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        openFixedPage();


    }


    public void openFixedPage() {
        // replace with no back stack entry, so the back key finishes the activity rather than
        // popping the fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.pending_frame, UpdateForDownLoadedAppFragment.newInstance("Update Found"), null).commit();
    }
}
