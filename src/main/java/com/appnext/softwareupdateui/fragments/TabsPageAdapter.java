/*
 * Pages tabs in which every position is served by the one TentativeFragment built in the
 * constructor. Its methods hand list reads, search text and filtered lists on to that fragment.
 * searchForTentative works directly on the fragment's adapter and views, so the fragment's view
 * must already be created before it is called. setListMenu keeps its own copy of a list with
 * placeholder entries spliced in.
 */
package com.appnext.softwareupdateui.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.appnext.softwareupdateapi.R;
import com.appnext.softwareupdateapi.updateversion.AppDetail;

import java.util.ArrayList;
import java.util.List;

public class TabsPageAdapter extends FragmentStatePagerAdapter {

    /**
     * The single page instance; every call in this adapter reaches the fragment through this
     * field.
     */
    private TentativeFragment tentativeFragment;
    private int mNumOfTabs;
    private Context context;

    private List<AppDetail> dataList;
    private String value;

    /**
     * numOfTabs is both the page count and the second FragmentStatePagerAdapter argument, which
     * that class reads as its behavior flag; mList is held by reference until setListMenu replaces
     * it with a copy.
     */
    public TabsPageAdapter(FragmentManager fm, String mValue, int numOfTabs, List<AppDetail> mList) {
        super(fm, numOfTabs);
        mNumOfTabs = numOfTabs;
        value = mValue;
        dataList = mList;
        tentativeFragment = new TentativeFragment();
    }

    /**
     * Builds a placeholder entry with "demo" text fields and an apk length of 1.
     */
    private AppDetail getDummyApp() {
        AppDetail dummyApp = new AppDetail();
        dummyApp.setAppName("demo");

        dummyApp.setInstallDate("demo");
        dummyApp.setAppSize("demo");
        dummyApp.setPkgName("demo");
        // The icon is set only when context is non-null; otherwise the placeholder has no image.
        if (context != null) {
            dummyApp.setImage(context.getResources().getDrawable(R.drawable.app_icon100));
        }
        dummyApp.setApklength(1L);
        dummyApp.setCurrentVersion("demo");
        return dummyApp;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
            // Returns the same instance for every position, so all pages show one fragment.
            return tentativeFragment;
    }

    /**
     * Returns the fragment's live list, not a copy.
     */
    List<AppDetail> getPendingList(){
        return tentativeFragment.getData();
    }

    void searchForTentative(String text){
        // Null and empty text both reach the filter as an empty string, which clears the search.
        if (TextUtils.isEmpty(text)) {
            tentativeFragment.appListViewAdapter.filter("");
        } else {
            tentativeFragment.appListViewAdapter.filter(text);
        }
        // When the adapter's noMatches flag is set after filtering, the empty message replaces the
        // list.
        if(tentativeFragment.appListViewAdapter.noMatches){
            tentativeFragment.noapps.setVisibility(View.VISIBLE);
            tentativeFragment.listView.setVisibility(View.GONE);
        } else {
            tentativeFragment.listView.setVisibility(View.VISIBLE);
            tentativeFragment.noapps.setVisibility(View.GONE);
        }
    }

    public interface pendingCallback {
        public void pendingFilterData(List<AppDetail> mList);
    }

    public void setListMenu(List<AppDetail> mList){
        dataList = new ArrayList<>(mList);
        Log.d("UpdateForDownloadedApp", "pendingFilterData: list item 00 = "+dataList);
        // The bound is re-read on each pass, so inserts lengthen the loop. With 8 apps a
        // placeholder goes in at index 6 and the list becomes 9; longer lists also get one at 20,
        // 30 and so on.
        for(int i=0; i< dataList.size(); i++){
            if(i==6 || (i % 10 == 0 && i>10)){
                dataList.add(i, getDummyApp());
            }
        }

        notifyDataSetChanged();
        Log.d("UpdateForDownloadedApp", "pendingFilterData: list item 00 = "+dataList);


    }

    /**
     * The fragment re-splits mList and shows the half for its current tab.
     */
    void setPendingList(List<AppDetail> mList){
        tentativeFragment.setPendingFilterList(mList);
    }
}
