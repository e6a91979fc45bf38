/*
 * Goes through the password lock end to end. PassActivity stores a password, the settings page's
 * switch1 turns the lock on, and the next launcher start shows PassDialog until the stored
 * password is typed. Dialog views are reached through the PassDialog fragment's Dialog, found
 * among the support fragments. It also checks that switching off again removes the lock and that
 * an empty password is refused.
 */
package launcher.s10.galaxy;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PassLockTest {

    @Before
    public void setUp() throws Exception {
        // The static Repository field is reset so a colour left by another test does not carry
        // over.
        Repository.iconLabelColor = null;
        LauncherHost.setUpDevice();
    }

    static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Types the password into PassActivity and taps save; returns the activity. */
    static PassActivity savePassword(String pass) {
        // setup() drives the activity through create, start and resume, so its views exist before
        // typing.
        PassActivity passActivity = Robolectric.buildActivity(PassActivity.class).setup().get();
        ((EditText) passActivity.findViewById(R.id.passEdit)).setText(pass);
        passActivity.findViewById(R.id.passSave).performClick();
        return passActivity;
    }

    /**
     * Null means no PassDialog fragment is attached, that is, the launcher is unlocked.
     */
    static PassDialog lock(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PassDialog) return (PassDialog) f;
        }
        return null;
    }

    static void enter(Dialog dialog, String pass) {
        ((EditText) dialog.findViewById(R.id.passEdit)).setText(pass);
        dialog.findViewById(R.id.passOk).performClick();
    }

    @Test
    public void passwordAndLockSwitchLockTheLauncherUntilTheRightPassword() throws Exception {
        // Saving finishes the activity; the launcher started next has no lock because the switch
        // is still off.
        assertTrue(savePassword("1234").isFinishing());
        MainActivity unlocked = LauncherHost.startLauncher();
        assertNull(lock(unlocked));
        // Turning switch1 on affects only the next start; this activity stays unlocked.
        unlocked.settingsFrag.getView().findViewById(R.id.switch1).performClick();

        MainActivity activity = LauncherHost.startLauncher();
        Dialog dialog = lock(activity).getDialog();
        assertTrue(dialog.isShowing());
        // The dialog is not cancelable, so back leaves it showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // A wrong password keeps the dialog, clears the field and shows the pass_wrong toast.
        enter(dialog, "4321");
        assertTrue(dialog.isShowing());
        assertEquals("", ((EditText) dialog.findViewById(R.id.passEdit)).getText().toString());
        assertEquals(activity.getString(R.string.pass_wrong), ShadowToast.getTextOfLatestToast());

        enter(dialog, "1234");
        // settle lets the dismissal finish, after which the fragment is no longer attached.
        LauncherHost.settle();
        assertFalse(dialog.isShowing());
        assertNull(lock(activity));
    }

    @Test
    public void turningTheLockSwitchOffAgainStartsWithoutPasswordDialog() throws Exception {
        savePassword("1234");
        MainActivity activity = LauncherHost.startLauncher();
        activity.settingsFrag.getView().findViewById(R.id.switch1).performClick();
        // The first tap stores 1 under "is_pass"; the second tap turns the switch off again before
        // the next start.
        assertEquals(1, settings().getInt("is_pass", 0));
        activity.settingsFrag.getView().findViewById(R.id.switch1).performClick();

        assertNull(lock(LauncherHost.startLauncher()));
    }

    @Test
    public void emptyPasswordIsNotStored() {
        // An empty entry must leave the activity open, store no "pass" key and show the pass_empty
        // toast.
        PassActivity passActivity = savePassword("");
        assertFalse(passActivity.isFinishing());
        assertFalse(settings().contains("pass"));
        assertEquals(passActivity.getString(R.string.pass_empty), ShadowToast.getTextOfLatestToast());
    }
}
