/*
 * Launch screen activity: on creation it only sets the activity_main layout as its content.
 */
package com.appnext.softwareupdateui;

import android.os.Bundle;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
