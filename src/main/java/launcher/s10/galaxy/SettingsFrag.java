package launcher.s10.galaxy;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sevenheaven.iosswitch.ShSwitchView;

import java.io.File;
import java.lang.reflect.Method;

import launcher.s10.galaxy.GridImageView.ChooseBackgroundActivity;
import launcher.s10.galaxy.gridAdapter.MainGridSize;

import static launcher.s10.galaxy.Repository.Theme;
import static launcher.s10.galaxy.Repository.locationManager;
import static launcher.s10.galaxy.Repository.mainActivity;
import static launcher.s10.galaxy.Repository.settingsBackgroundColor;
import static launcher.s10.galaxy.Repository.settingsTextColor;
import static launcher.s10.galaxy.Repository.settingsTimeColor;
import static launcher.s10.galaxy.Repository.settingsToolbarColor;
import static launcher.s10.galaxy.Repository.settingsToolbarTextColor;
import static launcher.s10.galaxy.Repository.switchTintColor;
import static launcher.s10.galaxy.Repository.wifiManager;

/**
 * Its views, listeners and receiver are rebuilt for each view lifecycle, while the torch field and
 * the static camera outlive a single view. Apart from those two, no tile state is cached here; it
 * is read again from the system, from preferences or from Repository each time a tile is
 * refreshed.
 */
public class SettingsFrag extends Fragment {

    /**
     * Bundle keys that newInstance writes and onCreate reads back, so the two must stay in step.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Inflated once in onCreateView. Every update method looks up its views here, so none of them
     * may run before onCreateView has returned.
     */
    private View rootView;
    /**
     * Set in onCreateView to the Icons subfolder of the public external "Themes" directory, and
     * every Theme 1 icon is read from it by file name. A missing or unreadable file makes
     * Drawable.createFromPath return null, and the tile is then left with no background.
     */
    private File folder;
    private AdView mAdView;
    private final String COMMAND_FLIGHT_MODE_1 = "settings put global airplane_mode_on";
    private final String COMMAND_FLIGHT_MODE_2 = "am broadcast -a android.intent.action.AIRPLANE_MODE --ez state";
    /**
     * Filled only below API 23 when camera permission is already held. The flash tile then edits
     * these parameters and writes them back to camera.
     */
    private Camera.Parameters cameraParameters;
    /**
     * Static, so all instances share one opened Camera. It is opened in onViewCreated below API 23
     * and released and nulled in onDestroyView.
     */
    static Camera camera;
    /**
     * Holds the flashlight state as this fragment last set it, never read back from the hardware.
     * It flips only after a flash click runs without an exception, and updateFlash draws the tile
     * from it.
     */
    private boolean torch = false;
    /**
     * Built in onViewCreated and registered for the hotspot state action, then unregistered in
     * onDestroyView. The field is what lets onDestroyView find the same instance to remove.
     */
    private BroadcastReceiver wifiStateReceiver;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change or after the process is killed.
     */
    public SettingsFrag() {
    }

    /**
     * Stores both strings in the arguments bundle rather than in fields, because arguments survive
     * when the framework recreates the fragment. onCreate then copies them into mParam1 and
     * mParam2.
     */
    public static SettingsFrag newInstance(String param1, String param2) {
        SettingsFrag fragment = new SettingsFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the bare constructor, and both
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Computed on every view creation. A Theme 1 icon such as wifi_on.png is then read from
        // Themes/Icons/wifi_on.png under the public external storage root.
        String rootPath = Environment.getExternalStoragePublicDirectory("Themes").getPath() + "/Icons/";
        folder = new File(rootPath);
        // Inflated with attachToRoot set to false because the fragment manager adds the returned
        // view to the container itself; attaching it here as well would add it twice.
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        mAdView = rootView.findViewById(R.id.adView);
        // The banner ad is requested as soon as the view exists, using a default request built
        // with no extra options.
        mAdView.loadAd(new AdRequest.Builder().build());
        return rootView;
    }

