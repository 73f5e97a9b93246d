/*
 * Tests of the download screen against a small HTTP server on the loopback address. A successful
 * download writes the archive into the app's downloads folder, records it once through MapDao and
 * leads on to the final screen. A 404 is retried and ends in an error dialog. The last test swaps
 * in a mediation manager that counts interstitial requests over forty screen creations.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.MediationManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTestSupport {
    private final byte[] archive = new byte[200_000];
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    /** A server on this machine that answers every request with the given status. */
    private String serve(int status) throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server address to
        // build the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // A length of -1 tells the server that no body follows, so error responses carry only
            // the status.
            exchange.sendResponseHeaders(status, status == 200 ? archive.length : -1);
            if (status == 200) {
                exchange.getResponseBody().write(archive);
            }
            exchange.close();
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/archives/sea_mobs.mcaddon";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private DownloadActivity openAt(String url) {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, new Intent().putExtra("item_id", 4)).setup().get();
        Map m = activity.map;
        // Rebuilds the loaded Map unchanged except for the fourth argument, which the download
        // uses as its address, so the screen fetches from the local server.
        activity.map = new Map(m.getId(), m.getName(), m.getDescription(), url, m.getThumbnail(), m.getArchiveName(),
                m.getViews(), m.getRating(), m.getVersion(), m.getDownloads(), m.getRatingText(), m.getType());
        return activity;
    }

    @Test
    public void downloadsTheArchiveStoresItOnceAndGoesOn() throws Exception {
        DownloadActivity activity = openAt(serve(200));
        assertEquals("Sea Mobs (for 1.20)", activity.name.getText().toString());
        activity.onCardClick(null, 0);
        assertEquals(1, nextStarted(activity, DetailActivity.class).getIntExtra("item_id", 0));
        button(activity.getWindow().getDecorView(), "Download").performClick();
        // waitFor pumps the looper until the popup button turns enabled, which happens once the
        // download has finished.
        assertTrue(waitFor(() -> activity.popup_btn.isEnabled()));
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "sea_mobs.mcaddon");
        assertArrayEquals(archive, Files.readAllBytes(file.toPath()));
        assertEquals("100%", activity.popup_percent.getText().toString());
        assertEquals("Next", activity.popup_btn.getText().toString());
        // The stored archive name is the full path of the saved file.
        assertEquals(file.getPath(), await(dao.getAllDownloadedMaps(), l -> l != null && !l.isEmpty()).get(0).getArchiveName());
        settle();
        // After settling there is still one row: the download must not be recorded twice.
        assertEquals(1, await(dao.getAllDownloadedMaps(), l -> l != null).size());

        activity.popup_btn.performClick();
        Intent next = nextStarted(activity, FinalActivity.class);
        assertEquals(file.getPath(), next.getStringExtra("archive_name"));
        assertEquals(4, next.getIntExtra("item_id", 0));
        assertEquals("Sea Mobs", next.getStringExtra("name"));
    }

    @Test
    public void aFailedDownloadIsRetriedThenShowsTheError() throws Exception {
        DownloadActivity activity = openAt(serve(404));
        activity.onButtonClick(null);
        // Allows up to 15 seconds for the retries; the error appears as a new dialog that replaces
        // the popup as the latest one.
        assertTrue(waitFor(15, () -> ShadowDialog.getLatestDialog() != activity.downloadPopUp));
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("HTTP 404 Not Found", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // Four requests reached the server before the error was shown.
        assertEquals(4, requests.get());
        assertFalse(activity.popup_btn.isEnabled());
    }

    @Test
    public void interstitialIsAskedForNineTimesInTen() {
        AtomicInteger asked = new AtomicInteger();
        Application.manager = new MediationManager() {
            @Override
            public boolean isEnabled(AdType type) {
                return true;
            }

            @Override
            public void showInterstitial(Activity activity, AdCallback callback) {
                asked.incrementAndGet();
            }
        };
        for (int i = 0; i < 40; i++) {
            Robolectric.buildActivity(DownloadActivity.class, new Intent().putExtra("item_id", 1)).create();
        }
        // Forty creations with nine in ten expected give 36; the accepted range of 28 to 40 leaves
        // room for variation around that.
        assertTrue(asked.get() >= 28 && asked.get() <= 40);
    }
}
