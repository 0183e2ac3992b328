/*
 * Opens the Rss40447 screen against a local FeedTestServer that serves the feed at the address
 * from the app's settings. The tests check the entry list, refreshing both by pull and by menu,
 * and tapping and long-pressing entries. Robolectric only records the RssService intents the
 * screen starts, so runStartedServices builds one service per intent and calls onHandleIntent on
 * it. It can then idle the main looper to deliver the resulting broadcasts to the screen. Each
 * refresh first changes the served document and then runs the started work.
 */
package com.mivorio.dev245803.app278250;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Rss40447Test {
    Application app = RuntimeEnvironment.getApplication();
    FeedTestServer server;
    Rss40447 activity;
    ListView list;

    @Before
    public void setUp() throws Exception {
        // Replacing ITEMS with nothing leaves only the items already in FeedFetchTest.RSS, which
        // the first test expects as Second and First.
        server = FeedTestServer.serving(app.getString(R.string.Rss40447_rss_feed_url), FeedFetchTest.RSS.replace("ITEMS", ""));
        activity = Robolectric.buildActivity(Rss40447.class).setup().get();
        // Runs the fetch the screen started on opening.
        runStartedServices(true);
        list = activity.getEntryListView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the RssService intents the screen started; idle then delivers their broadcasts. */
    void runStartedServices(boolean idle) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildIntentService(RssService.class, intent).create().get().onHandleIntent(intent);
        }
        // Skipping the idle lets a test look at the screen before the broadcasts arrive.
        if (idle) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    List<String> titles() {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = activity.getEntryAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds each row view from the adapter directly, so no layout pass is needed.
            titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.rss_entry_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void opensWithTheFeedAndRefreshesByPullAndByMenu() {
        assertEquals(List.of("Second", "First"), titles());

        // New documents go under the path of the configured feed URL so the next fetch finds them.
        String path = Uri.parse(app.getString(R.string.Rss40447_rss_feed_url)).getPath();
        server.docs.put(path, FeedFetchTest.RSS.replace("ITEMS", "<item><title>Third</title><guid>g3</guid></item>"));
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
        // Calls the pull listener from its private field, as a pull gesture would.
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ListView>>getField(pull, "mOnRefreshListener").onRefresh(pull);
        runStartedServices(true);
        assertEquals("Third", titles().get(0));
        assertFalse(pull.isRefreshing());

        server.docs.put(path, FeedFetchTest.RSS.replace("ITEMS", "<item><title>Fourth</title><guid>g4</guid></item>"));
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        runStartedServices(false);
        // One main-looper task puts the list into refreshing before the broadcast is delivered;
        // the idle that follows delivers it and ends the refresh.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(pull.isRefreshing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pull.isRefreshing());
        // The list follows the latest document, so Third is no longer shown.
        assertEquals(List.of("Fourth", "Second", "First"), titles());
    }

    @Test
    public void tapOpensTheEntryAndLongPressSharesItsLink() {
        // Position 2 opens First and position 1 below shares Second's link, as the asserted texts
        // show.
        list.performItemClick(null, 2, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(RSSClassicContentActivity.class.getName(), open.getComponent().getClassName());
        RSSClassicContentActivity content = Robolectric.buildActivity(RSSClassicContentActivity.class, open).setup().get();
        assertEquals("First", content.getTitle().toString());
        WebView web = (WebView) content.findViewById(R.id.rss_content_web);
        // The entry's link is used as the base URL for its content.
        assertEquals("http://example.org/1", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        // The long-press starts an activity whose EXTRA_INTENT holds the SEND intent; its text is
        // the link followed by a colon and a space.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://example.org/2: ", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