    /**
     * Re-reads every system-backed tile on each resume, so changes made in the system screens this
     * fragment opens (airplane, display, sound, Wi-Fi, location, tethering) show up when the user
     * comes back. The flash tile is not refreshed here; it depends only on the torch field.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateWifi();
        updateAir();
        updateBright();
        updateRotation();
        updateBluetooth();
        updateLocation();
        updateInet();
        updateHotSpot();
        updateSound();
        updateBoot();
    }


    /**
     * Shows the airplane tile from the stored airplane-mode value. The toggle itself is not done
     * here: the tile click only opens the system screen, and this method picks up the result on
     * the next resume.
     */
    public void updateAir() {
        ImageView air = rootView.findViewById(R.id.airplane);
        // Airplane mode counts as on only when the stored value is exactly 1. A missing value
        // falls back to 0 and shows the off icon.
        if (android.provider.Settings.System.getInt(getActivity().getContentResolver(),
                android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
            if (Theme == 1) {
                File airON = new File(folder, "airplane_on.png");
                Drawable drawable = Drawable.createFromPath(airON.getAbsolutePath());
                // With a theme icon the image slot is cleared and the PNG becomes the background,
                // so the file fills the whole tile instead of sitting on top of the round on-state
                // background from the built-in look.
                air.setImageDrawable(null);
                air.setBackground(drawable);
            } else {
                air.setImageResource(R.drawable.ic_airplanemode);
                air.setBackgroundResource(R.drawable.round);
            }
        } else {
            if (Theme == 1) {
                File airOFF = new File(folder, "airplane_off.png");
                Drawable drawable = Drawable.createFromPath(airOFF.getAbsolutePath());
                air.setImageDrawable(null);
                air.setBackground(drawable);
            } else {
                // In the built-in look the off state drops the round background; that, together
                // with the icon, is what tells on and off apart.
                air.setBackground(null);
                air.setImageResource(R.drawable.ic_airplanemode_off);
            }

        }
    }

    /**
     * Draws the Wi-Fi tile from the shared Repository.wifiManager. isWifiEnabled is true only once
     * Wi-Fi is fully on, so a radio that is still turning on shows as off until the next refresh.
     */
    public void updateWifi() {
        ImageView wifiImage = rootView.findViewById(R.id.wifi);

        if (!wifiManager.isWifiEnabled()) {
            if (Theme == 1) {
                File wifiOFF = new File(folder, "wifi_off.png");
                Drawable drawable = Drawable.createFromPath(wifiOFF.getAbsolutePath());
                // The theme PNG replaces the whole tile background, and the image slot is cleared
                // so a built-in icon from an earlier pass is not drawn over it.
                wifiImage.setBackground(drawable);
                wifiImage.setImageDrawable(null);
            } else {
                wifiImage.setImageResource(R.drawable.ic_wifi_off);
                wifiImage.setBackground(null);
            }

        } else {
            if (Theme == 1) {
                File wifiON = new File(folder, "wifi_on.png");
                Drawable drawable = Drawable.createFromPath(wifiON.getAbsolutePath());
                wifiImage.setBackground(drawable);
                wifiImage.setImageDrawable(null);
            } else {
                wifiImage.setImageResource(R.drawable.ic_wifi);
                wifiImage.setBackgroundResource(R.drawable.round);
            }
        }
    }

    /**
     * Shows the brightness percentage text and the brightness icon from the stored
     * SCREEN_BRIGHTNESS value, which is 0 to 255.
     */
    public void updateBright() {
        TextView valueBright = rootView.findViewById(R.id.bright_text);
        ImageView brightImage = rootView.findViewById(R.id.bright);
        int bright;
        double brightPercent;
        // Adding 1 maps the 0 to 255 setting onto 1 to 256, so dividing by 256 gives a percentage.
        // A stored 127 becomes 128, giving 50.0 and "50 %"; 255 gives "100 %"; 0 gives 0.39, which
        // rounds to "0 %".
        bright = android.provider.Settings.System.getInt(getActivity().getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, 0) + 1;
        brightPercent = ((double) bright / 256) * 100;
        valueBright.setText((int) Math.round(brightPercent) + " %");

        // Theme 1 uses one icon, brightness_on.png, at every level. Only the built-in look
        // switches to the off icon, and only when the rounded percentage is 0, which happens only
        // for a stored value of 0, since a stored 1 already rounds to 1.
        if (Theme == 1) {
            File brightPNG = new File(folder, "brightness_on.png");
            Drawable drawable = Drawable.createFromPath(brightPNG.getAbsolutePath());
            brightImage.setImageDrawable(null);
            brightImage.setBackground(drawable);
        } else {
            if ((int) Math.round(brightPercent) == 0) {
                brightImage.setImageResource(R.drawable.ic_brightness_off);
                brightImage.setBackground(null);
            } else {
                brightImage.setImageResource(R.drawable.ic_brightness);
                brightImage.setBackgroundResource(R.drawable.round);

            }
        }
    }

    /**
     * Auto-rotate counts as on only when ACCELEROMETER_ROTATION is exactly 1; a missing value
     * reads as 0 and shows the off icon. The on state gets the round background in the built-in
     * look and rotation_on.png in Theme 1.
     */
    public void updateRotation() {
        ImageView rotateImage = rootView.findViewById(R.id.rotate);
        if (android.provider.Settings.System.getInt(getActivity().getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            if (Theme == 1) {
                File rotatePNG = new File(folder, "rotation_on.png");
                Drawable drawable = Drawable.createFromPath(rotatePNG.getAbsolutePath());
                rotateImage.setImageDrawable(null);
                rotateImage.setBackground(drawable);
            } else {
                rotateImage.setBackgroundResource(R.drawable.round);
                rotateImage.setImageResource(R.drawable.ic_screen_rotation);
            }


        } else {
            if (Theme == 1) {
                File rotatePNG = new File(folder, "rotation_off.png");
                Drawable drawable = Drawable.createFromPath(rotatePNG.getAbsolutePath());
                rotateImage.setImageDrawable(null);
                rotateImage.setBackground(drawable);
            } else {
                rotateImage.setBackground(null);
                rotateImage.setImageResource(R.drawable.ic_screen_rotationoff);
            }
        }
    }


    /**
     * Gets the adapter in whichever way the running API level offers, then picks the icon from
     * isEnabled. An adapter that is still turning on is not yet enabled, so it shows as off until
     * the next refresh.
     */
    public void updateBluetooth() {

        ImageView bluetoothON = rootView.findViewById(R.id.bluetooth);
        BluetoothAdapter btadapter = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Для Android версии >= 4.3 используем BluetoothManager
            BluetoothManager btManager = (BluetoothManager) getActivity().
                    getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            btadapter = btManager.getAdapter();
        } else {
            // Для android с версией ниже 4.3 используем метод getDefaultAdapter класса BluetoothAdapter
            btadapter = BluetoothAdapter.getDefaultAdapter();
        }


        if (!btadapter.isEnabled()) {
            if (Theme == 1) {
                File bluetoothOffFile = new File(folder, "bluetooth_off.png");
                Drawable drawable = Drawable.createFromPath(bluetoothOffFile.getAbsolutePath());
                bluetoothON.setBackground(drawable);
                bluetoothON.setImageDrawable(null);
            } else {
                bluetoothON.setBackground(null);
                bluetoothON.setImageResource(R.drawable.ic_bluetooth_off);
            }

        } else {
            if (Theme == 1) {
                File bluetoothOnFile = new File(folder, "bluetooth_on.png");
                Drawable drawable = Drawable.createFromPath(bluetoothOnFile.getAbsolutePath());
                bluetoothON.setBackground(drawable);
                bluetoothON.setImageDrawable(null);
            } else {
                bluetoothON.setBackgroundResource(R.drawable.round);
                bluetoothON.setImageResource(R.drawable.ic_bluetooth);
            }

        }
    }


    /**
     * Only the GPS provider decides this tile, so having just the network location providers on
     * still shows the off icon. The check goes through the shared Repository.locationManager.
     */
    public void updateLocation() {

        ImageView locationON = rootView.findViewById(R.id.location);

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (Theme == 1) {
                File locationOnFile = new File(folder, "location_on.png");
                Drawable drawable = Drawable.createFromPath(locationOnFile.getAbsolutePath());
                locationON.setBackground(drawable);
                locationON.setImageDrawable(null);
            } else {
                locationON.setBackgroundResource(R.drawable.round);
                locationON.setImageResource(R.drawable.ic_location);
            }
        } else {
            if (Theme == 1) {
                File locationOffFile = new File(folder, "location_off.png");
                Drawable drawable = Drawable.createFromPath(locationOffFile.getAbsolutePath());
                locationON.setBackground(drawable);
                locationON.setImageDrawable(null);
            } else {
                locationON.setBackground(null);
                locationON.setImageResource(R.drawable.ic_location_off);
            }
        }
    }

