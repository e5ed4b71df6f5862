// Stand-in for the Play Services cast MediaInfo: a plain value with a builder.
package com.google.android.gms.cast;

public class MediaInfo {
	public static final int STREAM_TYPE_BUFFERED = 1;

	private final String contentId;
	private String contentType;
	private int streamType;
	private MediaMetadata metadata;

	private MediaInfo(String contentId) {
		this.contentId = contentId;
	}

	public String getContentId() {
		return contentId;
	}

	public String getContentType() {
		return contentType;
	}

	public int getStreamType() {
		return streamType;
	}

	public MediaMetadata getMetadata() {
		return metadata;
	}

	public static class Builder {
		private final MediaInfo mediaInfo;

		/**
		 * An empty content id passes in this stub, while Play Services throws
		 * IllegalArgumentException for it.
		 */
		public Builder(String contentId) {
			mediaInfo = new MediaInfo(contentId);
		}

		public Builder setContentType(String contentType) {
			mediaInfo.contentType = contentType;
			return this;
		}

		public Builder setStreamType(int streamType) {
			mediaInfo.streamType = streamType;
			return this;
		}

		public Builder setMetadata(MediaMetadata metadata) {
			mediaInfo.metadata = metadata;
			return this;
		}

		public MediaInfo build() {
			return mediaInfo;
		}
	}
}
