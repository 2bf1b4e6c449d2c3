/*
 * Tests the status grid. Home's view-statuses dialog picks WhatsApp or WhatsApp Business, and
 * DisplayStatuses lists that folder's .jpg and .mp4 files as image and video holders. Each item
 * button, or save all, copies into Status Saver/Images or Videos. Helpers lay the RecyclerView out
 * by hand so its holders are bound before tests inspect them.
 */
package com.belvivex.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StatusesTest extends ScreenTestBase {

    /** Home, the statuses dialog and its button for one app, then the grid laid out. */
    private RecyclerView grid(int app) {
        MainActivity home = home(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(home, R.string.view_statuses);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app);
        RecyclerView grid = next(home, DisplayStatuses.class).findViewById(R.id.recyclerView);
        // RecyclerView binds no holders until it is measured and laid out. A fixed 640 by 4000
        // area binds every item in these small folders, and idling the main looper runs work the
        // adapter posted.
        grid.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 640, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    /** The bound item views of the grid's holders of one class, in any order. */
    private static List<View> items(RecyclerView grid, Class<?> holder) {
        List<View> items = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // This returns null for a position that was not laid out, which would fail at
            // getClass; the exact class comparison counts no subclasses.
            RecyclerView.ViewHolder bound = grid.findViewHolderForAdapterPosition(i);
            if (bound.getClass() == holder) {
                items.add(bound.itemView);
            }
        }
        return items;
    }

    private static void assertItems(RecyclerView grid, int images, int videos) {
        // The total must equal images plus videos, so an item using any third holder class fails
        // here.
        assertEquals(images + videos, grid.getAdapter().getItemCount());
        assertEquals(images, items(grid, CustomAdapter.ImageViewHolder.class).size());
        assertEquals(videos, items(grid, CustomAdapter.VideoViewHolder.class).size());
    }

    /** Opens the grid of one app from home and checks it holds that app's image and video. */
    private void assertGridOf(int app, String folder) throws Exception {
        file(folder + "/Media/.Statuses/a.jpg");
        file(folder + "/Media/.Statuses/b.mp4");
        RecyclerView grid = grid(app);
        // MainActivity.src holds the chosen app's statuses folder; clean resets it to null around
        // every test.
        assertEquals(STORAGE + folder + "/Media/.Statuses", MainActivity.src.getPath());
        assertItems(grid, 1, 1);
    }

    @Test
    public void whatsAppGridShowsImagesAndVideos() throws Exception {
        assertGridOf(R.string.whatsapp, "WhatsApp");
    }

    @Test
    public void businessGridShowsTheBusinessFolder() throws Exception {
        assertGridOf(R.string.whatsapp_business, "WhatsApp Business");
    }

    @Test
    public void gridLeavesOutOtherNamesAndSingleEntryFolders() throws Exception {
        // A .png, a .txt and a directory named c.jpg all yield no items. A business folder holding
        // a single .jpg also yields none.
        file("WhatsApp/Media/.Statuses/a.png");
        file("WhatsApp/Media/.Statuses/b.txt");
        file("WhatsApp/Media/.Statuses/c.jpg/d");
        assertItems(grid(R.string.whatsapp), 0, 0);
        file("WhatsApp Business/Media/.Statuses/a.jpg");
        assertItems(grid(R.string.whatsapp_business), 0, 0);
    }

    @Test
    public void itemButtonSavesOneStatusOnce() throws Exception {
        file("WhatsApp/Media/.Statuses/a.jpg");
        file("WhatsApp/Media/.Statuses/b.mp4");
        RecyclerView grid = grid(R.string.whatsapp);
        Button image = items(grid, CustomAdapter.ImageViewHolder.class).get(0).findViewById(R.id.buttonImages);
        Button video = items(grid, CustomAdapter.VideoViewHolder.class).get(0).findViewById(R.id.buttonVideos);

        image.performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(STORAGE + "Status Saver/Images/a.jpg").isFile());
        // After saving, the button shows the downloaded string, and a second tap only toasts.
        assertEquals(app.getString(R.string.downloaded), image.getText().toString());
        image.performClick();
        assertEquals("Already saved", ShadowToast.getTextOfLatestToast());

        video.performClick();
        assertTrue(new File(STORAGE + "Status Saver/Videos/b.mp4").isFile());
    }

    @Test
    public void aRecycledItemButtonSavesItsNewStatus() throws Exception {
        file("WhatsApp/Media/.Statuses/a.jpg");
        file("WhatsApp/Media/.Statuses/b.jpg");
        RecyclerView grid = grid(R.string.whatsapp);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
        Button save = holder.itemView.findViewById(R.id.buttonImages);
        save.performClick();

        // Rebinding the same holder to position 1 must reset its label and point its click at
        // b.jpg, so Images ends with two files.
        grid.getAdapter().bindViewHolder(holder, 1);
        assertEquals(app.getString(R.string.save), save.getText().toString());
        save.performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(2, new File(STORAGE + "Status Saver/Images").list().length);
    }

    @Test
    public void saveAllSavesEveryStatusOnce() throws Exception {
        file("WhatsApp/Media/.Statuses/a.jpg");
        file("WhatsApp/Media/.Statuses/b.mp4");
        file("WhatsApp/Media/.Statuses/c.txt");
        // The root view reaches the save-all control outside the grid, which click finds by its
        // label.
        View screen = grid(R.string.whatsapp).getRootView();

        click(screen, R.string.save_all);
        assertEquals("All media Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(STORAGE + "Status Saver/Images/a.jpg").isFile());
        assertTrue(new File(STORAGE + "Status Saver/Videos/b.mp4").isFile());
        // Exactly two entries sit directly under Status Saver, matching the Images and Videos
        // folders checked above.
        assertEquals(2, new File(STORAGE + "Status Saver").list().length);
        // click needs exactly one view labelled downloaded at this point; tapping it reports
        // everything as already saved.
        click(screen, R.string.downloaded);
        assertEquals("Already saved", ShadowToast.getTextOfLatestToast());
    }
}
