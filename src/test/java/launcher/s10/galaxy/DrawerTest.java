/*
 * Exercises the app drawer grid inside the bottom sheet and the dock. It covers search filtering,
 * launching, hiding, uninstalling, app info, adding to home or dock, and the sheet's drag, swipe
 * and back behaviour. Cells are found by their visible label, and drawer menus are driven through
 * the ListView inside the latest popup window. Every lookup settles first, then reads views.
 * Started activities come from the shadow queues, cleared in start so each test sees only its own
 * launches.
 */
package launcher.s10.galaxy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.design.widget.BottomSheetBehavior;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aditya.filebrowser.FileBrowser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static launcher.s10.galaxy.HomeScreenTest.column;
import static launcher.s10.galaxy.HomeScreenTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerTest {
    /**
     * Drawer labels are cut short, as "Calcu.." and "Play ..", while the dock shows "Play Store"
     * in full, so drawer lookups must use the shortened text.
     */
    static final List<String> ALL = Arrays.asList("Phone", "Explorer", "Calcu..", "Camera", "Chrome",
            "Dialer", "Messages", "Play ..", "Launcher");
    Application app = RuntimeEnvironment.getApplication();
    MainActivity activity;

    @Before
    public void start() throws Exception {
        LauncherHost.setUpDevice();
        activity = LauncherHost.startLauncher();
        // Anything queued while the launcher started is dropped here, so getNextStartedActivity
        // returns only what the test itself caused.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Returns the cell's general view because that view takes the click and long click; an unknown
     * label fails with AssertionError.
     */
    static View cell(ViewGroup grid, String label) throws Exception {
        LauncherHost.settle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.label)).getText().toString().equals(label)) {
                return cell.findViewById(R.id.general);
            }
        }
        throw new AssertionError(label + " is not shown");
    }

    List<String> drawer() throws Exception {
        LauncherHost.settle();
        return shown(activity.mainFrag.mAppsGrid);
    }

    /** Long-presses the drawer's cell of the app and taps the menu item. */
    void menu(String label, int item) throws Exception {
        cell(activity.mainFrag.mAppsGrid, label).performLongClick();
        // The drawer's long press opens a popup whose content is a ListView of MenuItems, unlike
        // the home and dock popups, whose items are plain views found by id.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == item) {
                // performItemClick with the view built for row i fires the list's item listener as
                // a tap would; the loop does not stop at a match, so every row with that id is
                // clicked.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        LauncherHost.settle();
    }

    @Test
    public void drawerListsSearchesLaunchesAndCollapsesOnBack() throws Exception {
        assertEquals(ALL, drawer());
        EditText search = activity.findViewById(R.id.searchBar);
        // The mixed-case query "cA" still finds "Calcu.." and "Camera", so matching ignores case;
        // Chrome and the others drop out.
        search.setText("cA");
        assertEquals(Arrays.asList("Calcu..", "Camera"), drawer());
        search.setText("");
        assertEquals(ALL, drawer());

        cell(activity.mainFrag.mAppsGrid, "Chrome").performClick();
        // Only the package of the started component is checked, not its class.
        assertEquals("com.android.chrome", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        Repository.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        LauncherHost.settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, Repository.bottomSheetBehavior.getState());
        // With the sheet expanded, back must collapse it; the assertion after settle shows the
        // activity does not leave.
        activity.onBackPressed();
        LauncherHost.settle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, Repository.bottomSheetBehavior.getState());
    }

    @Test
    public void hiddenAppIsLeftOutAfterReload() throws Exception {
        menu("Dialer", R.id.appHide);
        List<String> left = new ArrayList<>(ALL);
        left.remove("Dialer");
        assertEquals(left, drawer());
        // The hidden app must stay out after both load() and update() of the shared drawer
        // adapter, not just after the current list was filtered.
        Repository.adapter.load();
        assertEquals(left, drawer());
        Repository.adapter.update();
        assertEquals(left, drawer());
    }

    @Test
    public void dragFromCollapsedFadesSheetBackgroundIn() throws Exception {
        View sheet = activity.findViewById(R.id.bottom_sheet);
        ViewGroup parent = (ViewGroup) sheet.getParent();
        // The touch starts at mid-width, 10 px below the sheet's top edge, so it lands on the
        // sheet while it is collapsed.
        float x = sheet.getWidth() / 2f, y = sheet.getTop() + 10;
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of 20 px each, 10 ms apart, lift the finger 100 px in total, which is enough
        // to put the behaviour into STATE_DRAGGING.
        for (int i = 1; i <= 5; i++) {
            parent.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, y - 20 * i, 0));
        }
        assertEquals(BottomSheetBehavior.STATE_DRAGGING, Repository.bottomSheetBehavior.getState());
        // Once dragging starts, the separate background view must carry the full sheetBackground
        // colour.
        assertEquals(activity.getResources().getColor(R.color.sheetBackground),
                ((ColorDrawable) activity.sheetBackground.getBackground()).getColor());
    }

    static void touch(View grid, int action, float y) {
        // Events go straight to the grid's onTouchEvent at x = 100, so child cells do not
        // intercept them.
        grid.onTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
    }

    @Test
    public void onlySwipeUpOnHomeGridOpensDrawer() throws Exception {
        View grid = activity.mainFrag.gridView;
        // A downward swipe (300 to 400), a gesture ended by cancel, and a plain tap at 200 must
        // all leave the sheet collapsed.
        touch(grid, MotionEvent.ACTION_DOWN, 300); // swipe down
        touch(grid, MotionEvent.ACTION_MOVE, 400);
        touch(grid, MotionEvent.ACTION_UP, 400);
        touch(grid, MotionEvent.ACTION_DOWN, 300); // cancelled, then a tap
        touch(grid, MotionEvent.ACTION_MOVE, 310);
        touch(grid, MotionEvent.ACTION_CANCEL, 310);
        touch(grid, MotionEvent.ACTION_DOWN, 200);
        touch(grid, MotionEvent.ACTION_UP, 200);
        LauncherHost.settle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, Repository.bottomSheetBehavior.getState());

        // No ACTION_DOWN reaches the grid this time, yet moving from 400 to 300 and lifting there
        // counts as a 100 px upward swipe and opens the drawer.
        touch(grid, MotionEvent.ACTION_MOVE, 400); // a cell kept the down
        touch(grid, MotionEvent.ACTION_MOVE, 300);
        touch(grid, MotionEvent.ACTION_UP, 300);
        LauncherHost.settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, Repository.bottomSheetBehavior.getState());
    }

    @Test
    public void dockAppThatIsGoneStartsNothing() throws Exception {
        // Removing Chrome's package leaves its dock cell in place; neither a tap nor the popup's
        // open item may start anything.
        shadowOf(app.getPackageManager()).deletePackage("com.android.chrome");
        cell(Repository.dockGrid, "Chrome").performClick();
        cell(Repository.dockGrid, "Chrome").performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.open_item).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void uninstallStartsUninstallerAndOkReloads() throws Exception {
        menu("Dialer", R.id.appPopupDelete);
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        // The uninstall intent carries the package as a "package:" URI.
        assertEquals("package:com.android.dialer", uninstall.getDataString());

        shadowOf(app.getPackageManager()).deletePackage("com.android.dialer");
        // The package is deleted before RESULT_OK is fed back, so the reload triggered by the
        // result no longer finds Dialer.
        shadowOf(activity).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertFalse(drawer().contains("Dialer"));
    }

    @Test
    public void appInfoOpensDetailsSettings() throws Exception {
        menu("Dialer", R.id.appProperties);
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.android.dialer", info.getDataString());
    }

    @Test
    public void addToHomeAndDockFillTheFirstFreeSlot() throws Exception {
        // The first free grid slot is 1, between Facebook and Google, so Dialer is stored second.
        menu("Dialer", R.id.appCreateLink);
        List<String> grid = Arrays.asList("Facebook", "Dialer", "Google", "Youtube", "WhatsApp", "Themes");
        assertEquals(grid, column(activity, "main"));
        LauncherHost.settle();
        assertEquals(grid, shown(activity.mainFrag.gridView));
        remove(activity.mainFrag.gridView, "Dialer"); // the slot keeps its own row
        assertEquals(Arrays.asList("Facebook", "Google", "Youtube", "WhatsApp", "Themes"), column(activity, "main"));

        // Freeing Chrome's dock slot 3 first makes it the first free slot, so Dialer lands where
        // Chrome was.
        remove(Repository.dockGrid, "Chrome");
        menu("Dialer", R.id.appCreateBottomLink);
        List<String> dock = Arrays.asList("Phone", "Explorer", "Camera", "Dialer", "Messages", "Play Store");
        assertEquals(dock, column(activity, "bottom"));
        assertEquals(dock, shown(Repository.dockGrid));
        remove(Repository.dockGrid, "Dialer");
        assertEquals(Arrays.asList("Phone", "Explorer", "Camera", "Messages", "Play Store"), column(activity, "bottom"));
    }

    void remove(ViewGroup grid, String label) throws Exception {
        // Home and dock popups hold plain views, so the delete item is found by id rather than
        // through a menu list.
        cell(grid, label).performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.delShortcut_item).performClick();
    }

    @Test
    public void explorerInDockAndDrawerOpensFileBrowser() throws Exception {
        // Explorer resolves to the FileBrowser activity both in the dock and in the drawer,
        // compared by class name.
        cell(Repository.dockGrid, "Explorer").performClick();
        assertEquals(FileBrowser.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        cell(activity.mainFrag.mAppsGrid, "Explorer").performClick();
        assertEquals(FileBrowser.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
