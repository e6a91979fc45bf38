/*
 * Checks the first launcher start on the test device. The "main" and "bottom" tables of app.db are
 * seeded, the home grid and dock show those labels, and a second start keeps the same rows. It
 * also covers a device without camera and dialer packages, and a very tall screen. The shown and
 * column helpers, used by other tests too, read visible labels and stored labels, each skipping
 * empty slots.
 */
package launcher.s10.galaxy;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreenTest {

    /**
     * Empty labels mark unused slots and are skipped, so the list holds only filled cells in
     * screen order.
     */
    static List<String> shown(ViewGroup grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            String label = ((TextView) grid.getChildAt(i).findViewById(R.id.label)).getText().toString();
            if (!label.equals("")) labels.add(label);
        }
        return labels;
    }

    /**
     * Opens app.db with mode 0 (private). With no ORDER BY, labels come back in the table's stored
     * row order, which the tests compare as slot order.
     */
    static List<String> column(MainActivity activity, String table) {
        List<String> labels = new ArrayList<>();
        SQLiteDatabase db = activity.openOrCreateDatabase("app.db", 0, null);
        Cursor c = db.rawQuery("SELECT label FROM " + table + " WHERE label != ''", null);
        while (c.moveToNext()) labels.add(c.getString(0));
        c.close();
        return labels;
    }

    @Test
    public void firstStartSeedsAppDbAndShowsGridAndDock() throws Exception {
        LauncherHost.setUpDevice();
        MainActivity activity = LauncherHost.startLauncher();

        List<String> grid = Arrays.asList("Facebook", "Google", "Youtube", "WhatsApp", "Themes");
        List<String> dock = Arrays.asList("Phone", "Explorer", "Camera", "Chrome", "Messages", "Play Store");
        assertEquals(grid, column(activity, "main"));
        assertEquals(dock, column(activity, "bottom"));
        assertEquals(grid, shown(activity.mainFrag.gridView));
        assertEquals(dock, shown(Repository.dockGrid));
        // A non-empty day label shows the date text was filled on start.
        assertTrue(((TextView) activity.findViewById(R.id.day)).getText().length() > 0);

        // A second start must not reseed or duplicate rows, so both tables and the dock read the
        // same as before.
        activity = LauncherHost.startLauncher(); // a new start keeps the seeded rows
        assertEquals(grid, column(activity, "main"));
        assertEquals(dock, column(activity, "bottom"));
        assertEquals(dock, shown(Repository.dockGrid));
    }

    @Test
    public void deviceWithoutCameraOrDialerStarts() throws Exception {
        LauncherHost.setUpDevice();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.deletePackage(LauncherHost.CAMERA);
        pm.deletePackage(LauncherHost.DIALER);
        // With both packages removed the launcher must still start; the dock loses Camera but
        // still lists Phone.
        MainActivity activity = LauncherHost.startLauncher();
        assertEquals(Arrays.asList("Phone", "Explorer", "Chrome", "Messages", "Play Store"), shown(Repository.dockGrid));
        assertEquals(Arrays.asList("Facebook", "Google", "Youtube", "WhatsApp", "Themes"), shown(activity.mainFrag.gridView));
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp-mdpi")
    public void tallGridShowsNoMoreCellsThanRows() throws Exception {
        LauncherHost.setUpDevice();
        MainActivity activity = LauncherHost.startLauncher();
        // requestLayout followed by settle gives the grid a measured height before its item count
        // is read.
        activity.mainFrag.gridView.requestLayout(); // the next layout knows the grid's height
        LauncherHost.settle();
        // On a 2000 dp tall mdpi screen, the grid shows exactly as many items as the adapter's
        // list holds.
        assertEquals(Repository.mainGridAdapter.mas.size(), activity.mainFrag.gridView.getCount());
    }
}
