// Stand-in for the Android support library's MediaMetadataCompat: hands the work to android.media.MediaMetadata.
package android.support.v4.media;

import android.graphics.Bitmap;
import android.media.MediaMetadata;

public final class MediaMetadataCompat {

	public static final String METADATA_KEY_TITLE = MediaMetadata.METADATA_KEY_TITLE;
	public static final String METADATA_KEY_ARTIST = MediaMetadata.METADATA_KEY_ARTIST;
	public static final String METADATA_KEY_ALBUM = MediaMetadata.METADATA_KEY_ALBUM;
	public static final String METADATA_KEY_GENRE = MediaMetadata.METADATA_KEY_GENRE;
	public static final String METADATA_KEY_ALBUM_ART = MediaMetadata.METADATA_KEY_ALBUM_ART;
	public static final String METADATA_KEY_ART = MediaMetadata.METADATA_KEY_ART;

	private final MediaMetadata metadata;

	private MediaMetadataCompat(MediaMetadata metadata) {
		this.metadata = metadata;
	}

	public MediaMetadata getFrameworkMetadata() {
		return metadata;
	}

	public static final class Builder {
		private final MediaMetadata.Builder builder = new MediaMetadata.Builder();

		public Builder putString(String key, String value) {
			builder.putString(key, value);
			return this;
		}

		public Builder putBitmap(String key, Bitmap value) {
			builder.putBitmap(key, value);
			return this;
		}

		public MediaMetadataCompat build() {
			return new MediaMetadataCompat(builder.build());
		}
	}
}
