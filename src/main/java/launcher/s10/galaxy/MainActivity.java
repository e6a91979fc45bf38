/*
 * Runs the launcher's home screen: a two-page pager holding a home fragment and a settings
 * fragment, app slots seeded into a local SQLite database, and refreshes of weather, widgets and
 * quick-setting tiles. onCreate seeds the tables, sets up the interstitial ad, the system services
 * and the shared state kept in Repository's statically imported fields, and may show a password
 * dialog. onStart schedules the repeating ad timer and loads theme colours from a JSON file,
 * onStop cancels the timer and location updates, and onResume rebuilds the adapters and refreshes
 * both pages. Weather goes from a permission check to the last known location, then to an HTTP
 * request on a background thread, and back to the home fragment on the UI thread. Values in the
 * "settings" preferences file choose the grid size, theme, temperature flag and widget visibility.
 */
package launcher.s10.galaxy;

import android.Manifest;
import android.app.SearchManager;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import launcher.s10.galaxy.gridAdapter.AppsAdapter;
import launcher.s10.galaxy.gridAdapter.BottomAdapter;
import launcher.s10.galaxy.gridAdapter.MainGridAdapter;
import launcher.s10.galaxy.gridAdapter.MainGridSize;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import static launcher.s10.galaxy.Repository.*;

/**
 * Implements RepositoryService.Listener, but its listen callback does nothing with the theme it
 * receives.
 */
public class MainActivity extends AppCompatActivity implements RepositoryService.Listener {

    /**
     * UNINSTALL_REQUEST_CODE tags the uninstall activity so that onActivityResult can tell its
     * result apart from a voice-search result.
     */
    int state = 1, UNINSTALL_REQUEST_CODE = 1;
    MainFrag mainFrag;
    ImageView sheetBackground;
    SettingsFrag settingsFrag;
    /**
     * Index of the page last selected in the pager. It stays 0 until onPageSelected first runs,
     * and onBackPressed branches on it.
     */
    private int currentPage;
    /**
     * Time of the last ad timer tick in milliseconds. It is 0 until the first tick, so the first
     * checkTime call always returns 0.
     */
    private long startTime;
    /**
     * Ad interval in minutes; checkTime and the scheduler multiply it by 60000 to get
     * milliseconds.
     */
    private int period = 1;
    private InterstitialAd mInterstitialAd;
    /**
     * Recreated in every onStart and shut down in every onStop, so at most one ad timer runs while
     * the activity is visible.
     */
    private ScheduledExecutorService schedulerForInterstitialAd;
    private FusedLocationProviderClient client;
    /**
     * Created lazily by updateWeather and reused on later calls; onStop removes it from client.
     */
    private LocationCallback mLocationCallback;
    private ViewPager pager;
    ImageView background;

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the stored theme index, since the preference may have changed while the activity
        // was paused.
        Theme = checkTheme();

        // All refreshes share one try block, so an exception from any call skips every call after
        // it, and the exception is ignored.
        try {
            updateWeather();
            mainFrag.updateWidgets();
            mainFrag.updateSearchBar();
            mainFrag.updateBehaviour();
            settingsFrag.updateWifi();
            settingsFrag.updateAir();
            settingsFrag.updateBright();
            settingsFrag.updateRotation();
            settingsFrag.updateBluetooth();
            settingsFrag.updateLocation();
            settingsFrag.updateInet();
            settingsFrag.updateHotSpot();
            settingsFrag.updateSound();
            settingsFrag.updateBoot();
            settingsFrag.updateFlash();
            settingsFrag.updateView();
            settingsFrag.updateSwitches();
            settingsFrag.updateSettingsLayouts();
        } catch (Exception ignore) {

        }

        // Runs after the refreshes and rebuilds every grid adapter on each resume.
        initSettings();

