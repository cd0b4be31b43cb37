// Stand-in for the maker's engine SDK: the billing callback.
package engine.app.listener;

public interface InAppBillingListener {
    void onPurchaseFailed();

    void onPurchaseSuccess();
}
