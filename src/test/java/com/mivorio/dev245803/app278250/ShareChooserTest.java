/*
 * Drives the chooser view of a ShareActionProvider under Robolectric against share targets
 * registered in the shadow package manager. It checks the overflow popup, the default button and
 * the ranking learnt from earlier choices. register puts text/plain ACTION_SEND activities in
 * place, and each test calls it before open. open builds a fresh chooser as the content view.
 * popupList waits for the popup and returns its list. click chooses a row and checks that the
 * started intent still carries the shared text.
 */
package com.mivorio.dev245803.app278250;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareChooserTest {
    private Activity activity;
    /**
     * The intent every test shares. click asserts its action and text on whatever gets started, so
     * the chooser must start this intent with only the chosen component added.
     */
    private final Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Listening to a song");

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can host the chooser
        // and its started activities are recorded by the shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The chooser is built from this activity's context, so its views take their styled
        // attributes from this theme.
        activity.setTheme(R.style.Theme_Sherlock);
    }

    /**
     * Registers count distinct targets that all resolve the share intent through one filter. For
     * example, i = 2 adds com.share2/com.share2.Send.
     */
    private void register(int count) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        for (int i = 0; i < count; i++) {
            ComponentName component = new ComponentName("com.share" + i, "com.share" + i + ".Send");
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
    }

    /** A share provider's chooser as a menu item shows it. */
    private ActivityChooserView open() {
        ShareActionProvider provider = new ShareActionProvider(activity);
        // Both open calls in a test use this history file name. That is why the second chooser in
        // the first test ranks the activity chosen through the first chooser.
        provider.setShareHistoryFileName("share_history.xml");
        provider.setShareIntent(share);
        ActivityChooserView view = (ActivityChooserView) provider.onCreateActionView();
        activity.setContentView(view);
        // Runs work the provider or view posted to the main looper before the caller makes its
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private ListView popupList(ActivityChooserView view) {
        // The popup is shown by a click, so the looper is idled first to let it appear before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isShowingPopup());
        return view.getListPopupWindow().getListView();
    }

    private ComponentName click(ListView list, int row) {
        // The row serves as both position and id; no row view is passed.
        list.performItemClick(null, row, row);
        // getNextStartedActivity removes the intent it returns, so each start can be read only
        // once; it gives null when nothing was started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("Listening to a song", started.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Intent.ACTION_SEND, started.getAction());
        return started.getComponent();
    }

    private static String nameOf(ListAdapter adapter, int row) {
        return ((ResolveInfo) adapter.getItem(row)).activityInfo.name;
    }

    @Test
    public void choosingAnActivityStartsItAndRanksItFirstNextTime() throws Exception {
        register(3);
        ActivityChooserView view = open();
        // With no share history yet there is no default activity, so the button is hidden.
        assertEquals(View.GONE, view.defaultActivityButton.getVisibility());
        view.expandActivityOverflowButton.performClick();
        ListView list = popupList(view);
        assertEquals(3, list.getAdapter().getCount());
        String last = nameOf(list.getAdapter(), 2);
        assertEquals(last, click(list, 2).getClassName());
        // Choosing a row also closes the popup.
        assertEquals(false, view.isShowingPopup());

        ActivityChooserView next = open();
        // The target chosen in the first chooser is now the default, shown on its own button.
        assertEquals(View.VISIBLE, next.defaultActivityButton.getVisibility());
        next.defaultActivityButton.performClick();
        assertEquals(last, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The default is left out of the popup, so row 0 is the second ranked activity.
        next.expandActivityOverflowButton.performClick();
        list = popupList(next);
        assertEquals(2, list.getAdapter().getCount());
        String other = nameOf(list.getAdapter(), 0);
        assertNotEquals(last, other);
        assertEquals(other, click(list, 0).getClassName());
    }

    @Test
    public void longClickOnTheDefaultButtonPicksANewDefault() throws Exception {
        register(3);
        ActivityChooserView view = open();
        view.expandActivityOverflowButton.performClick();
        // Choosing row 0 gives the chooser a default, which the long click below then replaces.
        click(popupList(view), 0);
        view.defaultActivityButton.performLongClick();
        ListView list = popupList(view);
        // Unlike the overflow popup, the long-click list includes the current default, so all
        // three targets appear.
        assertEquals(3, list.getAdapter().getCount());
        String picked = nameOf(list.getAdapter(), 2);
        // A choice in this mode starts nothing and only sets the default, which the click on the
        // default button then proves.
        list.performItemClick(null, 2, 2);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        view.defaultActivityButton.performClick();
        assertEquals(picked, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void footerShowsAllActivitiesBeyondTheCap() throws Exception {
        register(6);
        ActivityChooserView view = open();
        view.expandActivityOverflowButton.performClick();
        ListView list = popupList(view);
        ListAdapter adapter = list.getAdapter();
        // Six targets, but the popup shows three activity rows plus a footer at row 3, for four
        // items.
        assertEquals(4, adapter.getCount());
        // View type 1 marks the footer row; activity rows are type 0.
        assertEquals(1, adapter.getItemViewType(3));
        View footer = adapter.getView(3, null, list);
        assertEquals("See all…", ((TextView) footer.findViewById(R.id.abs__title)).getText().toString());
        // Clicking the footer starts nothing and expands the list to all six targets.
        list.performItemClick(footer, 3, 3);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(6, popupList(view).getAdapter().getCount());
        // The same adapter object now reports six activity rows, so the footer expands it in place
        // rather than swapping in a new adapter.
        assertEquals(0, adapter.getItemViewType(5));
    }
}
