/*
 * Robolectric tests of the ad slots in the app's screens. Banners must use the app's shared
 * mediation manager and log their show and click events. Native ad slots must fill from cached
 * Google ads first, then Yandex, and stay empty when neither is cached. Events are read back from
 * the log tag the screens write to, and slots are found through the fl_adplaceholder frame.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cleversolutions.ads.android.CASBannerView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.yandex.mobile.ads.nativeads.template.NativeBannerView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestSupport {

    /**
     * A minimal NativeAd whose headline identifies which cached ad a slot received.
     */
    private static NativeAd googleAd(String headline) {
        return new NativeAd() {
            public String getHeadline() {
                return headline;
            }

            public String getBody() {
                return "body";
            }

            public String getCallToAction() {
                return "Open";
            }
        };
    }

    private static List<String> events() {
        return ShadowLog.getLogsForTag("AppMetrica").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static View slot(View root) {
        FrameLayout frame = root.findViewById(R.id.fl_adplaceholder);
        // Null when the placeholder holds no view, meaning no ad was placed.
        return frame.getChildCount() == 0 ? null : frame.getChildAt(0);
    }

    private static String headline(View slot) {
        return ((TextView) ((NativeAdView) slot).findViewById(R.id.primary)).getText().toString();
    }

    @Test
    public void bannersUseTheManagerAndReportTheirEvents() {
        Activity[] screens = {
                Robolectric.buildActivity(AppsActivity.class).setup().get(),
                Robolectric.buildActivity(FavouriteActivity.class).setup().get(),
                Robolectric.buildActivity(DownloadedActivity.class).setup().get()};
        for (Activity screen : screens) {
            CASBannerView banner = screen.findViewById(R.id.bannerView);
            assertSame(Application.manager, banner.getManager());
            // A screen whose banner has no listener adds no events. The expected list shows that
            // the first screen logs nothing and the other two log in screen order.
            if (banner.getAdListener() != null) {
                banner.getAdListener().onAdViewPresented(banner, null);
                banner.getAdListener().onAdViewClicked(banner);
            }
        }
        assertEquals(List.of("Favourite Banner is shown", "Favourite Banner is clicked",
                "Downloaded Banner is shown", "Downloaded Banner is clicked"), events());
    }

    @Test
    public void nativeSlotsFallBackToTheEndWithoutAds() {
        DetailActivity detail = DetailTest.open(1);
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, new Intent().putExtra("item_id", 1)).setup().get();
        // Runs posted work so both screens finish trying to fill their slots before they are
        // checked.
        idle();
        assertEquals(null, slot(detail.getWindow().getDecorView()));
        assertEquals(null, slot(download.downloadPopUp.getWindow().getDecorView()));
        assertTrue(ShadowLog.getLogsForTag("CASEE").size() >= 4);
    }

    @Test
    public void cachedAdsFillTheSlotsGoogleFirst() {
        app.googleNativeAd = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            app.googleNativeAd.add(googleAd("G" + i));
        }
        // An empty Yandex ad kept in reserve for when no Google ad is cached.
        app.yandexNativeAds.add(new com.yandex.mobile.ads.nativeads.NativeAd() {
        });
        DetailActivity detail = DetailTest.open(1);
        // Cached Google ads are handed out in list order: the detail slot gets G0, and the
        // download screen and its popup get G2 and G3.
        assertEquals("G0", headline(slot(detail.getWindow().getDecorView())));
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, new Intent().putExtra("item_id", 1)).setup().get();
        assertEquals("G2", headline(slot(download.getWindow().getDecorView())));
        assertEquals("G3", headline(slot(download.downloadPopUp.getWindow().getDecorView())));

        // With the Google list gone, the next detail screen falls back to the Yandex ad, shown as
        // a NativeBannerView.
        app.googleNativeAd = null;
        assertTrue(slot(DetailTest.open(1).getWindow().getDecorView()) instanceof NativeBannerView);
    }
}
