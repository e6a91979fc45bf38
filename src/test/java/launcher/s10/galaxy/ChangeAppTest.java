/*
 * Drives the home grid and the dock through their long-press popups. Adding or changing an app
 * opens the ChangeApp picker, the picked row lands in the chosen slot, and removing a shortcut
 * empties its slot. Each change is checked in three places: the cell labels on screen, the "main"
 * or "bottom" table of app.db read through HomeScreenTest.column, and a freshly built adapter,
 * which shows the choice was stored and not only drawn.
 */
package launcher.s10.galaxy;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launcher.s10.galaxy.gridAdapter.BottomAdapter;
import launcher.s10.galaxy.gridAdapter.MainGridAdapter;
import launcher.s10.galaxy.gridAdapter.MainGridSize;

import static launcher.s10.galaxy.HomeScreenTest.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChangeAppTest {
    /**
     * Seeded labels of the home grid in row order, reused to show that a dock change leaves the
     * grid alone.
     */
    static final List<String> GRID = Arrays.asList("Facebook", "Google", "Youtube", "WhatsApp", "Themes");
    MainActivity activity;

    @Before
    public void start() throws Exception {
        // The Repository field is static and outlives a test, so it is reset to keep a value left
        // by an earlier test from carrying over.
        Repository.iconLabelColor = null;
        LauncherHost.setUpDevice();
        activity = LauncherHost.startLauncher();
    }

    static String label(View cell) {
        return ((TextView) cell.findViewById(R.id.label)).getText().toString();
    }

    /**
     * settle runs before the read so the cell reflects the latest data; an empty slot yields "".
     */
    static String shownAt(ViewGroup grid, int i) throws Exception {
        LauncherHost.settle();
        return label(grid.getChildAt(i));
    }

    /** Long-presses cell i of the grid and taps the item of the popup this opens. */
    void popupItem(ViewGroup grid, int i, int item) throws Exception {
        grid.getChildAt(i).findViewById(R.id.general).performLongClick();
        // The popup is never found by id; it is taken as the latest PopupWindow the application
        // shadow recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        LauncherHost.settle();
    }

    /**
     * Null means no ChangeApp fragment is attached, which the tests use to check that a pick
     * closes the picker.
     */
    ChangeApp picker() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChangeApp) return (ChangeApp) f;
        }
        return null;
    }

    /** Taps the row of the open ChangeApp dialog that shows the given label. */
    void pick(String app) throws Exception {
        // Only rows the RecyclerView has laid out as children are searched, so the wanted label
        // must be among them or the AssertionError below fires.
        RecyclerView rows = picker().getView().findViewById(R.id.changeAppRecycler);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.changeAppListItemLabel)).getText().toString().equals(app)) {
                row.findViewById(R.id.general).performClick();
                LauncherHost.settle();
                return;
            }
        }
        throw new AssertionError(app + " is not listed in the picker");
    }

    @Test
    public void addingAnAppToAnEmptyGridSlotShowsAndStoresIt() throws Exception {
        GridView grid = activity.mainFrag.gridView;
        // Slot 1 of the seeded grid is empty even though Google follows Facebook in the table, so
        // the grid has gaps and slot numbers differ from list positions.
        assertEquals("", shownAt(grid, 1));
        popupItem(grid, 1, R.id.add_item);
        pick("Calculator");

        assertNull(picker());
        assertEquals("Calculator", shownAt(grid, 1));
        // The column lists labels in stored row order, so Calculator coming second shows its row
        // was placed between Facebook's and Google's.
        assertEquals(Arrays.asList("Facebook", "Calculator", "Google", "Youtube", "WhatsApp", "Themes"),
                column(activity, "main"));
        // With the shared list emptied, the new adapter has nothing cached to show, so Calculator
        // at position 1 shows the pick was persisted.
        Repository.mainGridMas = new ArrayList<>();
        MainGridAdapter restarted = new MainGridAdapter(activity, MainGridSize.MEDIUM);
        assertEquals("Calculator", label(restarted.getView(1, null, grid)));
    }

    @Test
    public void changingADockAppShowsAndStoresItAndLeavesTheGrid() throws Exception {
        // Dock slot 3 holds Chrome at seed (Phone, Explorer, Camera, Chrome), so the change
        // replaces Chrome with Calculator in the same place.
        popupItem(Repository.dockGrid, 3, R.id.change_item);
        pick("Calculator");

        assertNull(picker());
        assertEquals("Calculator", shownAt(Repository.dockGrid, 3));
        assertEquals(Arrays.asList("Phone", "Explorer", "Camera", "Calculator", "Messages", "Play Store"),
                column(activity, "bottom"));
        assertEquals(GRID, column(activity, "main"));
        assertEquals(GRID, HomeScreenTest.shown(activity.mainFrag.gridView));
        // An empty list is passed on purpose, so the Calculator label must come from storage.
        BottomAdapter restarted = new BottomAdapter(activity, new ArrayList<AppInfo>());
        assertEquals("Calculator", label(restarted.getView(3, null, Repository.dockGrid)));
    }

    @Test
    public void removingAShortcutEmptiesItsSlot() throws Exception {
        // Slot 0 is Facebook; the column query skips empty labels, so the table now equals GRID
        // minus its first entry.
        popupItem(activity.mainFrag.gridView, 0, R.id.delShortcut_item);
        assertEquals("", shownAt(activity.mainFrag.gridView, 0));
        assertEquals(GRID.subList(1, GRID.size()), column(activity, "main"));

        // Dock slot 1 is Explorer, so it is the one name missing from the bottom list that
        // follows.
        popupItem(Repository.dockGrid, 1, R.id.delShortcut_item);
        assertEquals("", shownAt(Repository.dockGrid, 1));
        assertEquals(Arrays.asList("Phone", "Camera", "Chrome", "Messages", "Play Store"), column(activity, "bottom"));
    }
}
