package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in for Google Mobile Ads' InterstitialAd, which no registry here serves. It has no
 * network: loadAd makes a blank ad (AdActivity) ready at once, and show() opens it on the UI
 * thread.
 */
public class InterstitialAd {

	private final Context context;
	private String adUnitId;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		new Handler(Looper.getMainLooper()).post(() -> context.startActivity(new Intent(context, AdActivity.class)));
	}
}
