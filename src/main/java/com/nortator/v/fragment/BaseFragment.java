package com.nortator.v.fragment;

import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the fragments that show pictures.
 */
public class BaseFragment extends Fragment {

	/** The image loader configured in DLApplication, for subclasses. */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

}
