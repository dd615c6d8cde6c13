package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ad gate as the screens use it (no screen that uses it compiles yet, so the calls are
 * HomeActivity's, DripEffectActivity's, PreviewPagerAdapter's and MyCreationActivity's): an
 * interstitial whose placement is off, or whose load fails, hands the screen its next step back
 * exactly once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InterstitialAdManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final int[] steps = new int[1];

    @Test
    public void anAdThatIsOffLetsEveryKindOfListenerGoOnOnce() {
        // HomeActivity: onAdClosed and onAdFailed both run the pending action.
        InterstitialAdManager home = new InterstitialAdManager(activity);
        home.configure("remote_home_screen_inter_ad_on_off", "remote_home_screen_inter_id");
        home.setListener(new InterstitialAdManager.AdListener() {
            @Override
            public void onAdClosed() {
                steps[0]++;
            }

            @Override
            public void onAdFailed() {
                steps[0]++;
            }
        });
        home.showAd("remote_instapost_screen_inter_ad_on_off", "remote_instapost_screen_inter_id");
        assertEquals(1, steps[0]);

        // DripEffectActivity waits on onAdDismissed or onAdFailed.
        InterstitialAdManager drip = new InterstitialAdManager(activity);
        drip.loadAd("remote_drip_effect_inter_ad_on_off", "remote_drip_effect_inter_id");
        drip.setAdListener(dismissedOrFailed());
        drip.showAd("remote_edit_screen_inter_ad_on_off", "edit_screen_inter_id");
        assertEquals(2, steps[0]);
    }

    @Test
    public void anAdThatFailsToLoadLetsTheFlowGoOnOnceTheSdkAnswers() {
        activity.getSharedPreferences("custom_ads", Context.MODE_PRIVATE).edit()
                .putString("remote_instapreview_inter_ad_on_off", "1")
                .putString("remote_my_creation_inter_ad_on_off", "1").commit();

        // PreviewPagerAdapter waits on onAdDismissed or onAdClosed.
        InterstitialAdManager preview = new InterstitialAdManager(activity);
        preview.configure("remote_adapter_insta_inter_ad_on_off", "remote_adapter_insta_inter_id");
        preview.setAdListener(new InterstitialAdManager.AdListener() {
            @Override
            public void onAdDismissed() {
                steps[0]++;
            }

            @Override
            public void onAdClosed() {
                steps[0]++;
            }
        });
        preview.showAd("remote_instapreview_inter_ad_on_off", "remote_instapreview_inter_id");
        preview.showAd("remote_instapreview_inter_ad_on_off", "remote_instapreview_inter_id");
        assertEquals(0, steps[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, steps[0]);

        // MyCreationActivity's back press: the action given runs instead of the listener.
        InterstitialAdManager creations = new InterstitialAdManager(activity);
        creations.configure("remote_my_creation_inter_ad_on_off", "remote_my_creation_inter_id");
        creations.setAdListener(dismissedOrFailed());
        creations.showAdThen(() -> steps[0] += 10);
        creations.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, steps[0]);
    }

    private InterstitialAdManager.AdListener dismissedOrFailed() {
        return new InterstitialAdManager.AdListener() {
            @Override
            public void onAdDismissed() {
                steps[0]++;
            }

            @Override
            public void onAdFailed() {
                steps[0]++;
            }
        };
    }
}
