/*
 * Runnable that broadcasts the splash screen's image-status action, with the extra images_done set
 * to true, through the given context.
 */
package com.pelneto;

import android.content.Context;
import android.content.Intent;

class ImageDoneNotifier implements Runnable 
{
	final ImageService service;
	final Context context;

	ImageDoneNotifier(ImageService srv, Context ctx) 
	{
		service = srv;
		context = ctx;
	}
	
	public void run() 
	{
		Intent imagesDone = new Intent();
		imagesDone.setAction(SomaSplashScreen.imageLoadStatusAction);
		imagesDone.putExtra("images_done", true);
		context.sendBroadcast(imagesDone);
		
	}

}
