/*
 * Platform hooks for banner and full-screen ads, rewarded video and network status.
 */
package kz.gartario;

public interface IActivityRequestHandler {
    void showAds(boolean show);

    boolean showFullAds(boolean show);

    void showRewardedVideo();

    boolean isNetworkConnected();

    boolean isRewardedVideoLoaded();
}
