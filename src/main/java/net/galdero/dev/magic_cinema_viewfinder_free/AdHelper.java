/*
 * Shows ads and sends analytics for the non-pro build; every public entry point returns early when
 * UserStatus.PRO_STATUS is set. The constructor loads ad unit ids from resources into static
 * fields, starts the ad SDKs and preloads a reward video. tryFacebookInterstitial counts calls to
 * decide when to preload and when to show a Facebook interstitial, and falls back to a Google
 * interstitial. Banners are either Google AdViews or Amazon AdLayouts, chosen by
 * mAmazonAds.enabled(), and the host activity drives them through onResume, onPause and onDestroy.
 * mContext must be a FullscreenActivity, which the casts in several methods rely on.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.oneaudience.sdk.OneAudience;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.galdero.dev.magic_cinema_viewfinder_free.luts.LUTManager;

public class AdHelper {
    public static final boolean AppLovinEnabled = true;
    /**
     * Checked in initFacebook and tryFacebookInterstitial; when false, no Facebook interstitial is
     * built or shown.
     */
    public static final boolean FacebookEnabled = true;
    /**
     * Checked before showing the Google fallback interstitial.
     */
    public static final boolean GoogleInterstitialEnabled = true;
    public static final boolean OneAudienceEnabled = true;
    /**
     * Static, so it is shared by all instances. It is set by the constructor and onResume and
     * cleared by onDestroy, and the static getAdRequest returns null while it is null.
     */
    static Resources myResources;
    /**
     * Added as a test device to every AdRequest built in this class.
     */
    public static String DEVELOPERS_DEVICE_ID;
    public static final String TAG = "AdHelper";
    /**
     * These static ids are overwritten by each non-pro constructor call and read later when views
     * are created.
     */
    private static String AD_UNIT_ID;
    private static String DOF_AD_UNIT_ID;
    private static String INTERISTITIAL_AD_UNIT_ID;
    /**
     * Set true by both callbacks of preloadListener, so it marks that the last preload attempt
     * finished, whether or not an ad arrived; forceRewardVideoPreload resets it to false.
     */
    boolean newRewardVideoPreloaded = false;
    AmazonAds mAmazonAds;
    /**
     * Lazy cache of trackers, one key per TrackerName. A null value is also stored, so containsKey
     * stops a second lookup for names that map to no tracker.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();
    /**
     * Supplied by the caller. The background reload threads post to it so that loadAd runs on this
     * handler's thread rather than on the sleeping thread.
     */
    Handler handlAmaz;

    /**
     * Passed to every reward video preload; it only records that the attempt ended.
     */
    AppLovinAdLoadListener preloadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived (AppLovinAd appLovinAd) {
            newRewardVideoPreloaded = true;
        }

        @Override
        public void failedToReceiveAd (int errorCode) {
            newRewardVideoPreloaded = true;
        }
    };
    private AdView adView;
    private AdView dof_adView;
    AdLayout amazonAdView;
    AdLayout dof_amazonAdView;
    AppLovinIncentivizedInterstitial appLovinRewardVideo;
    InterstitialAd amazonInterstitialAd;
    /**
     * Reloads amazonAdView, the main Amazon banner; the reload threads in both activateAdBanner
     * and activateDOFBannerAd post this same runnable.
     */
    Runnable amazReloadBannerRunnable = new Runnable () {
        @Override
        public void run () {
            amazonAdView.loadAd();
        }
    };

    /**
     * In pro mode this returns at once and leaves mContext, the SDK objects and the static ids
     * unset; the later methods rely on their own PRO_STATUS checks.
     */
    public AdHelper(Context context, Handler handler) {
        if (UserStatus.PRO_STATUS) return;
        this.mContext = context;
        // The field initializer already ran while mContext was still null, so it fell back to 4.
        // It is recomputed here now that the launch count can be read from the activity.
        faceBookInterstitialFrequency = calculateInitialFaceBookInterstitialFrequency();
        handlAmaz = handler;

        // Must come before the id lookups below and before any getAdRequest call.
        myResources = mContext.getResources();
        INTERISTITIAL_AD_UNIT_ID = myResources.getString(R.string.interstitial_ad_id);

        AD_UNIT_ID = myResources.getString(R.string.banner_ad_id);
        DOF_AD_UNIT_ID = myResources.getString(R.string.dof_banner_ad_id);
        DEVELOPERS_DEVICE_ID = myResources.getString(R.string.developers_device_id);

        mAmazonAds = new AmazonAds(false);

        // The Amazon app key and testing flags are registered only when Amazon ads are enabled.
        if (mAmazonAds.enabled()) {
            AdRegistration.setAppKey(myResources.getString(R.string.amazon_app_key));
            AdRegistration.enableTesting(true);
            AdRegistration.enableLogging(false);
        }

        String OneAudienceAppToken = myResources.getString(R.string.one_audience_key);
        OneAudience.init(mContext, OneAudienceAppToken);

        AppLovinSdk.initializeSdk(mContext);
        // Throws ClassCastException if the context passed in is not an AppCompatActivity.
        appLovinRewardVideo = AppLovinIncentivizedInterstitial.create((AppCompatActivity) mContext);
        forceRewardVideoPreload();
    }

    /**
     * Synchronized because mTrackers is a plain HashMap. Only APP_TRACKER gets a real tracker; the
     * other names cache and return null. Returns null in pro mode.
     */
    synchronized Tracker getFireBaseTracker (TrackerName trackerId) {
        if (UserStatus.PRO_STATUS) return null;
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
            Tracker t = null;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(mContext.getResources().getString(R.string.analytics_tracker_main));
            }
            else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = null;
            }
            else if (trackerId == TrackerName.ECOMMERCE_TRACKER) t = null;

            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    /**
     * Sends a screen view whose name joins the message, camera, LUT and country. For example,
     * message "M", camera "C", LUT "L" and locale country "US" give "M //C // L /US". Any failure,
     * including a null tracker, is caught and printed, so callers never see an exception.
     */
    public void sendTrackerInfo (String message) {
        if (UserStatus.PRO_STATUS) return;
        try {
            Tracker t = getFireBaseTracker(AdHelper.TrackerName.APP_TRACKER);
            String camName = "";
            String countryName = " /" + Locale.getDefault().getCountry();
            if (getTheCameraBody() != null) camName = " //" + getTheCameraBody().getCameraName();
            String lut = "";
            // If the current LUT id falls outside lut_names, the inner catch leaves lut empty and
            // the hit is still sent.
            if (LUTManager.isLUTActive()) {
                try {
                    String[] lutList = mContext.getResources().getStringArray(R.array.lut_names);
                    lut = " // " + lutList[LUTManager.getCurrentLUTid()];
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            t.setScreenName(message + camName + lut + countryName);
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new Google interstitial on each call. Its close listener requests the next ad, so
     * one is usually loaded by the next show attempt.
     */
    private void initGoogleInterstitial () {
        if (UserStatus.PRO_STATUS) return;
        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(mContext);
        googleInterstitial.setAdUnitId(INTERISTITIAL_AD_UNIT_ID);

        googleInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed () {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();
    }

    /**
     * Any failure here, such as a null myResources after onDestroy, is swallowed, and no ad gets
     * loaded.
     */
    private void requestNewInterstitial () {
        if (UserStatus.PRO_STATUS) return;
        try {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(myResources.getString(R.string.developers_device_id_2))
                    .addTestDevice(myResources.getString(R.string.developers_device_id_3))
                    .addTestDevice(DEVELOPERS_DEVICE_ID)
                    .build();
            googleInterstitial.loadAd(adRequest);
        }
        catch (Exception e) {
        }
    }

    ////////// APPLOVIN META

    public void prolongThePremiumPeriod () {
        ((FullscreenActivity) mContext).prolongPremiumPeriod();
    }

    /**
     * Skips the preload while a video is already ready. The flag is cleared first so that
     * preloadListener marks the end of this attempt.
     */
    public void forceRewardVideoPreload () {
        if (isRewardVideoReady()) return;
        newRewardVideoPreloaded = false;
        appLovinRewardVideo.preload(preloadListener);
    }

    /**
     * Also returns false when the SDK call throws, for example when appLovinRewardVideo was never
     * created.
     */
    public boolean isRewardVideoReady () {
        if (UserStatus.PRO_STATUS) return false;
        try {
            return appLovinRewardVideo.isAdReadyToDisplay();
        }
        catch (Exception ex) {
            return false;
        }
    }

    public void showRewardVideo () {
        if (UserStatus.PRO_STATUS) return;
        if (isRewardVideoReady()) {
            displayAdVideoWithCallbackMessages(appLovinRewardVideo);
        }
    }

    /**
     * Wires three AppLovin listeners. The premium period is extended only when playback ends fully
     * watched; partial views and verification results give no reward. When the ad is hidden, a
     * tracker hit is sent and the next video is preloaded. A failure to show is reported by both
     * snackbar and Toast.
     */
    public void displayAdVideoWithCallbackMessages (AppLovinIncentivizedInterstitial appLovinRewardVideo) {
        try {
            appLovinRewardVideo.show((AppCompatActivity) mContext, new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified (final AppLovinAd ad, final Map response) {
                }

                @Override
                public void userOverQuota (final AppLovinAd ad, final Map response) {
                    Utils.snackBarLong("Over quota reached for you, sorry");
                }

                @Override
                public void userRewardRejected (final AppLovinAd ad, final Map response) {
                    Utils.snackBarLong(mContext.getString(R.string.reward_rejected));
                }

                @Override
                public void validationRequestFailed (final AppLovinAd ad, final int responseCode) {
                    Utils.snackBarLong("Error during validation");
                }

                @Override
                public void userDeclinedToViewAd (final AppLovinAd ad) {
                    Utils.snackBarLong(mContext.getString(R.string.declined_to_watch));
                }
            }, new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan (final AppLovinAd ad) {
                }

                @Override
                public void videoPlaybackEnded (final AppLovinAd ad, final double percentViewed, final boolean fullyWatched) {
                    // percentViewed is ignored; only a complete view counts.
                    if (fullyWatched) {
                        try {
                            prolongThePremiumPeriod();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }, new AppLovinAdDisplayListener() {

                @Override
                public void adDisplayed (final AppLovinAd ad) {
                }

                @Override
                public void adHidden (final AppLovinAd ad) {
                    try {
                        sendTrackerInfo(mContext.getString(R.string.reward_ok));
                        // Preloading right after the ad closes lets isRewardVideoReady turn true
                        // for the next showRewardVideo.
                        forceRewardVideoPreload();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e) {
            Utils.snackBarLong(e.getMessage());
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns null in pro mode and between onDestroy and the next onResume, because myResources is
     * cleared then. Callers must check for null before loadAd.
     */
    public static AdRequest getAdRequest () {
        if (UserStatus.PRO_STATUS) return null;
        if (myResources == null) return null;
        return new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(myResources.getString(R.string.developers_device_id_2))
                .addTestDevice(myResources.getString(R.string.developers_device_id_3))
                .addTestDevice(DEVELOPERS_DEVICE_ID)
                .build();
    }

    /**
     * Starts video creatives muted and loads the given native express view with a request built in
     * place. The video and load callbacks do nothing beyond the defaults.
     */
    public void activateNativeBanner (NativeExpressAdView mAdView) {
        if (UserStatus.PRO_STATUS || mAdView == null) return;
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        mAdView.setVideoOptions(videoOptions);

        VideoController mVideoController = mAdView.getVideoController();
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd () {
                super.onVideoEnd();
            }
        });

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded () {
            }
        });

        if (mAdView != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(myResources.getString(R.string.developers_device_id_2))
                    .addTestDevice(myResources.getString(R.string.developers_device_id_3))
                    .addTestDevice(DEVELOPERS_DEVICE_ID)
                    .build();

            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Destroy errors are printed and not rethrown.
     */
    public void deactivateNativeBanner (NativeExpressAdView mAdView) {
        if (UserStatus.PRO_STATUS || mAdView == null) return;
        try {
            mAdView.destroy();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ////////// FACEBOOK META

    com.facebook.ads.InterstitialAd interstitialAd;

    /**
     * Counts tryFacebookInterstitial calls since the last shown or clicked interstitial; it is
     * reset to 0 only then.
     */
    int facebookCounter = 0;
    /**
     * This field is set from mContext in the constructor and then grows by one after every shown
     * or clicked interstitial, so ads get steadily rarer.
     */
    private int faceBookInterstitialFrequency = calculateInitialFaceBookInterstitialFrequency();

    /**
     * Maps the launch count to a frequency: fewer than 10 launches gives 4, 10 to 20 gives 3, and
     * more than 20 gives 2. For example, 15 launches gives 3. If mContext is not yet a
     * FullscreenActivity, launches stays 4, which gives 4.
     */
    private int calculateInitialFaceBookInterstitialFrequency () {
        int launches = 4;
        try {
            launches = ((FullscreenActivity) mContext).launches;
        }
        catch (Exception ex) {
        }

        int baseNumber = 4;
        if (launches < 10) return baseNumber;
        else if (launches > 20) return baseNumber - 2;
        else return baseNumber - 1;
    }

    /**
     * True while a threshold call is waiting for an interstitial to show. onError uses it to fall
     * back to Google only for a real show attempt, not for background preloads.
     */
    boolean interstitialAttemptActive = false;

    /**
     * With frequency 4, the third call preloads both networks and the fourth call (4 % 4 == 0)
     * tries to show. A successful show resets the counter and raises the frequency to 5, so the
     * next cycle preloads at call 4 and shows at call 5. If nothing shows, the counter keeps
     * running and the next try comes at the next multiple, such as 8.
     */
    public void tryFacebookInterstitial () {
        if (UserStatus.PRO_STATUS) return;
        facebookCounter++;
        // The preload step always comes one call before the first show step, so interstitialAd
        // exists by the time isAdLoaded is called.
        if (facebookCounter == faceBookInterstitialFrequency - 1) {
            //preload facebook
            initFacebook();
            //preload google
            initGoogleInterstitial();
        }
        else if (facebookCounter % faceBookInterstitialFrequency == 0) {
            interstitialAttemptActive = true;
            // The user sees a Toast first, then the ad appears 800 ms later, posted on the banner
            // view when one exists.
            if (interstitialAd.isAdLoaded() && FacebookEnabled) {
                Toast.makeText(mContext, myResources.getString(R.string.sponsored_link_that_helps_this_app_grow), Toast.LENGTH_LONG).show();
                if (adView != null) {
                    adView.postDelayed(new Runnable() {
                        public void run () {
                            try {
                                interstitialAd.show();
                                // The counter and frequency are updated only when show() did not
                                // throw.
                                facebookCounter = 0;
                                faceBookInterstitialFrequency++;
                                interstitialAttemptActive = false;
                            }
                            catch (Exception e) {
                            }
                        }
                    }, 800);
                }
                else {
                    try {
                        interstitialAd.show();
                        facebookCounter = 0;
                        faceBookInterstitialFrequency++;
                        interstitialAttemptActive = false;
                    }
                    catch (Exception e) {
                    }
                }
            }
            else {
                // No Facebook ad is ready: another load is requested, and a Google interstitial is
                // tried in the same call.
                try {
                    interstitialAd.loadAd();
                }
                catch (Exception e) {
                }
                showGoogleIntertitialAndFinishInterstitialAttempt();
            }
        }
    }

    private com.google.android.gms.ads.InterstitialAd googleInterstitial;

    /**
     * Does nothing when the Google ad is not loaded, which leaves the counter and
     * interstitialAttemptActive unchanged so the next multiple retries. When an ad is loaded, the
     * counter and frequency are updated at once, even though the show itself runs 800 ms later.
     */
    private void showGoogleIntertitialAndFinishInterstitialAttempt () {
        if (UserStatus.PRO_STATUS) return;
        if (googleInterstitial.isLoaded() && GoogleInterstitialEnabled) {
            if (mContext != null) {
                try {
                    Toast.makeText(mContext, myResources.getString(R.string.sponsored_link_that_helps_this_app_grow), Toast.LENGTH_LONG).show();
                }
                catch (Exception ex) {
                }
            }
            if (adView != null) {
                adView.postDelayed(new Runnable() {
                    public void run () {
                        try {
                            googleInterstitial.show();
                            if (!UserStatus.universalVersion) {
                                // This fallback hit is sent only from the delayed path, not when
                                // there is no banner view.
                                sendTrackerInfo("Ad Facebook FAIL GOOGLE / REPLACED: " + myResources.getString(R.string.app_short_name));
                            }
                        }
                        catch (Exception e) {
                        }
                    }
                }, 800);
            }
            else {
                try {
                    googleInterstitial.show();
                }
                catch (Exception ex) {
                }
            }
            facebookCounter = 0;
            faceBookInterstitialFrequency++;
            interstitialAttemptActive = false;
        }
    }

    /**
     * Builds a new Facebook interstitial on each call and starts its load. The listener keeps the
     * shared counters in step: a dismiss reloads, an error during a pending attempt falls back to
     * Google, and a click counts like a show by resetting the counter and raising the frequency.
     */
    private void initFacebook () {
        if (UserStatus.PRO_STATUS) return;
        if (FacebookEnabled) {
            interstitialAd = new com.facebook.ads.InterstitialAd(mContext, mContext.getString(R.string.facebook_interstitial_ID));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed (Ad ad) {
                    interstitialAttemptActive = false;
                    if (!UserStatus.universalVersion) {
                        try {
                            sendTrackerInfo("Ad Facebook SHOWN: " + myResources.getString(R.string.app_short_name));
                        }
                        catch (Exception ex) {
                        }
                    }
                }

                @Override
                public void onLoggingImpression (Ad ad) {
                }

                @Override
                public void onInterstitialDismissed (Ad ad) {
                    interstitialAd.loadAd();
                    interstitialAttemptActive = false;
                }

                @Override
                public void onError (Ad ad, AdError adError) {
                    // When universalVersion is set, an error never triggers the Google fallback,
                    // and the attempt flag stays set.
                    if (!UserStatus.universalVersion && interstitialAttemptActive) {
                        try {
                            if (adError != null) {
                                sendTrackerInfo("Ad Facebook Interstitial ERROR: " + myResources.getString(R.string.app_short_name) + adError.getErrorMessage());
                            }
                        }
                        catch (Exception e) {
                        }
                        showGoogleIntertitialAndFinishInterstitialAttempt();
                    }
                    // A reload is requested after every error, whether or not a show attempt was
                    // pending.
                    interstitialAd.loadAd();
                }

                @Override
                public void onAdLoaded (Ad ad) {
                }

                @Override
                public void onAdClicked (Ad ad) {
                    if (!UserStatus.universalVersion) {
                        try {
                            sendTrackerInfo("Ad Facebook Interstitial CLICK: " + myResources.getString(R.string.app_short_name));
                        }
                        catch (Exception e) {
                        }
                    }
                    facebookCounter = 0;
                    faceBookInterstitialFrequency++;
                    interstitialAttemptActive = false;
                }
            });
            interstitialAd.loadAd();
        }
    }

    /**
     * The host activity. It is null in pro mode because the constructor returns before setting it.
     */
    Context mContext;

    ////////// COMMON LOGIC

    public void activateAdBanner (RelativeLayout adLayout, View getRidOfAdsTextView, boolean activateImmediately) {
        // Shows the main banner once per view. The Google path waits 7 s, or 0.01 s when
        // activateImmediately is set: (long)(1000 * 0.01f) gives 10 ms and 1000 * 7 gives 7000 ms.
        // The Amazon path adds its banner at once.
        if (UserStatus.PRO_STATUS) return;
        if (mAmazonAds == null) return;

        if (!mAmazonAds.enabled()) {
            if (adView == null) {
                adView = new AdView(mContext);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(AD_UNIT_ID);

                float delay = 7;
                if (activateImmediately) delay = 0.01f;
                // new Handler() binds to the calling thread's Looper, so this method must be
                // called from a Looper thread such as the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run () {
                        // This runs on the Handler of the calling thread. The remove-ads view is
                        // hidden and the banner is added in the same step, unless
                        // deactivateBannerAd removed the banner during the delay.
                        if (adView == null) return;
                        getRidOfAdsTextView.setVisibility(View.GONE);
                        adLayout.addView(adView);

                        // After onDestroy the request is null, and the banner is added but not
                        // loaded.
                        AdRequest adRequest = getAdRequest();
                        if (adRequest != null) adView.loadAd(adRequest);
                    }
                }, (long) (1000 * delay));
            }
        }
        else {
            // Reloading runs for 49 × 40 s = 1960 s, about 33 minutes, and stops early only when
            // the thread is interrupted.
            if (amazonAdView == null) {
                amazonAdView = new AdLayout((FullscreenActivity) mContext, com.amazon.device.ads.AdSize.SIZE_320x50);
                adLayout.addView(amazonAdView);
                amazonAdView.loadAd();

                // reload the Amazon banner every 40 seconds, up to 49 times
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run () {
                        int cntr = 1;
                        while (cntr < 50) {
                            try {
                                TimeUnit.MILLISECONDS.sleep(1000 * 40);
                                // loadAd is posted to handlAmaz instead of being called on this
                                // background thread.
                                handlAmaz.post(amazReloadBannerRunnable);
                                cntr++;
                            }
                            catch (InterruptedException ex) {
                                Log.d("T THREAD", "EXCEPTION");
                                ex.printStackTrace();
                                break;
                            }
                        }
                    }
                });
                t.start();
            }

            // A fresh Amazon interstitial is created and loaded on every call in this branch, even
            // when the banner already exists.
            amazonInterstitialAd = new InterstitialAd((FullscreenActivity) mContext);
            amazonInterstitialAd.loadAd();
        }
    }

    /**
     * Google and Amazon cleanup run in separate try blocks, so a missing Google banner (a
     * NullPointerException here) does not stop the Amazon banner from being removed. Setting
     * adView to null lets a later activateAdBanner create a new banner.
     */
    public void deactivateBannerAd (RelativeLayout adLayout, View getRidOfAdsTextView) {
        if (UserStatus.PRO_STATUS) return;
        try {
            getRidOfAdsTextView.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
            adView.destroy();
            adLayout.removeView(adView);
            adView = null;
            adLayout.invalidate();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            amazonAdView.setVisibility(View.GONE);
            amazonAdView.destroy();
            adLayout.removeView(amazonAdView);
            adLayout.invalidate();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When adsOff is set, both layouts are hidden and no ad is created. Otherwise a new DOF banner
     * is created and added on every call, with no check for an existing one.
     */
    public void activateDOFBannerAd (final RelativeLayout dofAdLayout, final View uberLayout, int currentLaunchCount) {
        if (UserStatus.PRO_STATUS) return;

        if (UserStatus.adsOff) {
            dofAdLayout.setVisibility(View.GONE);
            uberLayout.setVisibility(View.GONE);
        }
        else {
            if (!mAmazonAds.enabled()) {
                dof_adView = new AdView(mContext);
                dof_adView.setAdSize(AdSize.BANNER);
                dof_adView.setAdUnitId(DOF_AD_UNIT_ID);
                dofAdLayout.addView(dof_adView);

                AdRequest adRequest = getAdRequest();
                if (adRequest != null) dof_adView.loadAd(adRequest);

                // The listener is attached after loadAd is called; the tracker message includes
                // the launch number passed in.
                dof_adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed () {
                        super.onAdClosed();
                        if (!UserStatus.universalVersion) {
                            sendTrackerInfo("Ad banner viewed: " + myResources.getString(R.string.app_short_name) + " / within launch# " + currentLaunchCount);
                        }
                    }
                });
            }
            else {
                dof_amazonAdView = new AdLayout((FullscreenActivity) mContext, com.amazon.device.ads.AdSize.SIZE_320x50);
                dofAdLayout.addView(dof_amazonAdView);
                dof_amazonAdView.loadAd();

                // Uses the same 49 × 40 s schedule as the main Amazon banner.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run () {
                        int cntr = 1;
                        while (cntr < 50) {
                            try {
                                TimeUnit.MILLISECONDS.sleep(1000 * 40);
                                handlAmaz.post(amazReloadBannerRunnable);
                                cntr++;
                            }
                            catch (InterruptedException ex) {
                                Log.d("T THREAD", "EXCEPTION");
                                ex.printStackTrace();
                                break;
                            }
                        }
                    }
                });
                t.start();
            }
        }
    }

    /**
     * Destroys the DOF banner of the active provider, then resumes the main Google banner. Each
     * step has its own try block, so one failure does not skip the rest.
     */
    public void onDismissDOFBanner () {
        try {
            if (!UserStatus.adsOff && !mAmazonAds.enabled()) dof_adView.destroy();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (!UserStatus.adsOff && mAmazonAds.enabled()) dof_amazonAdView.destroy();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (!UserStatus.adsOff) adView.resume();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the static FullscreenActivity.theCameraBody. If mContext is a different type, the cast
     * throws and null is returned.
     */
    private CameraBody getTheCameraBody () {
        CameraBody cB = null;
        try {
            FullscreenActivity f = (FullscreenActivity) mContext;
            cB = FullscreenActivity.theCameraBody;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return cB;
    }

    /**
     * Clearing the static myResources makes getAdRequest return null for all instances until some
     * onResume sets it again.
     */
    public void onDestroy () {
        try {
            if (!UserStatus.adsOff) adView.destroy();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (!UserStatus.adsOff) amazonAdView.destroy();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        myResources = null;
    }

    /**
     * ad == true resumes the main banner and false resumes the DOF banner. myResources is restored
     * first so that requests can be built again.
     */
    public void onResume (boolean ad) {
        if (mContext != null) {
            myResources = mContext.getResources();
        }

        try {
            if (ad && !UserStatus.adsOff) adView.resume();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (!ad && !UserStatus.adsOff) dof_adView.resume();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ad selects the main banner (true) or the DOF banner (false), as in onResume.
     */
    public void onPause (boolean ad) {
        try {
            if (ad && !UserStatus.adsOff) adView.pause();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // The DOF banner is paused only while it is shown.
            if (!ad && !UserStatus.adsOff && dof_adView.isShown()) dof_adView.pause();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only APP_TRACKER is mapped to a real tracker by getFireBaseTracker.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }
}
