/*
 * Robolectric tests of the detail screen against the app's item data. They cover shown fields and
 * links, fallbacks for a missing rating, version and gallery, and the install button's label per
 * item type. They also cover the favourite toggle stored through MapDao and the install popup with
 * its close confirmation. open, also used by the other test classes, starts the screen for one
 * item id and lets its posted work run.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailTest extends AppTestSupport {

    static DetailActivity open(int id) {
        Intent intent = new Intent().putExtra("item_id", id);
        // setup takes the activity through create, start and resume, and idle then runs what it
        // posted to the main looper.
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheItemAndTheOthers() {
        DetailActivity activity = open(1);
        assertEquals("Underwater City", text(activity.getWindow().getDecorView(), R.id.title));
        assertEquals("1137", activity.views.getText().toString());
        assertEquals("453", activity.downloads.getText().toString());
        assertEquals("4.5", activity.rating.getText().toString());
        assertEquals("1.20", activity.version.getText().toString());
        Spanned description = (Spanned) activity.description.getText();
        // The description's link must become a URLSpan, and the movement method must let it be
        // tapped.
        assertEquals("https://www.minecraft.net/", description.getSpans(0, description.length(), URLSpan.class)[0].getURL());
        assertTrue(activity.description.getMovementMethod() instanceof LinkMovementMethod);
        assertTrue(activity.sliderView.getChildCount() > 0);

        RecyclerView more = activity.recyclerViewMods;
        assertEquals(6, more.getAdapter().getItemCount());
        // The first card of the other items list is item 2, so its tap opens the detail screen
        // with that id.
        more.getChildAt(0).performClick();
        assertEquals(2, nextStarted(activity, DetailActivity.class).getIntExtra("item_id", 0));
        activity.textViewAll.performClick();
        nextStarted(activity, MainActivity.class);
    }

    @Test
    public void missingRatingVersionAndGalleryHaveFallbacks() {
        DetailActivity activity = open(3);
        assertEquals("no rating", activity.rating.getText().toString());
        assertEquals("no version", activity.version.getText().toString());
        assertEquals("no version", open(5).version.getText().toString());
        assertTrue("the main image stands in for an empty gallery", open(2).sliderView.getChildCount() > 0);
    }

    @Test
    public void installButtonIsLabelledByType() {
        // Each label starts with two spaces; items 1, 4 and 6 stand for the map, addon and skin
        // pack types.
        assertEquals("  Install map", text(open(1).getWindow().getDecorView(), R.id.button));
        assertEquals("  Install addon", text(open(4).getWindow().getDecorView(), R.id.button));
        assertEquals("  Install skin pack", text(open(6).getWindow().getDecorView(), R.id.button));
    }

    @Test
    public void favouriteButtonAddsAndRemoves() {
        DetailActivity activity = open(4);
        Button fav = activity.findViewById(R.id.fav_btn);
        // Item 4 starts out of the favourites, since each test begins with an empty database.
        assertEquals("Add to favourites", fav.getText().toString());
        fav.performClick();
        // The click only writes the database: await waits for the row, and settle lets the
        // screen's observer relabel the button.
        assertEquals(4, await(dao.getFavouriteMap(4), m -> m != null).getId());
        settle();
        assertEquals("Remove from favourites", fav.getText().toString());
        fav.performClick();
        assertNull(await(dao.getFavouriteMap(4), m -> m == null));
        settle();
        assertEquals("Add to favourites", fav.getText().toString());
    }

    @Test
    public void installPopupNamesTheItemAndAsksBeforeClosing() {
        DetailActivity activity = open(6);
        activity.findViewById(R.id.button).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("You have chosen Sponge Skins. Do you want to install it?", text(popup.getWindow().getDecorView(), R.id.map_name));

        // Closing asks first: the popup stays open until the confirmation's positive button
        // (button1) is pressed.
        popup.findViewById(R.id.popup_close).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        confirm.findViewById(android.R.id.button1).performClick();
        assertFalse(popup.isShowing());

        activity.findViewById(R.id.button).performClick();
        // The popup's Install button closes it and starts the download screen for the same item.
        button(popup.getWindow().getDecorView(), "Install").performClick();
        assertFalse(popup.isShowing());
        assertEquals(6, nextStarted(activity, DownloadActivity.class).getIntExtra("item_id", 0));
    }
}
