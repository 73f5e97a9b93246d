/*
 * Process-wide setup and shared state. onCreate stores the singleton, opens the database through
 * MapDatabase, builds the CAS manager for banner and interstitial ads, and registers this object
 * for process lifecycle events. The asset readers return the items and apps JSON as text, or null.
 * Native ads are cached in two lists: on ON_START with both lists empty, loadNativeAd asks Google
 * and falls back to Yandex only on a Google failure. populateNativeAdView then fills a
 * NativeAdView with one cached Google ad.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.MediationManager;
import com.cleversolutions.ads.android.CAS;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the database, builds the ad manager and keeps the cache of native ads that DetailActivity
 * and DownloadActivity read. Process lifecycle events reach it through
 * Application_LifecycleAdapter.
 */
public class Application extends android.app.Application implements LifecycleObserver {
    private static final String TAG = "Application";
    private static final String ITEMS_FILE = "items.json";
    private static final String APPS_FILE = "apps.json";

    /**
     * Static and set in onCreate, so it is null before the application is created.
     */
    public static MediationManager manager;
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static Application instance;

    /** Loaded Google native ads; null until the first one arrives. */
    public List<NativeAd> googleNativeAd;
    /**
     * Unlike googleNativeAd, this list starts empty and is never null.
     */
    public List<com.yandex.mobile.ads.nativeads.NativeAd> yandexNativeAds = new ArrayList<>();

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so anything reached from the rest of onCreate can already call
        // getInstance.
        instance = this;
        // Called for its effect only; the returned database is not kept here.
        MapDatabase.getInstance(this);
        manager = CAS.buildManager().withAdTypes(AdType.Banner, AdType.Interstitial).initialize(this);
        // After this, the annotated methods below run on the process lifecycle events they name.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Text of the items file, which MainActivity parses, or null if it cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        return readAsset(ITEMS_FILE);
    }

    /**
     * Text of the apps file, with the same null rule.
     */
    public String loadJSONFromAssetA() {
        return readAsset(APPS_FILE);
    }

    private String readAsset(String fileName) {
        try (InputStream is = getAssets().open(fileName)) {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, while opening or reading, is printed and turned into null, so
            // callers get no exception.
            return null;
        }
    }

    /** Adds one native ad to the cache: a Google ad, or a Yandex ad when Google has none. */
    public void loadNativeAd() {
        // A new loader for each call, making one request with the ad unit from
        // R.string.admob_native.
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.admob_native))
                .forNativeAd(nativeAd -> {
                    // The list is created on the first ad, so googleNativeAd stays null if Google
                    // never fills.
                    if (googleNativeAd == null) {
                        googleNativeAd = new ArrayList<>();
                    }
                    googleNativeAd.add(nativeAd);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Yandex is asked only after Google fails. A Google success leaves
                        // yandexNativeAds untouched.
                        loadYandexNativeAd();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void loadYandexNativeAd() {
        NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
        nativeAdLoader.setNativeAdLoadListener(new NativeAdLoadListener() {
            @Override
            public void onAdLoaded(com.yandex.mobile.ads.nativeads.NativeAd nativeAd) {
                yandexNativeAds.add(nativeAd);
            }

            @Override
            public void onAdFailedToLoad(AdRequestError error) {
                // A failure is only logged with no retry, so the cache stays empty until the next
                // ON_START check.
                Log.e("CASEE", error.getDescription());
            }
        });
        nativeAdLoader.loadAd(new NativeAdRequestConfiguration.Builder("YOUR_YANDEX_AD_UNIT_ID").build());
    }

    /**
     * Puts the headline, body and call to action into the views with ids primary, body and cta,
     * and attaches the ad only after the text is set. The casts throw ClassCastException if the
     * layout uses other view types for those ids.
     */
    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        ((TextView) adView.findViewById(R.id.primary)).setText(nativeAd.getHeadline());
        ((TextView) adView.findViewById(R.id.body)).setText(nativeAd.getBody());
        ((Button) adView.findViewById(R.id.cta)).setText(nativeAd.getCallToAction());
        adView.setNativeAd(nativeAd);
    }

    /**
     * ON_ANY makes this run on every lifecycle event, alongside whichever specific handler below
     * also matches.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onMoveToForeground() {
        Log.d(TAG, "onMoveToForeground");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Log.d(TAG, "onResume");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Log.d(TAG, "onPause");
    }

    /**
     * Bound to ON_START like onStart below, so both run on the same event; nothing here fixes
     * their order.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    /** Fills the native ad cache when the app comes to the screen with none left. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The check passes only when Google has no ad (null or empty) and Yandex has none. One
        // cached ad of either kind skips the load.
        if ((googleNativeAd == null || googleNativeAd.isEmpty()) && yandexNativeAds.isEmpty()) {
            loadNativeAd();
        }
    }
}
