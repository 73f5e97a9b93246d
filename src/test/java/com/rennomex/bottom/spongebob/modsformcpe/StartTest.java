/*
 * Tests for the launcher and app-wide wiring: MainActivity's catalogue list and buttons, map names
 * chosen by the default locale, process lifecycle events reaching the Application's logged
 * callbacks, and the separation of favourite and downloaded rows in the dao. Screens are checked
 * through the intents they start, read in call order with nextStarted.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void launcherListsTheCatalogueAndLeadsOn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The catalogue holds seven entries as soon as setup returns; idle then lets the list lay
        // out its children so one can be clicked.
        assertEquals(7, list.getAdapter().getItemCount());
        idle();
        list.getChildAt(1).performClick();
        // The second row opens DetailActivity with item_id 2.
        assertEquals(2, nextStarted(activity, DetailActivity.class).getIntExtra("item_id", 0));

        // Each handler starts its own screen; nextStarted consumes the intent, so each check must
        // follow its own call.
        activity.onFavouritesClick(null);
        nextStarted(activity, FavouriteActivity.class);
        activity.onDownloadedClick(null);
        nextStarted(activity, DownloadedActivity.class);
        activity.onAppsClick(null);
        nextStarted(activity, AppsActivity.class);
    }

    @Test
    public void namesFollowTheLocale() {
        // The default locale is saved and restored in finally, so a failing assertion cannot leave
        // later tests running in Russian.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("ru"));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Names come from the default locale when the activity is set up, so a new activity is
            // built after each locale change.
            assertEquals("Подводный город", activity.getMaps().get(0).getName());
            Locale.setDefault(Locale.ENGLISH);
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals("Underwater City", activity.getMaps().get(0).getName());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void processLifecycleReachesTheApplication() {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // ON_STOP is sent first so that the following ON_START is a real transition; the log is
        // cleared after it, so only the entries from start, resume and pause are compared.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        ShadowLog.clear();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        process.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        // Only debug entries under the Application tag are kept, and distinct drops repeats, so a
        // callback logged twice counts once.
        List<String> calls = ShadowLog.getLogsForTag("Application").stream()
                .filter(log -> log.type == Log.DEBUG).map(log -> log.msg).distinct().collect(Collectors.toList());
        assertEquals(List.of("onRestart", "onMoveToForeground", "onResume", "onPause"), calls);
        // idle runs the work queued on the main looper before the ad-cache log is checked.
        idle();
        assertTrue("onStart fills the native ad cache", !ShadowLog.getLogsForTag("CASEE").isEmpty());
    }

    @Test
    public void favouriteAndDownloadedTablesAreKeptApart() {
        // The same id 3 is used in both tables to show that a row in one does not appear in or
        // disappear from the other.
        Map map = new Map(3, "n", "d", "u/a.mcworld", "t", null, "1", 0f, "null", "2", "0", "map");
        dao.insertMap(map).subscribeOn(Schedulers.io()).blockingAwait();
        // The predicate accepts null, so await returns the first emission, which must be no
        // downloaded row.
        assertNull(await(dao.getDownloadedMap(3), d -> true));
        Downloaded downloaded = new Downloaded(3, "n", "d", "u/a.mcworld", "t", "/x/a.mcworld", "1", 0f, "null", "2", "0", "map");
        dao.insertDownloadedMap(downloaded).subscribeOn(Schedulers.io()).blockingAwait();
        // Removing favourite 3 must empty the favourites table and leave the downloaded row with
        // its archive path.
        dao.removeMap(3).subscribeOn(Schedulers.io()).blockingAwait();
        assertTrue(await(dao.getAllFavouriteMaps(), l -> l != null).isEmpty());
        assertEquals("/x/a.mcworld", await(dao.getDownloadedMap(3), d -> d != null).getArchiveName());
    }
}
