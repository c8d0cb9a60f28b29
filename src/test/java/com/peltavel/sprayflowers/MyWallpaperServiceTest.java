/*
 * Drives the engine through WallpaperStart and asserts on the GL calls each frame logs as strings
 * like name[arg, arg]. Small helpers pick calls by name, reduce a frame to its binds and draws,
 * and parse a float argument. Tests cover draw order, the wallpaper texture's size, background
 * choice through saved preferences, touch placement, a flower's life, and the projection in
 * portrait and landscape.
 */
package com.peltavel.sprayflowers;

import static com.peltavel.sprayflowers.WallpaperStart.frame;
import static com.peltavel.sprayflowers.WallpaperStart.start;
import static com.peltavel.sprayflowers.WallpaperStart.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.service.wallpaper.WallpaperService;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The wallpaper's jobs through MyWallpaperService's engine, on Robolectric's 320x470 display. The
 * engine makes textures 1..5 for the backgrounds, 6..8 for the flowers, then 9 for the device
 * wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWallpaperServiceTest {

	private static List<String> calls(List<String> frame, String name) {
		// The "[" ends the name, so only calls of exactly this method are kept.
		return frame.stream().filter(call -> call.startsWith(name + "[")).collect(Collectors.toList());
	}

	private static String last(List<String> calls) {
		return calls.get(calls.size() - 1);
	}

	// The textures bound, each followed by "draw" for each quad drawn.
	private static String binds(List<String> frame) {
		return frame.stream().filter(call -> call.startsWith("glBindTexture") || call.startsWith("glDrawElements"))
				.map(call -> call.startsWith("glDrawElements") ? "draw" : call).collect(Collectors.joining(" "));
	}

	private static float arg(String call, int index) {
		// Strips the brackets and splits on ", " as Arrays.deepToString formats them;
		// glTranslatef[260.0, 400.0, 0.0] with index 1 gives 400.0.
		return Float.parseFloat(call.substring(call.indexOf('[') + 1, call.length() - 1).split(", ")[index]);
	}

	@Test
	public void eachFrameDrawsTheDeviceWallpaperThenTheFlowers() throws IOException {
		WallpaperService.Engine engine = start();
		engine.onTouchEvent(touch(100, 70));

		String binds = binds(frame());
		// 3553 is GL_TEXTURE_2D: draws without a bind of their own may lead, then the device
		// wallpaper in texture 9, then the flower in 6, 7 or 8.
		assertTrue(binds, binds.matches("(draw )*glBindTexture\\[3553, 9\\] draw glBindTexture\\[3553, [678]\\] draw"));
	}

	@Test
	public void theWallpaperBecomesASquareTextureOf512Or1024() {
		MyRenderer renderer = new MyRenderer(RuntimeEnvironment.getApplication());
		Bitmap wallpaper = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		wallpaper.eraseColor(Color.BLUE);

		// 720x1280 gives 512 and 1080x1920 gives 1024; the blue pixel shows the picture reaches
		// the square's far corner.
		Bitmap texture = renderer.drawableToBitmap(new BitmapDrawable(null, wallpaper));
		assertEquals(512, texture.getWidth());
		assertEquals(512, texture.getHeight());
		assertEquals(Color.BLUE, texture.getPixel(511, 511));
		Bitmap large = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		assertEquals(1024, renderer.drawableToBitmap(new BitmapDrawable(null, large)).getHeight());
	}

	@Test
	public void aChosenBackgroundIsDrawnFromTheNextFrame() throws IOException {
		start();
		MyRenderer.savePre("bgIndex", 3);
		MyRenderer.savePre("name", "value");
		MyRenderer.savePre("flag", true);
		assertEquals(3, MyRenderer.getValue("bgIndex", 0));
		assertEquals("value", MyRenderer.getValue("name", ""));
		assertTrue(MyRenderer.getValue("flag", false));

		// bgIndex 3 is entry 2 of bgRes, the third background texture.
		assertEquals("glBindTexture[3553, 3] draw", binds(frame()));
		// Back to 0: the device wallpaper is read again, into texture 10.
		MyRenderer.savePre("bgIndex", 0);
		String binds = binds(frame());
		assertTrue(binds, binds.endsWith("glBindTexture[3553, 10] draw"));
	}

	@Test
	public void aTouchPutsAFlowerAtTheScenePointPannedByTheOffset() throws IOException {
		WallpaperService.Engine engine = start();
		engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, 0, 0);
		engine.onTouchEvent(touch(100, 70));

		// x 100 + 0.5 * 320, y flipped on the 470-high scene
		assertEquals("glTranslatef[260.0, 400.0, 0.0]", last(calls(frame(), "glTranslatef")));
	}

	@Test
	public void aFlowerGrowsThenFadesAndIsGone() throws IOException {
		WallpaperService.Engine engine = start();
		engine.onTouchEvent(touch(100, 70));

		float size = 0;
		float alpha = 1;
		int frames = 0;
		// The loop runs while a frame scales twice, for the wallpaper and the one flower; the
		// frame after the flower is dropped scales once and ends it.
		for (List<String> frame = frame(); calls(frame, "glScalef").size() == 2; frame = frame()) {
			float nextSize = arg(last(calls(frame, "glScalef")), 0);
			float nextAlpha = arg(last(calls(frame, "glColor4f")), 3);
			// At alpha 1 the flower must grow each frame; afterwards it must hold the full 470 /
			// 16 = 29.375 while alpha falls but stays above 0.
			assertTrue(nextAlpha == 1 ? nextSize > size : nextSize == 470 / 16f && nextAlpha < alpha && nextAlpha > 0);
			size = nextSize;
			alpha = nextAlpha;
			// With 15 grow and 30 fade frames the flower is drawn 44 times, the last at alpha
			// 1/30, so the cap of 100 stops a flower that never fades from looping forever.
			assertTrue(++frames < 100);
		}
		assertTrue(size == 470 / 16f && alpha < 0.1f);
	}

	@Test
	public void anOffsetMovesTheProjectionInPortrait() throws IOException {
		WallpaperService.Engine engine = start();
		engine.onOffsetsChanged(0.25f, 0, 0.5f, 0, 0, 0);

		// 0.25 of the 320 width pans the view by 80, so left 80 and right 400 over the 470-high
		// scene.
		assertEquals(List.of("glOrthof[80.0, 400.0, 0.0, 470.0, -1.0, 1.0]"), calls(frame(), "glOrthof"));
		// The projection is set once per offset change, so the next frame sets none.
		assertEquals(List.of(), calls(frame(), "glOrthof"));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeStaysFixedAndItsTouchesTakeNoOffset() throws IOException {
		WallpaperService.Engine engine = start();
		engine.onOffsetsChanged(0.25f, 0, 0.5f, 0, 0, 0);
		engine.onTouchEvent(touch(100, 70));

		List<String> frame = frame();
		assertEquals(List.of("glOrthof[0.0, 470.0, 0.0, 320.0, -1.0, 1.0]"), calls(frame, "glOrthof"));
		// No offset is added to x, and y flips on the 320-high scene: 320 - 70 = 250.
		assertEquals("glTranslatef[100.0, 250.0, 0.0]", last(calls(frame, "glTranslatef")));
	}
}