    /**
     * Decides the mobile-data tile from the first network entry whose type name contains "mobile"
     * in any letter case. That entry's connected flag alone sets the icon, and the loop stops
     * there, so later mobile entries are never examined. With no matching entry, the tile shows
     * off.
     */
    public void updateInet() {
        boolean isMobileConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

        for (int i = 0; i < networkInfo.length; i++) {
            // Example: entries WIFI and MOBILE (connected) give true. Entries MOBILE
            // (disconnected) then MOBILE_MMS (connected) give false, because the loop breaks at
            // MOBILE, the first match.
            if (networkInfo[i].getTypeName().toLowerCase().contains("mobile")) {
                if (networkInfo[i].isConnected()) {
                    isMobileConnected = true;
                }
                break;
            }
        }
        ImageView inetON = rootView.findViewById(R.id.data);
        if (isMobileConnected) {
            if (Theme == 1) {
                File netON = new File(folder, "mobiledata_on.png");
                Drawable drawable = Drawable.createFromPath(netON.getAbsolutePath());
                inetON.setBackground(drawable);
                inetON.setImageDrawable(null);
            } else {
                inetON.setImageResource(R.drawable.ic_net);
                inetON.setBackgroundResource(R.drawable.round);
            }
        } else {
            if (Theme == 1) {
                File netOFF = new File(folder, "mobiledata_off.png");
                Drawable drawable = Drawable.createFromPath(netOFF.getAbsolutePath());
                inetON.setBackground(drawable);
                inetON.setImageDrawable(null);
            } else {
                inetON.setImageResource(R.drawable.ic_net_off);
                inetON.setBackground(null);
            }
        }
    }

    /**
     * Restores switch3 from the "boot" int in the private "settings" preferences. Only a stored 1
     * turns it on, so a missing key (read as 0) or any other number shows it off. setBoot writes
     * the same key when the switch is moved.
     */
    public void updateBoot() {
        SharedPreferences preferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        int isBoot = preferences.getInt("boot", 0);
        ShSwitchView mSwitch = rootView.findViewById(R.id.switch3);
        if (isBoot == 1) {
            mSwitch.setOn(true);
        } else {
            mSwitch.setOn(false);
        }
    }

