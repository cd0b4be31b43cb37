/*
 * Lists the permissions passed in the "permissionList" serializable extra, shown in a RecyclerView
 * through PermissionAdapter. The OK button or a tap on the parent layout closes the screen.
 */
package com.appnext.softwareupdateui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.softwareupdateui.R;

import java.util.ArrayList;

public class PermissionPromptActivity extends AppCompatActivity {

    PermissionAdapter permissionAdapter;
    RecyclerView recyclerView;
    Button mOk;
    TextView title;
    private LinearLayout linearLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private RelativeLayout parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_prompt);

        // Raw list from the intent; null when the extra is absent, and passed to the adapter as it
        // is.
        ArrayList permissionObj = (ArrayList) getIntent().getSerializableExtra("permissionList");
        title = findViewById(R.id.title);

        recyclerView = findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        permissionAdapter = new PermissionAdapter(PermissionPromptActivity.this, permissionObj);
        recyclerView.setAdapter(permissionAdapter);
        parentLayout = findViewById(R.id.parent_layout);

        linearLayout = findViewById(R.id.adsbanner);

        mOk = findViewById(R.id.ok_btn);

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A tap on the surrounding parent layout closes the prompt, just as OK does.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
