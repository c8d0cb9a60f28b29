// Robolectric host shim: Robolectric's WallpaperManager.getDrawable() answers null even after
// setBitmap; this shadow answers the bitmap set as the system wallpaper, as a device does.
package com.peltavel.sprayflowers.shadows;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

@Implements(WallpaperManager.class)
public class ShadowWallpaperDrawable extends ShadowWallpaperManager {

	@Implementation
	protected Drawable getDrawable() {
		Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}
}
