// Stand-in for the maker's engine SDK: ads show nothing but a plain empty view; the full-screen
// ad activity is started with its extra, and an exit one also leaves the app.
package engine.app.adshandler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public class AdsManager {
    private static final AdsManager instance = new AdsManager();

    public static AdsManager getInstance() {
        return instance;
    }

    public View getBannerHeader(Activity activity) {
        return AHandler.getInstance().getBannerHeader(activity);
    }

    public View getBannerFooter(Activity activity) {
        return AHandler.getInstance().emptyAd(activity);
    }

    public void showFullAds(Activity activity, boolean status) {
        AHandler.getInstance().showFullAds(activity, status);
    }

    public void prepareExitAds(Activity activity) {
    }

    public void showFullAdsActivity(Activity activity, Class<? extends Activity> adActivity, String key, String value) {
        activity.startActivity(new Intent(activity, adActivity).putExtra(key, value));
        if ("Exit".equals(value)) {
            activity.finishAffinity();
        }
    }

    public void handleBillingFailure(Activity activity) {
        Toast.makeText(activity, "Purchase failed", Toast.LENGTH_SHORT).show();
    }

    public void showAboutUs(Activity activity) {
        Toast.makeText(activity, activity.getApplicationInfo().loadLabel(activity.getPackageManager()), Toast.LENGTH_SHORT).show();
    }

    public void showRemoveAdsPrompt(Activity activity) {
        AHandler.getInstance().showRemoveAdsPrompt(activity);
    }
}
