// Stand-in for the ad service's InterstitialAd: the ad service is not rebuilt here, so it keeps
// nothing and loads no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Accepts a load with no ad unit ID set, which the real class rejects.
	 */
	public void loadAd(AdRequest request) {
	}
}
