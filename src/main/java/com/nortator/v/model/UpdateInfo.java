/*
 * Carries a current value, an upgrade flag and a download URL, all set through setters on the
 * implicit no-arg constructor; upgrade reads false until set, and toString prints all three.
 */
package com.nortator.v.model;

public class UpdateInfo {
	private String current;
	private boolean upgrade;
	private String download_url;

	public String getCurrent() {
		return current;
	}

	public void setCurrent(String current) {
		this.current = current;
	}

	public boolean isUpgrade() {
		return upgrade;
	}

	public void setUpgrade(boolean upgrade) {
		this.upgrade = upgrade;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	@Override
	public String toString() {
		return "UpdateInfo [current=" + current + ", upgrade=" + upgrade
				+ ", download_url=" + download_url + "]";
	}
}
