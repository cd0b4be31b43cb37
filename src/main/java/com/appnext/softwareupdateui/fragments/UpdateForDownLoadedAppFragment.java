/*
 * Shows one of four app lists, chosen by the mode string given to newInstance: user-installed
 * apps, updated system apps, apps named in the hosting activity's intent, or, in "Update Found"
 * mode, a child SoftwareUpdateFragment that owns its own list. The first two modes fill from
 * shared LiveData in FetchData, seeded from preferences. They rescan the device on swipe refresh
 * or after an uninstall result, using AsyncTasks that read PackageManager on a worker thread and
 * rebuild the adapter on the main thread. The name, date and size headers re-sort whichever list
 * the current mode uses, and the toolbar search filters it either through the adapter or through
 * the child. onActivityCreated has to run before anything else, because it binds the views and
 * creates the preference object that the other methods read.
 */
package com.appnext.softwareupdateui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.applovin.sdk.AppLovinSdkUtils;
import com.appnext.softwareupdateapi.updateversion.AppDetail;
import com.appnext.softwareupdateapi.updateversion.FetchData;
import com.appnext.softwareupdateui.R;


import engine.app.adshandler.AdsHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class UpdateForDownLoadedAppFragment extends BaseFragment
        implements DownloadedAppListViewAdapter.CallBack, TabsPageAdapter.pendingCallback {
    private static final String TAG = "UpdateForDownloadedApp";
    /**
     * Static, so every instance of this fragment shares one reference. The latest
     * onActivityCreated rebinds it, and the static nested load tasks set its visibility directly
     * instead of going through their weak reference.
     */
    public static TextView noApps;
    /**
     * Rebuilt on every load and on every LiveData emission, so it stays null until the first list
     * arrives. The header click handlers, the search listener, filterData and setRefreshList all
     * work on whichever instance is current. In "Update Found" mode this class never assigns it.
     */
    public DownloadedAppListViewAdapter appListViewAdapter;
    public TabsPageAdapter tabsPageAdapter;
    /**
     * Printed by onResume; no code in this class assigns it, so it keeps its default of zero.
     */
    public int downloadSize;
    public int systemSize;
    /**
     * Package names collected by LoadApplications during a scan and handed to
     * preference.setDownloadApps once the scan finishes.
     */
    ArrayList<String> downloadApp;
    LinearLayout adsdashboard;

    private PackageManager packageManager = null;
    /**
     * Package names collected by LoadSystemApplications; its size becomes the count shown after a
     * system scan.
     */
    ArrayList<String> systemApp;
    /**
     * Mode key that decides which list, task and child fragment are used. Most checks compare it
     * ignoring case. It lives only in this field and not in the arguments bundle, so a fragment
     * rebuilt by the framework starts again with this default.
     */
    private String value = "Update Found";
    /**
     * Backing list for "System Apps" mode. LoadSystemApplications appends to it, which is why
     * onUnInstallSuccess replaces it with an empty list before starting a new scan.
     */
    private List<AppDetail> systemApps;
    /**
     * Backing list for "Downloaded Apps" mode. LoadApplications appends to it, and filterData may
     * swap it for the adapter's filtered list.
     */
    private List<AppDetail> installedApps;
    private ListView listView;
    private EditText searchApp;
    private Preference preference;
    //swipe refresh
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Package names read from the hosting activity's intent in "_key_notification" mode;
     * LoadCheckedApplications resolves one entry per name.
     */
    private ArrayList<String> data;
    /**
     * Last computed count. updateCountText, pendingCounts and the load tasks copy it into the
     * counts view.
     */
    public int countsize = 0;
    /**
     * Backing list for "_key_notification" mode, also handed to the child fragment through
     * pendingFilterData.
     */
    private List<AppDetail> installedAppChecked;
    private ImageView refreshList;
    private boolean nameDownloadAsc, sizeDownloadAsc, dateDownloadAsc;
    private boolean nameSystemAsc, sizeSystemAsc, dateSystemAsc;
    private boolean namePendingAsc, sizePendingAsc, datePendingAsc;
    /**
     * Direction toggles used by the header clicks in the two scan modes. When a flag is false, the
     * next click sorts descending and shows the coloured arrow; when it is true, the next click
     * sorts ascending and shows the down arrow. Each click flips its flag, and a reload never
     * resets it.
     */
    private boolean nameOrder = false, sizeOrder = false, dateOrder = false;
    private RelativeLayout filterNameLyt, filterDateLyt, filterSizeLyt;
    private TextView filterName, filterSize, filterDate;
    private ImageView nameFilterArw, sizeFilterArw, dateFilterArw;
    /**
     * Created in onActivityCreated, registered in onStart and unregistered in onStop, so it has to
     * exist before the fragment starts.
     */
    private BroadcastReceiver mBroadcast;
    /**
     * This is the action the local receiver listens for. It is registered from onStart to onStop
     * on the LocalBroadcastManager, so only broadcasts sent through that manager within this
     * process arrive.
     */
    IntentFilter intentFilter = new IntentFilter("com.think.supdate.USER_ACTION");
    private SearchView searchView;
    private Toolbar toolbar;
    private LinearLayout refreshLayout;
    private RelativeLayout rlUpdateDownloads;
    private FrameLayout pendingLayout;
    private SoftwareUpdateFragment softwareUpdateFragment;
    private TextView counts;
    TentativeFragment tentativeFragment = new TentativeFragment();
    private ImageView iv_sort_icon;
    private TextView title;

    /**
     * Observer for the downloaded-apps LiveData. An empty list is ignored, so an emission with no
     * apps leaves the current rows in place. Otherwise the contents are copied into the existing
     * installedApps object, sorted A to Z ignoring case, wrapped in a new adapter and saved
     * through preference.saveDownloadObject. The name header is then marked active with the down
     * arrow. installedApps must already exist; onActivityCreated creates it before it starts
     * observing. nameOrder is left as it was.
     */
    private void updateInstalledApps(ArrayList list) {
        if (list.size() > 0) {
            installedApps.clear();
            installedApps.addAll(list);
            Collections.sort(installedApps, (appdetail1, appdetail2) ->
                    appdetail1.getAppName().toString().compareToIgnoreCase(appdetail2.getAppName().toString()));
            appListViewAdapter = new DownloadedAppListViewAdapter(getContext(), installedApps, value);
            listView.setAdapter(appListViewAdapter);
            preference.saveDownloadObject(installedApps);
            filterName.setSelected(true);
            nameFilterArw.setSelected(true);
            nameFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_down));
        }
    }

    /**
     * Same steps as updateInstalledApps, applied to the system-apps LiveData: the list goes into
     * systemApps and is saved through preference.saveSystemObject.
     */
    private void updateSystemApps(ArrayList list) {
        if (list.size() > 0) {
            systemApps.clear();
            systemApps.addAll(list);
            Collections.sort(systemApps, (appdetail1, appdetail2) ->
                    appdetail1.getAppName().toString().compareToIgnoreCase(appdetail2.getAppName().toString()));
            appListViewAdapter = new DownloadedAppListViewAdapter(getContext(), systemApps, value);
            listView.setAdapter(appListViewAdapter);
            preference.saveSystemObject(systemApps);
            filterName.setSelected(true);
            nameFilterArw.setSelected(true);
            nameFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_down));
        }
    }

    /**
     * Picks the unit from the base-1024 logarithm and keeps at most one decimal, with thousands
     * grouping. For example, 500 gives index 0 and "500 B"; 1536 gives log10 ratio 1.06, so index
     * 1 and "1.5 KB"; 5,000,000 gives 2.22, so index 2 and 4.77 rounded to "4.8 MB". Zero or
     * negative sizes return "0" with no unit.
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Sets the mode string directly on the new instance, so it has to be called before the
     * fragment is attached, because onActivityCreated branches on it.
     */
    public static UpdateForDownLoadedAppFragment newInstance(String value) {
        UpdateForDownLoadedAppFragment updateForDownLoadedAppFragment = new UpdateForDownLoadedAppFragment();
        updateForDownLoadedAppFragment.value = value;
        return updateForDownLoadedAppFragment;
    }

    /**
     * Rescans the list for the current mode. Both callers reach it here: the swipe refresh and an
     * uninstall reported through onActivityResult. The backing list is replaced with an empty one
     * before the task starts because each task appends to that field. In "Update Found" mode none
     * of the branches match, so nothing reloads here.
     */
    private void onUnInstallSuccess() {
        if (value.equalsIgnoreCase("Downloaded Apps")) {
            Log.d("asghfa", "sljhxghs 44 =");
            installedApps = new ArrayList<>();
            new LoadApplications(this).execute();
        } else if (value.equalsIgnoreCase("System Apps")) {
            systemApps = new ArrayList<>();
            new LoadSystemApplications(this).execute();
        } else if (value.equalsIgnoreCase("_key_notification")) {
            AdsHandler.getInstance().attachActivity(getActivity());
            installedAppChecked = new ArrayList<>();
            System.out.println("here is one _key_notification");
            // Reads the package-name list again from the hosting activity's intent, so a refresh
            // resolves the same names as the first load.
            data = (ArrayList<String>) getActivity().getIntent().getSerializableExtra("_key_notification");
            new UpdateForDownLoadedAppFragment.LoadCheckedApplications(this).execute();
        }
    }

    /**
     * Flips each of the three download flags on its own, so name true, size false, date false
     * becomes false, true, true.
     */
    private void setDownloadFilterType() {
        if (nameDownloadAsc) nameDownloadAsc = false;
        else nameDownloadAsc = true;

        if (sizeDownloadAsc) sizeDownloadAsc = false;
        else sizeDownloadAsc = true;

        if (dateDownloadAsc) dateDownloadAsc = false;
        else dateDownloadAsc = true;
    }

    /**
     * Flips the three pending flags the same way setDownloadFilterType flips the download ones.
     */
    private void setPendingFilterType() {
        if (namePendingAsc) namePendingAsc = false;
        else namePendingAsc = true;

        if (sizePendingAsc) sizePendingAsc = false;
        else sizePendingAsc = true;

        if (datePendingAsc) datePendingAsc = false;
        else datePendingAsc = true;
    }

    /**
     * Runs only in "Update Found" mode. It empties installedAppChecked, reads the update lists
     * from preferences, hides the refresh row and clears the scan prompt flag. It then hands the
     * screen to the child SoftwareUpdateFragment through openFragment. It needs the views bound in
     * onActivityCreated, which calls it after binding.
     */
    private void setPendingUpdates() {
        if (value.equalsIgnoreCase("Update Found")) {
            installedAppChecked = new ArrayList<AppDetail>();
            System.out.println("here is one two Update Found");
            ArrayList<String> variesApps = preference.getVariesApps();
            data = preference.getUpdateApps();
            System.out.println("UpdateForDownLoadedAppFragment.onResume " + preference.getScanPromp() + " " + preference.getBackPress() + "  " + preference.isKeyChecked() + "  " + variesApps.size() + "  " + data.size());
            refreshLayout.setVisibility(View.GONE);
            System.out.println("UpdateForDownLoadedAppFragment.onCreate " + data.size() + " " + variesApps.size());
            preference.setScanPromp(false);
            openFragment();
            showPrompt();
        }
    }

    private void setPreferenceValue(int val) {
        preference.setRadioButton(val);
    }

    /**
     * Each change of FetchData's response LiveData redraws the rows of the current adapter without
     * rebuilding it. The null check covers emissions that arrive before any list has loaded. Tying
     * the observer to the view lifecycle removes it when the view is destroyed.
     */
    private void setRefreshList() {
        FetchData.INSTANCE.isResponse().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (appListViewAdapter != null)
                    appListViewAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Flips the three system flags independently, the same way as the download and pending
     * variants.
     */
    private void setSystemFilterType() {
        if (nameSystemAsc) nameSystemAsc = false;
        else nameSystemAsc = true;

        if (sizeSystemAsc) sizeSystemAsc = false;
        else sizeSystemAsc = true;

        if (dateSystemAsc) dateSystemAsc = false;
        else dateSystemAsc = true;
    }

    /**
     * Installs the three header click listeners. Calling it again replaces the listeners rather
     * than adding to them, so the repeated call at the end of onActivityCreated is harmless. Every
     * handler first marks its own header and arrow as selected and clears the other two, then
     * sorts the list for the current mode in place and pushes it to the adapter with setListMenu.
     */
    private void showPrompt() {
        filterNameLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterName.setSelected(true);
                nameFilterArw.setSelected(true);

                filterSize.setSelected(false);
                sizeFilterArw.setSelected(false);

                filterDate.setSelected(false);
                dateFilterArw.setSelected(false);
                if (value.equalsIgnoreCase("Downloaded Apps")) {
                    // With nameOrder starting false, the first click sorts Z to A with the
                    // coloured arrow and sets it to true; the second click sorts A to Z with the
                    // down arrow and sets it to false. Exceptions are swallowed, but the flag
                    // flips even when the sort fails.
                    if (nameOrder) {
                        try {
                            nameFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_down));
                            Collections.sort(installedApps, new Comparator<AppDetail>() {
                                public int compare(AppDetail appDetail, AppDetail appDetail2) {
                                    return appDetail.getAppName().toString().compareToIgnoreCase(appDetail2.getAppName().toString());
                                }
                            });
                            appListViewAdapter.setListMenu(installedApps);
                        } catch (Exception e) {
                        }
                        nameOrder = false;
                    } else {
                        try {
                            nameFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_color));
                            Collections.sort(installedApps, new Comparator<AppDetail>() {
                                public int compare(AppDetail item1, AppDetail item2) {
                                    return item2.getAppName().toString().compareToIgnoreCase(item1.getAppName().toString());
                                }
                            });
                            appListViewAdapter.setListMenu(installedApps);
                        } catch (Exception e) {
                        }
                        nameOrder = true;
                    }
                } else if (value.equalsIgnoreCase("System Apps")) {
                    if (nameOrder) {
                        try {
                            nameFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_down));
                            Collections.sort(systemApps, new Comparator<AppDetail>() {
                                public int compare(AppDetail item1, AppDetail item2) {
                                    return item1.getAppName().toString().compareToIgnoreCase(item2.getAppName().toString());
                                }
                            });
                            appListViewAdapter.setListMenu(systemApps);
                        } catch (Exception e) {
                        }

                        nameOrder = false;
                    } else {
                        try {
                            nameFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_color));
                            Collections.sort(systemApps, new Comparator<AppDetail>() {
                                public int compare(AppDetail item1, AppDetail item2) {
                                    return item2.getAppName().toString().compareToIgnoreCase(item1.getAppName().toString());
                                }
                            });
                            appListViewAdapter.setListMenu(systemApps);
                        } catch (Exception e) {
                        }

                        nameOrder = true;
                    }
                } else if (value.equalsIgnoreCase("Update Found")) {
                    Collections.sort(installedAppChecked, new Comparator<AppDetail>() {
                        public int compare(AppDetail item1, AppDetail item2) {
                            return item1.getAppName().toString().compareToIgnoreCase(item2.getAppName().toString());
                        }
                    });
                    try {
                        appListViewAdapter.setListMenu(installedAppChecked);

                    } catch (Exception e) {
                        System.out.println("UpdateForDownLoadedAppFragment.onOptionsItemSelected.." + e.getMessage());
                    }
                } else if (value.equalsIgnoreCase("_key_notification")) {
                    Collections.sort(installedAppChecked, new Comparator<AppDetail>() {
                        public int compare(AppDetail item1, AppDetail item2) {
                            return item1.getAppName().toString().compareToIgnoreCase(item2.getAppName().toString());
                        }
                    });
                    appListViewAdapter.setListMenu(installedAppChecked);


                }
            }
        });

        filterDateLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterName.setSelected(false);
                nameFilterArw.setSelected(false);

                filterSize.setSelected(false);
                sizeFilterArw.setSelected(false);

                filterDate.setSelected(true);
                dateFilterArw.setSelected(true);
                if (value.equalsIgnoreCase("Downloaded Apps")) {
                    // Date order compares the decimal text of the first-install times, so it
                    // agrees with numeric order when the values have the same number of digits.
                    // Like the name header, the first click sorts newest first and the next oldest
                    // first.
                    if (dateOrder) {
                        try {
                            dateFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_down));
                            Collections.sort(installedApps, new Comparator<AppDetail>() {
                                public int compare(AppDetail item1, AppDetail item2) {
                                    return Long.toString(item1.getActualDate()).compareTo(Long.toString(item2.getActualDate()));
                                }
                            });
                            appListViewAdapter.setListMenu(installedApps);
                        } catch (Exception e) {
                        }

                        dateOrder = false;
                    } else {
                        try {
                            dateFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_color));
                            Collections.sort(installedApps, new Comparator<AppDetail>() {
                                public int compare(AppDetail item1, AppDetail item2) {
                                    return Long.toString(item2.getActualDate()).compareTo(Long.toString(item1.getActualDate()));
                                }
                            });
                            appListViewAdapter.setListMenu(installedApps);
                        } catch (Exception e) {
                        }

                        dateOrder = true;
                    }
                } else if (value.equalsIgnoreCase("System Apps")) {
                    if (dateOrder) {
                        try {
                            dateFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_down));
                            Collections.sort(systemApps, new Comparator<AppDetail>() {
                                public int compare(AppDetail item1, AppDetail item2) {
                                    return Long.toString(item1.getActualDate()).compareTo(Long.toString(item2.getActualDate()));
                                }
                            });
                            appListViewAdapter.setListMenu(systemApps);
                        } catch (Exception e) {
                        }
                        dateOrder = false;
                    } else {
                        try {
                            dateFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_color));
                            Collections.sort(systemApps, new Comparator<AppDetail>() {
                                public int compare(AppDetail item1, AppDetail item2) {
                                    return Long.toString(item2.getActualDate()).compareTo(Long.toString(item1.getActualDate()));
                                }
                            });
                            appListViewAdapter.setListMenu(systemApps);
                        } catch (Exception e) {
                        }
                        dateOrder = true;
                    }
                } else if (value.equalsIgnoreCase("Update Found")) {
                    // Only this branch guards its sort; the adapter update that follows runs even
                    // if the sort threw.
                    try {
                        Collections.sort(installedAppChecked, new Comparator<AppDetail>() {
                            public int compare(AppDetail item1, AppDetail item2) {
                                System.out.println("inside date asc.." + item1 + "  " + installedAppChecked + "  " + item2);
                                System.out.println("inside date asc.." + item1 + "  " + item2);

                                return Long.toString(item1.getActualDate()).compareTo(Long.toString(item2.getActualDate()));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    appListViewAdapter.setListMenu(installedAppChecked);
                } else if (value.equalsIgnoreCase("_key_notification")) {
                    System.out.println("inside date asc");
                    Collections.sort(installedAppChecked, new Comparator<AppDetail>() {
                        public int compare(AppDetail item1, AppDetail item2) {
                            return Long.toString(item1.getActualDate()).compareTo(Long.toString(item2.getActualDate()));
                        }
                    });
                    appListViewAdapter.setListMenu(installedAppChecked);

                }
            }
        });

        filterSizeLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterName.setSelected(false);
                nameFilterArw.setSelected(false);

                filterSize.setSelected(true);
                sizeFilterArw.setSelected(true);

                filterDate.setSelected(false);
                dateFilterArw.setSelected(false);

                if (value.equalsIgnoreCase("Downloaded Apps")) {
                    // Size compares APK byte lengths numerically. For example, 2,048 sorts before
                    // 10,000 ascending and after it descending, and the direction alternates as it
                    // does for the other headers.
                    if (sizeOrder) {
                        try {
                            sizeFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_down));
                            Collections.sort(installedApps, new Comparator<AppDetail>() {
                                public int compare(AppDetail item1, AppDetail item2) {
                                    return Long.valueOf(item1.getApklength()).compareTo(item2.getApklength());
                                }
                            });
                            appListViewAdapter.setListMenu(installedApps);
                        } catch (Exception e) {
                        }

                        sizeOrder = false;
                    } else {
                        try {
                            sizeFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_color));
                            Collections.sort(installedApps, new Comparator<AppDetail>() {
                                public int compare(AppDetail item1, AppDetail item2) {
                                    return Long.valueOf(item2.getApklength()).compareTo(item1.getApklength());
                                }
                            });
                            appListViewAdapter.setListMenu(installedApps);
                        } catch (Exception e) {
                        }

                        sizeOrder = true;
                    }
                } else if (value.equalsIgnoreCase("System Apps")) {
                    if (sizeOrder) {
                        try {
                            sizeFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_down));
                            Collections.sort(systemApps, new Comparator<AppDetail>() {
                                public int compare(AppDetail item1, AppDetail item2) {
                                    return Long.valueOf(item1.getApklength()).compareTo(item2.getApklength());
                                }
                            });
                            appListViewAdapter.setListMenu(systemApps);
                        } catch (Exception e) {
                        }

                        sizeOrder = false;
                    } else {
                        try {
                            sizeFilterArw.setImageDrawable(getResources().getDrawable(R.drawable.filter_arrow_color));
                            Collections.sort(systemApps, new Comparator<AppDetail>() {
                                public int compare(AppDetail item1, AppDetail item2) {
                                    return Long.valueOf(item2.getApklength()).compareTo(item1.getApklength());
                                }
                            });
                            appListViewAdapter.setListMenu(systemApps);
                        } catch (Exception e) {
                        }

                        sizeOrder = true;
                    }

                } else if (value.equalsIgnoreCase("Update Found")) {
                    Collections.sort(installedAppChecked, new Comparator<AppDetail>() {
                        public int compare(AppDetail item1, AppDetail item2) {
                            return Long.valueOf(item1.getApklength()).compareTo(item2.getApklength());
                        }
                    });
                    appListViewAdapter.setListMenu(installedAppChecked);
                } else if (value.equalsIgnoreCase("_key_notification")) {
                    Collections.sort(installedAppChecked, new Comparator<AppDetail>() {
                        public int compare(AppDetail item1, AppDetail item2) {
                            return Long.valueOf(item1.getApklength()).compareTo(item2.getApklength());
                        }
                    });
                    appListViewAdapter.setListMenu(installedAppChecked);
                }
            }
        });
    }

    /**
     * The Handler is bound to the looper of the calling thread and runs the update 500 ms later.
     * countsize is read when the runnable runs, not when it is posted, so a change made in between
     * is what gets shown.
     */
    private void updateCountText() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                counts.setText("Total: " + String.valueOf(countsize));
            }
        }, 500);
    }

    /**
     * Adapter callback with the filtered list. The list is stored as installedApps whatever the
     * mode, counted, and pushed back to the adapter, so header sorts afterwards work on the
     * filtered subset.
     */
    @Override
    public void filterData(List<AppDetail> updateApps) {
        this.installedApps = updateApps;
        countsize = updateApps.size();
        Log.d(TAG, "count: " + countsize);
        appListViewAdapter.setListMenu(installedApps);
    }

    /**
     * Entry point of the screen. It creates the preference object, binds every view, starts the
     * data source for the current mode, installs the refresh, search and broadcast hooks, and
     * finally runs setPendingUpdates, setRefreshList and showPrompt, which depend on all of the
     * above.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        final View view = getView();

        // Created before any branch below because the seeding, setPendingUpdates and the load
        // tasks all read it.
        preference = new Preference(getContext());

        nameDownloadAsc = false;
        nameSystemAsc = false;
        namePendingAsc = false;

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        noApps = view.findViewById(R.id.noApps);
        noApps.setVisibility(View.GONE);
        searchApp = view.findViewById(R.id.searchdownloadedapp);
        listView = view.findViewById(R.id.listdownloadedapp);
        refreshList = view.findViewById(R.id.iv_refresh);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        counts = view.findViewById(R.id.counts);
        packageManager = view.getContext().getPackageManager();
        rlUpdateDownloads = view.findViewById(R.id.rl_updateDownloads);
        pendingLayout = view.findViewById(R.id.content_frame);

        filterNameLyt = view.findViewById(R.id.name_filter_layout);
        filterSizeLyt = view.findViewById(R.id.size_filter_layout);
        filterDateLyt = view.findViewById(R.id.date_filter_layout);

        filterName = view.findViewById(R.id.filter_name);
        filterSize = view.findViewById(R.id.filter_size);
        filterDate = view.findViewById(R.id.filter_date);

        nameFilterArw = view.findViewById(R.id.filter_arrow);
        sizeFilterArw = view.findViewById(R.id.size_arrow);
        dateFilterArw = view.findViewById(R.id.date_arrow);

        System.out.println("here is the value " + value);
        // Exactly one branch runs, chosen by the mode string. "Update Found" matches none of them
        // and is handled later by setPendingUpdates.
        if (value.equalsIgnoreCase("Downloaded Apps")) {
            installedApps = new ArrayList<>();
            FetchData fetchData = FetchData.INSTANCE;
            // Creates the shared LiveData on first use, then seeds it with the cached list from
            // preferences so the screen fills before any fresh scan; a scanned list stays.
            // Observing with the view lifecycle drops the observer when the view is destroyed.
            // LiveData delivers the current value once the view is started.
            if (fetchData.getDownloadAppsMutableList() == null)
                fetchData.setDownloadAppsMutableList(new MutableLiveData<>());
            if (fetchData.getDownloadAppsMutableList().getValue() == null && preference.getDownloadObject() != null)
                fetchData.getDownloadAppsMutableList().setValue(preference.getDownloadObject());

            fetchData.getDownloadAppsMutableList().observe(getViewLifecycleOwner(), list -> updateInstalledApps(list));
        } else if (value.equalsIgnoreCase("System Apps")) {
            systemApps = new ArrayList<>();
            FetchData fetchData = FetchData.INSTANCE;
            if (fetchData.getSystemAppsMutableList() == null)
                fetchData.setSystemAppsMutableList(new MutableLiveData<>());
            if (fetchData.getSystemAppsMutableList().getValue() == null && preference.getSystemObject() != null)
                fetchData.getSystemAppsMutableList().setValue(preference.getSystemObject());

            fetchData.getSystemAppsMutableList().observe(getViewLifecycleOwner(), list -> updateSystemApps(list));
        } else if (value.equalsIgnoreCase("_key_notification")) {
            AdsHandler.getInstance().attachActivity(getActivity());
            installedAppChecked = new ArrayList<AppDetail>();
            System.out.println("here is one _key_notification");
            data = (ArrayList<String>) getActivity().getIntent().getSerializableExtra("_key_notification");
            new UpdateForDownLoadedAppFragment.LoadCheckedApplications(this).execute();
        }

        searchApp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Pulling down rescans through onUnInstallSuccess; the tasks' onPostExecute stops the
        // spinner once the new list is shown.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onUnInstallSuccess();
            }
        });

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        if (!value.equalsIgnoreCase("Update Found"))
            AdsHandler.getInstance().updateActivity(getActivity(), false);

        // Only logs what it receives; it is registered in onStart, so it has to exist before the
        // fragment starts.
        mBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive: Data Receive");
            }
        };
        // These three calls come last because they use views, the preference object and the
        // mode-specific lists set up above.
        setPendingUpdates();
        setRefreshList();
        showPrompt();
    }

    /**
     * A reload happens only for the app-details request code, with RESULT_OK and an intent
     * carrying "isUninstalled". Only whether the extra is present is checked, not its value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("asghfa", "sljhxghs 00 =" + requestCode);
        if (requestCode == UpdateUtils.REQUEST_APP_DETAILS) {
            Log.d("asghfa", "sljhxghs 11 =" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                Log.d("asghfa", "sljhxghs 22 =" + (data != null ? data.getStringExtra("isUninstalled") : null));

                if (data != null && data.hasExtra("isUninstalled")) {
                    Log.d("asghfa", "sljhxghs 33 =");
                    onUnInstallSuccess();
                }
            }
        }
    }

    /**
     * Without setHasOptionsMenu the framework would not call onCreateOptionsMenu for this
     * fragment, and the search action would not appear.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Inflates the toolbar menu, styles the SearchView's inner text field, and routes query
     * changes either to the adapter or to the child fragment, depending on the mode.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dash_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        // The inner field is looked up by the appcompat library's own id because SearchView does
        // not expose it directly.
        EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        searchEditText.setHintTextColor(getResources().getColor(R.color.hint_color));
        searchEditText.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.search_bg, null));
        searchEditText.setHint("Search");
        searchEditText.setCursorVisible(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Outside "Update Found" the adapter filters its own list, and an empty query
                // passes "" so the full list returns. noMatches, as left by the adapter after
                // filtering, swaps the list for the empty-state text.
                if (!value.equals("Update Found")) {
                    if (TextUtils.isEmpty(newText)) {
                        appListViewAdapter.filter("");
                    } else {
                        appListViewAdapter.filter(newText);
                    }
                    if (appListViewAdapter.noMatches) {
                        noApps.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        noApps.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The child is found by the class-name tag that openFragment uses, and the
                    // query is dropped if the child is not attached.
                    Fragment softwareFrgmt = UpdateForDownLoadedAppFragment.this.getChildFragmentManager()
                            .findFragmentByTag(SoftwareUpdateFragment.class.getName());
                    if (softwareFrgmt instanceof SoftwareUpdateFragment) {
                        ((SoftwareUpdateFragment) softwareFrgmt).setFilter(newText);
                    }
                }
                // Returning true tells the SearchView that the change was handled here.
                return true;
            }

            // Submitting collapses an expanded search, and returning false lets the SearchView run
            // its default submit handling.
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (!searchView.isIconified())
                    searchView.setIconified(true);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Only inflates the layout; every view is looked up later in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.updatefordownloadedapp, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the scan prompt flag in preferences whenever it is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (preference.getScanPromp()) {
            preference.setScanPromp(false);
        }
        System.out.println("Size of the app: " + downloadSize);
    }

    /**
     * Registering on LocalBroadcastManager means only intents sent through that manager in this
     * process reach the receiver.
     */
    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcast, intentFilter);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop pairs with the registration in onStart, so the
        // receiver is registered only while the fragment is started.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcast);
        super.onStop();
    }

    /**
     * Hides this fragment's own list area and shows the container, then places the single cached
     * SoftwareUpdateFragment in it. The class-name tag is what the search listener, pendingCounts
     * and pendingFilterData use to find the child again.
     */
    public void openFragment() {
        rlUpdateDownloads.setVisibility(View.GONE);
        pendingLayout.setVisibility(View.VISIBLE);
        if (softwareUpdateFragment == null) {
            softwareUpdateFragment = new SoftwareUpdateFragment();
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, softwareUpdateFragment, SoftwareUpdateFragment.class.getName());
        // commit only queues the transaction, so the child's views do not exist yet when the next
        // line runs.
        transaction.commit();
        softwareUpdateFragment.newInstance("Update Found");
    }

    /**
     * Only acts in "Update Found" mode. It reads the size of the child's list and shows it as
     * "Total: n"; if the child is missing, it shows a bare "0".
     */
    public void pendingCounts(String str) {
        if (value.equalsIgnoreCase("Update Found")) {
            Fragment softwareFrgmt = UpdateForDownLoadedAppFragment.this.getChildFragmentManager()
                    .findFragmentByTag(SoftwareUpdateFragment.class.getName());
            if (softwareFrgmt instanceof SoftwareUpdateFragment) {
                countsize = ((SoftwareUpdateFragment) softwareFrgmt).getList().size();
                counts.setText("Total: " + String.valueOf(countsize));
            } else
                counts.setText("0");
        }
    }

    /**
     * Callback from the tab adapter. It keeps the list as installedAppChecked and forwards it to
     * the child fragment when that child is attached.
     */
    @Override
    public void pendingFilterData(List<AppDetail> tempList) {
        this.installedAppChecked = tempList;
        Fragment softwareFrgmt = UpdateForDownLoadedAppFragment.this.getChildFragmentManager()
                .findFragmentByTag(SoftwareUpdateFragment.class.getName());
        if (softwareFrgmt instanceof SoftwareUpdateFragment) {
            Log.d(TAG, "pendingFilterData: list item 00 = " + installedAppChecked);
            ((SoftwareUpdateFragment) softwareFrgmt).setList(installedAppChecked);
        }
    }

    /**
     * In the two scan modes it copies the size of the current list into countsize and shows it
     * after the 500 ms delay. If the list is null, the previous count is shown.
     */
    public void showTotalCounts(String str) {
        if (value.equalsIgnoreCase("Downloaded Apps")) {
            if (installedApps != null)
                countsize = installedApps.size();
            updateCountText();
        } else if (value.equalsIgnoreCase("System Apps")) {
            if (systemApps != null)
                countsize = systemApps.size();
            updateCountText();
        }
    }

    /**
     * Resolves each package name in data into an AppDetail on a worker thread, then builds the
     * adapter on the main thread. The fragment is held through a weak reference, and every step
     * reads it with get().
     */
    private static class LoadCheckedApplications extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        private WeakReference<UpdateForDownLoadedAppFragment> weakReference;

        private LoadCheckedApplications(UpdateForDownLoadedAppFragment context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            System.out.println("LoadCheckedApplications.doInBackground here");

            // The loop reads data on each pass, so data has to be set before execute; both callers
            // assign it from the intent first.
            for (int j = 0; j < weakReference.get().data.size(); j++) {
                AppDetail app = new AppDetail();
                try {
                    // Looks up the icon and label from the package's ApplicationInfo; a package
                    // that is not installed throws here, and the catch below skips that name.
                    Drawable icon = weakReference.get().packageManager.getApplicationIcon(weakReference.get().packageManager.getApplicationInfo(weakReference.get().data.get(j), PackageManager.GET_META_DATA));
                    app.setImage(icon);
                    String appName = (String) weakReference.get().packageManager.getApplicationLabel(weakReference.get().packageManager.getApplicationInfo(weakReference.get().data.get(j), PackageManager.GET_META_DATA));
                    System.out.println("data is App Name " + appName);
                    app.setAppName(appName);
                    ApplicationInfo applicationInfo = weakReference.get().packageManager.getApplicationInfo(weakReference.get().data.get(j), 0);
                    System.out.println("date is application " + weakReference.get().data.get(j));
                    System.out.println("date is package name " + applicationInfo);
                    String linesDirectory = applicationInfo.sourceDir;
                    System.out.println("date string directory " + linesDirectory);
                    DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                    String sourceDir = applicationInfo.publicSourceDir;
                    // The size is the byte length of the public APK file, for example 12,582,912
                    // bytes shown as "12 MB" by getFileSize.
                    long size = new File(sourceDir).length();
                    System.out.println("Size of APP " + size);
                    app.setApklength(size);
                    app.setAppSize(getFileSize(size));
                    app.setPkgName(weakReference.get().data.get(j));
                    System.out.println("package name is here " + weakReference.get().data.get(j));
                    PackageInfo packageInfo = weakReference.get().packageManager.getPackageInfo(weakReference.get().data.get(j), 0);
                    // The first-install time in milliseconds is kept for date sorting and also
                    // formatted as day/month/four-digit-year text for display.
                    app.setActualDate(packageInfo.firstInstallTime);
                    app.setInstallDate(df.format(new Date(app.getActualDate())));
                    String version = packageInfo.versionName;
                    System.out.println("this is version name " + version);
                    app.setCurrentVersion(version);
                    // Adding is the last step of the try, so a package whose lookup fails partway
                    // is never added half-filled.
                    weakReference.get().installedAppChecked.add(app);
                } catch (Exception e) {
                    System.out.println("LoadCheckedApplications.doInBackground " + e.getMessage());
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the main thread before doInBackground starts, so the blocking dialog is up while
         * the list is resolved.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(weakReference.get().getContext(), null, "Please Wait...");
            super.onPreExecute();
        }

        /**
         * Sorts the resolved apps A to Z, replaces the adapter, and closes the dialog. This task
         * updates neither the count nor the empty-state text.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Collections.sort(weakReference.get().installedAppChecked, new Comparator<AppDetail>() {
                public int compare(AppDetail item1, AppDetail item2) {
                    return item1.getAppName().toString().compareToIgnoreCase(item2.getAppName().toString());
                }
            });
            weakReference.get().appListViewAdapter = new DownloadedAppListViewAdapter(weakReference.get().getContext(), weakReference.get().installedAppChecked, weakReference.get().value);
            weakReference.get().listView.setAdapter(weakReference.get().appListViewAdapter);
            weakReference.get().appListViewAdapter.notifyDataSetChanged();
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The spinner is stopped only when this load was started by a pull-to-refresh.
            if (weakReference.get().swipeRefreshLayout.isRefreshing())
                AppLovinSdkUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        weakReference.get().swipeRefreshLayout.setRefreshing(false);
                    }
                });
        }

        @Override

        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Scans every installed package and keeps those whose flags mark them as updated system apps.
     * Each kept package's name goes into systemApp and its details into systemApps.
     */
    private static class LoadSystemApplications extends AsyncTask<Void, Void, Void> {
        private String keyValue;
        private ProgressDialog progressDialog;
        private WeakReference<UpdateForDownLoadedAppFragment> weakReference;

        private LoadSystemApplications(UpdateForDownLoadedAppFragment context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A new name list on every scan, so package names from a previous scan do not add to
            // the count.
            weakReference.get().systemApp = new ArrayList<>();
            for (ApplicationInfo applicationInfo : weakReference.get().packageManager.getInstalledApplications(0)) {
                // only system apps that have received an update
                if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {

                    AppDetail app = new AppDetail();
                    try {
                        // Each lookup here can throw NameNotFoundException if the package
                        // disappears during the scan, and that package is then skipped.
                        Drawable icon = weakReference.get().packageManager.getApplicationIcon(applicationInfo.packageName);
                        app.setImage(icon);
                        CharSequence appName = weakReference.get().packageManager.getApplicationLabel(applicationInfo);
                        app.setAppName(appName);
                        app.setPkgName(applicationInfo.packageName);
                        weakReference.get().systemApp.add(applicationInfo.packageName);
                        System.out.println("package name is here bds " + applicationInfo.packageName);
                        ApplicationInfo info = weakReference.get().packageManager.getApplicationInfo(applicationInfo.packageName, 0);
                        System.out.println("date is application " + info);
                        String dataString = info.sourceDir;
                        System.out.println("date string directory " + dataString);
                        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                        String sourceDir = info.publicSourceDir;
                        long size = new File(sourceDir).length();
                        app.setApklength(size);
                        app.setAppSize(getFileSize(size));
                        PackageInfo packageInfo = weakReference.get().packageManager.getPackageInfo(applicationInfo.packageName, 0);
                        app.setActualDate(packageInfo.firstInstallTime);
                        app.setInstallDate(df.format(new Date(app.getActualDate())));
                        weakReference.get().systemApps.add(app);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(weakReference.get().getContext(), null, "Please Wait...");
            super.onPreExecute();
        }

        /**
         * On the main thread it sorts A to Z, replaces the adapter, saves the package names
         * through preference.setSystemApps, shows the count, and sends the list broadcast. It then
         * closes the dialog, toggles the empty-state text and stops any refresh spinner.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            Collections.sort(weakReference.get().systemApps, new Comparator<AppDetail>() {
                public int compare(AppDetail item1, AppDetail item2) {
                    return item1.getAppName().toString().compareToIgnoreCase(item2.getAppName().toString());
                }
            });
            weakReference.get().appListViewAdapter = new DownloadedAppListViewAdapter(weakReference.get().getContext(), weakReference.get().systemApps, weakReference.get().value);
            weakReference.get().listView.setAdapter(weakReference.get().appListViewAdapter);
            weakReference.get().preference.setSystemApps(weakReference.get().systemApp);
            weakReference.get().countsize = weakReference.get().systemApp.size();
            // Shown as a bare number, without the "Total:" prefix that updateCountText adds.
            weakReference.get().counts.setText(String.valueOf(weakReference.get().countsize));
            if (weakReference.get().getContext() != null)
                UpdateUtils.sendBroadcastForList(weakReference.get().getContext());
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The empty-state text is shown only when no updated system app was found.
            if (weakReference.get().systemApps.size() > 0)
                noApps.setVisibility(View.GONE);
            else
                noApps.setVisibility(View.VISIBLE);

            if (weakReference.get().swipeRefreshLayout.isRefreshing())
                AppLovinSdkUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        weakReference.get().swipeRefreshLayout.setRefreshing(false);
                    }
                });

            super.onPostExecute(aVoid);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Scans every installed package, skipping system apps and updated system apps. It fills
     * installedApps with details and downloadApp with package names, then shows and saves the
     * result on the main thread.
     */
    private static class LoadApplications extends AsyncTask<Void, Void, Void> {
        String keyValue;
        private ProgressDialog progressDialog;
        private final WeakReference<UpdateForDownLoadedAppFragment> weakReference;

        private LoadApplications(UpdateForDownLoadedAppFragment context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A new name list on every scan, so the saved names match this scan alone.
            weakReference.get().downloadApp = new ArrayList<>();
            List<ApplicationInfo> applications = weakReference.get().packageManager.getInstalledApplications(0);
            Log.d("app size>>>", "doinsbackgorund>>" + applications.size());
            for (ApplicationInfo applicationInfo : applications) {
                // skip system apps and updated system apps
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    continue;
                }
                AppDetail app = new AppDetail();
                try {
                    Drawable icon = weakReference.get().packageManager.getApplicationIcon(applicationInfo.packageName);
                    app.setImage(icon);
                    CharSequence appName = weakReference.get().packageManager.getApplicationLabel(applicationInfo);
                    app.setAppName(appName);
                    ApplicationInfo info = weakReference.get().packageManager.getApplicationInfo(applicationInfo.packageName, 0);
                    System.out.println("date is application " + applicationInfo.packageName);
                    weakReference.get().downloadApp.add(applicationInfo.packageName);
                    System.out.println("date is package name " + info);
                    String dataString = info.sourceDir;
                    System.out.println("date string directory " + dataString);
                    // The APK file's modification time is formatted first, but the first-install
                    // time set a few lines below overwrites that install date, so the displayed
                    // date ends up as the first-install time.
                    long apkDate = new File(dataString).lastModified();
                    System.out.println("date and time " + apkDate);
                    DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                    app.setInstallDate(df.format(new Date(apkDate)));
                    String sourceDir = info.publicSourceDir;
                    long size = new File(sourceDir).length();
                    System.out.println("Size of APP " + size);
                    app.setApklength(size);
                    app.setAppSize(getFileSize(size));
                    app.setPkgName(applicationInfo.packageName);
                    System.out.println("package name is here " + applicationInfo.packageName);
                    PackageInfo packageInfo = weakReference.get().packageManager.getPackageInfo(applicationInfo.packageName, 0);
                    app.setActualDate(packageInfo.firstInstallTime);
                    app.setInstallDate(df.format(new Date(app.getActualDate())));
                    String version = packageInfo.versionName;
                    System.out.println("this is version name " + version);
                    app.setCurrentVersion(version);
                    weakReference.get().installedApps.add(app);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            Log.d("app size>>>", "doinsbackgorund>> after loop" + weakReference.get().installedApps.size());
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(weakReference.get().getContext(), null, "Please Wait...");
            super.onPreExecute();
        }

        /**
         * Sorts A to Z, replaces the adapter, saves the package names through
         * preference.setDownloadApps, and shows the count of listed apps. It then sends the list
         * broadcast, toggles the empty-state text, closes the dialog and stops any refresh
         * spinner.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            System.out.println("checking onPost 01");
            Collections.sort(weakReference.get().installedApps, (appdetail1, appdetail2) ->
                    appdetail1.getAppName().toString().compareToIgnoreCase(appdetail2.getAppName().toString()));
            weakReference.get().appListViewAdapter = new DownloadedAppListViewAdapter(weakReference.get().getContext(), weakReference.get().installedApps, weakReference.get().value);
            weakReference.get().listView.setAdapter(weakReference.get().appListViewAdapter);
            weakReference.get().preference.setDownloadApps(weakReference.get().downloadApp);
            weakReference.get().countsize = weakReference.get().installedApps.size();
            weakReference.get().counts.setText(String.valueOf(weakReference.get().countsize));
            Log.d(TAG, "onPostExecute: " + weakReference.get().countsize);
            if (weakReference.get().getContext() != null)
                UpdateUtils.sendBroadcastForList(weakReference.get().getContext());
            if (weakReference.get().installedApps.size() > 0)
                noApps.setVisibility(View.GONE);
            else
                noApps.setVisibility(View.VISIBLE);
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (weakReference.get().swipeRefreshLayout.isRefreshing())
                AppLovinSdkUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        weakReference.get().swipeRefreshLayout.setRefreshing(false);
                    }
                });
            System.out.println("checking onPost 04");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
