package com.google.android.gms.ads;

import android.app.Activity;

/*
 * Stand-in for Google Mobile Ads' AdActivity, which no registry here serves: a blank screen
 * that Back closes.
 */
public class AdActivity extends Activity {
}
