/*
 * Receives a single String result through onResult; implementers decide its handling.
 */
package com.nortator.v.model;

public interface MySearchTaskCallback {
	public void onResult(String result);
}
