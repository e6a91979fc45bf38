/*
 * Accepts broadcasts but takes no action, as onReceive has an empty body.
 */
package launcher.s10.galaxy.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WallpaperReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
