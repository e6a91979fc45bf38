/*
 * Handles an incoming broadcast by opening MainActivity. It does so only when the "boot" value in
 * the private "settings" preferences equals 1; when the value is missing it reads as 0, which
 * starts nothing.
 */
package launcher.s10.galaxy.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import launcher.s10.galaxy.MainActivity;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("boot" , "start");
        Intent intent2 = new Intent(context , MainActivity.class);
        // A receiver's context is not an activity, so starting one from it needs a new task.
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        int boot = settings.getInt("boot", 0);
        if(boot == 1){
            context.startActivity(intent2);
        }
    }
}
