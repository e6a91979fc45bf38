/*
 * Sends the boot-completed broadcast under three preference states: no "boot" key, "boot" = 0 and
 * "boot" = 1. It checks that only 1 leads to an activity start, and that the activity started is
 * MainActivity with the new-task flag.
 */
package launcher.s10.galaxy;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After boot the launcher starts itself only when the boot setting is on. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    static Intent boot(Application app) {
        // Idling the main looper delivers the queued broadcast before the started-activity queue
        // is read; getNextStartedActivity gives null when nothing was started.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bootStartsLauncherOnlyWhenBootSettingIsOne() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(boot(app)); // setting missing
        // commit() writes synchronously, so the value is in place before the next broadcast is
        // sent.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("boot", 0).commit();
        assertNull(boot(app));
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("boot", 1).commit();
        Intent started = boot(app);
        assertEquals(new ComponentName(app, MainActivity.class), started.getComponent());
        // A start made from a receiver context has no task of its own, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
