/*
 * Binds a list of permission names to rows of R.layout.permission_item. Each name is turned into a
 * readable label through the PackageManager when its row is bound, and labels are not cached. The
 * list may hold any type, because each element goes through String.valueOf before the lookup.
 */
package com.appnext.softwareupdateui.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.softwareupdateui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a permission (or permission group) name: its label where Android knows it, else the
 * name itself.
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.Holder> {
    private final Context context;
    private final List<?> permissions;

    public PermissionAdapter(Context context, List<?> permissions) {
        this.context = context;
        // A null list becomes empty, so getItemCount returns 0 instead of throwing.
        this.permissions = permissions == null ? new ArrayList<>() : permissions;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.permission_name);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.permission_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // String.valueOf turns a null element into "null", which fails both lookups and is shown
        // as "null".
        holder.name.setText(label(String.valueOf(permissions.get(position))));
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }

    /**
     * Tries a permission first, then a permission group, and falls back to the raw text, so an
     * unknown name such as "x.y" shows as "x.y".
     */
    private CharSequence label(String name) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPermissionInfo(name, 0).loadLabel(pm);
        } catch (PackageManager.NameNotFoundException notPermission) {
            try {
                return pm.getPermissionGroupInfo(name, 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException unknown) {
                return name;
            }
        }
    }
}
