// Stand-in for the maker's engine SDK: a notification's tap lands here and opens the dashboard
// with the tap's extras.
package engine.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import engine.AppMapperConstant;

public class MapperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent dashboard = AppMapperConstant.getInstance().dashboardIntent(this);
        if (getIntent().getExtras() != null) dashboard.putExtras(getIntent().getExtras());
        startActivity(dashboard);
        finish();
    }
}
