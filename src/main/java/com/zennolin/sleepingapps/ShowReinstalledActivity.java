/*
 * Shows a record received as the Parcelable extra MyClass, with its name and an icon decoded from
 * the stored iconPath file. A banner is added when Slave.hasPurchased is false. Cancel closes the
 * screen. The installed button passes the package name to SystemInfoUtil.appToDownload and closes.
 * onDestroy tells the ad handler fetched in onCreate that the screen is going away.
 */
package com.zennolin.sleepingapps;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import engine.app.adshandler.AHandler;
import engine.app.server.v2.Slave;
import engine.app.serviceprovider.Utils;

public class ShowReinstalledActivity extends AppCompatActivity {

    private ImageView reinstalled_app_app_icon;
    private TextView reinstall_app_name;
    private RelativeLayout ads_layout;
    private AHandler aHandler;
    private SleepingItem sleepingItem;
    private SystemInfoUtil systemInfoUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reinstall_layout);
        Intent intent = getIntent();
        systemInfoUtil = new SystemInfoUtil(this);
        if(intent != null){
            sleepingItem = intent.getExtras().getParcelable("MyClass");
        }
        ads_layout = findViewById(R.id.ads_layout);
        reinstalled_app_app_icon = findViewById(R.id.reinstalled_app_app_icon);
        reinstall_app_name = findViewById(R.id.reinstalled_app_app);
        if(sleepingItem!=null) {
            Resources res = getResources();
            // Decodes the image file at iconPath. If the file is missing or cannot be decoded,
            // getBitmap is null and the default icon is used.
            BitmapDrawable bd = new BitmapDrawable(res, sleepingItem.iconPath);
            reinstall_app_name.setText(sleepingItem.appName);
            System.out.println("ShowReinstalledActivity.onCreate..."+bd.getBitmap());
            if(bd.getBitmap()!=null){
                reinstalled_app_app_icon.setImageBitmap(bd.getBitmap());
            }else{
                reinstalled_app_app_icon.setBackground(getResources().getDrawable(R.drawable.default_icon));
            }
        }

        aHandler = AHandler.getInstance();
        // The outer ad container is made visible only when the network is connected, but the
        // banner is added to adsNativeExit either way.
        if (!Slave.hasPurchased(this)) {
            if (Utils.isNetworkConnected(this)) {
                ads_layout.setVisibility(View.VISIBLE);
            }
            LinearLayout ads_layout = findViewById(R.id.adsNativeExit);
            ads_layout.addView(aHandler.getBannerRectangle(this));
        }

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.installed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If this throws, including when no item was received, System.exit(0) ends the
                    // process instead of just closing the screen.
                    systemInfoUtil.appToDownload(sleepingItem.pkgName);
                    finish();
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        // aHandler is always set in onCreate, so it is available here before the parent teardown.
        aHandler.onAHandlerDestroy();
        super.onDestroy();
    }
}
