// Stand-in for the maker's engine SDK: "rate us" opens the app's store page.
package engine.app.adshandler;

import android.app.Activity;

import engine.app.utils.AppUtils;

public class RateUsHandler {
    public void showRateUsDialog(boolean fromUser, Activity activity) {
        new AppUtils().openStorePage(activity, activity.getPackageName());
    }
}
