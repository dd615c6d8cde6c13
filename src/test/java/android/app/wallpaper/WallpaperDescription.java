package android.app.wallpaper;

/**
 * Host part (Robolectric): Robolectric 4.18.1's wallpaper shadow names this API 36 type in its
 * members, and the SDK 35 framework the tests run on lacks it, so WallpaperManager could not even
 * load. Only its name is needed; nothing on SDK 35 makes one.
 */
public final class WallpaperDescription {
}
