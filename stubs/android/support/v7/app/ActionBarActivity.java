// Stand-in for the Android support library's ActionBarActivity: hands the work to android.app.Activity.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class ActionBarActivity extends Activity {

	/**
	 * The framework action bar; null when the theme has none.
	 */
	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
