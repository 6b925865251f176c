/*
 * A loading dialog with no title and no dimmed background that cannot be closed by touching
 * outside it; it plays the frame animation in its layout's image while its window has focus and
 * stops it when focus is lost.
 */
package com.nortator.v.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.nortator.v.activity.R;

public class LoadingDialog extends Dialog {


	ImageView img;
	/**
	 * 使用默认背景色 style
	 * @param context
	 */
	public LoadingDialog(Context context) {
		super(context, R.style.dialog_style);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog_layout);
		getWindow().clearFlags( LayoutParams.FLAG_DIM_BEHIND ); //设置无灰色背景
		setCanceledOnTouchOutside(false);
		
		// onWindowFocusChanged casts this image's drawable to AnimationDrawable, so the layout has
		// to give it one.
		img = (ImageView) findViewById(R.id.loading_img);

		
	}
	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		AnimationDrawable fd = (AnimationDrawable) img.getDrawable();
		fd.start();
		if (hasFocus) {

			fd.start();
		} else {
			fd.stop();
		}
	}
}
