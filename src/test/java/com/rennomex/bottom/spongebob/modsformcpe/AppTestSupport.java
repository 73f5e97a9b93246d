/*
 * Base class for the Robolectric tests. Before each test it empties the Room database and the
 * FileProvider path cache. Its helpers pump the main looper while waiting for Room's background
 * work, read LiveData values, find buttons by label and check the next started activity.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/** What the app's tests share: a clean database, and waiting for Room and the main looper. */
abstract class AppTestSupport {
    Application app;
    MapDao dao;

    @Before
    public void clearDatabase() throws Exception {
        app = (Application) RuntimeEnvironment.getApplication();
        MapDatabase db = MapDatabase.getInstance(app);
        // Room refuses database work on the main thread, which runs the test, so the clear is
        // submitted to another thread and awaited.
        Executors.newSingleThreadExecutor().submit(db::clearAllTables).get();
        dao = db.mapDao();
        // FileProvider keeps the roots of the first test's files folder; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean waitFor(java.util.function.BooleanSupplier condition) {
        return waitFor(5, condition);
    }

    /** Runs the main looper until the condition holds or the seconds pass. */
    static boolean waitFor(int seconds, java.util.function.BooleanSupplier condition) {
        // Each round idles the looper, checks, then sleeps 10 ms; 5 seconds gives 500 rounds,
        // about five seconds plus the idle time.
        for (int i = 0; i < seconds * 100; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /** Lets Room's invalidation reach every observer. */
    static void settle() {
        long end = System.currentTimeMillis() + 300;
        // There is no condition to wait on, so it simply keeps the looper running for 300 ms.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The first value of the LiveData that passes the test. */
    static <T> T await(LiveData<T> data, Predicate<T> test) {
        Object[] last = {null};
        Observer<T> observer = value -> last[0] = value;
        data.observeForever(observer);
        @SuppressWarnings("unchecked")
        boolean ok = waitFor(() -> test.test((T) last[0]));
        data.removeObserver(observer);
        if (!ok) {
            throw new AssertionError("LiveData never passed, last value: " + last[0]);
        }
        @SuppressWarnings("unchecked") T value = (T) last[0];
        return value;
    }

    static View button(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matching is case-insensitive containment, so other views may match; only the first
        // Button is returned, and finding none throws NoSuchElementException.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().filter(v -> v instanceof Button).findFirst().get();
    }

    static Intent nextStarted(Activity activity, Class<?> expected) {
        // Takes the intent off Robolectric's queue of started activities, so each call checks the
        // next one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
