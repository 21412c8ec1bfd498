/*
 * Starts MainActivity under Robolectric with a shadowed Android graphics backend and checks what
 * it builds: the game view, a top banner kept beside that view, an interstitial and a rewarded
 * video. Each test gets a fresh activity brought through its whole start in setup, and the main
 * looper is drained before any test runs. Activity calls that post work are followed by idle or
 * runOneTask on the main looper, and tests read the activity's ad fields and the game's saved
 * properties to see the effect.
 */
package kz.gartario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The Android start under Robolectric, its host here: the game view, the banner and the ads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = {"com.badlogic.gdx.backends.android"})
public class MainActivityTest {
    // Kept so a test can step the same activity through pause, resume, stop and destroy.
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume before the test reads it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // the ad loads answer on the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onCreateShowsTheGameViewAndAHiddenBannerAndLoadsTheAds() {
        assertNotNull(((AndroidGraphics) activity.getGraphics()).getView());
        assertEquals(View.GONE, activity.topBannerAdView.getVisibility());
        assertNotNull(activity.interstitialAd);
        assertTrue(activity.isRewardedVideoLoaded());
        // Sharing the game view's parent places the banner in the same layout as the game rather
        // than inside it.
        assertTrue(activity.topBannerAdView.getParent() == ((AndroidGraphics) activity.getGraphics()).getView().getParent());
    }

    @Test
    public void showAdsTogglesTheBannerOnTheUiThread() {
        activity.showAds(true);
        // The visibility change is posted, so it shows only once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.topBannerAdView.getVisibility());
        activity.showAds(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.topBannerAdView.getVisibility());
    }

    @Test
    public void showFullAdsShowsTheLoadedInterstitialAndLoadsAnother() {
        assertTrue(activity.showFullAds(true));
        shadowOf(Looper.getMainLooper()).runOneTask();
        // shown and cleared; the reload answers later
        assertNull(activity.interstitialAd);
        // With no interstitial held, showFullAds reports false; idling then lets the queued load
        // fill the field again.
        assertFalse(activity.showFullAds(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.interstitialAd);
    }

    @Test
    public void aWatchedRewardedVideoAddsOneContinue() {
        // Seeded at 2 so one reward must give 3, stored as a string property.
        MyGame.getInstance().setProperty("options.bonus.continue", "2");
        activity.showRewardedVideo();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("3", MyGame.getInstance().getProperty("options.bonus.continue"));
        // The watched video counts as used up until the looper runs its reload.
        assertFalse(activity.isRewardedVideoLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isRewardedVideoLoaded());
    }

    @Test
    public void aRewardWithNoSavedContinuesGivesOne() {
        // This test sets no count first, and one reward must leave it at 1.
        activity.showRewardedVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", MyGame.getInstance().getProperty("options.bonus.continue"));
    }

    @Test
    public void theBannerFollowsTheActivityLifeCycleAndTheNetworkIsAsked() {
        // A pause and resume cycle and a full teardown must run without throwing, and the network
        // check must report connected here.
        controller.pause().resume();
        assertTrue(activity.isNetworkConnected());
        controller.pause().stop().destroy();
    }
}
