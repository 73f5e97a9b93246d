/*
 * Robolectric tests of the favourites screen: rows are written through the inherited dao, the
 * activity is built, and the tests poll with waitFor or await until the asynchronously loaded list
 * or table settles before checking clicks, a swipe and the way back to MainActivity. Rows,
 * activities and started intents are checked in a fixed order, because nextStarted and the
 * index-based child lookups depend on what happened just before.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouriteTest extends AppTestSupport {

    @Test
    public void listsFavouritesAndASwipeRemovesOne() throws Exception {
        // Ids 1 and 4 are written on the io scheduler, and blockingAwait holds the test until each
        // insert has finished, so the activity built next can read both rows.
        for (int id : new int[] {1, 4}) {
            dao.insertMap(new Map(id, "Item " + id, "", "", "", null, "1", 1f, "1", "1", "1", "mod"))
                    .subscribeOn(Schedulers.io()).blockingAwait();
        }
        FavouriteActivity activity = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_favourite);
        // Both the adapter count and the number of laid-out children must reach 2, since the click
        // and the swipe below address rows by child index.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2));
        assertEquals(View.GONE, activity.findViewById(R.id.text_empty).getVisibility());

        // The second child is the row with id 4, so the DetailActivity intent must carry item_id
        // 4.
        list.getChildAt(1).performClick();
        assertEquals(4, nextStarted(activity, DetailActivity.class).getIntExtra("item_id", 0));

        // The swipe callback sits in ItemTouchHelper's private mCallback field and is read by
        // reflection; the helper itself is found as item decoration 0, because attaching it to a
        // RecyclerView registers it as a decoration.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0));
        // Swiping the first row (id 1) to the left must delete it, which leaves only id 4 in the
        // favourites table.
        swipe.onSwiped(list.getChildViewHolder(list.getChildAt(0)), ItemTouchHelper.LEFT);
        assertEquals(4, await(dao.getAllFavouriteMaps(), l -> l != null && l.size() == 1).get(0).getId());
    }

    @Test
    public void emptyStateAndWayBack() {
        FavouriteActivity activity = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        // With no rows written, the empty text and the favourite image both become visible.
        assertTrue(waitFor(() -> activity.findViewById(R.id.text_empty).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_fav).getVisibility());

        // Back does not just close the screen: it starts MainActivity and finishes this activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        nextStarted(activity, MainActivity.class);
        assertTrue(activity.isFinishing());

        Application.manager = null;
        FavouriteActivity up = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        // The toolbar home item on a second instance leads to MainActivity in the same way as
        // back.
        shadowOf(up).clickMenuItem(android.R.id.home);
        nextStarted(up, MainActivity.class);
        assertTrue(up.isFinishing());
    }
}
