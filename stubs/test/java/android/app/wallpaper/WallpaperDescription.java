// Robolectric host shim: Robolectric 4.18.1's ShadowWallpaperManager names this class, which SDK 35
// lacks; without it WallpaperManager.getInstance fails with NoClassDefFoundError.
package android.app.wallpaper;

public class WallpaperDescription {
}
