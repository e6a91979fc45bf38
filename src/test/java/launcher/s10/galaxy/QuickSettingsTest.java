/*
 * Taps each quick-settings tile on the settings page and checks the system state it changes and
 * the tile's icon, read back as a drawable resource id. Tiles that need a grant, for write
 * settings or notification policy, first open the matching system page and act only once the grant
 * is set on the shadow. tap from SettingsTest is used here as returning the intent a tile started,
 * or null when none was started.
 */
package launcher.s10.galaxy;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import static launcher.s10.galaxy.SettingsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The quick settings tiles on the settings page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuickSettingsTest {
    MainActivity activity;

    /**
     * Keeps the started launcher in the field that icon and system read from.
     */
    MainActivity start() throws Exception {
        LauncherHost.setUpDevice();
        return activity = LauncherHost.startLauncher();
    }

    /**
     * getCreatedFromResId gives the resource id the ImageView's drawable was loaded from, so icons
     * compare as R.drawable values.
     */
    int icon(int id) {
        return shadowOf(((ImageView) activity.settingsFrag.getView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A default of -1 tells a missing key apart from a stored 0.
     */
    int system(String key) {
        return Settings.System.getInt(activity.getContentResolver(), key, -1);
    }

    void mayWriteSettings(int mode) {
        // Sets the WRITE_SETTINGS app op for this uid and package. MODE_ERRORED makes the grant
        // look denied and MODE_ALLOWED makes it look granted.
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), mode);
    }

    @Test
    public void wifiAndBluetoothTapsFlipStateAndIcon() throws Exception {
        start();
        android.bluetooth.BluetoothAdapter bluetooth =
                ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        boolean wifiOn = Repository.wifiManager.isWifiEnabled(), bluetoothOn = bluetooth.isEnabled();
        // Each tap flips the state, so after round one both radios are inverted and after round
        // two they are back where they began; the icons must follow each time.
        for (int i = 0; i < 2; i++) {
            tap(activity, R.id.wifi);
            tap(activity, R.id.bluetooth);
            wifiOn = !wifiOn;
            bluetoothOn = !bluetoothOn;
            assertEquals(wifiOn, Repository.wifiManager.isWifiEnabled());
            assertEquals(wifiOn ? R.drawable.ic_wifi : R.drawable.ic_wifi_off, icon(R.id.wifi));
            assertEquals(bluetoothOn, bluetooth.isEnabled());
            assertEquals(bluetoothOn ? R.drawable.ic_bluetooth : R.drawable.ic_bluetooth_off, icon(R.id.bluetooth));
        }
    }

    @Test
    public void brightnessAndRotationAskForWriteGrantThenStep() throws Exception {
        start();
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        mayWriteSettings(AppOpsManager.MODE_ERRORED);
        // Without the grant, brightness opens a page whose data is this package's URI and rotate
        // opens the write-settings page; brightness stays at 0.
        assertEquals("package:launcher.s10.galaxy", tap(activity, R.id.bright).getDataString());
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, tap(activity, R.id.rotate).getAction());
        assertEquals(0, system(Settings.System.SCREEN_BRIGHTNESS));

        mayWriteSettings(AppOpsManager.MODE_ALLOWED);
        // The expected values are 255 times 25, 50, 75 and 100 % with fractions dropped (63.75 to
        // 63, 127.5 to 127, 191.25 to 191), and the level then wraps to 0.
        int[] steps = {63, 127, 191, 255, 0};
        for (int i = 0; i < steps.length; i++) {
            // Null means the tile changed the setting in place and started no page.
            assertNull(tap(activity, R.id.bright));
            assertEquals(steps[i], system(Settings.System.SCREEN_BRIGHTNESS));
            assertEquals(new String[]{"25 %", "50 %", "75 %", "100 %", "0 %"}[i],
                    ((TextView) activity.settingsFrag.getView().findViewById(R.id.bright_text)).getText().toString());
        }
        // At 0 % the brightness tile shows its off icon.
        assertEquals(R.drawable.ic_brightness_off, icon(R.id.bright));

        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // Rotation toggles between 0 and 1, with the icon following.
        tap(activity, R.id.rotate);
        assertEquals(1, system(Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(R.drawable.ic_screen_rotation, icon(R.id.rotate));
        tap(activity, R.id.rotate);
        assertEquals(0, system(Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void ringerCyclesNormalVibrateSilentWithPolicyAccess() throws Exception {
        start();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        NotificationManager policy = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        shadowOf(policy).setNotificationPolicyAccessGranted(false);
        // Normal to vibrate needs no policy access, but the next step, to silent, does; without it
        // the tap opens the policy-access page and the mode stays vibrate.
        tap(activity, R.id.volume);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(R.drawable.ic_vibration, icon(R.id.volume));
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, tap(activity, R.id.volume).getAction());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        shadowOf(policy).setNotificationPolicyAccessGranted(true);
        // With access granted the cycle continues to silent and then back to normal, giving
        // normal, vibrate, silent, normal.
        tap(activity, R.id.volume);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.ic_volume_off, icon(R.id.volume));
        tap(activity, R.id.volume);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(R.drawable.ic_sound, icon(R.id.volume));
    }

    @Test
    public void flashTurnsFirstCameraTorchOnAndOff() throws Exception {
        start();
        CameraManager cameras = (CameraManager) activity.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" is added only after the launcher started, yet the tile still finds it when
        // tapped.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        tap(activity, R.id.flash);
        assertEquals(true, shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.ic_highlight, icon(R.id.flash));
        tap(activity, R.id.flash);
        assertEquals(false, shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.ic_highlight_off, icon(R.id.flash));
    }

    @Test
    public void hotspotReceiverGoesWithTheLauncher() throws Exception {
        LauncherHost.setUpDevice();
        // The activity is built directly so the controller can drive pause, stop and destroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        LauncherHost.settle();
        Intent hotspot = new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED");
        // Exactly one receiver for the hotspot-state broadcast exists while the launcher runs, and
        // none after destroy, so it is registered and unregistered with the activity.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(hotspot).size());
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(hotspot).size());
    }

    @Test
    public void tilesOpenTheirSystemPages() throws Exception {
        start();
        // Write access is granted up front so no tile diverts to the write-settings page.
        mayWriteSettings(AppOpsManager.MODE_ALLOWED);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, tap(activity, R.id.airplane).getAction());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, tap(activity, R.id.location).getAction());
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, tap(activity, R.id.data).getAction());
        assertEquals(Settings.ACTION_SETTINGS, tap(activity, R.id.settings).getAction());
        // The hotspot tile names an explicit settings class instead of an action.
        assertEquals("com.android.settings.TetherSettings", tap(activity, R.id.hotspot).getComponent().getClassName());
    }
}
