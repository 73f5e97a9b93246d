/*
 * Checks the hand-over of a downloaded archive from the final download step and from the
 * downloaded list. Both build a chooser wrapping an ACTION_VIEW intent for the game package, with
 * a URI from the app's file provider, a MIME type chosen by file extension and read permission
 * granted. archive creates real files under the app's external downloads directory so each
 * activity has an existing path to share, and gameIntent unwraps and checks the chooser that the
 * activity started last.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** FinalActivity and DownloadedActivity hand the downloaded archive to the game. */
@RunWith(RobolectricTestRunner.class)
public class HandOverTest extends AppTestSupport {

    /**
     * Files are created empty because only their path and existence matter; createNewFile returns
     * false without failing if the file already exists.
     */
    private File archive(String name) throws Exception {
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        file.createNewFile();
        return file;
    }

    /** The ACTION_VIEW intent inside the chooser that the activity started. */
    private static Intent gameIntent(Activity activity, String expectedMime) {
        // Robolectric's getNextStartedActivity removes the intent from the queue, so this helper
        // can be called once per started activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.mojang.minecraftpe", view.getPackage());
        assertEquals(expectedMime, view.getType());
        assertEquals("com.rennomex.bottom.spongebob.modsformcpe.provider", view.getData().getAuthority());
        // Without FLAG_GRANT_READ_URI_PERMISSION the receiving app could not open the provider
        // URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return view;
    }

    @Test
    public void finalStepPicksTheMimeTypeByArchiveName() throws Exception {
        // Each row pairs an archive file name with the exact MIME type the activity must set for
        // that extension.
        String[][] cases = {{"a.mcpack", "application/mcpack"}, {"b.mcworld", "application/mcworld"}, {"c.mcaddon", "application/mcadddon"}};
        for (String[] c : cases) {
            // archive_name carries the full file path, and the provider URI that comes out must
            // still end with the file name.
            Intent intent = new Intent().putExtra("archive_name", archive(c[0]).getPath()).putExtra("item_id", 1).putExtra("name", "N");
            FinalActivity activity = Robolectric.buildActivity(FinalActivity.class, intent).setup().get();
            // The Import button is found by its label through the button helper, searching the
            // whole decor view.
            button(activity.getWindow().getDecorView(), "Import").performClick();
            assertTrue(gameIntent(activity, c[1]).getData().getPath().endsWith(c[0]));
        }
    }

    @Test
    public void downloadedListOpensTheGameAfterConfirming() throws Exception {
        // First the list is built over an empty table, so the empty text must appear.
        DownloadedActivity empty = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        assertTrue(waitFor(() -> empty.findViewById(R.id.text_empty).getVisibility() == View.VISIBLE));

        Application.manager = null;
        String path = archive("sunken_ship.mcworld").getPath();
        // The Downloaded row's archive name is the path of the file just created, so the click can
        // turn it into a real provider URI.
        dao.insertDownloadedMap(new Downloaded(3, "Sunken Ship", "", "http://localhost/archives/sunken_ship.mcworld", "", path, "1", 0f, "null", "1", "0", "map"))
                .subscribeOn(Schedulers.io()).blockingAwait();
        DownloadedActivity activity = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewDownloaded);
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        assertEquals(View.GONE, activity.findViewById(R.id.text_empty).getVisibility());
        list.getChildAt(0).performClick();
        // A row click alone starts nothing; it opens a dialog, and only its positive button
        // (button1) starts the chooser.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        gameIntent(activity, "application/mcworld");

        // Home leads back to MainActivity and finishes the downloaded screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        nextStarted(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }
}
