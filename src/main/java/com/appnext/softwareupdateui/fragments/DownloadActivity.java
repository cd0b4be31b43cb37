/*
 * Hosts the downloaded-apps list. onCreate sets a toolbar with no title, a light status bar and a
 * back button that finishes the activity, then places an UpdateForDownLoadedAppFragment built with
 * "Downloaded Apps" into the container.
 */
package com.appnext.softwareupdateui.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.appnext.softwareupdateui.R;

public class DownloadActivity extends AppCompatActivity {

    private static final String TAG = "download";
    private Toolbar toolbar;
    private AppCompatImageView go_back;
    private ViewPager viewPager;
    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;
    private UpdateForDownLoadedAppFragment updateForDownLoadedAppFragment;
    private Fragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);
        toolbar = findViewById(R.id.toolbar_download);
        go_back = findViewById(R.id.go_btn);
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar ran on the line above.
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));


        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // replace, not add, keeps one fragment in the container when the activity is recreated and
        // onCreate runs again.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The label matches one of the type strings that DownLoadAppDetails checks for its
        // analytics events.
        UpdateForDownLoadedAppFragment fragment = UpdateForDownLoadedAppFragment.newInstance("Downloaded Apps");
        transaction.replace(R.id.container_download, fragment, null);
        transaction.commit();
    }


}
