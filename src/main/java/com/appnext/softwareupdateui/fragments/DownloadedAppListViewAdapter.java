/*
 * Shows a list of apps in a ListView, with an ad row at position 2 and at every multiple of ten
 * above ten. Placeholder AppDetail entries fill those slots in dataList so that list indexes and
 * screen positions match. Two search paths, filter() with substring matching and getFilter() with
 * prefix matching, each hand their result to setListMenu, which puts the placeholders back.
 * getView asks FetchData for an app's available version, fills the row, and a tap on the row or
 * its button opens DownLoadAppDetails for result when a network is connected.
 */
package com.appnext.softwareupdateui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appnext.softwareupdateapi.updateversion.AppDetail;
import com.appnext.softwareupdateapi.updateversion.FetchData;
import com.appnext.softwareupdateui.R;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ads.AdManager;
import analytics.EventTracker;

public class DownloadedAppListViewAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Rows exactly as shown, placeholders included, so getView, getItem and the click handlers
     * index it by screen position; setListMenu replaces the whole object, so any reference to an
     * old list goes stale.
     */
    public List<AppDetail> dataList;
    /**
     * Copy of the constructor list that the shown code never changes; getFilter's prefix search
     * always runs over it, whatever filter() has narrowed before.
     */
    public List<AppDetail> dummy;
    /**
     * Copy of the constructor list without placeholders; filter() searches it, and empty text
     * restores it in full.
     */
    public List<AppDetail> filterList;
    private String type;
    /**
     * View type ids must stay within 0 to getViewTypeCount() minus 1, because ListView keeps one
     * recycle pool per id.
     */
    private final int TYPE_VIEW_ADS = 0;
    private final int TYPE_VIEW_LIST = 1;
    /**
     * Set by filter() from the match count taken before placeholders are added.
     */
    public boolean noMatches;

    private String keyValue;

    /**
     * Rebuilt as a new list on every performFiltering pass.
     */
    private ArrayList<AppDetail> searchList;

    public interface CallBack {
        void filterData(List<AppDetail> filterData);
    }

    /**
     * All three lists are copies, so later insertions and clears leave the caller's list
     * unchanged.
     */
    public DownloadedAppListViewAdapter(Context context, List<AppDetail> dataList, String type) {
        this.context = context;
        this.dataList = new ArrayList<>(dataList);
        this.filterList = new ArrayList<>(dataList);
        this.dummy = new ArrayList<>(dataList);
        this.type = type;
        // The loop rereads size after each insertion, so an insertion pushes later apps down by
        // one. With 25 apps, a placeholder goes in at 2 (size 26), then at 20 (size 27), and the
        // loop ends before 30. With two or fewer apps none is added.
        for (int i = 0; i < this.dataList.size(); i++) {
            // Must give the same positions as getItemViewType, or app rows would be drawn as ads.
            // Position 10 is not an ad slot, because 10 > 10 is false.
            if ((i == 2 || (i % 10 == 0 && i > 10))) {
                this.dataList.add(i, getDummyApp());
            }
        }
    }


    /**
     * Filler entry for an ad slot; getView never draws its fields because those positions get the
     * ad view. The image is set only when a context is present.
     */
    private AppDetail getDummyApp() {
        AppDetail appDetail = new AppDetail();
        appDetail.setAppName("demo");
        appDetail.setInstallDate("demo");
        appDetail.setAppSize("demo");
        appDetail.setPkgName("demo");
        if (null != context) {
            appDetail.setImage(context.getResources().getDrawable(R.drawable.app_icon100));
        }
        appDetail.setApklength(1);
        appDetail.setCurrentVersion("demo");
        return appDetail;
    }

    /**
     * Caches a row's child views in the convertView tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder {

        private ImageView imageView;
        private TextView appName;
        private TextView apkSize;
        private TextView installDate;
        private Button appUpdateButton;
        private RelativeLayout layout;
        private ProgressBar progressBar;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Examples: 2 gives ads, 10 gives list, 20 and 30 give ads, 12 gives list.
        return (position == 2) ? TYPE_VIEW_ADS : ((position % 10 == 0 && position > 10) ? TYPE_VIEW_ADS : TYPE_VIEW_LIST);
    }

    /**
     * Returns the installed versionName, or null when the package manager does not know the
     * package.
     */
    private String getVersion(String pkgName) {
        PackageInfo pInfo = null;
        String version = null;

        try {
            pInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            version = pInfo.versionName;
            System.out.println("this is package version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println(e);
        }

        return version;

    }

    /**
     * Case-insensitive substring search over the copy as passed in; empty text restores every
     * entry. The result, with the ad placeholders put back by setListMenu, replaces dataList, and
     * noMatches reports an empty result.
     */
    public void filter(String charText) {
        // Lowercases the query in the default locale, the same locale the app names are lowercased
        // in below.
        charText = charText.toLowerCase(Locale.getDefault());
        dataList.clear();
        if (charText.length() == 0) {
            Log.d("search oprtion", "adapter 00>>." + dataList.size() + ",,," + filterList.size());
            dataList.addAll(filterList);

        } else {
            // filterList holds no placeholders, so a query never matches a "demo" filler entry.
            for (AppDetail wp : filterList) {
                Log.d("search oprtion", "fragment 11>>." + wp.getAppName());

                if (wp.getAppName().toString().toLowerCase(Locale.getDefault()).contains(charText)) {
                    Log.d("search oprtion", "fragment 22>>." + wp);
                    dataList.add(wp);
                }
            }

        }
        // With three matches noMatches is false, and setListMenu still puts a placeholder at 2,
        // giving four rows.
        if (dataList.size() == 0) {
            noMatches = true;
        } else {
            noMatches = false;
        }
        setListMenu(dataList);

    }

    @Override
    public int getCount() {
        // Counts placeholder rows too, so the ListView asks for a view at every ad slot.
        return dataList.size();
    }

    @Override
    public Filter getFilter() {

        // Android's Filter calls performFiltering on a worker thread and publishResults on the UI
        // thread. performFiltering reads dataList and dummy there and writes the searchList field.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                System.out.println("here is the final 0432 " + constraint);

                FilterResults results = new FilterResults();

                searchList = new ArrayList<AppDetail>();

                // Returns the dataList object itself, which publishResults recognises by identity
                // rather than by contents.
                if (constraint == null || constraint.length() == 0) {

                    System.out.println("here is the final 0432  if ");
                    results.count = dataList.size();
                    results.values = dataList;

                } else {

                    System.out.println("here is the final 0432  else " + constraint + "  " + dataList.size());
                    constraint = constraint.toString().toLowerCase();
                    // Matching is by prefix here, not by substring as in filter(). With the query
                    // "ca", "Camera" matches but "Pocket Cast" does not.
                    for (int i = 0; i < dummy.size(); i++) {


                        System.out.println("here is the final dummy" + dummy.size());
                        String name = String.valueOf(dummy.get(i).getAppName());


                        if (name.toLowerCase().startsWith(constraint.toString())) {
                            // Only name, size, length, install date, package name and image are
                            // copied into the new entry; getView sets the available version again
                            // when the row is drawn.
                            AppDetail appDetail = new AppDetail();
                            appDetail.setAppName(dummy.get(i).getAppName());
                            appDetail.setAppSize(dummy.get(i).getAppSize());
                            appDetail.setApklength(dummy.get(i).getApklength());
                            appDetail.setInstallDate(dummy.get(i).getInstallDate());
                            appDetail.setPkgName(dummy.get(i).getPkgName());
                            appDetail.setImage(dummy.get(i).getImage());
                            searchList.add(appDetail);
                            System.out.println("here is the final data " + searchList.size());
                            // Set only when something matches. With no match, values stays null
                            // and count 0, which publishResults treats as no apps found.
                            results.count = searchList.size();
                            results.values = searchList;

                        }
                    }
                }

                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                System.out.println("constraint " + constraint);
                System.out.println("here if the final result value " + results.values);
                System.out.println("here is final  result count " + results.count);
                System.out.println("here is the final count " + results.count);
                // Shows a toast and the static noApps view of UpdateForDownLoadedAppFragment, then
                // empties the list. That fragment must already have set noApps.
                if (results.values == null && results.count <= 0) {

                    //if no match is available it will show toast
                    Toast.makeText(context, "No Apps Found!", Toast.LENGTH_LONG).show();

                    UpdateForDownLoadedAppFragment.noApps.setVisibility(View.VISIBLE);

                    dataList.clear();
                    notifyDataSetChanged();

                    System.out.println("here is the final count " + "array " + dataList.size());
                } else if (results.values == dataList) {
                    // Empty text: the rows shown stay, placeholders and all.
                    notifyDataSetChanged();
                    UpdateForDownLoadedAppFragment.noApps.setVisibility(View.GONE);
                } else {
                    // This pass's own matches, even if a later pass has replaced searchList since;
                    // setListMenu re-inserts placeholder rows among them.
                    setListMenu((List<AppDetail>) results.values);
                    UpdateForDownLoadedAppFragment.noApps.setVisibility(View.GONE);
                }

            }
        };
    }

    @Override
    public Object getItem(int position) {
        // Returns a placeholder at ad positions.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // For ad positions, convertView is ignored and AdManager supplies the view.
        int viewType = getItemViewType(position);
        ViewHolder holder;

        if (viewType == TYPE_VIEW_LIST) {
            System.out.println("checking viewType List");
            // Separate pools per view type mean a recycled view reaching this branch is a list row
            // that already carries a ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.updatedownloadedapplistview, parent, false);

                holder.imageView = convertView.findViewById(R.id.iconList);
                holder.appName = convertView.findViewById(R.id.listViewAppDisplay);
                holder.apkSize = convertView.findViewById(R.id.listViewApkSize);
                holder.installDate = convertView.findViewById(R.id.listViewInstallationDate);
                holder.appUpdateButton = convertView.findViewById(R.id.listViewClickUpdate);
                holder.progressBar = convertView.findViewById(R.id.progressBar);
                holder.layout = convertView.findViewById(R.id.holeLayoutClick);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Guards against a position beyond the current list.
            if (position < this.dataList.size()){

                // An empty result leaves the entry's loading flag and available version as they
                // were. A non-empty one ends loading and stores the version. The check runs again
                // each time the row is bound.
                String available = FetchData.INSTANCE.checkVersion(this.dataList.get(position).getPkgName(), type, position);

                Logger.log("DownloadedAdapter", this.dataList.get(position).getPkgName() + " " + available);

                if (!available.equals("")) {
                    this.dataList.get(position).setLoading(false);
                    this.dataList.get(position).setAvailableVersion(available);
                }


                holder.imageView.setImageDrawable(this.dataList.get(position).getImage());
                holder.appName.setText(this.dataList.get(position).getAppName());
                holder.apkSize.setText("Size : " + this.dataList.get(position).getAppSize());
                holder.installDate.setText(this.dataList.get(position).getInstallDate());
                System.out.println("DownloadedAppListViewAdapter.getView type" + type);
                // "Update Found" labels the button Update; every other type labels it Check.
                if (type.equalsIgnoreCase("Update Found")) {
                    System.out.println("here is button text change " + type);
                    holder.appUpdateButton.setText("Update");
                } else if (type.equalsIgnoreCase("_key_notification")) {
                    System.out.println("here is button text change " + type);
                    holder.appUpdateButton.setText("Check");
                } else {

                    holder.appUpdateButton.setText("Check");
                }


                // Set again on every bind because rows are recycled. dataList is read at click
                // time, so the package is taken from whatever list is current at that position.
                holder.appUpdateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type.equalsIgnoreCase("Downloaded Apps")) {
                            System.out.println("DownloadedAppListViewAdapter.onClick Download1");
                            EventTracker.track(context, "Downloaded_Apps_AppList_click");
                        } else if (type.equalsIgnoreCase("System Apps")) {
                            System.out.println("DownloadedAppListViewAdapter.onClick Syatem1");
                            EventTracker.track(context, "System_Apps_AppList_click");
                        } else if (type.equalsIgnoreCase("Update Found")) {
                            EventTracker.track(context, "All_Pending_Update_App_List_click");
                        }


                        // The result comes back to the hosting Activity under REQUEST_APP_DETAILS;
                        // context must be an Activity for the cast to work.
                        if (isInternetConnected()) {
                            Intent intent = new Intent(context, DownLoadAppDetails.class);

                            intent.putExtra("PackageName", dataList.get(position).getPkgName());
                            intent.putExtra("type", type);
                            System.out.println("package name is here " + dataList.get(position).getPkgName());
                            ((Activity) context).startActivityForResult(intent, UpdateUtils.REQUEST_APP_DETAILS);
                        } else {
                            Toast.makeText(context, R.string.internetConnetion, Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                // Same as the button, except that a navigation_close broadcast is sent before the
                // details screen opens.
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type.equalsIgnoreCase("Downloaded Apps")) {
                            System.out.println("DownloadedAppListViewAdapter.onClick Download");
                            EventTracker.track(context, "Downloaded_Apps_AppList_click");
                        } else if (type.equalsIgnoreCase("System Apps")) {
                            System.out.println("DownloadedAppListViewAdapter.onClick Syatem");
                            EventTracker.track(context, "System_Apps_AppList_click");
                        } else if (type.equalsIgnoreCase("Update Found")) {
                            EventTracker.track(context, "All_Pending_Update_App_List_click");
                        }

                        if (isInternetConnected()) {

                            sendBroadcast();

                            Intent intent = new Intent(context, DownLoadAppDetails.class);

                            intent.putExtra("PackageName", dataList.get(position).getPkgName());
                            intent.putExtra("type", type);
                            System.out.println("package name is here " + dataList.get(position).getPkgName());
                            ((Activity) context).startActivityForResult(intent, UpdateUtils.REQUEST_APP_DETAILS);
                        } else {
                            Toast.makeText(context, R.string.internetConnetion, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            System.out.println("checking viewType ADS");
            // The ad view comes from AdManager's singleton, which also needs context to be an
            // Activity.
            convertView = AdManager.getInstance().getListAdView((Activity) context);
        }
        return convertView;
    }

    public boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False when there is no active network, or when it exists but is not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }


    public void sendBroadcast() {
        Intent intent = new Intent("navigation_close");
        intent.putExtra("close", true);
        // LocalBroadcastManager delivers the close=true intent only to receivers registered within
        // this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    // replaces the list and re-inserts the ad placeholder rows
    public void setListMenu(List<AppDetail> dataList) {
        // Copies before inserting. filter() passes this.dataList itself, and the filter path
        // passes searchList, so neither argument is changed.
        this.dataList = new ArrayList<>(dataList);
        for (int i = 0; i < this.dataList.size(); i++) {
            if ((i == 2 || (i % 10 == 0 && i > 10))) {
                this.dataList.add(i, getDummyApp());
            }
        }
        // Redraws the list with the new rows and ad slots.
        notifyDataSetChanged();
    }

}
