package com.appnext.softwareupdateui;

import android.os.Bundle;

public class MainActivity extends androidx.appcompat.app.e_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate must run first; inflating the layout is the only other setup.
        setContentView(R.layout.activity_main);
    }
}
