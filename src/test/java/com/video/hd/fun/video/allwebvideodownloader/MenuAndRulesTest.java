/*
 * Robolectric tests of the menu tab and of small rules used elsewhere: the database table's
 * columns, which addresses count as video and which extension they get, how byte sizes read, and
 * the thumbnail cache's eviction. Most tests call the classes directly; only the menu test goes
 * through Homeactivity's tabs.
 */
package com.video.hd.fun.video.allwebvideodownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.video.hd.fun.video.allwebvideodownloader.adpater.DownAdapter;
import com.video.hd.fun.video.allwebvideodownloader.common.Common;
import com.video.hd.fun.video.allwebvideodownloader.data.DownloadManager;
import com.video.hd.fun.video.allwebvideodownloader.download_fragment.MenuFragment;
import com.video.hd.fun.video.allwebvideodownloader.image.MemoryCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuAndRulesTest {

    @Test
    public void menuTabListsTheMenuAndEachEntryOpensItsStorePage() throws Exception {
        Homeactivity home = AppDriver.home(null).get();
        ListView list = (ListView) AppDriver.tab(home, R.id.layout_menu, MenuFragment.class).getView();
        // The list holds the activity's two menu titles in menu order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Rate us", list.getAdapter().getItem(0).toString());
        assertEquals("More apps", list.getAdapter().getItem(1).toString());

        // The first entry opens the store page for this app's package name; the second opens a
        // store page with an empty id.
        list.performItemClick(null, 0, 0);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + home.getPackageName(), rate.getDataString());
        list.performItemClick(null, 1, 1);
        assertEquals("https://play.google.com/store/apps/details?id=", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void databaseCreatesItsTableWhenFirstOpened() {
        DownloadManager helper = new DownloadManager(RuntimeEnvironment.getApplication());
        // Opening the database creates the table with these five columns and no rows.
        try (Cursor cursor = helper.getWritableDatabase().query(DownloadManager.TABLE_NAME, null, null, null, null, null, null)) {
            assertArrayEquals(new String[] {"_id", "name", "url", "mark", "icon"}, cursor.getColumnNames());
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void fileNamesGetTheFirstMatchingExtensionAndOnlyVideoAddressesAreOffered() {
        // The first extension found in the address wins, even when a later one follows in the
        // query. An address with none gets .mp4.
        assertEquals(".3gp", Common.checkVideoExtension("http://127.0.0.1/a.3gp?next=b.mp4"));
        assertEquals(".mkv", Common.checkVideoExtension("http://127.0.0.1/film.mkv"));
        assertEquals(".mp4", Common.checkVideoExtension("http://127.0.0.1/watch"));
        // checkAvailableDownload returns the extension for a video address and "novideo"
        // otherwise, .ogg included.
        assertEquals(".flv", Common.checkAvailableDownload("http://127.0.0.1/clip.flv"));
        assertEquals("novideo", Common.checkAvailableDownload("http://127.0.0.1/song.ogg"));
    }

    @Test
    public void downloadSizesReadInKilobytesMegabytesAndGigabytes() {
        DownAdapter adapter = new DownAdapter(RuntimeEnvironment.getApplication(), null);
        // 1536 / 1024 = 1.5 reads as 2KB. 5242880 is 5 × 1048576, shown as 5.00MB. 3221225472 is 3
        // × 1073741824, beyond the int range, and shows as 3.00GB.
        assertEquals("2KB", adapter.sizeConverter("1536"));
        assertEquals("5.00MB", adapter.sizeConverter("5242880"));
        assertEquals("3.00GB", adapter.sizeConverter("3221225472"));
    }

    @Test
    public void thumbnailCacheDropsTheLeastRecentlyUsedPastItsLimit() {
        MemoryCache cache = new MemoryCache();
        Bitmap first = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // At 4 bytes a pixel, each 10 by 10 bitmap takes 400 bytes, so two fill the limit of 800
        // and a third goes past it.
        cache.setLimit(800);
        cache.put("first", first);
        cache.put("second", second);
        // Reading "first" makes "second" the least recently used entry, so "second" is the one
        // dropped.
        cache.get("first");
        cache.put("third", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        assertSame(first, cache.get("first"));
        assertNull(cache.get("second"));
    }
}
