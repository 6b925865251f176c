package com.nortator.v.activity;

import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's activities. It sets no content view, so a subclass may still call
 * requestWindowFeature after super.onCreate.
 */
public class BaseActivity extends FragmentActivity {

	/** The image loader configured in DLApplication, for subclasses. */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

}
