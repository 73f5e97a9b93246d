/*
 * Checks the apps screen: a one-column list of three apps whose cards open their links in a new
 * task, a list that isn't refilled on restart, and the home button closing the screen.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppsTest extends AppTestSupport {

    @Test
    public void listsTheAppsOnceAndOpensTheirLinks() {
        ActivityController<AppsActivity> controller = Robolectric.buildActivity(AppsActivity.class).setup();
        AppsActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        idle();
        // idle lets the list's data arrive before counting.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Skins for MCPE", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // The second card's tap must start an ACTION_VIEW intent for its link with
        // FLAG_ACTIVITY_NEW_TASK set.
        list.getChildAt(1).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/apps/app2", link.getDataString());
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Running the activity through stop and restart must leave the count at 3, not add the
        // apps again.
        controller.pause().stop().restart().start().resume();
        assertEquals(3, list.getAdapter().getItemCount());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
