/*
 * Stores a first-launch flag in the private "nortator_config" preferences: getIsFirst returns true
 * until setIsFirst writes false and commits it synchronously, and one Editor is reused for every
 * write.
 */
package com.nortator.v.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

	private static final String ISFIRST = "isFirst";
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;

	public SpUtil(Context mContext) {
		mSp = mContext.getSharedPreferences("nortator_config",
				Context.MODE_PRIVATE);
		mEditor = mSp.edit();
	}

	public void setIsFirst() {
		mEditor.putBoolean(ISFIRST, false);
		mEditor.commit();
	}

	public boolean getIsFirst() {
		return mSp.getBoolean(ISFIRST, true);
	}

}