        // Reading the wallpaper drawable can throw SecurityException without storage access.
        // Request code 1 lets onRequestPermissionsResult set the wallpaper once access is granted.
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            background.setImageDrawable(wallpaperManager.getDrawable());
        } catch (SecurityException e) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }

    /**
     * Returns the milliseconds left until the next ad tick: one period minus the time since
     * startTime, clamped at 0. With period 1 and a tick 20 s ago, it gives 60000 - 20000 = 40000
     * ms. A tick 90 s ago gives -30000, which is clamped to 0.
     */
    private long checkTime() {
        long restTime;
        long t = System.currentTimeMillis();

        restTime = 60 * 1000 * period - (t - startTime);
        if (restTime < 0) restTime = 0;
        return restTime;
    }


    @Override
    protected void onStart() {
        super.onStart();

        // show an interstitial ad every `period` minutes
        long restTime;

        restTime = checkTime();

        // A fresh executor is needed on each start, because onStop shuts the previous one down and
        // a shut-down executor takes no new tasks.
        schedulerForInterstitialAd = Executors.newSingleThreadScheduledExecutor();
        // The first run comes after restTime and later runs come every period minutes. Starting
        // again 50 s into a 1-minute period makes the first run come after 10 s.
        schedulerForInterstitialAd.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                // The scheduler calls this on its own background thread, so showing the ad is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                            // Reset on every tick, whether or not an ad was loaded, so checkTime
                            // measures from the last tick rather than from the last ad shown.
                            startTime = System.currentTimeMillis();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, restTime, 60 * 1000 * period, TimeUnit.MILLISECONDS);
        // Integer division truncates: a restTime of 40500 ms logs 40.
        Log.d("", String.format("onStart: ad will show in %d sec", restTime / 1000));

        try {
            // Keys are read in order, so a missing key throws after the earlier colour fields have
            // already been overwritten.
            JSONObject json = new JSONObject(loadJSON());
            iconLabelColor = json.getString("icon_label");
            settingsBackgroundColor = json.getString("settings_background");
            settingsItemColor = json.getString("settings_item");
            settingsTextColor = json.getString("settings_text");
            settingsTimeColor = json.getString("settings_time");
            settingsToolbarColor = json.getString("settings_toolbar");
            settingsToolbarTextColor = json.getString("settings_toolbar_text");
            widgetsColor = json.getString("widgets");
            switchTintColor = json.getString("switch_tint");
            detailsToolbarColor = json.getString("details_toolbar");
            detailsBackgroundColor = json.getString("details_background");
            btnApplyTextColor = json.getString("btn_apply_text");
            searchBarColor = json.getString("search_bar");
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
            // The NullPointerException branch covers the null that loadJSON returns when the file
            // cannot be read. Either failure stores theme 0.
            setThemeState(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops future ticks. startTime keeps the last tick time, so the next onStart continues
        // the countdown instead of starting over.
        schedulerForInterstitialAd.shutdown();
        Log.d("", "onStop: shutdown");
        // Location updates stop too; onResume asks for them again through updateWeather.
        if (mLocationCallback != null) {
            client.removeLocationUpdates(mLocationCallback);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sheetBackground = findViewById(R.id.anim);


        // Both fragments are created once here and handed out by the pager adapter, so these
        // fields always refer to the pages the pager shows.
        mainFrag = new MainFrag();
        settingsFrag = new SettingsFrag();

        // initApps opens, seeds and closes its own database handle before Repository's database
        // field is opened below.
        initApps();

        MobileAds.initialize(this, getString(R.string.admob_app_id));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        // Each callback loads a new ad, so after a close, a failed load or a click that leaves the
        // app, a later tick can show a fresh ad if loading succeeds.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        // First load; the timer shows the ad only once isLoaded returns true.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Repository's shared handle to the same database file that initApps filled.
        database = openOrCreateDatabase("app.db", MODE_PRIVATE, null);
        // Must be set before onResume calls updateWeather, which requests updates through client.
        client = LocationServices.getFusedLocationProviderClient(this);
        context = getApplicationContext();

        pager = findViewById(R.id.pager);
        PagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Refreshes only the page that becomes visible: position 0 refreshes weather and the home
        // widgets, and any other position refreshes the settings tiles.
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(final int pos, final float posOffset, final int posOffsetPx) {
            }

            // This method will be invoked when a new page becomes selected. Animation is not
            // necessarily complete.
            @Override
            public void onPageSelected(final int position) {
                if (position == 0) {
                    updateWeather();
                    mainFrag.updateWidgets();
                    mainFrag.updateSearchBar();
                    mainFrag.updateBehaviour();
                } else {
                    settingsFrag.updateWifi();
                    settingsFrag.updateAir();
                    settingsFrag.updateBright();
                    settingsFrag.updateRotation();
                    settingsFrag.updateBluetooth();
                    settingsFrag.updateLocation();
                    settingsFrag.updateInet();
                    settingsFrag.updateHotSpot();
                    settingsFrag.updateSound();
                    settingsFrag.updateBoot();
                    settingsFrag.updateFlash();
                    settingsFrag.updateView();
                    settingsFrag.updateSwitches();
                    settingsFrag.updateSettingsLayouts();
                }
                // Stored after the refresh so that onBackPressed knows which page is showing.
                currentPage = position;
            }

            // Called when the scroll state changes: SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING,
            // SCROLL_STATE_SETTLING
            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        };

        background = findViewById(R.id.background2);
        pager.addOnPageChangeListener(pageChangeListener);
        // Asks for storage access at start only when the app targets API 23 or later and access is
        // not yet granted. The answer arrives in onRequestPermissionsResult with code 1.
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            try {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Stored in Repository's shared wallpaperManager field.
        wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        try {
            background.setImageDrawable(wallpaperManager.getDrawable());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Shared through Repository, like scale and mainActivity below, so other classes can reach
        // the fragment manager and this activity.
        fragmentManager = getSupportFragmentManager();
        // Display density factor, for example 2.0 on a 320-dpi screen.
        scale = getResources().getDisplayMetrics().density;
        mainActivity = MainActivity.this;


        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // BluetoothManager exists only from API 18, so on older systems the field is never
        // assigned here.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bluetoothManager =
                    (BluetoothManager) getApplicationContext().getSystemService(BLUETOOTH_SERVICE);
        }
        // CameraManager exists only from API 21.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraManager = (CameraManager) getApplicationContext()
                    .getSystemService(Context.CAMERA_SERVICE);
        }

        locationManager = (LocationManager)
                getApplicationContext()
                        .getSystemService(Context.LOCATION_SERVICE);
        SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        String pas = sharedPreferences.getString("pass", "");
        int is_pass = sharedPreferences.getInt("is_pass", 0);
        // The password dialog is shown only when a non-empty password is stored and is_pass is 1.
        // The stored password goes to the dialog under the key "pas".
        if (!pas.equals("") && is_pass == 1) {
            DialogFragment dialogFragment = new PassDialog();
            Bundle bundle = new Bundle();
            bundle.putString("pas", pas);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(fragmentManager, "");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the storage request and code 2 the location request. Only the first result is
        // checked, because each request asks for a single permission.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                // Looks the view up again before setting the wallpaper.
                background = findViewById(R.id.background2);
                try {
                    background.setImageDrawable(wallpaperManager.getDrawable());
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                // Retries the weather fetch now that location access exists.
                updateWeather();
            }
        }
    }

    /**
     * Theme index from the "settings" file, or 0 when it was never set.
     */
    public int checkTheme() {
        SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        return sharedPreferences.getInt("theme", 0);
    }

    /**
     * Uses code 2 so that a grant is routed back into updateWeather.
     */
    private void requestPermission() {
        Log.d("request", "location");
        try {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads Themes/colors.json from public external storage into one UTF-8 string. It returns null
     * when the file cannot be opened or read, and onStart treats that as having no custom theme.
     */
    public String loadJSON() {
        try {
            InputStream is = new FileInputStream(new File(
                    Environment.getExternalStoragePublicDirectory("Themes")
                            .getAbsolutePath() + "/colors.json"));
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException er) {
            er.printStackTrace();
        }
        return null;
    }


    /**
     * Builds the dock candidates and a preset home grid, then writes them to the "bottom" and
     * "main" tables, but only while those tables are empty. The dock candidates are the phone app,
     * an explorer entry, the default camera, the default SMS app and two fixed package names.
     */
    private void initApps() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        PackageManager pManager = getApplicationContext().getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        List<AppInfo> mainApps = new ArrayList<>();
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Lists every activity that answers MAIN with the LAUNCHER category, one entry per
        // launchable activity.
        List<ResolveInfo> list = pManager.queryIntentActivities(mainIntent, 0);

        // Package that would handle a camera-capture intent, compared below against each launcher
        // entry.
        String defaultCamera =
                Utils.getPackageForIntent(this, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));

        String defaultSMS = Utils.getDefaultSmsAppPackageName(this);

        Utils.getPackageForIntent(this, new Intent(Intent.ACTION_DIAL));


        AppInfo app;
        for (ResolveInfo r : list) {
            app = new AppInfo();
            app.label = r.loadLabel(pManager).toString();
            app.name = r.activityInfo.packageName;
            app.icon = r.activityInfo.loadIcon(pManager);
            // Package names are lowercased before comparing. A null default package matches
            // nothing, since equals(null) is false. An app with several launcher activities is
            // added once for each of them.
            if (app.name.toLowerCase().equals(defaultCamera)) {
                mainApps.add(app);
            } else if (app.name.toLowerCase().equals("com.android.vending")) {
                mainApps.add(app);
            } else if (app.name.toLowerCase().equals("com.android.chrome")) {
                mainApps.add(app);
            } else if (app.name.toLowerCase().equals(defaultSMS)) {
                mainApps.add(app);
            }
        }
        //explorer
        app = new AppInfo();
        // A pseudo-entry with no package and no icon.
        app.name = "explorer";
        app.label = getString(R.string.explorer);
        mainApps.add(0, app);
        List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);

        // The phone entry is also inserted at index 0, so it ends up ahead of explorer, for
        // example [phone, explorer, camera, ...].
        for (PackageInfo info : packageInfos) {
            if (info.packageName.equals("com.android.phone")) {
                app = new AppInfo();
                app.label =
                        info.applicationInfo
                                .loadLabel(pManager)
                                .toString();
                app.name = info.packageName;
                mainApps.add(0, app);
            }
        }

        // empty placeholder cell
        AppInfo nullApp = new AppInfo();
        // This one object fills every blank slot below, and it is stored as a row with an empty
        // name and label.
        nullApp.label = "";
        nullApp.name = "";
        nullApp.icon = null;

        // Four preset entries with null icons; only their names and labels are stored.
        AppInfo fb = new AppInfo();
        fb.label = "Facebook";
        fb.name = "com.facebook.katana";
        fb.icon = null;

        AppInfo google = new AppInfo();
        google.label = "Google";
        google.name = "com.google.android.googlequicksearchbox";
        google.icon = null;

        AppInfo youtube = new AppInfo();
        youtube.label = "Youtube";
        youtube.name = "com.google.android.youtube";
        youtube.icon = null;

        AppInfo whats = new AppInfo();
        whats.label = "WhatsApp";
        whats.name = "com.whatsapp";
        whats.icon = null;

        // A size of 0 puts a preset at every 4th slot (16 entries), while sizes 1 and 2 put one at
        // every 5th slot (20 entries). Any other value adds no presets.
        int size = checkSize();
        switch (size) {
            case 0: {
                //large
                apps.add(fb);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(google);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(youtube);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(whats);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                break;
            }
            case 1: {
                //mid
                apps.add(fb);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(google);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(youtube);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(whats);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                break;
            }
            case 2: {
                //small
                apps.add(fb);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(google);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(youtube);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(whats);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);
                apps.add(nullApp);

                break;
            }
        }

        // Appended after the presets: index 16 for size 0, or index 20 for sizes 1 and 2.
        AppInfo themesApp = new AppInfo();
        themesApp.name = "themes";
        themesApp.label = getString(R.string.themes);
        apps.add(themesApp);

        // A local handle, closed at the end of this method, separate from Repository's database
        // field.
        SQLiteDatabase database = openOrCreateDatabase("app.db", MODE_PRIVATE, null);
        // Columns are ID, name and label in that order, and the cursor indices below rely on that
        // order.
        database.execSQL("CREATE TABLE IF NOT EXISTS " +
                "bottom " +
                "(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT, " +
                "label TEXT);");

        // Only the first start seeds the tables; later starts keep the stored slots.
        if (DatabaseUtils.queryNumEntries(database, "bottom") == 0) {
            for (int i = 0; i < mainApps.size(); i++) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("name", mainApps.get(i).name);
                contentValues.put("label", mainApps.get(i).label);
                database.insert("bottom", null, contentValues);
            }

            // Empty rows pad the dock to its six cells.
            int fill = 5 - mainApps.size();
            // The loop runs fill + 1 times, so 4 candidates give fill 1 and two blank rows, making
            // six. With more than six candidates fill is negative and no blanks are added.
            for (int i = 0; i <= fill; i++) {
                database.execSQL("INSERT INTO bottom(name,label) VALUES " +
                        "('', '');");
            }
        }

        database.execSQL("CREATE TABLE IF NOT EXISTS " +
                "main " +
                "(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT, " +
                "label TEXT);");
        // The "main" table is also seeded only once, on the first start.
        if (DatabaseUtils.queryNumEntries(database, "main") == 0) {
            for (int i = 0; i < apps.size(); i++) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("name", apps.get(i).name);
                contentValues.put("label", apps.get(i).label);
                database.insert("main", null, contentValues);
            }
            // 58 blank rows follow the presets: 17 + 58 = 75 rows for size 0, and 21 + 58 = 79 for
            // sizes 1 and 2.
            int fill = 58;
            for (int i = 0; i < fill; i++) {
                database.execSQL("INSERT INTO main(name,label) VALUES " +
                        "('', '');");
            }
        }

        AppInfo appInfo;

        try {
            // Indices 0, 1 and 2 match the ID, name and label columns. The "main" table is queried
            // only when "bottom" has at least one row.
            Cursor c = database.rawQuery("SELECT * FROM bottom;", new String[]{});
            if (c.moveToFirst()) {
                do {
                    appInfo = new AppInfo();
                    appInfo.label = c.getString(2);
                    appInfo.id = c.getInt(0);
                    appInfo.name = c.getString(1);
                } while (c.moveToNext());
                c.close();
                c = database.rawQuery("SELECT * FROM main;", new String[]{});
                Log.d("load", "start");
                if (c.moveToFirst()) {
                    do {
                        appInfo = new AppInfo();
                        appInfo.label = c.getString(2);
                        appInfo.id = c.getInt(0);
                        appInfo.name = c.getString(1);
                    } while (c.moveToNext());
                }
            }
            c.close();
        } catch (Exception e) {
            // Any failure is only logged; the database is still closed below.
            Log.e("TAG", "initApps: MAIN ACTIVITY EXCEPTION: " + e.getMessage());
        }
        database.close();
    }

    /**
     * Hands the uninstall to the system. EXTRA_RETURN_RESULT asks it to report an outcome, so
     * onActivityResult can reload on RESULT_OK.
     */
    public void deletePackage(AppInfo info) {
        String packageName = info.name;
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.setData(Uri.parse("package:" + packageName));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        // Activity results and permission results are delivered separately, so sharing code 1
        // with the storage request does not clash.
        startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == UNINSTALL_REQUEST_CODE) {
            // A successful uninstall reloads the app drawer adapter; a cancel changes nothing.
            if (resultCode == RESULT_OK) {
                adapter.load();
            }
        } else if (data != null) {
            // Any other result is treated as voice recognition: the first recognized phrase goes
            // to quickSearch. A result without data opens search with an empty query.
            String query = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
            quickSearch(query);
        } else {
            quickSearch("");
        }

    }

    /**
     * On each call, replaces the shared adapters with new ones over empty lists, picks the home
     * grid size from the size preference and attaches the adapters to the views.
     */
    public void initSettings() {

        Log.d("init", "initting");
        // Overwrites the shared context on every call with the base context.
        context = getBaseContext();
        fragmentManager = getSupportFragmentManager();
        Theme = checkTheme();
        Log.d("init", "true");

        adapter = new AppsAdapter(MainActivity.this, getPackageManager(), new ArrayList<AppInfo>());
        bottomAdapter = new BottomAdapter(MainActivity.this, new ArrayList<AppInfo>());
        //grid
        mainGridMas = new ArrayList<>();

        int size = checkSize();

        //set wallpaper
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            background.setImageDrawable(wallpaperManager.getDrawable());
        } catch (SecurityException e) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }

        // A size outside 0 to 2 keeps whichever mainGridAdapter already existed.
        switch (size) {
            case 0: {
                //large
                mainGridAdapter = new MainGridAdapter(MainActivity.this, MainGridSize.LARGE);
                break;
            }
            case 1: {
                //mid
                mainGridAdapter = new MainGridAdapter(MainActivity.this, MainGridSize.MEDIUM);
                break;
            }
            case 2: {
                //small
                mainGridAdapter = new MainGridAdapter(MainActivity.this, MainGridSize.SMALL);
                break;
            }
        }
        // If a view is not there yet, the NullPointerException skips the remaining setAdapter
        // calls, and the adapters are notified instead.
        try {
            mainFrag.gridView.setAdapter(mainGridAdapter);
            mainFrag.mAppsGrid.setAdapter(adapter);
            dockGrid.setAdapter(bottomAdapter);
        } catch (NullPointerException e) {
            e.printStackTrace();
            bottomAdapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            mainGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Without either location permission, it asks for fine location and returns; a grant comes
     * back through code 2 and calls this again. With a permission, it starts periodic updates and
     * then fetches weather for the last known location.
     */
    public void updateWeather() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat
                .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else {
            LocationRequest locationRequest = LocationRequest.create();
            // Updates are requested every 60 s, accepted as often as every 5 s, at high accuracy.
            locationRequest.setInterval(60 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // One callback for the activity: asking again with it replaces the earlier request.
            if (mLocationCallback == null) mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if (locationResult == null) {
                        return;
                    }
                    for (Location location : locationResult.getLocations()) {
                    }
                }
            };

            client.requestLocationUpdates(locationRequest, mLocationCallback, null);
            // The success listener receives null when no location is cached; that case is handled
            // below.
            LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    double currentLatitude;
                    double currentLongitude;
                    if (location != null) {
                        currentLatitude = location.getLatitude();
                        currentLongitude = location.getLongitude();
                    } else {
                        // fallback location when none is known yet
                        location = new Location(LocationManager.GPS_PROVIDER);
                        location.setLatitude(53.31);
                        location.setLongitude(49.25);
                    }
                    final OkHttpClient client = new OkHttpClient();


                    double latitude = location.getLatitude();

                    double longitude = location.getLongitude();

                    // The base URL comes from the "weather_url" preference or the default, with
                    // latitude and longitude appended as query parameters.
                    final Request request = new Request.Builder().
                            get().
                            url(getSharedPreferences("settings", MODE_PRIVATE).getString("weather_url", "https://api.openweathermap.org/data/2.5/weather") +
                                    "?lat=" +
                                    latitude +
                                    "&lon=" +
                                    longitude +
                                    "&id=498817&units=metric&appid=YOUR_OPENWEATHERMAP_API_KEY&lang=ru").
                            build();

                    // execute blocks until the response arrives, so the call runs on a new thread,
                    // and the parsed JSON goes back to the UI thread for mainFrag.updateW. A
                    // network, body or parse failure is only printed, and the weather display
                    // stays as it was.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Response response = client.newCall(request).execute();

                                String str = response.body().string();
                                final JSONObject json = new JSONObject(str);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainFrag.updateW(json);
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            });
        }
    }

    /**
     * Stored under "theme" and read back by checkTheme.
     */
    public void setThemeState(int state) {
        SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);
        pref.edit().putInt("theme", state).apply();
    }

    /**
     * Defaults to 1, which initApps and initSettings treat as the medium grid.
     */
    public int checkSize() {
        SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);

        return pref.getInt("size", 1);
    }

    public boolean checkTemp() {
        SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);

        // Defaults to false when the flag was never stored.
        return pref.getBoolean("temp", false);
    }

    public boolean checkWidgets() {
        SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);

        // Defaults to true, so widgets show until they are turned off.
        return pref.getBoolean("widgets", true);
    }

    public void setTemp(boolean isTemp) {
        SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);
        // apply writes to disk asynchronously, but readers in this process see the new value at
        // once.
        pref.edit().putBoolean("temp", isTemp).apply();

    }

    public void setSize(int size) {
        SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);
        pref.edit().putInt("size", size).apply();
    }

    public void setWidgets(boolean isWidgets) {
        SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);
        pref.edit().putBoolean("widgets", isWidgets).apply();
    }

    /**
     * Never calls super, so Back never closes the launcher. On page 1 it returns to home, and on
     * page 0 it collapses an expanded bottom sheet.
     */
    @Override
    public void onBackPressed() {
        if (currentPage == 1) {
            showFragment(0);
        }
        if (currentPage == 0 &&
                bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {

            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void listen(int theme) {

    }

    public void showThemesDialog() {
        DialogFragment dialogFragment = new ThemesDialog();
        dialogFragment.show(getSupportFragmentManager(), "themes_dialog");
    }

    public void showFragment(int position) {
        // Changing the page this way also fires onPageSelected, which refreshes the page it lands
        // on.
        pager.setCurrentItem(position);
    }

    /**
     * Opens the system's global search activity with the given query, or only logs and returns
     * when there is none.
     */
    public void quickSearch(String query) {
        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);
        ComponentName globalSearchActivity = searchManager.getGlobalSearchActivity();
        if (globalSearchActivity == null) {
            Log.w("err", "No global search activity found.");
            return;
        }
        Intent searchIntent = new Intent(SearchManager.INTENT_ACTION_GLOBAL_SEARCH);
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        searchIntent.setComponent(globalSearchActivity);
        // determines where the Intent comes from
        Bundle appData = new Bundle();
        appData.putString("source", this.getPackageName());
        searchIntent.putExtra(SearchManager.APP_DATA, appData);
        // Query or search terms
        searchIntent.putExtra(SearchManager.QUERY, query);
        // Asks the search screen to select the prefilled query, so typing replaces it.
        searchIntent.putExtra(SearchManager.EXTRA_SELECT_QUERY, true);
        try {
            startActivity(searchIntent);
        } catch (ActivityNotFoundException ex) {
            Log.w("err", "Global search activity not found: %s");
        }
    }

    /**
     * An empty query restores the full list mas. Otherwise it keeps the entries whose label
     * contains the query, ignoring case: "ca" matches "Camera" and "Calculator" but not "Clock".
     */
    public void searchChanged(String query) {
        if (query.equals("")) {
            try {
                adapter.changeMas(mas);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return;
        }
        List<AppInfo> found = new ArrayList<>();
        try {
            for (int i = 0; i < mas.size(); i++) {
                String lowerQuery = query.toLowerCase();
                String label = mas.get(i).label.toLowerCase();
                if (label.contains(lowerQuery)) {
                    found.add(mas.get(i));
                }
            }
            adapter.changeMas(found);
        } catch (Exception e) {
            // An exception, such as one from a null label, leaves the adapter showing its previous
            // list.
            Log.e("search", e.toString());
        }

    }

    /**
     * Returns the two fragment instances created in onCreate instead of building new ones.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Two pages: 0 is the home page (mainFrag), any other position is settings (settingsFrag), which
            // matches the position checks in onPageSelected and onBackPressed.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) return mainFrag;
            return settingsFrag;
        }
    }
}
