/*
 * Defines the flashlight permission name as a string constant.
 */
package launcher.s10.galaxy;

public final class Manifest {
    public static final class permission {
        public static final String FLASHLIGHT =
                "android.permission.FLASHLIGHT";
    }
}
