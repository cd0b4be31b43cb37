// Stand-in for the maker's engine SDK (its ad manager): ads show nothing but a plain empty view.
package ads;

import android.app.Activity;
import android.view.View;

import engine.app.adshandler.AHandler;

public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public View getBannerView(Activity activity) {
        return AHandler.getInstance().emptyAd(activity);
    }

    public View getListAdView(Activity activity) {
        return AHandler.getInstance().emptyAd(activity);
    }
}
