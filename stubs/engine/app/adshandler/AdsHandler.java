// Stand-in for the maker's engine SDK: ads show nothing but a plain empty view.
package engine.app.adshandler;

import android.app.Activity;
import android.view.View;

public class AdsHandler {
    private static final AdsHandler instance = new AdsHandler();

    public static AdsHandler getInstance() {
        return instance;
    }

    public void attachActivity(Activity activity) {
    }

    public void updateActivity(Activity activity, boolean status) {
    }

    public void showFullAds(Activity activity, boolean status) {
        AHandler.getInstance().showFullAds(activity, status);
    }

    public View getBannerView(Activity activity) {
        return AHandler.getInstance().emptyAd(activity);
    }

    public View getNativeAdView(Activity activity) {
        return AHandler.getInstance().emptyAd(activity);
    }
}
