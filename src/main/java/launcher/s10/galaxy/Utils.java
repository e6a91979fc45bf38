package launcher.s10.galaxy;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Telephony;

import com.aditya.filebrowser.FileBrowser;

public class Utils {

    // null when no default SMS app is set
    public static String getDefaultSmsAppPackageName(Context context) {
        return Telephony.Sms.getDefaultSmsPackage(context);
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    // The package whose activity opens the explorer entry
    public static String getPackageForExplorer(Context context) {
        return new ComponentName(context, FileBrowser.class).getPackageName();
    }
}
