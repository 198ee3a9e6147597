/*
 * Drives Homeactivity through AppDriver and checks three things: tab switching, the video grid and
 * the ViewActivity pager. The `videos` helper writes a.mp4, b.mp4 and c.mp4 into the video folder.
 * `grid` opens the video tab and returns its grid, and `name` reads a cell's label. The viewer
 * test pauses Homeactivity while the viewer renames and deletes files, then resumes it and checks
 * that the grid shows the changes.
 */
package com.video.hd.fun.video.allwebvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.hd.fun.video.allwebvideodownloader.download_fragment.DownFragment;
import com.video.hd.fun.video.allwebvideodownloader.download_fragment.MenuFragment;
import com.video.hd.fun.video.allwebvideodownloader.download_fragment.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Writes one byte to each file, so every file exists and is not empty; files left from an
     * earlier run are overwritten.
     */
    private static File[] videos(Homeactivity home) throws Exception {
        File dir = AppDriver.videoDir(home);
        dir.mkdirs();
        File[] files = {new File(dir, "a.mp4"), new File(dir, "b.mp4"), new File(dir, "c.mp4")};
        for (File file : files) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(1);
            }
        }
        return files;
    }

    /**
     * Selecting the video tab through AppDriver also makes the grid reflect the files on disk at
     * that moment.
     */
    private static GridView grid(Homeactivity home) throws Exception {
        return AppDriver.tab(home, R.id.layout_video, VideoFragment.class).getView().findViewById(R.id.grid);
    }

    /**
     * Builds a fresh cell with a null convertView, so no recycled view can carry an old label.
     */
    private static String name(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_name)).getText().toString();
    }

    @Test
    public void eachTabCanBeChosenAfterAnyOtherAgainAndAgain() throws Exception {
        Homeactivity home = AppDriver.home(null).get();
        // Two rounds make each tab, including search, get chosen again after the others.
        for (int round = 0; round < 2; round++) {
            AppDriver.tab(home, R.id.layout_download, DownFragment.class);
            AppDriver.tab(home, R.id.layout_video, VideoFragment.class);
            AppDriver.tab(home, R.id.layout_menu, MenuFragment.class);
            AppDriver.tab(home, R.id.layout_video, VideoFragment.class);
            home.findViewById(R.id.layout_search).performClick();
            // Choosing search must show the browser and hide the fragment frame.
            AppDriver.waitFor(() -> home.findViewById(R.id.content_browser).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, home.findViewById(R.id.content_frame).getVisibility());
        }
    }

    @Test
    public void videoTabShowsTheFolderWithThumbnailsAndOpensAVideo() throws Exception {
        Homeactivity home = AppDriver.home(null).get();
        File[] files = videos(home);
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addMetadata(files[0].getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(files[0].getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(files[0].getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(files[0].getPath(), 1000000, frame);
        GridView grid = grid(home);
        // One cell per written file: 3.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("a.mp4", name(grid, 0));
        assertEquals("c.mp4", name(grid, 2));

        View cell = grid.getAdapter().getView(0, null, grid);
        ImageView thumbnail = cell.findViewById(R.id.item_img);
        AppDriver.waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap() != null);
        assertEquals(64, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

        grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_play).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(files[1]), play.getData());

        // The clicked view is the cell for position 0, but position 2 is passed. The extra checked
        // below must therefore come from the position argument, not from the view.
        grid.performItemClick(cell, 2, 2);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("position", -1));
    }

    @Test
    public void viewerPagesRenamesDeletesPlaysAndShares() throws Exception {
        // The controller is kept so Homeactivity can be paused while the viewer runs and resumed
        // afterwards.
        ActivityController<Homeactivity> controller = AppDriver.home(null);
        Homeactivity home = controller.get();
        File[] files = videos(home);
        grid(home).performItemClick(null, 0, 0);
        controller.pause();
        ViewActivity viewer = Robolectric.buildActivity(ViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView title = viewer.findViewById(R.id.title);
        // The title follows the pager's current page: page 0 is a.mp4 and page 1 is b.mp4.
        assertEquals("a.mp4", title.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("b.mp4", title.getText().toString());

        viewer.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Uri.fromFile(files[1]), play.getData());
        assertEquals("video/mp4", play.getType());
        viewer.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(files[1]), share.getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.findViewById(R.id.btn_edit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        // A click before a new name is typed must leave b.mp4 in place.
        rename.findViewById(R.id.layout_edit).performClick();
        assertTrue(files[1].exists());
        ((EditText) rename.findViewById(R.id.edt_rename)).setText("renamed.mp4");
        rename.findViewById(R.id.layout_edit).performClick();
        assertFalse(files[1].exists());
        File renamed = new File(files[1].getParentFile(), "renamed.mp4");
        assertTrue(renamed.exists());
        // Once the rename succeeds, the dialog closes and the title and the play intent both use
        // the new file.
        assertFalse(rename.isShowing());
        assertEquals("renamed.mp4", title.getText().toString());
        viewer.findViewById(R.id.btn_play).performClick();
        assertEquals(Uri.fromFile(renamed), shadowOf(viewer).getNextStartedActivity().getData());

        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(2);
        // Page 2 is c.mp4. The negative button keeps the file; the positive one deletes it and
        // finishes the viewer.
        viewer.findViewById(R.id.btn_delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(files[2].exists());
        viewer.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(viewer::isFinishing);
        assertFalse(files[2].exists());

        controller.resume();
        GridView grid = AppDriver.current(home).getView().findViewById(R.id.grid);
        // Two files remain after the delete, with renamed.mp4 second.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("renamed.mp4", name(grid, 1));

        // A viewer built only from a position extra, with no Homeactivity behind it, must still
        // close on its back button.
        ViewActivity again = Robolectric.buildActivity(ViewActivity.class, new Intent().putExtra("position", 0)).setup().get();
        again.findViewById(R.id.btn_back).performClick();
        assertTrue(again.isFinishing());
    }
}
