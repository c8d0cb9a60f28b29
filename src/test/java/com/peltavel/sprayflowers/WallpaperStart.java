package com.peltavel.sprayflowers;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start under Robolectric: does the host's part for the wallpaper and the ad screen and
 * prints the log. Run it with mvn -B test -Dtest=WallpaperStart.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

	/**
	 * Sets a device wallpaper, then runs MyWallpaperService's engine on a visible surface of the
	 * display's size up to its first frame.
	 */
	static WallpaperService.Engine start() throws IOException {
		Bitmap wallpaper = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		wallpaper.eraseColor(Color.BLUE);
		WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(wallpaper);

		MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		DisplayMetrics display = service.getResources().getDisplayMetrics();
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, display.widthPixels, display.heightPixels);
		engine.onVisibilityChanged(true);
		shadowOf(getMainLooper()).idle();
		return engine;
	}

	static MotionEvent touch(float x, float y) {
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
	}

	/**
	 * Runs the next frame and returns the GL calls it made.
	 */
	static List<String> frame() {
		ShadowLog.clear();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
		return ShadowLog.getLogsForTag("GL").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void run() throws IOException {
		ShadowLog.stream = System.out;
		WallpaperService.Engine engine = start();
		engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, 0, 0);
		engine.onTouchEvent(touch(100, 70));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(48));

		Robolectric.buildActivity(ADActivity.class).setup();
	}
}
