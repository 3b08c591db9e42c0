/*
 * Robolectric tests for four areas: downloading a search result, the DOWNLOAD page list with its
 * empty view and ad frame, the per-row menu (share, ringtone, delete), and the rating prompt
 * counted on each page display. Songs either come from responses served through TestSupport.serve
 * or are written straight into the music folder and DownloadSong table by storeSong. Afterwards
 * DownloadChangeNotifier.notifyChanged makes the running page reload. Downloads and reloads finish
 * off the test thread, so checks go through TestSupport.waitUntil, and TestSupport.tearDown runs
 * after every test.
 */
package com.fendatia.musicyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.allmusic.musicdownloader.downloadmusic.fastermusicgo.R;
import com.fendatia.musicyou.data.storage.StorageManager;
import com.fendatia.musicyou.model.DownloadSong;
import com.fendatia.musicyou.utils.DownloadChangeNotifier;
import com.fendatia.musicyou.utils.InstallFlags;
import com.lzx.starrysky.player.MusicPlayer;
import com.rating.RatingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;

/** Downloading a result, the DOWNLOAD page, its menu and a tap on a download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app-specific external music folder; both downloaded files and storeSong files are
     * expected here.
     */
    private final File musicDir = app.getExternalFilesDir(Environment.DIRECTORY_MUSIC);

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    /**
     * The DOWNLOAD tab's fragment, found by its pager tag at position 1 in the first top-level
     * fragment's child manager.
     */
    private static Fragment downloadPage() {
        return TestSupport.controller().get().getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
    }

    /**
     * Counts the items held by the download list's adapter; the waits below poll this number.
     */
    private static int shownDownloads() {
        return ((android.support.v7.widget.RecyclerView) downloadPage().getView().findViewById(R.id.download_recyclerview))
                .getAdapter().getItemCount();
    }

    /**
     * Writes a three-byte file named after the id and inserts a matching row marked downloaded,
     * with the id as songId. For example, storeSong(7) creates 7.mp3 keyed 7.
     */
    private File storeSong(long id) throws Exception {
        File file = new File(musicDir, id + ".mp3");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        StorageManager.getInstance().getDownloadSongDao().insert(
                new DownloadSong(true, "Song " + id, file.getPath(), null, "Artist", 0, id, null));
        return file;
    }

    @Test
    public void aResultDownloadsIntoTheMusicFolderAndShowsOnTheDownloadPageAndAFailedOneStoresNothing() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        // Records every requested url. Only files.test/1.mp3 is served a body; the handler returns
        // null for every other file url, and the test expects result 2 to leave no file and no
        // row.
        TestSupport.serve(url -> {
            requests.add(url);
            if (url.startsWith("freemp3.cloud")) {
                return new MockResponse().setBody("{\"results\":["
                        + "{\"title\":\"Good\",\"id\":1,\"high_quality_url\":\"http://files.test/1.mp3\",\"low_quality_url\":\"\"},"
                        + "{\"title\":\"Gone\",\"id\":2,\"high_quality_url\":\"http://files.test/2.mp3\",\"low_quality_url\":\"\"}]}");
            }
            return url.equals("files.test/1.mp3") ? new MockResponse().setBody("MP3 BYTES") : null;
        });
        TestSupport.startApp();
        Fragment page = SearchTest.page(2);
        SearchTest.submit("good");
        SearchTest.waitForRows(page, 2);

        // Row 1 is tapped first, and its request is awaited before row 0 starts. A single stored
        // song at the end therefore shows the failed download stored nothing.
        TestSupport.row(page, R.id.recycler_view, 1).findViewById(R.id.iv_more).performClick();
        TestSupport.waitUntil(() -> requests.contains("files.test/2.mp3"));
        TestSupport.row(page, R.id.recycler_view, 0).findViewById(R.id.iv_more).performClick();
        TestSupport.waitUntil(() -> shownDownloads() == 1);

        File file = new File(musicDir, "1.mp3");
        assertEquals("MP3 BYTES", new String(Files.readAllBytes(file.toPath())));
        List<DownloadSong> stored = StorageManager.getInstance().getDownloadSongDao().loadAll();
        assertEquals(1, stored.size());
        // The stored path is the absolute path of the file in the music folder.
        assertEquals(file.getAbsolutePath(), stored.get(0).filePath);
        assertEquals(Arrays.asList("Good"), TestSupport.titles(downloadPage(), R.id.download_recyclerview));
        assertFalse(new File(musicDir, "2.mp3").exists());
    }

    @Test
    public void theDownloadPageShowsEmptyThenReloadsWithTheBackupAdAndATapPlays() throws Exception {
        TestSupport.startApp();
        // With no stored songs, the empty view appears and the loading view is hidden.
        TestSupport.waitUntil(() -> downloadPage().getView().findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, downloadPage().getView().findViewById(R.id.loading_view).getVisibility());

        File file = storeSong(5);
        // The row was added outside the page, so the notifier is what prompts the reload awaited
        // below.
        DownloadChangeNotifier.notifyChanged();
        TestSupport.waitUntil(() -> shownDownloads() == 1);

        assertEquals(View.GONE, downloadPage().getView().findViewById(R.id.empty).getVisibility());
        // After the reload, the ad frame holds exactly one child view.
        assertEquals(1, ((ViewGroup) downloadPage().getView().findViewById(R.id.ad_frame)).getChildCount());
        TestSupport.row(downloadPage(), R.id.download_recyclerview, 0).performClick();
        // Tapping a row queues the song by its file path and starts playback.
        assertEquals(file.getPath(), MusicPlayer.getInstance().getQueue().get(0).getSongUrl());
        assertTrue(MusicPlayer.getInstance().isPlaying());
    }

    /**
     * Opens the menu of row 0 and picks the entry at index item (0 share, 1 ringtone, 2 delete, as
     * used below). It idles after each step so the dialog and the chosen action have run.
     */
    private void chooseFromMenu(int item) {
        TestSupport.row(downloadPage(), R.id.download_recyclerview, 0).findViewById(R.id.iv_more).performClick();
        TestSupport.idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, item, item);
        TestSupport.idle();
    }

    /**
     * Sets the WRITE_SETTINGS app-op for this package, which decides what the ringtone entry does.
     */
    private void allowWriteSettings(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void theMenuSharesSetsTheRingtoneAndDeletes() throws Exception {
        File file = storeSong(7);
        TestSupport.startApp();
        TestSupport.waitUntil(() -> shownDownloads() == 1);

        chooseFromMenu(0);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing goes through a chooser wrapping ACTION_SEND, whose stream is the app's
        // file-provider content URI under music/ rather than the raw file path.
        assertEquals("content://" + app.getPackageName() + ".fileprovider/music/7.mp3", shared.toString());

        // With the op errored, the ringtone entry opens the manage-write-settings screen and
        // leaves RINGTONE unset.
        allowWriteSettings(AppOpsManager.MODE_ERRORED);
        chooseFromMenu(1);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));

        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        chooseFromMenu(1);
        // Once allowed, RINGTONE is set to a media-provider content URI rather than the file path.
        assertTrue(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE).startsWith("content://media/"));

        // Delete empties the list and shows the empty view at once. The file removal is awaited,
        // and then the table must be empty.
        chooseFromMenu(2);
        assertEquals(0, shownDownloads());
        assertEquals(View.VISIBLE, downloadPage().getView().findViewById(R.id.empty).getVisibility());
        TestSupport.waitUntil(() -> !file.exists());
        assertTrue(StorageManager.getInstance().getDownloadSongDao().loadAll().isEmpty());
    }

    @Test
    public void theRatingPromptOpensOnceTheCountIsReachedAndNotAgain() throws Exception {
        InstallFlags.installCommon = true;
        storeSong(9);
        TestSupport.startApp(); // first display: count 2
        TestSupport.waitUntil(() -> shownDownloads() == 1);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Each display adds 2 to the "count" preference. Display 1 leaves 2; display 2 gives 4 and
        // must start RatingActivity; display 3 gives 6 and must start nothing, so the prompt opens
        // once.
        for (int display = 2; display <= 3; display++) {
            int count = 2 * display;
            DownloadChangeNotifier.notifyChanged();
            // Waiting on the stored count makes sure that display finished before looking for a
            // started activity.
            TestSupport.waitUntil(() -> app.getSharedPreferences("rating", 0).getInt("count", 0) == count);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (display == 2) {
                assertEquals(RatingActivity.class.getName(), started.getComponent().getClassName());
            } else {
                assertNull(started);
            }
        }
    }
}
