// No-op stand-in for the Fabric/Crashlytics crash-reporting SDK: starting it does nothing.
package b.a.a.a;

import android.content.Context;

public class f {

	public static void a(Context context, Object... kits) {
	}
}
