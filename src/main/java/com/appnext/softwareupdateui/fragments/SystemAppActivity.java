/*
 * Activity that shows the system-apps list. It sets a toolbar as the action bar without a title
 * and a white status bar with dark icons. A back button closes the screen, and an
 * UpdateForDownLoadedAppFragment made with "System Apps" is placed in container_system.
 */
package com.appnext.softwareupdateui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.appnext.softwareupdateui.R;

public class SystemAppActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView backbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_app_activity);
        toolbar = findViewById(R.id.toolbar_system);
        backbtn = findViewById(R.id.go_btn);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Light-status-bar mode draws dark status-bar icons, which stay visible on the white
        // status bar set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(SystemAppActivity.this, R.color.white));

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        // replace removes whatever fragment is already in container_system before adding the new
        // one.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_system, UpdateForDownLoadedAppFragment.newInstance("System Apps"), null);
        transaction.commit();
    }
}
