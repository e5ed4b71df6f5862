/*
 * Fills an about screen with credit lines whose HTML links can be tapped. onCreate inflates the
 * layout, points the volume keys at the music stream and then calls setupCredits. setupCredits
 * parses each credit string as HTML into its TextView and then gives all nine views a link
 * movement method.
 */
package com.pelneto;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class AboutActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// Volume keys pressed on this screen change media volume rather than the ringer, as on the
		// other two screens below.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setupCredits();
	}
	
	/**
	 * Must run after setContentView, because each findViewById lookup needs the inflated layout;
	 * an id missing from it returns null and the setText call on that view throws.
	 */
	protected void setupCredits() {
		TextView tv;
		tv = (TextView) findViewById(R.id.credit_andrea);
		// Html.fromHtml turns each anchor tag into a span labelled with the tag's text, but the
		// span only reacts to taps once its view has a movement method.
		tv.setText(Html.fromHtml("App development: <a href = 'http://alex.example/'>Alex Sample</a>"));
		tv = (TextView) findViewById(R.id.credit_justin);
		tv.setText(Html.fromHtml("App developmnet: <a href = 'http://www.studio.example/'>Jordan Sample</a>"));
		tv = (TextView) findViewById(R.id.credit_merin);
		tv.setText(Html.fromHtml("Graphics & design: <a href = 'http://design.example/'>Morgan Sample</a>"));
		tv = (TextView) findViewById(R.id.credit_rusty);
		tv.setText(Html.fromHtml("Product Manager: <a href = 'http://radio.example/about/'>Riley Sample</a>"));
		tv = (TextView) findViewById(R.id.credit_ted);
		tv.setText(Html.fromHtml("QA and Test: <a href = 'http://radio.example/about'>Taylor Sample</a>"));
		tv = (TextView) findViewById(R.id.credit_aac);
		tv.setText(Html.fromHtml("<a href = 'http://code.google.com/p/aacplayer-android/'>Aacplayer-android</a> (<a href = 'http://www.gnu.org/licenses/lgpl.html'>LGPL included in zip</a>)"));
		tv = (TextView) findViewById(R.id.credit_npr);
		tv.setText(Html.fromHtml("<a href = 'http://code.google.com/p/npr-android-app/source/browse/Npr/src/org/npr/android/news/StreamProxy.java'>StreamProxy.java</a> (<a href = 'http://www.apache.org/licenses/LICENSE-2.0'>Apache 2.0</a>)"));
		tv = (TextView) findViewById(R.id.credit_ymca);
		tv.setText(Html.fromHtml("<a href = 'https://github.com/example-dev/YMCA'>YMCA Makefile</a> (<a href = 'http://opensource.org/licenses/MIT'>MIT License</a>)"));
		tv = (TextView) findViewById(R.id.credit_sherlock);
		// The nine views are looked up again below to attach the shared LinkMovementMethod
		// instance, which opens a tapped link. A new credit line needs both a setText call here
		// and its own setMovementMethod call.
		tv.setText(Html.fromHtml("<a href = 'http://actionbarsherlock.com/'>ActionBarSherlock</a> (<a href = 'http://www.apache.org/licenses/LICENSE-2.0'>Apache 2.0</a>)"));
    	
    	((TextView) findViewById(R.id.credit_andrea)).setMovementMethod(LinkMovementMethod.getInstance());
    	((TextView) findViewById(R.id.credit_justin)).setMovementMethod(LinkMovementMethod.getInstance());
    	((TextView) findViewById(R.id.credit_merin)).setMovementMethod(LinkMovementMethod.getInstance());
    	((TextView) findViewById(R.id.credit_rusty)).setMovementMethod(LinkMovementMethod.getInstance());
    	((TextView) findViewById(R.id.credit_ted)).setMovementMethod(LinkMovementMethod.getInstance());
    	((TextView) findViewById(R.id.credit_aac)).setMovementMethod(LinkMovementMethod.getInstance());
    	((TextView) findViewById(R.id.credit_npr)).setMovementMethod(LinkMovementMethod.getInstance());
    	((TextView) findViewById(R.id.credit_ymca)).setMovementMethod(LinkMovementMethod.getInstance());
    	((TextView) findViewById(R.id.credit_sherlock)).setMovementMethod(LinkMovementMethod.getInstance());
	}
}
