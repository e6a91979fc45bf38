package launcher.s10.galaxy.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import launcher.s10.galaxy.MainActivity;
import launcher.s10.galaxy.Repository;

public class WallpaperReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only takes the shared main activity reference; receipt triggers no other work.
        MainActivity mainActivity = Repository.mainActivity ;

    }
}
