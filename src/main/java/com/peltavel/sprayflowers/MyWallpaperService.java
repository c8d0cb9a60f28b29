package com.peltavel.sprayflowers;

import android.view.MotionEvent;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

/**
 * The live wallpaper the system binds: its engine runs MyRenderer and hands it touches and the
 * home screen's offsets.
 */
public class MyWallpaperService extends GLWallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new MyEngine();
	}

	class MyEngine extends GLEngine {

		private MyRenderer renderer;

		public MyEngine() {
			renderer = new MyRenderer(MyWallpaperService.this);
			setRenderer(renderer);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			renderer.touchEvent(event);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset) {
			MyRenderer.xOffset = xOffset;
			MyRenderer.scroll = true;
		}
	}
}
