// Stand-in for the Android support library's v7 NotificationCompat: hands the work to android.app.Notification.Builder and Notification.MediaStyle.
package android.support.v7.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * This stub needs API 21 for Notification.MediaStyle and setVisibility. The support library also
 * builds notifications on earlier levels.
 */
public class NotificationCompat {

	/**
	 * Every setter returns this builder, so calls chain.
	 */
	public static class Builder {
		private final Notification.Builder builder;

		public Builder(Context context) {
			builder = new Notification.Builder(context);
		}

		public Builder setDeleteIntent(PendingIntent intent) {
			builder.setDeleteIntent(intent);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setStyle(MediaStyle style) {
			// A null style throws NullPointerException here, while the support library accepts
			// null.
			builder.setStyle(style.style);
			return this;
		}

		public Builder setOngoing(boolean ongoing) {
			builder.setOngoing(ongoing);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setVisibility(int visibility) {
			builder.setVisibility(visibility);
			return this;
		}

		public Builder setShowWhen(boolean show) {
			builder.setShowWhen(show);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon) {
			builder.setLargeIcon(icon);
			return this;
		}

		public Builder addAction(android.support.v4.app.NotificationCompat.Action action) {
			builder.addAction(action.getFrameworkAction());
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}

	public static class MediaStyle {
		private final Notification.MediaStyle style = new Notification.MediaStyle();

		public MediaStyle setMediaSession(MediaSessionCompat.Token token) {
			style.setMediaSession(token.getFrameworkToken());
			return this;
		}

		public MediaStyle setShowActionsInCompactView(int... actions) {
			style.setShowActionsInCompactView(actions);
			return this;
		}
	}
}
