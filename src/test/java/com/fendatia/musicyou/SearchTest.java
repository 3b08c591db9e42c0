/*
 * Drives searches on the online-music screen end to end. Each test registers canned engine replies
 * with TestSupport's proxy server and starts the app. It then picks a page of the engine pager,
 * submits a keyword through the search field's IME action and waits for rows in that page's
 * RecyclerView. Finally it checks the row titles, the request URLs, and, after a tap, the queue
 * handed to the player stub. Every request URL is recorded so tests can count or inspect them.
 */
package com.fendatia.musicyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.allmusic.musicdownloader.downloadmusic.fastermusicgo.R;
import com.lzx.starrysky.player.MusicPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * A keyword submitted on the ONLINE MUSIC tab, searched by the page's engine (default layout:
 * 0 ccMixter, 1 Jamendo, 2 FreeMp3, 4 Migu) against a local server; a tap on a result.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * A copy-on-write list is used because MockWebServer threads add URLs while the test thread
     * reads and streams the list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        // Destroys the app, shuts the servers down and clears the proxy properties and
        // InstallFlags. Without this, the next test's requests would go to a closed proxy.
        TestSupport.tearDown();
    }

    /** Serves each host+path prefix with its body; anything else is a 404. */
    private void serve(Map<String, String> bodies) throws Exception {
        // The answer is the first entry whose key prefixes the URL, in the map's iteration order.
        // Map.of gives no fixed order, so keys must not prefix each other. A null answer becomes a
        // 404 in TestSupport's dispatcher.
        TestSupport.serve(url -> {
            requests.add(url);
            for (Map.Entry<String, String> entry : bodies.entrySet()) {
                // Keys are compared with the "host/path?query" form, without a scheme, for example
                // "freemp3.cloud/get/search/track/love".
                if (url.startsWith(entry.getKey())) {
                    return new MockResponse().setBody(entry.getValue());
                }
            }
            return null;
        });
    }

    /**
     * Setting the item and idling lets the pager create and attach the page's fragment. Callers
     * read getView() from the returned fragment, so it must be the instance the pager shows.
     */
    static Fragment page(int position) {
        // controller() is null until TestSupport.startApp has run, so these helpers need the app
        // started first.
        ViewPager pager = AppStartTest.onlineMusic(TestSupport.controller().get()).getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(position);
        TestSupport.idle();
        return ((com.fendatia.musicyou.adapter.EnginePagerAdapter) pager.getAdapter()).getItem(position);
    }

    static void submit(String keyword) {
        EditText field = AppStartTest.onlineMusic(TestSupport.controller().get()).getView().findViewById(R.id.search_edit);
        field.setText(keyword);
        // Sends the keyboard's search action to the field, which reaches its
        // OnEditorActionListener just as pressing the search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static void waitForRows(Fragment page, int count) {
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // The wait uses >= so a list that already holds more rows passes. TestSupport.waitUntil
        // fails after 10 seconds.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() >= count);
    }

    @Test
    public void freeMp3ResultsComeOnAPageSelectedAfterTheSearchAndATapPlaysThem() throws Exception {
        // The second result has an empty high-quality URL. The test expects the low-quality URL
        // for it and the high-quality one for the first.
        serve(Map.of("freemp3.cloud/get/search/track/love", "{\"results\":["
                + "{\"title\":\"High\",\"id\":1,\"high_quality_url\":\"http://files.test/1-hq.mp3\",\"low_quality_url\":\"http://files.test/1-lq.mp3\"},"
                + "{\"title\":\"Low\",\"id\":2,\"high_quality_url\":\"\",\"low_quality_url\":\"http://files.test/2-lq.mp3\"}]}"));
        TestSupport.startApp();
        submit("love");
        // The page is selected only after the submit, so it must show a search made while another
        // page was current.
        Fragment page = page(2);
        waitForRows(page, 2);

        assertEquals(Arrays.asList("High", "Low"), TestSupport.titles(page, R.id.recycler_view));
        // Tapping row 1 is expected to hand the whole result list to the player with index 1, not
        // just the tapped song.
        TestSupport.row(page, R.id.recycler_view, 1).performClick();
        MusicPlayer player = MusicPlayer.getInstance();
        assertTrue(player.isPlaying());
        assertEquals(1, player.getIndex());
        assertEquals("http://files.test/1-hq.mp3", player.getQueue().get(0).getSongUrl());
        assertEquals("http://files.test/2-lq.mp3", player.getQueue().get(1).getSongUrl());
    }

    @Test
    public void jamendoLoadsTheNextPageAtTheEndOfTheListUntilAPageIsShort() throws Exception {
        Map<String, String> bodies = new ConcurrentHashMap<>();
        // Jamendo is paged 25 at a time. Offset 0 returns a full page and offset 25 a short page
        // of 3. No reply is set for offset 50, so a third request would get a 404 and also break
        // the count at the end.
        bodies.put("api.jamendo.com/v3.0/tracks/?format=json&limit=25&client_id=YOUR_CLIENT_ID&search=rock&offset=0", tracks(0, 25));
        bodies.put("api.jamendo.com/v3.0/tracks/?format=json&limit=25&client_id=YOUR_CLIENT_ID&search=rock&offset=25", tracks(25, 3));
        serve(bodies);
        TestSupport.startApp();
        Fragment page = page(1);
        submit("rock");
        waitForRows(page, 25);

        // Laying all 25 rows out brings the end of the list into view. The test expects this to
        // start the offset=25 request.
        TestSupport.titles(page, R.id.recycler_view);
        waitForRows(page, 28);
        List<String> titles = TestSupport.titles(page, R.id.recycler_view);
        assertEquals(28, titles.size());
        // tracks(25, 3) names Track 25, 26 and 27, so index 27 holds the last row of the short
        // page.
        assertEquals("Track 27", titles.get(27));
        // The pause and idle give a wrongly triggered third page request time to reach the server
        // before the count. Exactly 2 means a short page stops paging.
        Thread.sleep(200);
        TestSupport.idle();
        assertEquals(2, requests.stream().filter(url -> url.contains("jamendo")).count());
    }

    /**
     * Ids and names run from first to first + count - 1, with commas only between objects. For
     * example, tracks(25, 3) gives ids "25", "26" and "27".
     */
    private static String tracks(int first, int count) {
        StringBuilder json = new StringBuilder("{\"results\":[");
        for (int i = first; i < first + count; i++) {
            json.append(i > first ? "," : "").append("{\"id\":\"").append(i).append("\",\"name\":\"Track ").append(i)
                    .append("\",\"artist_name\":\"Band\",\"audio\":\"http://files.test/").append(i).append(".mp3\"}");
        }
        return json.append("]}").toString();
    }

    @Test
    public void miguTakesHqFirstThenTheFirstFormatThatIsNotLqAndSkipsSongsWithoutFormats() throws Exception {
        // "Both" lists PQ then HQ and is expected to use HQ with resourceType E. "No HQ" lists LQ
        // then PQ and is expected to skip LQ for PQ with resourceType 3. "None" has no rateFormats
        // and is expected to be left out, which gives 2 rows.
        serve(Map.of("pd.musicapp.migu.cn/MIGUM2.0/v1.0/content/search_all.do", "{\"songResultData\":{\"result\":["
                + "{\"name\":\"Both\",\"contentId\":\"11\",\"rateFormats\":[{\"formatType\":\"PQ\",\"resourceType\":\"2\"},{\"formatType\":\"HQ\",\"resourceType\":\"E\"}]},"
                + "{\"name\":\"No HQ\",\"contentId\":\"12\",\"rateFormats\":[{\"formatType\":\"LQ\",\"resourceType\":\"2\"},{\"formatType\":\"PQ\",\"resourceType\":\"3\"}]},"
                + "{\"name\":\"None\",\"contentId\":\"13\"}]}}"));
        TestSupport.startApp();
        Fragment page = page(4);
        submit("blue sky");
        waitForRows(page, 2);

        assertEquals(Arrays.asList("Both", "No HQ"), TestSupport.titles(page, R.id.recycler_view));
        // The space in the keyword is expected as '+', form encoding, in the last request's query.
        assertTrue(requests.get(requests.size() - 1).contains("text=blue+sky"));
        TestSupport.row(page, R.id.recycler_view, 0).performClick();
        String hq = MusicPlayer.getInstance().getQueue().get(0).getSongUrl();
        String pq = MusicPlayer.getInstance().getQueue().get(1).getSongUrl();
        // The URL is the assertion message, so a failure shows what was built.
        assertTrue(hq, hq.contains("toneFlag=HQ&") && hq.contains("contentId=11&resourceType=E&"));
        assertTrue(pq, pq.contains("toneFlag=PQ&") && pq.contains("contentId=12&resourceType=3&"));
    }

    @Test
    public void ccMixterItemsBecomeRows() throws Exception {
        serve(Map.of("ccmixter.org/api/queries", "[{\"items\":[{\"upload_name\":\"Remix\",\"upload_id\":7,"
                + "\"user_real_name\":\"DJ\",\"download_url\":\"http://files.test/7.mp3\"}]}]"));
        TestSupport.startApp();
        Fragment page = page(0);
        submit("dub");
        waitForRows(page, 1);

        assertEquals(Arrays.asList("Remix"), TestSupport.titles(page, R.id.recycler_view));
        // The check expects "searchp=dub&" with '=' and '&' percent-encoded, as they are when a
        // query string travels as one encoded value.
        assertTrue(requests.get(0).contains("searchp%3Ddub%26"));
    }

    @Test
    public void ccMixterTakesANonAsciiKeywordAndAGzippedReply() throws Exception {
        Buffer gzipped = new Buffer();
        // Closing the sink, through try-with-resources, flushes the deflated data and writes the
        // gzip trailer into the buffer. Without it the body would be truncated.
        try (BufferedSink sink = Okio.buffer(new GzipSink(gzipped))) {
            sink.writeUtf8("[{\"items\":[{\"upload_name\":\"Nocturne\",\"upload_id\":8,"
                    + "\"user_real_name\":\"DJ\",\"download_url\":\"http://files.test/8.mp3\"}]}]");
        }
        // Every URL gets the same gzipped body, marked with Content-Encoding: gzip, so the JSON
        // only parses once the reply has been inflated.
        TestSupport.serve(url -> new MockResponse().addHeader("Content-Encoding", "gzip").setBody(gzipped));
        TestSupport.startApp();
        Fragment page = page(0);
        // The non-ASCII keyword has to survive URL encoding. Only the resulting row is checked,
        // not the request URL.
        submit("夜曲");
        waitForRows(page, 1);

        assertEquals(Arrays.asList("Nocturne"), TestSupport.titles(page, R.id.recycler_view));
    }

    @Test
    public void aFailedSearchShowsLoadingThenTheEmptyView() throws Exception {
        // The 300 ms delay keeps the 500 reply from arriving at once, so the loading view stays
        // visible long enough for the first wait to see it.
        TestSupport.serve(url -> new MockResponse().setResponseCode(500).setBody("error").setBodyDelay(300, TimeUnit.MILLISECONDS));
        TestSupport.startApp();
        Fragment page = page(0);
        submit("dub");
        View loading = page.getView().findViewById(R.id.loading_view);
        View empty = page.getView().findViewById(R.id.empty);
        TestSupport.waitUntil(() -> loading.getVisibility() == View.VISIBLE);
        TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        // Once the empty view shows, the loading view must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, loading.getVisibility());
    }
}
