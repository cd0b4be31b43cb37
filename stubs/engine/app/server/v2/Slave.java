// Stand-in for the maker's engine SDK: its server settings and billing state. Billing answers
// unpaid; only a test's own call to setPurchased changes that.
package engine.app.server.v2;

import android.content.Context;

public class Slave {
    /** The banner kind the server asks for; "1" is the rectangle. */
    public static String BANNER_TYPE = "0";
    private static boolean purchased;

    public static boolean hasPurchased(Context context) {
        return purchased;
    }

    public static void setPurchased(boolean value) {
        purchased = value;
    }
}
