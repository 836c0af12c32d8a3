/*
 * Robolectric tests of the main bottom-navigation screen, covering its navigation drawer, bottom
 * bar and view pager. The drawer test opens the drawer through the toolbar's button, clicks one
 * row at a time, and checks that the drawer closes and that the right intent starts. Logout is the
 * last row, because it finishes the activity. settle advances the drawer's slide between steps by
 * idling the main looper and drawing the window frame by frame. The pager test checks that
 * clicking a bar item moves the pager, that moving the pager selects the matching bar item, and
 * that each page's fragment shows its own background colour.
 */
package com.garriro.farmsnow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garriro.farmsnow.MainActivity;
import com.garriro.farmsnow.R;
import com.gauravk.bubblenavigation.BubbleNavigationLinearView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainactivityBottomTest {

    /** Runs the drawer's slide: its animation advances as the window is drawn. */
    private static void settle(View window) {
        // Drawing into an off-screen 320x480 bitmap is enough to run the drawer's frame callbacks;
        // its size does not matter to the assertions.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms give about 960 ms, which is taken as long enough for the slide to
        // finish opening or closing.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }

    @Test
    public void drawerListsItsRowsAndEachRowStartsItsActionAndCloses() {
        MainactivityBottom activity = Robolectric.setupActivity(MainactivityBottom.class);
        // Written after setup but before any row is clicked, because the rows read these values
        // only when clicked.
        activity.getSharedPreferences("loancreditpoint", Context.MODE_PRIVATE).edit()
                .putString("tele_link", "https://t.me/farmsnow_stub").putString("my_referral", "FN1A2B3C")
                .putBoolean("islogin", true).commit();
        assertEquals("My Task", activity.toolbar.getTitle());
        ShadowActivity shadow = shadowOf(activity);
        String play = "https://play.google.com/store/apps/details?id=com.garriro.farmsnow";
        String[] titles = {"Subscribe", "Telegram", "Rate", "Share", "Policy", "Logout"};
        // Null marks the rows that start no VIEW intent: Share, which is checked as a chooser, and
        // Logout, which is checked as a restart of MainActivity.
        String[] links = {"https://t.me/example_channel", "https://t.me/farmsnow_stub", play, null, "http://policy.example/", null};

        for (int row = 0; row < titles.length; row++) {
            // The drawer toggle is the toolbar's ImageButton child. It is clicked again on every
            // pass, because each row click closes the drawer.
            for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
                if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                    activity.toolbar.getChildAt(i).performClick();
                }
            }
            settle(activity.getWindow().getDecorView());
            assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));

            RecyclerView rows = activity.drawerRecyclerView;
            // All six rows must be laid out at once, so a row can be fetched by its index with
            // getChildAt.
            assertEquals(titles.length, rows.getChildCount());
            View rowView = rows.getChildAt(row);
            assertEquals(titles[row], ((TextView) rowView.findViewById(R.id.drawer_title)).getText());
            assertNotNull(((ImageView) rowView.findViewById(R.id.drawer_icon)).getDrawable());
            rowView.performClick();
            settle(activity.getWindow().getDecorView());
            assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));

            // Each row is expected to start exactly one activity, so the queue holds only that
            // row's intent.
            Intent started = shadow.getNextStartedActivity();
            if (links[row] != null) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(links[row], started.getDataString());
            } else if (titles[row].equals("Share")) {
                assertEquals(Intent.ACTION_CHOOSER, started.getAction());
                Intent text = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("Here is my Referral Code FN1A2B3C\n"));
            } else {
                assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
                // The default of true means the check fails unless islogin was actually stored as
                // false, not merely removed.
                assertFalse(activity.getSharedPreferences("loancreditpoint", Context.MODE_PRIVATE).getBoolean("islogin", true));
                // Logout must stay the last row, because the activity is finishing after it and
                // later rows could not be tested.
                assertTrue(activity.isFinishing());
            }
        }
    }

    @Test
    public void bottomBarAndPagerFollowEachOtherAndEachPageShowsItsColour() {
        MainactivityBottom activity = Robolectric.setupActivity(MainactivityBottom.class);
        BubbleNavigationLinearView bar = activity.findViewById(R.id.bottom_navigation_view_linear);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Six bar items; the last two pages share the purple colour.
        int[] colours = {R.color.red_inactive, R.color.blue_inactive, R.color.blue_grey_inactive,
                R.color.green_inactive, R.color.purple_inactive, R.color.purple_inactive};
        // Each child of the bar is one navigation item, so the child count must match the number
        // of pages.
        assertEquals(colours.length, bar.getChildCount());

        // Pages are walked from last to first, because page 0 is current at start and clicking it
        // first would prove nothing.
        for (int page = colours.length - 1; page >= 0; page--) {
            bar.getChildAt(page).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
            // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager
            // id>:<position>", which lets the test find the fragment for each page.
            Fragment shown = activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
            assertEquals(ContextCompat.getColor(activity, colours[page]),
                    ((ColorDrawable) shown.getView().getBackground()).getColor());
        }

        // Moves the pager directly, to check the other direction: the bar must follow, with only
        // item 3 selected.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        for (int item = 0; item < bar.getChildCount(); item++) {
            assertEquals(item == 3, bar.getChildAt(item).isSelected());
        }
        // A fragment must also sit in fram_layout and be shown while the pager is on page 3.
        Fragment framed = activity.getSupportFragmentManager().findFragmentById(R.id.fram_layout);
        assertTrue(framed.getView().isShown());
    }
}
