/*
 * Holds one app's icon, name, label and numeric id as public fields.
 */
package launcher.s10.galaxy;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public Drawable icon;
    public String name;
    public String label;
    public int id;
}
