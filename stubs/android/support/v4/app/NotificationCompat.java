// Stand-in for the Android support library's v4 NotificationCompat: hands the work to android.app.Notification.Action.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;

public class NotificationCompat {

	public static final class Action {
		private final Notification.Action action;

		private Action(Notification.Action action) {
			this.action = action;
		}

		public Notification.Action getFrameworkAction() {
			return action;
		}

		public static final class Builder {
			private final Notification.Action.Builder builder;

			public Builder(int icon, CharSequence title, PendingIntent intent) {
				// Requires API 20, unlike the support library.
				builder = new Notification.Action.Builder(icon, title, intent);
			}

			public Action build() {
				return new Action(builder.build());
			}
		}
	}
}
