package launcher.s10.galaxy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Telephony;

import com.aditya.filebrowser.FileBrowser;

public class Utils {

    // null when no default SMS app is set
    public static String getDefaultSmsAppPackageName(Context context) {
        return Telephony.Sms.getDefaultSmsPackage(context);
    }

    // null when the image could not be decoded
    public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    // The package of the activity that handles the intent; null when none does, as on a tablet
    // without a dialer or camera
    public static String getPackageForIntent(Context context, Intent intent) {
        ComponentName component = intent.resolveActivity(context.getPackageManager());
        return component == null ? null : component.getPackageName();
    }

    // The package whose activity opens the explorer entry
    public static String getPackageForExplorer(Context context) {
        return new ComponentName(context, FileBrowser.class).getPackageName();
    }
}
