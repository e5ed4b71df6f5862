// Stand-in for the Android support library's NotificationManagerCompat: hands the work to android.app.NotificationManager.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerCompat {

	private final NotificationManager manager;

	private NotificationManagerCompat(NotificationManager manager) {
		this.manager = manager;
	}

	public static NotificationManagerCompat from(Context context) {
		return new NotificationManagerCompat((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	public void notify(int id, Notification notification) {
		manager.notify(id, notification);
	}

	public void cancelAll() {
		manager.cancelAll();
	}
}
