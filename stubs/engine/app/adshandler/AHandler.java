// Stand-in for the maker's engine SDK: the ad handler. Ads show nothing but a plain empty view;
// full-screen ads and prompts show nothing.
package engine.app.adshandler;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class AHandler {
    private static AHandler instance;

    public static AHandler getInstance() {
        if (instance == null) instance = new AHandler();
        return instance;
    }

    /** An empty, zero-sized view where an ad would be. */
    public View emptyAd(Activity activity) {
        return new LinearLayout(activity);
    }

    public View getBannerRectangle(Activity activity) {
        return emptyAd(activity);
    }

    public View getBannerHeader(Activity activity) {
        return emptyAd(activity);
    }

    public void showFullAds(Activity activity, boolean status) {
    }

    public void showExitPrompt(Activity activity) {
        activity.finishAffinity();
    }

    public void showRemoveAdsPrompt(Activity activity) {
    }

    public void onAppLaunch(Activity activity) {
    }

    public void onAppExit(Activity activity) {
    }

    public void onAHandlerDestroy() {
    }
}
