package android.app.wallpaper;

/**
 * Test support only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in a method
 * signature, and WallpaperManager can't load under SDK 35 without it. Never instantiated.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
