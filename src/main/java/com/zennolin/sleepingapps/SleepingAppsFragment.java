/*
 * Finds its views once in onCreateView and reloads the list from MyDataBase on every onResume, so
 * an app marked sleeping while the tab was away shows on return. An anonymous ArrayAdapter builds
 * each row from that list. The click handler indexes the same list.
 */
package com.zennolin.sleepingapps;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * The home tab: the sleeping (uninstalled) apps of MyDataBase, each with its icon, name and
 * uninstall date; a tap opens ShowReinstalledActivity for it.
 */
public class SleepingAppsFragment extends Fragment {
    private ListView list;
    private TextView empty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sleeping_apps_fragment, container, false);
        list = view.findViewById(R.id.sleeping_list);
        empty = view.findViewById(R.id.no_sleeping_apps);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on the main thread on every resume; a new adapter replaces the old one instead of
        // updating it.
        List<SleepingItem> apps = MyDataBase.getInstance(requireContext()).getSleepingApps();
        // The empty message shows only when there are no apps; the list's own visibility is never
        // changed.
        empty.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
        list.setAdapter(new ArrayAdapter<SleepingItem>(requireContext(), R.layout.sleeping_app_item, apps) {
            @NonNull
            @Override
            public View getView(int position, View row, @NonNull ViewGroup parent) {
                // A row the ListView passes in is reused; a new row is inflated only when none is
                // given.
                if (row == null) row = getLayoutInflater().inflate(R.layout.sleeping_app_item, parent, false);
                // item.uninstall holds milliseconds since the epoch and is shown in the locale's
                // default date style.
                SleepingItem item = apps.get(position);
                // The icon file is decoded on every bind; a null path, or a file that can't be
                // decoded, leaves icon null.
                Bitmap icon = item.iconPath == null ? null : BitmapFactory.decodeFile(item.iconPath);
                ImageView iconView = row.findViewById(R.id.sleeping_icon);
                // The default image also matters for reused rows, which would otherwise keep the
                // previous app's icon.
                if (icon != null) iconView.setImageBitmap(icon);
                else iconView.setImageResource(R.drawable.default_icon);
                ((TextView) row.findViewById(R.id.sleeping_name)).setText(item.appName);
                ((TextView) row.findViewById(R.id.sleeping_date)).setText(getString(R.string.uninstalled_on,
                        DateFormat.getDateInstance().format(new Date(item.uninstall))));
                return row;
            }
        });
        // The tapped SleepingItem travels as a Parcelable under "MyClass"; position indexes the
        // same list the adapter shows.
        list.setOnItemClickListener((parent, row, position, id) ->
                startActivity(new Intent(getContext(), ShowReinstalledActivity.class).putExtra("MyClass", apps.get(position))));
    }
}
