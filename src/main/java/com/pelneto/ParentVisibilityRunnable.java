package com.pelneto;

/**
 * Passes a visibility flag to the parent activity, which must be a Pelneto.
 */
class ParentVisibilityRunnable implements Runnable {
	
	final ChannelsView channels;
	final Boolean visible;
	
	ParentVisibilityRunnable(ChannelsView channels, Boolean visible)
	{
		this.channels = channels;
		this.visible = visible;
	}
	
	@Override
	public void run() {
		if (channels != null && channels.getParent() != null) {
			((Pelneto)channels.getParent()).onResult(visible);
		}
	}
}
