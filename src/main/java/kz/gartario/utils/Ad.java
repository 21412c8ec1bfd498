/*
 * An IActivityRequestHandler that does nothing: ad calls are ignored and every query returns
 * false.
 */
package kz.gartario.utils;

import kz.gartario.IActivityRequestHandler;

public class Ad implements IActivityRequestHandler  {
	@Override
	public void showAds(boolean show) {

	}

	@Override
	public boolean showFullAds(boolean show) {
		return false;
	}

	@Override
	public boolean isRewardedVideoLoaded() {
		return false;
	}

	@Override
	public void showRewardedVideo() {

	}

	@Override
	public boolean isNetworkConnected() {
		return false;
	}

}
