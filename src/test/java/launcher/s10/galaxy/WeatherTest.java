/*
 * Checks the home weather widget. It tests which place and temperature the widget shows for a last
 * known location and the Fahrenheit setting. It tests that the launcher holds exactly one location
 * listener while running and none while stopped. It tests that a server answer that is not JSON
 * leaves the shown text alone. The expected values come from the service the host writes into
 * weather_url, and one test overrides that setting with a local HTTP server.
 */
package launcher.s10.galaxy;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home weather widget, fed by the stand-in service (London: 9, Rain and Tokyo: 12, Clear in
 * places.csv).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeatherTest {

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsNearestPlaceInCelsiusOrFahrenheit() throws Exception {
        LauncherHost.setUpDevice();
        MainActivity activity = LauncherHost.startLauncher();
        assertEquals("London", text(activity, R.id.city));
        // The host's default location gives London, and Celsius is the unit when temp was never
        // set.
        assertEquals("9° C, Rain", text(activity, R.id.weatherVal));
        // Both the new last known location and temp=true must be picked up by a freshly started
        // launcher.
        Location tokyo = new Location(LocationManager.GPS_PROVIDER);
        tokyo.setLatitude(35.68);
        tokyo.setLongitude(139.69);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, tokyo);
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("temp", true).commit();
        activity = LauncherHost.startLauncher();
        assertEquals("Tokyo", text(activity, R.id.city));
        assertEquals("54° F, Clear", text(activity, R.id.weatherVal)); // 12 °C is 53.6 °F
    }

    @Test
    public void locationUpdatesAreAskedOnceAndStopWithTheLauncher() throws Exception {
        LauncherHost.setUpDevice();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        LauncherHost.settle();
        ShadowLocationManager locations = shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
        ViewPager pager = controller.get().findViewById(R.id.pager);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0); // back home asks for the weather again
        // The launcher asked for the weather twice, yet only one listener is registered, so a
        // repeated request must not add a second.
        assertEquals(1, locations.getLocationUpdateListeners().size());
        controller.pause().stop();
        // Stopping removes the listener, and restarting adds exactly one back.
        assertEquals(0, locations.getLocationUpdateListeners().size());
        controller.start().resume();
        assertEquals(1, locations.getLocationUpdateListeners().size());
    }

    @Test
    public void answerThatIsNotJsonLeavesWidgetAsItWas() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.incrementAndGet();
            // A 502 with an HTML body gives the launcher an answer it cannot parse as JSON.
            byte[] body = "<html>502 Bad Gateway</html>".getBytes();
            exchange.sendResponseHeaders(502, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            LauncherHost.setUpDevice();
            MainActivity activity = LauncherHost.startLauncher();
            // The URL is set after startup, so the first load used the normal service and only the
            // reload on returning home reaches this server.
            activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("weather_url",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5/weather").commit();
            ViewPager pager = activity.findViewById(R.id.pager);
            pager.setCurrentItem(1);
            pager.setCurrentItem(0); // back home asks for the weather again
            LauncherHost.settle();

            // Exactly one request shows that the reload went to this server and was not retried.
            assertEquals(1, asked.get());
            assertEquals("London", text(activity, R.id.city));
            assertEquals("9° C, Rain", text(activity, R.id.weatherVal));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