    /**
     * Draws the hotspot tile from the access-point state read by reflection. Any exception along
     * the way, such as the method not being found or the result not unboxing to an int, goes to
     * the empty catch, and the tile then keeps whatever icon it already had.
     */
    public void updateHotSpot() {
        WifiManager wifimanager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        try {
            // The hotspot state is only reachable through a hidden WifiManager method
            Method method = wifimanager.getClass().getDeclaredMethod("getWifiApState");
            // setAccessible lets the reflective call go through even though the method is not part
            // of the public API.
            method.setAccessible(true);

            int actualState = (Integer) method.invoke(wifimanager, (Object[]) null);

            ImageView hotspot = rootView.findViewById(R.id.hotspot);
            // Either of the two state values 12 and 13 makes the tile show on; every other value
            // shows the off icon.
            if (actualState == 12 || actualState == 13) {

                if (Theme == 1) {
                    File hotspotON = new File(folder, "hotspot_on.png");
                    Drawable drawable = Drawable.createFromPath(hotspotON.getAbsolutePath());
                    hotspot.setImageDrawable(null);
                    hotspot.setBackground(drawable);
                } else {
                    hotspot.setImageResource(R.drawable.ic_hotspot);
                    hotspot.setBackgroundResource(R.drawable.round);
                }

            } else {
                if (Theme == 1) {
                    File hotspotOFF = new File(folder, "hotspot_off.png");
                    Drawable drawable = Drawable.createFromPath(hotspotOFF.getAbsolutePath());
                    hotspot.setBackground(drawable);
                    hotspot.setImageDrawable(null);
                } else {
                    hotspot.setImageResource(R.drawable.ic_hotspot_off);
                    hotspot.setBackground(null);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Persists the boot switch as 1 or 0 under "boot". apply updates the in-memory preferences at
     * once and writes to disk later, so a following updateBoot in this process already sees the
     * new value.
     */
    private void setBoot(int i) {

        SharedPreferences preferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        preferences.edit().putInt("boot", i).apply();
    }

    /**
     * Maps the three ringer modes to icons. Vibrate gets the round "on" background like normal,
     * and only silent drops it. A ringer mode outside these three leaves the tile unchanged,
     * because the switch has no default case.
     */
    public void updateSound() {
        final AudioManager audio = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        ImageView sound = rootView.findViewById(R.id.volume);
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                if (Theme == 1) {
                    File soundOFF = new File(folder, "volume_off.png");
                    Drawable drawable = Drawable.createFromPath(soundOFF.getAbsolutePath());
                    sound.setImageDrawable(null);
                    sound.setBackground(drawable);
                } else {
                    sound.setImageResource(R.drawable.ic_volume_off);
                    sound.setBackground(null);
                }

                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (Theme == 1) {
                    File soundVibration = new File(folder, "volume_vibrate.png");
                    Drawable drawable = Drawable.createFromPath(soundVibration.getAbsolutePath());
                    sound.setImageDrawable(null);
                    sound.setBackground(drawable);
                } else {
                    sound.setImageResource(R.drawable.ic_vibration);
                    sound.setBackgroundResource(R.drawable.round);
                }

                break;
            case AudioManager.RINGER_MODE_NORMAL:

                if (Theme == 1) {
                    File soundNORMAL = new File(folder, "volume_on.png");
                    Drawable drawable = Drawable.createFromPath(soundNORMAL.getAbsolutePath());
                    sound.setImageDrawable(null);
                    sound.setBackground(drawable);
                } else {
                    sound.setImageResource(R.drawable.ic_sound);
                    sound.setBackgroundResource(R.drawable.round);
                }


                break;
        }
    }



    /**
     * Restyles the fixed parts of the panel for the active theme: toolbar, clock, labels, option
     * icons and the four switches. In Theme 1 every colour comes from a Repository string through
     * Color.parseColor, which throws IllegalArgumentException for text it cannot parse. Those
     * strings must therefore hold colours such as "#RRGGBB" before this runs.
     */
    public void updateView() {
        DigitalClock dc = rootView.findViewById(R.id.clock);
        ShSwitchView mSwitch1 = rootView.findViewById(R.id.switch1);
        ShSwitchView mSwitch2 = rootView.findViewById(R.id.switch2);
        ShSwitchView mSwitch3 = rootView.findViewById(R.id.switch3);
        ShSwitchView mSwitch4 = rootView.findViewById(R.id.switch4);

        ImageView pass = rootView.findViewById(R.id.pass);
        ImageView temp = rootView.findViewById(R.id.temp);
        ImageView themes = rootView.findViewById(R.id.themes);
        ImageView reset = rootView.findViewById(R.id.reset);
        ImageView widget = rootView.findViewById(R.id.widget);
        ImageView boot = rootView.findViewById(R.id.boot);
        ImageView grid_size = rootView.findViewById(R.id.grid_size);
        ImageView settings = rootView.findViewById(R.id.settings);
        ImageView background = rootView.findViewById(R.id.background1);

        TextView title = rootView.findViewById(R.id.title);
        TextView textAir = rootView.findViewById(R.id.airplane_text);
        TextView textBackground = rootView.findViewById(R.id.background1_text);
        TextView textBluetooth = rootView.findViewById(R.id.bluetooth_text);
        TextView textBoot = rootView.findViewById(R.id.boot_text);
        TextView brightText = rootView.findViewById(R.id.bright_text);
        TextView data = rootView.findViewById(R.id.data_text);
        TextView reset_text = rootView.findViewById(R.id.reset_text);
        TextView flash = rootView.findViewById(R.id.flash_text);
        TextView hotspot = rootView.findViewById(R.id.hotspot_text);
        TextView location_text = rootView.findViewById(R.id.location_text);
        TextView gridSize_text = rootView.findViewById(R.id.grid_size_text);
        TextView widget_text = rootView.findViewById(R.id.widget_text);
        TextView pass_text = rootView.findViewById(R.id.pass_text);
        TextView temp_text = rootView.findViewById(R.id.temp_text);
        TextView themes_text = rootView.findViewById(R.id.themes_text);
        TextView volume_text = rootView.findViewById(R.id.volume_text);
        TextView rotate_text = rootView.findViewById(R.id.rotate_text);
        TextView settings_text = rootView.findViewById(R.id.settings_text);
        TextView wifi_text = rootView.findViewById(R.id.wifi_text);

        ImageView btnRate = rootView.findViewById(R.id.btnRateUs);
        ImageView btnClose = rootView.findViewById(R.id.btnClose);


        // In Theme 1 the rate and close buttons take PNG backgrounds from the icons folder; a
        // missing file gives null and just clears the background.
        if (Theme == 1) {
            File rate = new File(folder, "rate.png");
            Drawable drawablerate = Drawable.createFromPath(rate.getAbsolutePath());
            btnRate.setBackground(drawablerate);

            File close = new File(folder, "settingss_close.png");
            Drawable drawableclose = Drawable.createFromPath(close.getAbsolutePath());
            btnClose.setBackground(drawableclose);


            // The toolbar and the page each take their own Repository colour, and the title takes
            // a separate toolbar text colour so it stays readable on the toolbar.
            rootView.findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(settingsToolbarColor));
            title.setTextColor(Color.parseColor(settingsToolbarTextColor));

            rootView.findViewById(R.id.settingsLayout).setBackgroundColor(Color.parseColor(settingsBackgroundColor));

            // All nineteen labels share one text colour. A label added to the layout needs a line
            // here and another in the built-in branch below, or it keeps its XML colour in both
            // looks.
            textAir.setTextColor(Color.parseColor(settingsTextColor));
            textBackground.setTextColor(Color.parseColor(settingsTextColor));
            textBluetooth.setTextColor(Color.parseColor(settingsTextColor));
            textBoot.setTextColor(Color.parseColor(settingsTextColor));
            brightText.setTextColor(Color.parseColor(settingsTextColor));
            data.setTextColor(Color.parseColor(settingsTextColor));
            flash.setTextColor(Color.parseColor(settingsTextColor));
            hotspot.setTextColor(Color.parseColor(settingsTextColor));
            location_text.setTextColor(Color.parseColor(settingsTextColor));
            gridSize_text.setTextColor(Color.parseColor(settingsTextColor));
            widget_text.setTextColor(Color.parseColor(settingsTextColor));
            pass_text.setTextColor(Color.parseColor(settingsTextColor));
            temp_text.setTextColor(Color.parseColor(settingsTextColor));
            themes_text.setTextColor(Color.parseColor(settingsTextColor));
            volume_text.setTextColor(Color.parseColor(settingsTextColor));
            rotate_text.setTextColor(Color.parseColor(settingsTextColor));
            settings_text.setTextColor(Color.parseColor(settingsTextColor));
            wifi_text.setTextColor(Color.parseColor(settingsTextColor));
            reset_text.setTextColor(Color.parseColor(settingsTextColor));

            // The option-row icons go into the background, as their built-in drawables do in the
            // other branch, so each branch fully replaces what the other set.
            File s = new File(folder, "ic_boot.png");
            Drawable d2 = Drawable.createFromPath(s.getAbsolutePath());
            boot.setBackground(d2);

            File pass1 = new File(folder, "ic_pass.png");
            Drawable drawable = Drawable.createFromPath(pass1.getAbsolutePath());
            pass.setBackground(drawable);

            File theme1 = new File(folder, "ic_theme.png");
            Drawable drawable2 = Drawable.createFromPath(theme1.getAbsolutePath());
            themes.setBackground(drawable2);


            File temp1 = new File(folder, "ic_temp.png");
            Drawable drawable3 = Drawable.createFromPath(temp1.getAbsolutePath());
            temp.setBackground(drawable3);

            File widget1 = new File(folder, "ic_widgets.png");
            Drawable drawable4 = Drawable.createFromPath(widget1.getAbsolutePath());
            widget.setBackground(drawable4);

            File grid1 = new File(folder, "ic_grid.png");
            Drawable drawable5 = Drawable.createFromPath(grid1.getAbsolutePath());
            grid_size.setBackground(drawable5);

            File reset1 = new File(folder, "icon_reset.png");
            Drawable drawable6 = Drawable.createFromPath(reset1.getAbsolutePath());
            reset.setBackground(drawable6);

            // All four switches share one tint, so the on-state colour follows the theme.
            mSwitch1.setTintColor(Color.parseColor(switchTintColor));
            mSwitch2.setTintColor(Color.parseColor(switchTintColor));
            mSwitch3.setTintColor(Color.parseColor(switchTintColor));
            mSwitch4.setTintColor(Color.parseColor(switchTintColor));

            dc.setTextColor(Color.parseColor(settingsTimeColor));

            // For these two tiles the image slot is also cleared, because the built-in branch puts
            // their icon in the image slot rather than the background. Without clearing it, a
            // built-in icon from an earlier pass would be drawn on top of the theme PNG.
            File back1 = new File(folder, "ic_backgroundd.png");
            Drawable d7 = Drawable.createFromPath(back1.getAbsolutePath());
            background.setBackground(d7);
            background.setImageDrawable(null);

            File setting1 = new File(folder, "ic_setting.png");
            Drawable d8 = Drawable.createFromPath(setting1.getAbsolutePath());
            settings.setBackground(d8);
            settings.setImageDrawable(null);


        } else {
            // In the built-in look, fixed drawables and black text are applied on the
            // setBackground colour, overwriting whatever an earlier Theme 1 pass set.
            btnRate.setBackgroundResource(R.drawable.iconfinder_038_031_like);
            btnClose.setBackgroundResource(R.drawable.iconfinder_icon_close);


            rootView.findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.setBackground));
            title.setTextColor(getResources().getColor(android.R.color.black));

            rootView.findViewById(R.id.settingsLayout).setBackgroundColor(getResources().getColor(R.color.setBackground));

            textAir.setTextColor(getResources().getColor(android.R.color.black));
            textBackground.setTextColor(getResources().getColor(android.R.color.black));
            textBluetooth.setTextColor(getResources().getColor(android.R.color.black));
            textBoot.setTextColor(getResources().getColor(android.R.color.black));
            brightText.setTextColor(getResources().getColor(android.R.color.black));
            data.setTextColor(getResources().getColor(android.R.color.black));
            flash.setTextColor(getResources().getColor(android.R.color.black));
            hotspot.setTextColor(getResources().getColor(android.R.color.black));
            location_text.setTextColor(getResources().getColor(android.R.color.black));
            gridSize_text.setTextColor(getResources().getColor(android.R.color.black));
            widget_text.setTextColor(getResources().getColor(android.R.color.black));
            pass_text.setTextColor(getResources().getColor(android.R.color.black));
            temp_text.setTextColor(getResources().getColor(android.R.color.black));
            themes_text.setTextColor(getResources().getColor(android.R.color.black));
            volume_text.setTextColor(getResources().getColor(android.R.color.black));
            rotate_text.setTextColor(getResources().getColor(android.R.color.black));
            settings_text.setTextColor(getResources().getColor(android.R.color.black));
            wifi_text.setTextColor(getResources().getColor(android.R.color.black));
            reset_text.setTextColor(getResources().getColor(android.R.color.black));

            boot.setBackgroundResource(R.drawable.iconfinder_run_1167975);
            pass.setBackgroundResource(R.drawable.iconfinder_lock_115716);
            themes.setBackgroundResource(R.drawable.iconfinder_theme_231);
            temp.setBackgroundResource(R.drawable.iconfinder_te);
            widget.setBackgroundResource(R.drawable.iconfinder_eco);
            grid_size.setBackgroundResource(R.drawable.iconfinder_grid);
            reset.setBackgroundResource(R.drawable.ic_reset);

            mSwitch1.setTintColor(getResources().getColor(android.R.color.holo_blue_dark));
            mSwitch2.setTintColor(getResources().getColor(android.R.color.holo_blue_dark));
            mSwitch3.setTintColor(getResources().getColor(android.R.color.holo_blue_dark));
            mSwitch4.setTintColor(getResources().getColor(android.R.color.holo_blue_dark));

            dc.setTextColor(getResources().getColor(android.R.color.black));

            // The background is cleared so no theme PNG from an earlier Theme 1 pass stays behind
            // the built-in icon.
            background.setBackground(null);
            background.setImageResource(R.drawable.ic_background);

            settings.setBackground(null);
            settings.setImageResource(R.drawable.ic_settings);
        }
    }

