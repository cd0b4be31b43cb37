/*
 * Fills the launching intent's "permissionList" extra before the parent's onCreate runs, so the
 * extra is in place when PermissionPromptActivity starts.
 */
package sleepingapp;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.appnext.softwareupdateui.fragments.PermissionPromptActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * NewAppActivity's scan: PermissionPromptActivity showing the permissions that the package in
 * "_new_package_name" requests.
 */
public class ScanPermissionActivity extends PermissionPromptActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts empty, so a package that is missing or requests nothing gives an empty list,
        // never null.
        ArrayList<String> permissions = new ArrayList<>();
        try {
            String[] requested = getPackageManager().getPackageInfo(
                    getIntent().getStringExtra("_new_package_name"), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null for a package that requests no permissions.
            if (requested != null) Collections.addAll(permissions, requested);
        } catch (PackageManager.NameNotFoundException gone) {
            // an app removed meanwhile has no permissions to list
        }
        // Written into the activity's own intent, so later getIntent calls return it with the
        // extra.
        getIntent().putExtra("permissionList", permissions);
        super.onCreate(savedInstanceState);
    }
}
