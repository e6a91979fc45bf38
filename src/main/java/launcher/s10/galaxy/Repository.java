/*
 * Holds process-wide static state shared across the app's activities and fragments: system service
 * managers, the grid adapters and their AppInfo lists, the dock grid and bottom sheet, a database
 * handle, and theme settings. Nothing is given a value here, so every field starts as null, 0 or
 * false until other code assigns it. MainFrag and ChangeBackDetailsActivity dereference fields
 * such as mainActivity, wallpaperManager, adapters and colour strings without checks, so these
 * must be set before those screens run.
 */
package launcher.s10.galaxy;

import android.app.WallpaperManager;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;

import java.util.List;

import launcher.s10.galaxy.gridAdapter.AppsAdapter;
import launcher.s10.galaxy.gridAdapter.BottomAdapter;
import launcher.s10.galaxy.gridAdapter.MainGridAdapter;

public class Repository {
    public static MainActivity mainActivity;



    public static WallpaperManager wallpaperManager;

    public static WifiManager wifiManager;
    public static BluetoothManager bluetoothManager;
    public static LocationManager locationManager;
    public static CameraManager cameraManager;

    public static BottomAdapter bottomAdapter;

    public static AppsAdapter adapter;
    public static View content;
    public static List<AppInfo> mas;
    public static List<AppInfo> mainGridMas;
    public static GridView dockGrid;
    public static BottomSheetBehavior bottomSheetBehavior;
    public static float scale;

    public static RepositoryService mService;
    public static boolean mBound;

    public static SQLiteDatabase database;

    // Theme setup
    public static int Theme, appHeight, mainHeight;
    /**
     * Each colour must be a string Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB", or
     * the themed screens throw when Theme is 1.
     */
    public static String btnApplyTextColor, iconLabelColor, switchTintColor, settingsTextColor, settingsTimeColor, settingsToolbarColor, settingsToolbarTextColor, searchBarColor, detailsToolbarColor, widgetsColor, detailsBackgroundColor, settingsBackgroundColor, settingsItemColor;

    public static FragmentManager fragmentManager;
    public static Context context;

    public static MainGridAdapter mainGridAdapter;
}