    /**
     * Gives back what onViewCreated took: the AP state receiver and, below API 23, the camera.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This must run once for each registration made in onViewCreated, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        getActivity().unregisterReceiver(wifiStateReceiver);
        // Releasing and nulling the shared static camera lets the next onViewCreated, or another
        // app, open the camera again.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Sets each switch to GONE and then VISIBLE within the same call, so every switch ends up
     * visible whatever its state was before.
     */
    public void updateSwitches() {
        rootView.findViewById(R.id.switch1).setVisibility(View.GONE);
        rootView.findViewById(R.id.switch1).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.switch2).setVisibility(View.GONE);
        rootView.findViewById(R.id.switch2).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.switch3).setVisibility(View.GONE);
        rootView.findViewById(R.id.switch3).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.switch4).setVisibility(View.GONE);
        rootView.findViewById(R.id.switch4).setVisibility(View.VISIBLE);
    }

    /**
     * Handles only request code 3, the camera request made in onViewCreated. An empty result,
     * which the platform delivers when the request is interrupted, or a denial shows a toast. A
     * grant triggers nothing more here, and the legacy camera is not opened at this point.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3: {
                // Camera Permissions
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "Flash is not available", Toast.LENGTH_SHORT).show();

                }


                break;
            }

        }
    }

    /**
     * Wires every tile and option row to its handler once the layout exists. It runs after
     * onCreateView, so rootView and folder are already set for the handlers that refresh tiles.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView close = view.findViewById(R.id.btnClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is handed to the shared mainActivity, which decides what showFragment(0)
                // shows.
                mainActivity.showFragment(0);
            }
        });

        wifiStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateHotspotStatus(intent);
            }

            private void updateHotspotStatus(Intent intent) {
                // Only the hotspot state action triggers a refresh. The filter already limits
                // deliveries to that action, so any other intent that reached this receiver would
                // simply be ignored.
                if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {
                    updateHotSpot();
                } else {
                    return;
                }
            }
        };
        // Every call to onViewCreated registers a new receiver on the activity, and
        // onDestroyView unregisters it. Each AP state broadcast re-reads the state through
        // updateHotSpot rather than using the extra carried by the intent.
        getActivity().registerReceiver(wifiStateReceiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));

        view.findViewById(R.id.btnRateUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's store listing through the market scheme. If no installed app
                // handles that scheme, startActivity throws ActivityNotFoundException and the web
                // page for the same package opens instead.
                String appPackageName = getActivity().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        // Toggles Wi-Fi through the shared wifiManager and sets the icon to the requested state
        // right away, without waiting for the radio. updateWifi on the next resume shows the real
        // state. When turning off, the call comes before the icon change; when turning on, it
        // comes after, and both happen within the same click.
        view.findViewById(R.id.wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ImageView image = (ImageView) v;
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);

                    if (Theme == 1) {
                        File wifiOFF = new File(folder, "wifi_off.png");
                        Drawable d = Drawable.createFromPath(wifiOFF.getAbsolutePath());
                        image.setBackground(d);
                        image.setImageDrawable(null);
                    } else {
                        image.setImageResource(R.drawable.ic_wifi_off);
                        image.setBackground(null);
                    }
                } else {
                    if (Theme == 1) {
                        File wifiON = new File(folder, "wifi_on.png");
                        Drawable d = Drawable.createFromPath(wifiON.getAbsolutePath());
                        image.setBackground(d);
                        image.setImageDrawable(null);
                    } else {
                        image.setImageResource(R.drawable.ic_wifi);
                        image.setBackgroundResource(R.drawable.round);
                    }
                    wifiManager.setWifiEnabled(true);
                }
            }
        });

        // A long press skips the toggle and opens the system Wi-Fi screen. Returning true consumes
        // the event, so the click handler does not also fire.
        view.findViewById(R.id.wifi).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(i);
                return true;
            }
        });


        // Airplane mode is not toggled here. The tile only opens the system airplane-mode screen,
        // and updateAir picks up any change when the fragment resumes.
        view.findViewById(R.id.airplane).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                startActivity(intent);

            }
        });

        // On API 23 and up, writing system settings needs a grant from the user. Without it, the
        // click opens this app's grant page and leaves brightness unchanged, and the user has to
        // click again after granting. Both branches then run the same stepping.
        view.findViewById(R.id.bright).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!android.provider.Settings.System.canWrite(getActivity().getApplicationContext())) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                        startActivity(intent);
                    } else {
                        int bright = android.provider.Settings.System.getInt(getActivity().getContentResolver(),
                                android.provider.Settings.System.SCREEN_BRIGHTNESS, 0) + 1;

                        // Steps brightness through four levels using the read value plus 1: a
                        // stored 0 to 62 becomes 63, 63 to 126 becomes 127, 127 to 190 becomes
                        // 191, 191 to 254 becomes 255, and 255 (bright 256) wraps to 0. Repeated
                        // clicks therefore cycle 63, 127, 191, 255, 0, which updateBright shows as
                        // 25, 50, 75, 100 and 0 percent.
                        if (bright < 64) {
                            android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                                    android.provider.Settings.System.SCREEN_BRIGHTNESS, 64 - 1);
                        } else {
                            if (bright < 128) {
                                android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                                        android.provider.Settings.System.SCREEN_BRIGHTNESS, 128 - 1);
                            } else {
                                if (bright < 192) {
                                    android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                                            android.provider.Settings.System.SCREEN_BRIGHTNESS, 192 - 1);
                                } else {
                                    if (bright < 256) {
                                        android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                                                android.provider.Settings.System.SCREEN_BRIGHTNESS, 255);
                                    } else {
                                        android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                                                android.provider.Settings.System.SCREEN_BRIGHTNESS, 0);
                                    }
                                }
                            }
                        }
                        // The tile is redrawn from the setting just written, so the shown
                        // percentage is the new level.
                        updateBright();
                    }
                } else {
                    // Below API 23 there is no runtime grant to check, so the same stepping runs
                    // directly.
                    int bright = android.provider.Settings.System.getInt(getActivity().getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS, 0) + 1;

                    if (bright < 64) {
                        android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                                android.provider.Settings.System.SCREEN_BRIGHTNESS, 64 - 1);
                    } else {
                        if (bright < 128) {
                            android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                                    android.provider.Settings.System.SCREEN_BRIGHTNESS, 128 - 1);
                        } else {
                            if (bright < 192) {
                                android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                                        android.provider.Settings.System.SCREEN_BRIGHTNESS, 192 - 1);
                            } else {
                                if (bright < 256) {
                                    android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                                            android.provider.Settings.System.SCREEN_BRIGHTNESS, 255);
                                } else {
                                    android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                                            android.provider.Settings.System.SCREEN_BRIGHTNESS, 0);
                                }
                            }
                        }
                    }
                    updateBright();
                }
            }

        });

        view.findViewById(R.id.bright).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press opens the full system display screen instead of stepping the
                // brightness.
                Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                startActivity(intent);
                return true;
            }
        });

        view.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main system settings screen; nothing on this panel changes as a result
                // until the next resume.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.volume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
                startActivity(intent);

            }
        });

        // Flips ACCELEROMETER_ROTATION between 0 and 1. Any value other than 1 counts as off and
        // becomes 1. On API 23 and up it needs the same write-settings grant as the brightness
        // tile, and the tile is redrawn after each write.
        view.findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!android.provider.Settings.System.canWrite(getActivity().getApplicationContext())) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                        startActivity(intent);
                    } else {
                        if (android.provider.Settings.System.getInt(getActivity().getContentResolver(),
                                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {

                            android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                                    android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);

                        } else {
                            android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                                    android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
                        }
                        updateRotation();
                    }
                } else {
                    if (android.provider.Settings.System.getInt(getActivity().getContentResolver(),
                            android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {

                        android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);

                    } else {
                        android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                                android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
                    }
                    updateRotation();
                }


            }
        });

        // Both are cleared before the permission check, so below API 23 they are non-null only
        // when opened just below.
        camera = null;
        cameraParameters = null;

        // The request uses code 3, the only code handled in onRequestPermissionsResult; it goes
        // through this fragment, so the result comes back here. The request is made only on API
        // 23 and up, since permissions cannot be asked for at runtime below that.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without camera permission nothing is opened. Below API 23 no request is made either,
            // and the flash then has no Camera to use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA
                }, 3);
            }
        } else {
            // Only below API 23 is the legacy Camera opened here, up front, and it stays open
            // while the view lives. On newer levels the flash uses CameraManager torch mode and no
            // Camera object is needed.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                camera = Camera.open();
                cameraParameters = camera.getParameters();
            }
        }

        camera = SettingsFrag.camera;

        // Toggles the flashlight and changes the icon before switching the hardware. On API 23 and
        // up it sets torch mode on the first camera ID from the shared Repository.cameraManager
        // without opening the camera. Below that it sets the flash mode on the Camera opened in
        // onViewCreated and starts or stops the preview.
        view.findViewById(R.id.flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraManager cameraManager = Repository.cameraManager;
                // v is the flash tile itself, and findViewById checks the view's own id first, so
                // flash and v are the same view.
                ImageView flash = v.findViewById(R.id.flash);

                try {
                    if (torch) {

                        v.setBackground(null);
                        if (Theme == 1) {
                            flash.setImageDrawable(null);
                            File flashOFF = new File(folder, "flash_off.png");
                            Drawable drawable = Drawable.createFromPath(flashOFF.getAbsolutePath());
                            flash.setBackground(drawable);
                        } else {
                            flash.setImageResource(R.drawable.ic_highlight_off);
                            flash.setBackground(null);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Takes the first ID in the list; an empty list throws here and is
                            // caught below.
                            String camID = cameraManager.getCameraIdList()[0];
                            cameraManager.setTorchMode(camID, false);
                        } else {
                            if (cameraParameters != null) {
                                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            }
                            if (camera != null) {
                                camera.setParameters(cameraParameters);
                                camera.stopPreview();
                            }
                        }

                    } else {
                        if (Theme == 1) {
                            flash.setImageDrawable(null);
                            File flashON = new File(folder, "flash_on.png");
                            Drawable drawable = Drawable.createFromPath(flashON.getAbsolutePath());
                            flash.setBackground(drawable);
                        } else {
                            flash.setBackgroundResource(R.drawable.round);
                            flash.setImageResource(R.drawable.ic_highlight);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String camID = cameraManager.getCameraIdList()[0];
                            cameraManager.setTorchMode(camID, true);
                        } else {
                            if (flash != null) {
                                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            }
                            if (cameraParameters != null) {
                                camera.setParameters(cameraParameters);
                                camera.startPreview();
                            }

                        }
                    }


                    // torch flips only after every step above has finished. Any exception, such as
                    // an empty camera ID list or a failing setTorchMode, skips this line, so torch
                    // keeps its old value and the error is only logged.
                    torch = !torch;
                } catch (Exception ex) {
                    Log.e("torch", ex.toString());
                }
            }
        });


        view.findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location is not toggled here; the tile opens the system location screen, and
                // updateLocation refreshes it when the fragment resumes.
                final Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }
        });

        // Toggles the adapter with enable or disable and sets the icon to the requested state at
        // once. Those calls only start the change; updateBluetooth on the next resume shows the
        // state the adapter actually reached.
        view.findViewById(R.id.bluetooth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView bluetoothON = v.findViewById(R.id.bluetooth);

                BluetoothAdapter btadapter = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // Для Android версии >= 4.3 используем BluetoothManager
                    BluetoothManager btManager = (BluetoothManager) getActivity().
                            getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
                    btadapter = btManager.getAdapter();

                } else {

                    btadapter = BluetoothAdapter.getDefaultAdapter();
                }

                if (!btadapter.isEnabled()) {

                    if (Theme == 1) {
                        File bluetoothOnFile = new File(folder, "bluetooth_on.png");
                        Drawable drawable = Drawable.createFromPath(bluetoothOnFile.getAbsolutePath());
                        bluetoothON.setBackground(drawable);
                        bluetoothON.setImageDrawable(null);
                    } else {
                        bluetoothON.setBackgroundResource(R.drawable.round);
                        bluetoothON.setImageResource(R.drawable.ic_bluetooth);
                    }

                    btadapter.enable();
                } else {

                    if (Theme == 1) {
                        File bluetoothOFF = new File(folder, "bluetooth_off.png");
                        Drawable drawable = Drawable.createFromPath(bluetoothOFF.getAbsolutePath());
                        bluetoothON.setBackground(drawable);
                        bluetoothON.setImageDrawable(null);
                    } else {
                        bluetoothON.setBackground(null);
                        bluetoothON.setImageResource(R.drawable.ic_bluetooth_off);
                    }
                    btadapter.disable();

                }
            }
        });

        view.findViewById(R.id.data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mobile data is not switched here; the tile opens the system data-roaming screen,
                // and updateInet re-reads the connection on resume.
                final Intent i = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                startActivity(i);
            }
        });


        view.findViewById(R.id.hotspot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the system tethering screen by explicit component name, in a new task. On
                // API 23 and up the write-settings grant is requested first, as for brightness and
                // rotation, and the tethering screen opens only once the grant is held. The tile
                // itself is redrawn by the hotspot receiver registered above.
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                final ComponentName cn = new ComponentName("com.android.settings",
                        "com.android.settings.TetherSettings");
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!android.provider.Settings.System.canWrite(getActivity().getApplicationContext())) {
                        Intent intent1 = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent1.setData(Uri.parse("package:" + getContext().getPackageName()));
                        startActivity(intent1);
                    } else {
                        startActivity(intent);
                    }
                } else {
                    startActivity(intent);
                }
            }
        });


        // Only the listener is attached here; updateBoot restores the switch position from
        // preferences on each resume.
        ShSwitchView mSwitch3 = view.findViewById(R.id.switch3);
        mSwitch3.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {

                if (isOn) {
                    setBoot(1);
                } else {
                    setBoot(0);
                }
            }
        });


        view.findViewById(R.id.background1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check uses the app's target SDK rather than the device level. Without read
                // access, the request goes through the activity with code 1, so its result reaches
                // the activity and not this fragment's onRequestPermissionsResult. The click then
                // ends, and the user taps again after granting to open the chooser.
                if (getActivity().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M &&
                        ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    try {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, 1);
                    } catch (Exception ex) {
                        // A failed request is only printed, and the return below still skips
                        // opening the chooser.
                        ex.printStackTrace();
                    }
                    return;
                }


                Intent intent = new Intent(getActivity(), ChooseBackgroundActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.pass_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the lock-screen setup; whether the lock is enabled is held separately by
                // switch1 under "is_pass".
                Intent intent = new Intent(getActivity(), PassActivity.class);
                startActivity(intent);
            }
        });

        // Kept final because the anonymous listener below refers to it.
        final ShSwitchView mSwitch1 = view.findViewById(R.id.switch1);
        view.findViewById(R.id.volume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AudioManager audio = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

                // Cycles the ringer normal, vibrate, silent, normal. On API 23 and up, the steps
                // that enter or leave silent need notification-policy access; without it the click
                // opens that grant screen and the mode stays. updateSound runs after every click
                // and shows either the new mode or the unchanged one.
                switch (audio.getRingerMode()) {
                    case AudioManager.RINGER_MODE_VIBRATE:
                        NotificationManager n = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !n.isNotificationPolicyAccessGranted()) {
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            startActivity(intent);
                        } else {
                            audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        }
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        break;
                    case AudioManager.RINGER_MODE_SILENT:
                        // n is the variable declared in the vibrate case; all cases of a switch
                        // share one scope, so it is assigned again here rather than declared.
                        n = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !n.isNotificationPolicyAccessGranted()) {
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            startActivity(intent);
                        } else {
                            audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        }
                        break;
                }
                updateSound();
            }
        });

        mSwitch1.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean b) {

                // Stores the lock switch as "is_pass" 1 or 0 in the same private "settings"
                // preferences that the boot switch uses.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
                if (b) {
                    editor.putInt("is_pass", 1).apply();
                } else {
                    editor.putInt("is_pass", 0).apply();

                }
            }
        });

        SharedPreferences preferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Only a stored 1 turns the lock switch on; a missing key reads as 0.
        int isPassSet = preferences.getInt("is_pass", 0);
        if (isPassSet == 1) {
            mSwitch1.setOn(true);
        } else {
            mSwitch1.setOn(false);
        }

        ShSwitchView mSwitch4 = view.findViewById(R.id.switch4);
        // The widgets and temp switches take their state from mainActivity rather than from
        // preferences, and each change goes straight back to it. For widgets,
        // mainActivity.mainFrag.updateWidgets is also called right away.
        mSwitch4.setOn(mainActivity.checkWidgets());
        mSwitch4.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean b) {
                mainActivity.setWidgets(b);
                mainActivity.mainFrag.updateWidgets();
            }
        });

        view.findViewById(R.id.themes_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the developer's store page using the dev_id string resource, falling back
                // to the web page when no app handles the market scheme.
                String appPackageName = getString(R.string.dev_id);

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + appPackageName)));

                }
            }
        });

        ShSwitchView mSwitch2 = view.findViewById(R.id.switch2);
        mSwitch2.setOn(mainActivity.checkTemp());
        mSwitch2.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean b) {
                mainActivity.setTemp(b);
            }

        });

        view.findViewById(R.id.reset_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Theme state 0 is set on mainActivity, then its onResume is called directly
                // rather than by the framework, so its resume work runs immediately.
                mainActivity.setThemeState(0);
                mainActivity.onResume();
            }
        });

        view.findViewById(R.id.grid_size_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The item position maps to a size: 0 to LARGE, 1 to MEDIUM and 2 to SMALL,
                // following the label order. The labels are shown exactly as written. Cancelling,
                // or tapping outside since the dialog is cancelable, changes nothing.
                final String[] gridSizes = {"Огромный", "Средний", "Маленький"};
                final AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                alert.setTitle("Выбирите размер сетки");
                alert.setItems(gridSizes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                mainActivity.mainFrag.changeGridSize(MainGridSize.LARGE);
                                break;
                            case 1:
                                mainActivity.mainFrag.changeGridSize(MainGridSize.MEDIUM);
                                break;
                            case 2:
                                mainActivity.mainFrag.changeGridSize(MainGridSize.SMALL);
                                break;
                        }
                    }
                });

                alert.setCancelable(true);
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Draws the flash tile from the torch field alone, without touching the camera. On shows
     * flash_on.png or the built-in icon with the round background; off shows the matching off
     * icon. Any exception is only logged.
     */
    public void updateFlash() {
        ImageView flash = rootView.findViewById(R.id.flash);
        try {

            if (torch) {


                rootView.setBackground(null);
                if (Theme == 1) {
                    flash.setImageDrawable(null);
                    File flashON = new File(folder, "flash_on.png");
                    Drawable drawable = Drawable.createFromPath(flashON.getAbsolutePath());
                    flash.setBackground(drawable);
                } else {
                    flash.setImageResource(R.drawable.ic_highlight);
                    flash.setBackgroundResource(R.drawable.round);
                }
            } else {


                if (Theme == 1) {
                    flash.setImageDrawable(null);
                    File flashOFF = new File(folder, "flash_off.png");
                    Drawable drawable = Drawable.createFromPath(flashOFF.getAbsolutePath());
                    flash.setBackground(drawable);
                } else {
                    flash.setBackground(null);
                    flash.setImageResource(R.drawable.ic_highlight_off);
                }

            }

        } catch (Exception ex) {
            Log.e("torch", ex.toString());
        }
    }

    /**
     * Gives six option rows the same background: settings_item_bg.png in Theme 1, the built-in
     * item drawable otherwise. The reset row is handled separately because it exists only for
     * Theme 1; it is shown with the theme background there and hidden otherwise.
     */
    public void updateSettingsLayouts() {
        View widget = rootView.findViewById(R.id.widget_layout);
        View grid_size = rootView.findViewById(R.id.grid_size_layout);
        View themes = rootView.findViewById(R.id.themes_layout);
        View temp = rootView.findViewById(R.id.temp_layout);
        View pass = rootView.findViewById(R.id.pass_layout);
        View boot = rootView.findViewById(R.id.boot_layout);
        View reset = rootView.findViewById(R.id.reset_layout);

        updateSettingsItem(widget);
        updateSettingsItem(grid_size);
        updateSettingsItem(themes);
        updateSettingsItem(temp);
        updateSettingsItem(pass);
        updateSettingsItem(boot);

        if (Theme == 1) {
            reset.setVisibility(View.VISIBLE);
            File s = new File(folder, "settings_item_bg.png");
            Drawable drawable = Drawable.createFromPath(s.getAbsolutePath());
            reset.setBackground(drawable);
        } else {
            reset.setVisibility(View.GONE);
        }
    }

    /**
     * Loads a new Drawable on every call, so the rows never share one drawable instance and each
     * keeps its own bounds.
     */
    private void updateSettingsItem(View view) {
        if (Theme == 1) {
            File s = new File(folder, "settings_item_bg.png");
            Drawable drawable = Drawable.createFromPath(s.getAbsolutePath());
            view.setBackground(drawable);
        } else {
            view.setBackground(getActivity().getResources().getDrawable(R.drawable.ic_settings_item_back));
        }
    }

}
