// Stand-in for the maker's engine SDK: billing. Nothing is ever bought here; the purchase state
// is Slave.hasPurchased, which answers unpaid.
package engine.app.inapp;

import android.app.Activity;

import engine.app.listener.InAppBillingListener;

public class InAppHelper {
    public InAppHelper(Activity activity) {
    }

    public void initBilling(InAppBillingListener listener) {
    }

    public void resumeBilling() {
    }

    public void handlePurchaseCancel() {
    }
}
