/*
 * Checks how the launcher colours app labels from a theme file in external storage. writeTheme
 * writes a colors.json with a set label colour and one shared colour for every other key.
 * chooseTheme opens the themes dialog and clicks one of its two items. labelColor settles the main
 * looper and reads the label colour of the first grid and dock cells. The tests cover applying the
 * folder theme and going back to the standard one, choosing the folder theme with no file, and the
 * reset row, reading the stored theme preference each time.
 */
package launcher.s10.galaxy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemesTest {
    static final String LABEL = "#FF112233";

    @Before
    public void setUp() throws Exception {
        // Repository keeps the label colour in a static field, so it is cleared before each test
        // to keep one test's theme from colouring the next.
        Repository.iconLabelColor = null;
        LauncherHost.setUpDevice();
    }

    static void writeTheme() throws Exception {
        String[] keys = {"settings_background", "settings_item", "settings_text", "settings_time",
                "settings_toolbar", "settings_toolbar_text", "widgets", "switch_tint", "details_toolbar",
                "details_background", "btn_apply_text", "search_bar"};
        // The JSON is built by hand, with icon_label first and every other key given the same
        // value, so only the label colour is distinctive.
        StringBuilder json = new StringBuilder("{\"icon_label\":\"" + LABEL + "\"");
        for (String key : keys) json.append(",\"").append(key).append("\":\"#FF808080\"");
        // mkdirs creates the Themes folder in public external storage if it is absent, so the
        // write below does not fail.
        File dir = Environment.getExternalStoragePublicDirectory("Themes");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "colors.json"))) {
            out.write(json.append("}").toString().getBytes("UTF-8"));
        }
    }

    /**
     * The default of -1 marks a theme preference that was never written.
     */
    static int theme() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getInt("theme", -1);
    }

    /** Colour of the label in the first grid cell and the first dock cell, which must agree. */
    static int labelColor(MainActivity activity) throws Exception {
        LauncherHost.settle();
        int grid = ((TextView) activity.mainFrag.gridView.getChildAt(0).findViewById(R.id.label)).getCurrentTextColor();
        int dock = ((TextView) Repository.dockGrid.getChildAt(0).findViewById(R.id.label)).getCurrentTextColor();
        // Grid and dock must agree, so a theme applied to only one of them fails here.
        assertEquals(grid, dock);
        return grid;
    }

    static void chooseTheme(MainActivity activity, int item) throws Exception {
        activity.showThemesDialog();
        LauncherHost.settle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = alert.getListView();
        // The dialog must offer exactly two items, the standard theme at index 0 and the folder
        // theme at index 1, as the tests use them.
        assertEquals(2, list.getCount());
        list.performItemClick(list.getChildAt(item), item, item);
        LauncherHost.settle();
        assertFalse(alert.isShowing());
    }

    @Test
    public void folderThemeColoursLabelsAndStandardThemeRestoresWhite() throws Exception {
        writeTheme();
        MainActivity activity = LauncherHost.startLauncher();
        assertEquals(Color.WHITE, labelColor(activity));

        chooseTheme(activity, 1);
        assertEquals(1, theme());
        assertEquals(Color.parseColor(LABEL), labelColor(activity));

        chooseTheme(activity, 0);
        assertEquals(0, theme());
        assertEquals(Color.WHITE, labelColor(activity));
    }

    @Test
    public void folderThemeWithoutColorsFileOpensDeveloperStorePage() throws Exception {
        MainActivity activity = LauncherHost.startLauncher();
        // Drops the intents started during launch, so the next one read is the store intent from
        // the choice.
        shadowOf(activity).clearNextStartedActivities();

        chooseTheme(activity, 1);
        // With no colors.json the folder choice is not kept: the preference stays 0, the labels
        // stay white and the store page opens.
        assertEquals(0, theme());
        assertEquals(Color.WHITE, labelColor(activity));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://developer?id=" + activity.getString(R.string.dev_id), store.getDataString());
    }

    @Test
    public void settingsResetRowReturnsToStandardTheme() throws Exception {
        writeTheme();
        // Storing theme 1 before the launcher starts checks that a saved folder theme is applied
        // at startup, not only when chosen.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putInt("theme", 1).commit();
        MainActivity activity = LauncherHost.startLauncher();
        assertEquals(Color.parseColor(LABEL), labelColor(activity));

        activity.settingsFrag.getView().findViewById(R.id.reset_layout).performClick();
        assertEquals(0, theme());
        assertEquals(Color.WHITE, labelColor(activity));
    }
}
