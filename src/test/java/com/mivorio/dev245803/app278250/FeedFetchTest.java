/*
 * Runs RssService and YouTubeFeedProvider under Robolectric against a FeedTestServer. Each fetch
 * builds the service with the channel id, URL and two flags as extras, then calls onHandleIntent
 * on the test thread. It then idles the main looper so toasts and broadcasts arrive before the
 * checks. rows() reads stored entries back through EntriesContract, and broadcasts() reduces sent
 * intents to their last action word and the URL path. The RSS, Atom and RDF documents cover the
 * three feed formats. Other tests cover removing old rows, bad bodies, refused connections and the
 * YouTube store's trimming.
 */
package com.mivorio.dev245803.app278250;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedFetchTest {
    /**
     * BASE becomes the server's own address when served, and ITEMS becomes extra items per test.
     * The first item's description is escaped HTML holding an img. The second item has a media
     * thumbnail and media content.
     */
    static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>T</title>"
            + "<item><title>First</title><link>http://example.org/1</link><guid>g1</guid>"
            + "<description>&lt;p&gt;Hello &lt;img src=\"BASE/img.png\"&gt; world&lt;/p&gt;</description>"
            + "<pubDate>Tue, 02 Jan 2024 10:00:00 GMT</pubDate></item>\n"
            + "<item><title>Second</title><link>http://example.org/2</link><guid>g2</guid><description>Two</description>"
            + "<media:thumbnail url=\"BASE/t2.png\"/><media:content url=\"BASE/big.png\" type=\"image/png\"/>"
            + "<pubDate>Wed, 03 Jan 2024 10:00:00 +0000</pubDate></item>ITEMS</channel></rss>";
    /**
     * xml:base on the feed and on each entry combine, so href 1.html resolves to blog/posts/1.html
     * on the feed's host. The enclosure points at port 1, where nothing listens.
     */
    static final String ATOM = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<feed xmlns=\"http://www.w3.org/2005/Atom\" xml:base=\"http://example.org/blog/index.xml\"><title>A</title>"
            + "<entry xml:base=\"posts/\"><title>Atom one</title><id>urn:a1</id><link rel=\"alternate\" href=\"1.html\"/>"
            + "<summary>Sum &amp; more</summary><published>2024-02-01T08:30:00Z</published></entry>"
            + "<entry xml:base=\"posts/\"><title>Atom two</title><id>urn:a2</id><link rel=\"alternate\" href=\"https://example.org/2.html\"/>"
            + "<link rel=\"enclosure\" type=\"image/png\" href=\"https://127.0.0.1:1/2.png\"/><summary>Two</summary>"
            + "<published>2024-02-02T08:30:00Z</published></entry></feed>";
    /**
     * An RSS 1.0 document whose dc:date has a +01:00 offset, so the stored pubdate is one hour
     * earlier.
     */
    static final String RDF = "<?xml version=\"1.0\"?><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
            + " xmlns=\"http://purl.org/rss/1.0/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel rdf:about=\"x\"><title>R</title></channel>"
            + "<item rdf:about=\"r1\"><title>Rdf one</title><link>http://example.org/r1</link><description>Rdf text</description>"
            + "<dc:date>2024-03-01T12:00:00+01:00</dc:date></item></rdf:RDF>";

    FeedTestServer server;
    /**
     * When set, fetchUrl calls System.gc() three times between creating the service and handling
     * the intent.
     */
    boolean collectAfterCreate;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new FeedTestServer(0);
        server.docs.put("/rss", RSS.replace("ITEMS", ""));
        server.docs.put("/atom", ATOM);
        // /atom is sent gzip-compressed with a Content-Encoding header, so the fetch has to decode
        // it.
        server.gzipped.put("/atom", true);
        server.docs.put("/rdf", RDF);
        // A JSON body, not XML, to reach the parse-error path.
        server.docs.put("/bad", "{\"error\": \"not a feed\"}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void fetch(long channel, String path, boolean media, boolean removeOld) {
        fetchUrl(channel, server.url(path), media, removeOld);
    }

    void fetchUrl(long channel, String url, boolean media, boolean removeOld) {
        Intent intent = new Intent(app, RssService.class).putExtra("CHANNEL_ID", channel).putExtra("URL", url)
                .putExtra("MEDIA_SUPPORT", media).putExtra("REMOVE_ITEMS_NOT_IN_FEED", removeOld);
        RssService service = Robolectric.buildIntentService(RssService.class, intent).create().get();
        for (int i = 0; collectAfterCreate && i < 3; i++) {
            System.gc();
        }
        // Calling onHandleIntent directly means the whole fetch finishes before the assertions
        // run.
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows of a channel, newest first, as "title|link|description|pubdate|thumb|media_link|summary". */
    List<String> rows(long channel) {
        List<String> rows = new ArrayList<>();
        // Sorting is on the pubdate text. The stored form yyyy-MM-dd HH:mm:ss.SSS sorts in time
        // order as plain text.
        try (Cursor c = app.getContentResolver().query(EntriesContract.CONTENT_URI, null, "channel_id=?", new String[] { "" + channel }, "pubdate DESC")) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder(c.getString(c.getColumnIndexOrThrow("title")));
                for (String column : new String[] { "link", "description", "pubdate", "thumb", "media_link", "summary" }) {
                    row.append('|').append(c.getString(c.getColumnIndexOrThrow(column)));
                }
                // Swapping the server address for BASE lets rows compare with fixed strings
                // whatever port was chosen.
                rows.add(row.toString().replace(server.url(""), "BASE"));
            }
        }
        return rows;
    }

    List<String> broadcasts() {
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // The regex keeps only the text after the last dot, for example FEED_PROCESSED. The
            // URL loses the server address and keeps its path.
            sent.add(intent.getAction().replaceAll(".*\\.", "") + " " + intent.getStringExtra("URL").replace(server.url(""), ""));
        }
        return sent;
    }

    @Test
    public void rssAtomAndRdfFeedsGiveTheirRows() throws Exception {
        // RSS and Atom are fetched with media support on, RDF with it off.
        fetch(1, "/rss", true, false);
        fetch(2, "/atom", true, false);
        fetch(3, "/rdf", false, false);

        // With no media thumbnail, the first item's thumb comes from the img in its description,
        // and its summary is that text with markup removed. GMT and +0000 both store the same
        // clock time.
        assertEquals(List.of(
                "Second|http://example.org/2|Two|2024-01-03 10:00:00.000|BASE/t2.png|BASE/big.png|Two",
                "First|http://example.org/1|<p>Hello <img src=\"BASE/img.png\"> world</p>|2024-01-02 10:00:00.000|BASE/img.png||Hello world"), rows(1));
        // The first channel-1 entry's URI opens as a stream with at least one byte.
        try (Cursor c = app.getContentResolver().query(EntriesContract.CONTENT_URI, new String[] { "_id" }, "channel_id=1", null, null);
                InputStream jpeg = c.moveToFirst() ? app.getContentResolver().openInputStream(ContentUris.withAppendedId(EntriesContract.CONTENT_URI, c.getLong(0))) : null) {
            assertTrue(jpeg.read() != -1);
        }
        // The unreachable enclosure fills media_link but gives no thumb. &amp; is stored as a
        // plain &.
        assertEquals(List.of("Atom two|https://example.org/2.html|Two|2024-02-02 08:30:00.000||https://127.0.0.1:1/2.png|Two",
                "Atom one|http://example.org/blog/posts/1.html|Sum & more|2024-02-01 08:30:00.000|||Sum & more"), rows(2));
        // Noon at +01:00 is stored as 11:00.
        assertEquals(List.of("Rdf one|http://example.org/r1|Rdf text|2024-03-01 11:00:00.000|||Rdf text"), rows(3));
        // Each fetch sends FEED_STARTING and then FEED_PROCESSED.
        assertEquals(List.of("FEED_STARTING /rss", "FEED_PROCESSED /rss", "FEED_STARTING /atom", "FEED_PROCESSED /atom",
                "FEED_STARTING /rdf", "FEED_PROCESSED /rdf"), broadcasts());
    }

    @Test
    public void refetchRemovesTheRowsNotInTheFeed() {
        ContentResolver resolver = app.getContentResolver();
        // A stale row in channel 4 with a guid the feed never contains.
        ContentValues stale = new ContentValues();
        stale.put("channel_id", 4);
        stale.put("guid", "gone");
        stale.put("title", "Gone");
        stale.put("last_update", "2000-01-01 00:00:00.000");
        resolver.insert(EntriesContract.CONTENT_URI, stale);
        fetch(4, "/rss", false, false);
        // Three rows, the stale one plus First and Second, because removeOld is false.
        assertEquals(3, rows(4).size());

        // Third has a guid but no link or pubDate.
        server.docs.put("/rss", RSS.replace("ITEMS", "<item><title>Third</title><guid>g3</guid></item>"));
        fetch(4, "/rss", false, true);

        List<String> rows = rows(4);
        // Third is added and Gone is removed, so the count stays at three. Third still sorts first
        // by pubdate.
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Third|"));

        // A fetch that fails removes nothing.
        fetchUrl(4, "http://127.0.0.1:1/feed", false, true);
        // Port 1 refuses the connection, and the rows must equal those read before the failed
        // fetch.
        assertEquals(rows, rows(4));
    }

    @Test
    public void aBadFeedOrHostGivesItsToastAndStillEnds() {
        collectAfterCreate = true;
        fetch(5, "/bad", true, false);

        // A body that is not XML gives the error_parsing_xml toast but still ends with both
        // broadcasts and no rows.
        assertEquals(app.getString(R.string.error_parsing_xml), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("FEED_STARTING /bad", "FEED_PROCESSED /bad"), broadcasts());
        assertEquals(0, rows(5).size());

        fetchUrl(5, "http://127.0.0.1:1/feed", true, false);
        // A refused connection shows the exception's own message as the toast text.
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
        // Index 2 is this fetch's FEED_STARTING. The port-1 URL is not the server's, so it keeps
        // its full form.
        assertEquals("FEED_PROCESSED http://127.0.0.1:1/feed", broadcasts().get(3));
    }

    @Test
    public void youTubeStoreTrimsAChannelToItsNewest100Entries() {
        ContentResolver resolver = app.getContentResolver();
        Uri channels = Uri.parse("content://" + YouTubeFeedProvider.AUTHORITY + "/channel");
        Uri entries = Uri.parse("content://" + YouTubeFeedProvider.AUTHORITY + "/entry");
        ContentValues channel = new ContentValues();
        channel.put("title", "C");
        // insert returns the channel URI with the new id appended, and the last segment is that
        // id.
        long id = Long.parseLong(resolver.insert(channels, channel).getLastPathSegment());
        for (int i = 0; i < 250; i++) {
            ContentValues entry = new ContentValues();
            entry.put("channel_id", id);
            // Entries are one second apart. For example, i = 150 gives minute 02, second 30.
            entry.put("pubdate", String.format("2024-01-01 00:%02d:%02d.000", i / 60, i % 60));
            entry.put("thumb", "http://127.0.0.1/" + i + ".jpg");
            resolver.insert(entries, entry);
        }

        // 250 entries go in, and after the provider is created only the newest 100 remain (i = 150
        // to 249). The oldest of these is the one at 00:02:30.
        Robolectric.buildContentProvider(YouTubeFeedProvider.class).create(YouTubeFeedProvider.AUTHORITY);

        try (Cursor c = resolver.query(entries, new String[] { "MIN(pubdate)", "COUNT(*)" }, null, null, null)) {
            c.moveToFirst();
            assertEquals("2024-01-01 00:02:30.000", c.getString(0));
            assertEquals(100, c.getInt(1));
        }
    }
}
