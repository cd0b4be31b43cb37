// Stand-in for the maker's engine SDK: the launch- and exit-ad activity. It shows no ad; a launch
// goes on to the dashboard, an exit just closes.
package engine;

import android.app.Activity;
import android.os.Bundle;

public class TransLaunchFullAdsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("Launch".equals(getIntent().getStringExtra("full_ads_type"))) {
            startActivity(AppMapperConstant.getInstance().dashboardIntent(this));
        }
        finish();
    }
}
