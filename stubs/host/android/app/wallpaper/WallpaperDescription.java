// Stand-in for the SDK 36 class that Robolectric's wallpaper shadow names in its method
// signatures; the SDK 35 host has none, and WallpaperManager can't load without it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
