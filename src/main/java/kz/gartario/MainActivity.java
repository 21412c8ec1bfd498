/*
 * Hosts the game in an Android activity and lets the game show banner, interstitial and rewarded
 * ads through the IActivityRequestHandler methods. onCreate builds a RelativeLayout with the
 * game's GL view underneath and a hidden top-right banner on top, then starts loading one
 * interstitial and one rewarded ad. Game calls post messages to Handlers created with the
 * activity, so banner visibility and ad showing run on that thread's looper. The interstitialAd
 * and rewardedVideoAd fields hold the ad ready to show, and load, show and failure callbacks clear
 * them and request a replacement. Resume, pause and destroy forward to the banner, and resume also
 * reapplies full-screen mode.
 */
package kz.gartario;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class MainActivity extends AndroidApplication implements IActivityRequestHandler {

    private static final String APP_ID = "YOUR_ADMOB_APP_ID";
    private static final String TOP_BANNER_AD_UNIT_ID = "YOUR_TOP_BANNER_AD_UNIT_ID";
    private static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String REWARD_VIDEO_AD_UNIT_ID = "YOUR_REWARD_VIDEO_AD_UNIT_ID";

    /**
     * Null until a load succeeds, and set back to null when the ad is shown or fails to show;
     * showFullAds reports availability from this field.
     */
    protected InterstitialAd interstitialAd;
    /**
     * Null until a rewarded load succeeds; isRewardedVideoLoaded reads it, and the reward,
     * dismissal and show-failure callbacks clear it.
     */
    protected RewardedAd rewardedVideoAd;

    protected AdView topBannerAdView;
    private final Object mLock = new Object();
    /**
     * Values for msg.what in the ad Handlers: handlerAd maps SHOW_ADS to VISIBLE and HIDE_ADS to
     * GONE.
     */
    private final int SHOW_ADS = 1;
    private final int HIDE_ADS = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The completion callback is empty, so the ad loads below start without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;

        // Runs before MyGame.getInstance() is passed to initializeForView, so the game gets this
        // activity as its request handler first.
        MyGame.init(this);

        RelativeLayout layout = new RelativeLayout(this);
        // requestWindowFeature has to run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // The view from initializeForView is cast to GLSurfaceView and added first, so later
        // children such as the banner draw over it.
        GLSurfaceView gameView = (GLSurfaceView) initializeForView(MyGame.getInstance(), config);
        layout.addView(gameView);

        AdRequest.Builder builder = new AdRequest.Builder();

        topBannerAdView = new AdView(this);
        // The banner loads in the background but stays GONE until the game calls showAds(true).
        topBannerAdView.setVisibility(View.GONE);
        topBannerAdView.setAdSize(AdSize.SMART_BANNER);
        topBannerAdView.setAdUnitId(TOP_BANNER_AD_UNIT_ID);
        topBannerAdView.loadAd(builder.build());

        RelativeLayout.LayoutParams topAdParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Together with the next rule this pins the banner to the top-right corner over the game
        // view.
        topAdParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topAdParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        topBannerAdView.setLayoutParams(topAdParams);
        layout.addView(topBannerAdView);

        // Both loads are asynchronous; the ads reach their fields only in the load callbacks.
        loadNewInterstitialAd();
        loadNewRewardedVideoAd();

        setContentView(layout);

        // Hide the status bar.
        hideSystemUI(this);
    }

    //Full screen Ad

    private void loadNewInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, INTERSTITIAL_AD_UNIT_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The ad is stored before its content callback is attached, because
                        // addInterstitialAdListener reads the field.
                        interstitialAd = ad;
                        addInterstitialAdListener();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load clears the field and requests another at once, so loading
                        // repeats until one succeeds.
                        interstitialAd = null;
                        loadNewInterstitialAd();
                    }
                });

    }

    /**
     * Created on the thread that builds the activity, so setVisibility runs there even when
     * showAds is called from the game's own thread.
     */
    protected Handler handlerAd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_ADS: {
                    topBannerAdView.setVisibility(View.VISIBLE);
                    break;
                }
                case HIDE_ADS: {
                    topBannerAdView.setVisibility(View.GONE);
                    break;
                }
            }
        }
    };

    protected Handler handlerFullAd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_ADS: {
                    // Checked again because the field can change between showFullAds posting the
                    // message and this handler running.
                    if ( interstitialAd != null) {
                        interstitialAd.show(MainActivity.this);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Shows the current rewarded ad whatever msg.what is; if no ad is loaded the message has no
     * effect.
     */
    protected Handler handlerRewardedVodeoAd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // The reward is granted only in the earned-reward callback; the slot is
                        // then cleared and refilled, so the later dismissal sees a different ad.
                        MyGame.getInstance().addReward();
                        rewardedVideoAd = null;
                        loadNewRewardedVideoAd();
                    }
                });
            }
        }
    };

    private void addInterstitialAdListener(){
        if (interstitialAd != null) {
            // The ad loaded while this one is on screen is kept when this one is dismissed.
            final InterstitialAd shownAd = interstitialAd;
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clearing the field as soon as the ad is on screen lets the next
                            // interstitial load while this one is displayed.
                            interstitialAd = null;
                            loadNewInterstitialAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A show failure drops this ad and starts a new load so showFullAds
                            // can succeed later.
                            interstitialAd = null;
                            loadNewInterstitialAd();
                        }
                        public void onAdClicked() { }
                        public void onAdImpression() { }
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // By now onAdShowedFullScreenContent has normally cleared or replaced
                            // the field, so this test keeps a dismissal from starting a second
                            // load.
                            if (interstitialAd == shownAd) {
                                interstitialAd = null;
                                loadNewInterstitialAd();
                            }
                        }
                    });
        }

    }


    private void loadNewRewardedVideoAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(this, REWARD_VIDEO_AD_UNIT_ID, adRequest, new RewardedAdLoadCallback(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                rewardedVideoAd = null;
                loadNewRewardedVideoAd();
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                super.onAdLoaded(ad);

                rewardedVideoAd = ad;
                addRewardedAdListener();
            }
        });
    }

    private void addRewardedAdListener() {
        if (rewardedVideoAd != null) {
            // A reward already cleared and reloaded the slot; then the dismissal keeps the new ad.
            final RewardedAd shownAd = rewardedVideoAd;
            rewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {}

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Whether the ad was watched or closed early, a used rewarded ad is dropped
                    // and a new one is loaded, once.
                    if (rewardedVideoAd == shownAd) {
                        rewardedVideoAd = null;
                        loadNewRewardedVideoAd();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // A rewarded ad that cannot be shown is dropped and a new one is requested.
                    rewardedVideoAd = null;
                    loadNewRewardedVideoAd();
                }

                @Override
                public void onAdImpression() {}

                @Override
                public void onAdShowedFullScreenContent() {}
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reapplied every time the activity returns, so the status bar stays hidden after the app
        // comes back to the foreground.
        hideSystemUI(this);
        if (topBannerAdView  != null) {
            topBannerAdView.resume();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, and on resume it is resumed after
        // super.onResume.
        if (topBannerAdView != null) {
            topBannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Frees the banner before the activity itself is torn down.
        if (topBannerAdView != null) {
            topBannerAdView .destroy();
        }
        super.onDestroy();
    }

    @Override
    public void showAds(boolean show) {
            // Only posts a message; the visibility change happens later on handlerAd's thread.
            handlerAd.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
    }

    @Override
    public boolean showFullAds(boolean show) {
        // Returns whether an interstitial was loaded at call time; the actual show runs later and
        // checks the field again.
        if (interstitialAd != null) {
            handlerFullAd.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
        }

        return interstitialAd != null;
    }

    @Override
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts as connected whenever an active network info exists; its connection state is not
        // checked.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        if (networkInfo != null) {
            return true;
        }
        return false;
    }



    @Override
    protected void attachBaseContext(Context base) {
        // Only delegates to the superclass.
        super.attachBaseContext(base);
    }

    @Override
    public boolean isRewardedVideoLoaded() {
        // True between a successful rewarded load and the reward, dismissal or show-failure
        // callback that clears the field.
        return rewardedVideoAd != null;
    }

    @Override
    public void showRewardedVideo() {
        // The message value is ignored by handlerRewardedVodeoAd; the message only moves the show
        // onto that Handler's thread.
        handlerRewardedVodeoAd.sendEmptyMessage(0);
    }

    public void hideSystemUI(Activity activity) {
        // On API 30 and later the status bars are hidden through WindowInsetsController; earlier
        // versions use the FLAG_FULLSCREEN window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            // getInsetsController can return null, and in that case nothing is hidden.
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
