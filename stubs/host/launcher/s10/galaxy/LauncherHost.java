// Stand-in for the phone that runs the launcher: Robolectric plays the device, and this host gives
// it what a phone holds (a camera app, a dialer, an SMS app, the com.android.phone package, a few
// launcher apps, a last known location and the granted permissions), points the weather at the
// stand-in weather service, starts MainActivity as the device starts its HOME app, prints what the
// home screen shows and writes a screenshot to target/home.png. Run it with: mvn -B -Pstart test
package launcher.s10.galaxy;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import launcher.s10.galaxy.weather.WeatherServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherHost {
    public static final String CAMERA = "com.android.camera2", DIALER = "com.android.dialer",
            SMS = "com.android.messaging";
    private static WeatherServer weather;

    /** Sets the device up as a phone holds it, and the weather setting to the stand-in service. */
    public static void setUpDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        install(pm, CAMERA, "Camera", MediaStore.ACTION_IMAGE_CAPTURE);
        install(pm, DIALER, "Dialer", Intent.ACTION_DIAL);
        install(pm, SMS, "Messages", null);
        install(pm, "com.android.vending", "Play Store", null);
        install(pm, "com.android.chrome", "Chrome", null);
        install(pm, "com.android.calculator2", "Calculator", null);
        PackageInfo phone = new PackageInfo();
        phone.packageName = "com.android.phone";
        phone.applicationInfo = new ApplicationInfo();
        phone.applicationInfo.packageName = phone.packageName;
        phone.applicationInfo.nonLocalizedLabel = "Phone";
        pm.installPackage(phone);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(SMS);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5);
        location.setLongitude(-0.12);
        location.setTime(System.currentTimeMillis());
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI"));
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));

        if (weather == null) {
            weather = WeatherServer.start();
        }
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("weather_url", weather.url()).commit();
    }

    private static NetworkInfo network(int type, String name) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    private static void install(ShadowPackageManager pm, String pkg, String label, String action) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(component);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, launcher);
        if (action != null) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(component, filter);
        }
    }

    /** Runs the main looper until the background loads and the weather have come back. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the launcher as the device starts its HOME app. */
    public static MainActivity startLauncher() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        settle();
        return activity;
    }

    private static List<String> labels(List<AppInfo> apps, int count) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (apps.get(i).label != null && !apps.get(i).label.equals("")) {
                labels.add(apps.get(i).label);
            }
        }
        return labels;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        setUpDevice();
        MainActivity activity = startLauncher();
        View root = activity.getWindow().getDecorView();
        System.out.println("Clock:   " + text(root, R.id.clockMain));
        System.out.println("Date:    " + text(root, R.id.day));
        System.out.println("Weather: " + text(root, R.id.city) + ", " + text(root, R.id.weatherVal));
        System.out.println("Grid:    " + labels(Repository.mainGridAdapter.mas, Repository.mainGridAdapter.getCount()));
        System.out.println("Dock:    " + labels(Repository.bottomAdapter.cash, Repository.bottomAdapter.getCount()));
        System.out.println("Drawer:  " + labels(Repository.mas, Repository.mas.size()));

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
