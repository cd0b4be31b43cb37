// Stand-in for the maker's engine SDK: where the engine's screens go on to (the app's dashboard).
package engine;

import android.content.Context;
import android.content.Intent;

public class AppMapperConstant {
    private static final AppMapperConstant instance = new AppMapperConstant();

    public static AppMapperConstant getInstance() {
        return instance;
    }

    public Intent dashboardIntent(Context context) {
        return new Intent().setClassName(context, context.getPackageName() + ".DashboardActivity");
    }
}
