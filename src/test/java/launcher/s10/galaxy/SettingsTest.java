/*
 * Drives the settings page of a started launcher through its views and checks the effects. Choices
 * in the grid-size dialog change the grid's column count and survive a new activity. The four
 * switches write preferences and hide the home widgets, and the close and store buttons move the
 * pager or open store links. The ad banner and the interstitial scheduler follow the activity's
 * lifecycle. The tap helper empties the started-activity queue before each click, so its return
 * value belongs to that click alone.
 */
package launcher.s10.galaxy;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ScheduledExecutorService;

import launcher.s10.galaxy.gridAdapter.MainGridSize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The options on the settings page, and its ads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    /** Taps a view of the settings page; returns the activity it started, or null. */
    static Intent tap(MainActivity activity, int id) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // The view is looked up in settingsFrag's view, not the activity's, so the id must lie in
        // the settings fragment's layout.
        activity.settingsFrag.getView().findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void chosenGridSizeSetsColumnsAndSurvivesRestart() throws Exception {
        LauncherHost.setUpDevice();
        MainActivity activity = LauncherHost.startLauncher();
        // Each row is the dialog item index, the stored size and the expected columns: item 2
        // gives SMALL with 5, item 0 gives LARGE with 4, item 1 gives MEDIUM with 5; after the
        // first, each choice changes the column count, so a grid that was not laid out again
        // fails.
        Object[][] choices = {{2, MainGridSize.SMALL, 5}, {0, MainGridSize.LARGE, 4}, {1, MainGridSize.MEDIUM, 5}};
        for (Object[] choice : choices) {
            tap(activity, R.id.grid_size_layout);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(dialog).clickOnItem((int) choice[0]);
            LauncherHost.settle(); // lays the grid out again
            assertEquals(choice[2], activity.mainFrag.gridView.getNumColumns());

            // A fresh activity must read the choice back; Repository.mainGridAdapter is static, so
            // its private size field is checked after the restart.
            activity = LauncherHost.startLauncher();
            assertEquals(choice[1], ReflectionHelpers.getField(Repository.mainGridAdapter, "size"));
            assertEquals(choice[2], activity.mainFrag.gridView.getNumColumns());
        }
    }

    @Test
    public void switchesHideWidgetsAndStoreFahrenheitBootAndLock() throws Exception {
        LauncherHost.setUpDevice();
        MainActivity activity = LauncherHost.startLauncher();
        SharedPreferences prefs = activity.getSharedPreferences("settings", 0);
        // Two rounds: the first turns all four switches on, and the second taps them again and
        // expects every effect undone, which shows that each tap toggles rather than sets.
        for (boolean on : new boolean[]{true, false}) {
            for (int id : new int[]{R.id.switch1, R.id.switch2, R.id.switch3, R.id.switch4}) tap(activity, id);
            // The defaults passed are the opposite of, or outside, the expected values, so a key
            // that was never written fails the check.
            assertEquals(on, prefs.getBoolean("temp", !on));
            assertEquals(on ? 1 : 0, prefs.getInt("boot", -1));
            assertEquals(on ? 1 : 0, prefs.getInt("is_pass", -1));
            int shown = on ? View.INVISIBLE : View.VISIBLE; // widgets start shown
            assertEquals(shown, activity.mainFrag.weather.getVisibility());
            assertEquals(shown, activity.mainFrag.search.getVisibility());
        }
    }

    @Test
    public void closeReturnsHomeAndStoreButtonsOpenStorePages() throws Exception {
        LauncherHost.setUpDevice();
        MainActivity activity = LauncherHost.startLauncher();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Leaves the home page first, so the close button's return to page 0 can be seen.
        pager.setCurrentItem(1);
        tap(activity, R.id.btnClose);
        assertEquals(0, pager.getCurrentItem());

        // Each tap clears earlier starts, so rate and themes hold only the intent their own click
        // started.
        Intent rate = tap(activity, R.id.btnRateUs), themes = tap(activity, R.id.themes_layout);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=launcher.s10.galaxy", rate.getDataString());
        assertEquals(Intent.ACTION_VIEW, themes.getAction());
        assertEquals("market://developer?id=" + activity.getString(R.string.dev_id), themes.getDataString());
    }

    @Test
    public void adsBannerShownAndInterstitialScheduleStopsWithActivity() throws Exception {
        LauncherHost.setUpDevice();
        // Built directly rather than through startLauncher, so the controller stays at hand to
        // drive pause and stop.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        LauncherHost.settle();
        MainActivity activity = controller.get();
        assertTrue(activity.settingsFrag.getView().findViewById(R.id.adView) instanceof AdView);
        // the first tick runs at once; with no ad loaded it only restarts the clock
        assertTrue((long) ReflectionHelpers.getField(activity, "startTime") > 0);
        // Read by reflection from a private field; the checks after pause and stop show that the
        // lifecycle shuts it down.
        ScheduledExecutorService schedule = ReflectionHelpers.getField(activity, "schedulerForInterstitialAd");
        assertEquals(false, schedule.isShutdown());
        controller.pause().stop();
        assertTrue(schedule.isShutdown());
    }
}
