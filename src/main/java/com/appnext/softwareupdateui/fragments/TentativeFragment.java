/*
 * Shows the apps that have pending updates, split into two tabs. Apps whose version lookup returns
 * a value go to one tab, and apps with an empty or "Varies with device" result go to the other.
 * onCreateView wires the views and observes two FetchData LiveData values. The pending-app list
 * feeds showInstalledApps, which copies it, sorts it by name, builds the adapter and saves it. The
 * loading flag turning false stops the refresh spinner, re-splits that list and shows the half for
 * tabCount. The name, size and date headers live on the host activity; each re-sorts the shared
 * installedAppChecked list and re-splits it through setPendingFilterList.
 */
package com.appnext.softwareupdateui.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appnext.softwareupdateapi.updateversion.AppDetail;
import com.appnext.softwareupdateapi.updateversion.FetchData;
import com.appnext.softwareupdateui.R;
import com.appnext.softwareupdateui.listener.PendingUppdateCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import engine.app.adshandler.AdsHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TentativeFragment extends Fragment {

    public ListView listView;
    public TextView noapps;
    /**
     * Apps with a version result from the last split; shown on tab 0.
     */
    private List<AppDetail> checkList;
    private Preference preference;
    private ProgressDialog progress = null;
    private PackageManager packageManager = null;
    private String value = "";
    /**
     * Apps whose version lookup came back empty or "Varies with device"; shown on tab 1.
     */
    private List<AppDetail> variesList;
    private ArrayList<String> varyData;
    private ArrayList<String> data;

    private ArrayList<String> fixData;
    /**
     * Created in showInstalledApps, so it stays null until the first pending list arrives.
     */
    public DownloadedAppListViewAdapter appListViewAdapter;
    public int countsize = 0;

    private List<AppDetail> pendingList;
    private TextView fixedName;
    private TextView tentativeName;
    RelativeLayout nameOrderRL;
    RelativeLayout sizeOrderRL;
    RelativeLayout dateOrderRL;
    TextView nameTv;
    ImageView nameImg;
    TextView sizeTv;
    ImageView sizeImg;
    TextView dateTv;
    ImageView dateImg;
    private RelativeLayout fixedlayout;
    private RelativeLayout tentativeLayout;
    private RelativeLayout filterNameLyt;
    private RelativeLayout filterSizeLyt;
    private RelativeLayout filterDateLyt;
    /**
     * 0 for the fixed tab, 1 for the tentative tab; set only by setTabSelection.
     */
    private int tabCount;
    private ArrayList<String> newTentiveList;
    /**
     * Master list that the sorts and splits work on; getData hands out this same reference.
     */
    private List<AppDetail> installedAppChecked;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView filterName;
    private TextView filterSize;
    private TextView filterDate;
    private ImageView nameFilterArw;
    private ImageView sizeFilterArw;
    private ImageView dateFilterArw;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Per-header direction flags; each is flipped on every tap of its header, even when the sort
     * throws.
     */
    Boolean dateOrder=false;
    Boolean sizeOrder=false;
    Boolean nameOrder=false;
    private UpdateForDownLoadedAppFragment updateForDownLoadedAppFragment;

    private PendingUppdateCallback pendingUppdateCallback;

    public TentativeFragment() {
    }

    /**
     * Sets up the name, size and date sort toggles for the pending list.
     * @param view
     */
    private void arrangeOrder(View view) {

        // Each header marks itself selected, clears the other two and flips its own direction
        // flag. The flag starts false, so the first tap sorts descending with the colored arrow
        // and the next ascending with the down arrow. The sort is in place on installedAppChecked,
        // which is split again so that the current tab shows its own apps in the new order. Any
        // exception is dropped and the flag still flips.
        filterNameLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterName.setSelected(true);
                nameFilterArw.setSelected(true);

                filterSize.setSelected(false);
                sizeFilterArw.setSelected(false);

                filterDate.setSelected(false);
                dateFilterArw.setSelected(false);
                if (nameOrder) {
                    try {
                        nameFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_down));

                        Collections.sort(installedAppChecked, new Comparator<AppDetail>() {
                            @Override
                            public int compare(AppDetail lhs, AppDetail rhs) {
                                return lhs.getAppName().toString().compareToIgnoreCase(rhs.getAppName().toString());
                            }
                        });
                        setPendingFilterList(installedAppChecked);
                    } catch (Exception ex) {
                    }
                    nameOrder = false;
                } else {
                    try {
                        nameFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_color));
                        Collections.sort(installedAppChecked, new Comparator<AppDetail>() {
                            @Override
                            public int compare(AppDetail lhs, AppDetail rhs) {
                                return rhs.getAppName().toString().compareToIgnoreCase(lhs.getAppName().toString());
                            }
                        });
                        setPendingFilterList(installedAppChecked);
                    } catch (Exception ex) {
                    }
                    nameOrder = true;
                }
            }
        });


        filterSizeLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterName.setSelected(false);
                nameFilterArw.setSelected(false);

                filterSize.setSelected(true);
                sizeFilterArw.setSelected(true);

                filterDate.setSelected(false);
                dateFilterArw.setSelected(false);
                if (sizeOrder) {
                    try {
                        sizeFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_down));
                        Collections.sort(installedAppChecked, new Comparator<AppDetail>() {
                            @Override
                            public int compare(AppDetail lhs, AppDetail rhs) {
                                return Long.valueOf(lhs.getApklength()).compareTo(Long.valueOf(rhs.getApklength()));
                            }
                        });
                        setPendingFilterList(installedAppChecked);
                    } catch (Exception ex) {
                    }
                    sizeOrder = false;
                } else {
                    try {
                        sizeFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_color));
                        Collections.sort(installedAppChecked, new Comparator<AppDetail>() {
                            @Override
                            public int compare(AppDetail lhs, AppDetail rhs) {
                                return Long.valueOf(rhs.getApklength()).compareTo(Long.valueOf(lhs.getApklength()));
                            }
                        });
                        setPendingFilterList(installedAppChecked);
                    } catch (Exception ex) {
                    }
                    sizeOrder = true;
                }
            }
        });


        filterDateLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterName.setSelected(false);
                nameFilterArw.setSelected(false);

                filterSize.setSelected(false);
                sizeFilterArw.setSelected(false);

                filterDate.setSelected(true);
                dateFilterArw.setSelected(true);
                if (dateOrder) {
                    try {
                        dateFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_down));
                        System.out.println("inside date asc");
                        Collections.sort(installedAppChecked, new Comparator<AppDetail>() {
                            @Override
                            public int compare(AppDetail lhs, AppDetail rhs) {
                                return Long.toString(lhs.getActualDate()).compareTo(Long.toString(rhs.getActualDate()));
                            }
                        });
                        setPendingFilterList(installedAppChecked);
                    } catch (Exception ex) {
                    }

                    dateOrder = false;
                } else {
                    try {
                        dateFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_color));
                        Collections.sort(installedAppChecked, new Comparator<AppDetail>() {
                            @Override
                            public int compare(AppDetail lhs, AppDetail rhs) {
                                return Long.toString(rhs.getActualDate()).compareTo(Long.toString(lhs.getActualDate()));
                            }
                        });
                        setPendingFilterList(installedAppChecked);
                    } catch (Exception ex) {
                    }

                    dateOrder = true;
                }
            }
        });
    }

    /**
     * Copies the list into installedAppChecked, sorts it A to Z by name and binds a new adapter
     * over it. It then resets the tab to 0 and stores the list through Preference.
     */
    private void showInstalledApps(ArrayList<AppDetail> dataList) {
        installedAppChecked.clear();
        installedAppChecked.addAll(dataList);

        // This ascending name order matches the down arrow set below and nameOrder's false start,
        // so the first name tap reverses it.
        Collections.sort(installedAppChecked, (lhs, rhs) -> lhs.getAppName().toString().compareToIgnoreCase(rhs.getAppName().toString()));



        // The adapter receives the shared list itself, so later in-place sorts of
        // installedAppChecked change the adapter's backing data too.
        appListViewAdapter = new DownloadedAppListViewAdapter(getContext(), installedAppChecked, "Update Found");
        listView.setAdapter(appListViewAdapter);
        setTabSelection(0);
        fixedName.setSelected(true);
        tentativeName.setSelected(false);
        preference.savePendingObject(installedAppChecked);

        // Marks the name header as active so the headers agree with the initial name sort.
        filterName.setSelected(true);
        nameFilterArw.setSelected(true);
        nameFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_down));

    }

    /**
     * Formats a byte count with 1024-based units and at most one decimal. Zero or negative input
     * gives "0".
     */
    public static String getFileSize(long size) {

        if (size <= 0)
            return "0";

        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};

        // Picks the unit index from the base-1024 logarithm, truncated. For 1536 the ratio is
        // about 1.06, which gives 1 and "1.5 KB"; for 500 it gives 0 and "500 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));

        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * The value is written straight to the field rather than to an arguments Bundle; it is only
     * printed in onCreateView.
     */
    public static TentativeFragment newInstance(String value) {
        TentativeFragment fragment = new TentativeFragment();
        fragment.value = value;
        return fragment;
    }


    /**
     * Only 0 and 1 are handled; any other number leaves tabCount and both backgrounds as they
     * were.
     */
    private void setTabSelection(int tabNo) {
        switch (tabNo) {
            case 0:
                tabCount = 0;
                fixedlayout.setBackgroundResource(R.drawable.pending_switch_bg);
                tentativeLayout.setBackgroundResource(R.color.trans);
                break;
            case 1:
                tabCount = 1;
                fixedlayout.setBackgroundResource(R.color.trans);
                tentativeLayout.setBackgroundResource(R.drawable.pending_switch_bg);
                break;
        }
    }

    /**
     * Rebuilds both halves from scratch, so each app in mList ends up in exactly one of them. The
     * relative order of mList is kept, which is how a sort carries through to the shown tab.
     */
    private void setVariesListFilter(List<AppDetail> mList) {
        variesList.clear();
        checkList.clear();


        for (int i = 0; i < mList.size(); i++) {
            // The empty-string and "Varies with device" checks below need a non-null result from
            // checkVersion.
            String versionCode = FetchData.INSTANCE.checkVersion(mList.get(i).getPkgName(), "",0);

            if (versionCode.isEmpty() || versionCode.equals("Varies with device")) {
                variesList.add(mList.get(i));
            } else {
                checkList.add(mList.get(i));
            }
        }
    }

    /**
     * Callers get the live list, so their changes affect this fragment's sorts and splits.
     */
    public List<AppDetail> getData() {
        return installedAppChecked;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters here: views are found first, then the lists are created, then the
        // observers that use those lists are registered.
        View v = inflater.inflate(R.layout.tentaiveupdate, container, false);
        packageManager = getContext().getPackageManager();
        preference = new Preference(getContext());
        System.out.println("here is the value " + value);
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        listView = v.findViewById(R.id.listdownloadedapp);

        noapps = v.findViewById(R.id.noapps);
        fixedlayout = v.findViewById(R.id.fixed_layout);
        tentativeLayout = v.findViewById(R.id.tentative_layout);

        // Looked up on the activity, not on the inflated view. These views must already exist
        // there before arrangeOrder adds listeners to them.
        filterNameLyt = getActivity().findViewById(R.id.name_filter_layout);
        filterSizeLyt = getActivity().findViewById(R.id.size_filter_layout);
        filterDateLyt = getActivity().findViewById(R.id.date_filter_layout);

        filterName = getActivity().findViewById(R.id.filter_name);
        filterSize = getActivity().findViewById(R.id.filter_size);
        filterDate = getActivity().findViewById(R.id.filter_date);

        nameFilterArw = getActivity().findViewById(R.id.filter_arrow);
        sizeFilterArw = getActivity().findViewById(R.id.size_arrow);
        dateFilterArw = getActivity().findViewById(R.id.date_arrow);

        fixedName = v.findViewById(R.id.fixed_name);
        tentativeName = v.findViewById(R.id.tentative_name);

        newTentiveList = new ArrayList<>();
        data = new ArrayList<>();
        varyData = new ArrayList<>();
        // Only attaches click listeners; the lists they sort are created below, before any tap can
        // happen.
        arrangeOrder(v);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        mFirebaseAnalytics.setCurrentScreen(getActivity(), "TentativeFragment", "TentativeFragment");
        // Created before the observers so showInstalledApps can clear and fill it on the first
        // delivery.
        installedAppChecked = new ArrayList<AppDetail>();
        pendingList = new ArrayList<AppDetail>();

        // These stored lists are only logged here; the shown data comes from FetchData.
        varyData = preference.getVariesApps();
        Log.d("sanvsgha", "00 ahvhxn =" + varyData.size());
        data = preference.getPendingApps();
        Log.d("sanvsgha", "11 ahvhxn =" + data.size());
        checkList = new ArrayList<AppDetail>();
        variesList = new ArrayList<AppDetail>();


        FetchData fetchData = FetchData.INSTANCE;
        // Gives FetchData an empty LiveData when it has none, so the observer below always has
        // something to attach to.
        if(fetchData.getPendingAppsMutableList() == null){
            fetchData.setPendingAppsMutableList(new MutableLiveData<>());
        }

        if (fetchData.getPendingAppsMutableList() != null) {
            // Tied to the view lifecycle, so deliveries stop when the view is destroyed and the
            // observer is re-added on the next onCreateView.
            fetchData.getPendingAppsMutableList().observe(getViewLifecycleOwner(), dataList -> showInstalledApps(dataList));
        }




        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Replaces the reference instead of clearing it, so a list handed out earlier by
                // getData keeps its old contents.
                installedAppChecked = new ArrayList<>();
                // A new scan refills the list; the spinner stops when its versions are in.
                FetchData.INSTANCE.getInstalledApps(getContext());
            }
        });

        // Fixed tab: shows the apps with a version result.
        fixedlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(0);

                fixedName.setSelected(true);
                tentativeName.setSelected(false);
                if (appListViewAdapter != null) {
                    appListViewAdapter.setListMenu(checkList);
                }
            }
        });
        tentativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(1);
                // A full-screen ad is requested each time the tentative tab is chosen.
                AdsHandler.getInstance().showFullAds(getActivity(), false);
                fixedName.setSelected(false);
                tentativeName.setSelected(true);
                if (appListViewAdapter != null) {
                    appListViewAdapter.setListMenu(variesList);
                }

            }
        });

        // Only a false value acts; true, which means a load is still running, leaves the screen as
        // it is.
        fetchData.isLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (!aBoolean) {
                    swipeRefreshLayout.setRefreshing(false);
                    // Re-splits the full list so the tab shows results after the refresh. This
                    // uses appListViewAdapter without a null check, so a pending list must have
                    // arrived before loading ends.
                    setVariesListFilter(installedAppChecked);

                    if (tabCount == 0) {
                        appListViewAdapter.setListMenu(checkList);
                    } else {
                        appListViewAdapter.setListMenu(variesList);
                    }
                }
            }
        });


        return v;
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed only if one was ever created.
        if (progress != null)
            progress.dismiss();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void sendData(List<AppDetail> bodyList) {
        // Replaces the shared list by reference; the sorts and getData then use bodyList itself.
        this.installedAppChecked = bodyList;
    }

    /**
     * Splits mList and shows the half that matches tabCount; while the adapter is null only the
     * split and the tab backgrounds change.
     */
    public void setPendingFilterList(List<AppDetail> mList) {
        setVariesListFilter(mList);
        // Repaints the tab backgrounds for the current tab without changing it.
        setTabSelection(tabCount);
        if(tabCount == 1){
            if(appListViewAdapter != null){
                appListViewAdapter.setListMenu(variesList);
            }
        } else if(tabCount == 0){
            if(appListViewAdapter != null){
                appListViewAdapter.setListMenu(checkList);
            }
        }
    }
}
