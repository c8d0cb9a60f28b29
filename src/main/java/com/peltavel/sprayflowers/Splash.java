package com.peltavel.sprayflowers;

import javax.microedition.khronos.opengles.GL10;

/**
 * One flower at a scene point: it grows for GROW_FRAMES frames, then fades out over FADE_FRAMES.
 */
public class Splash {

	private static final int GROW_FRAMES = 15;
	private static final int FADE_FRAMES = 30;

	/**
	 * The scene height, set by SplashTextures.createSplashes for the current display.
	 */
	public static float screenHeight;

	private DrawModel model;
	private float x;
	private float y;
	private float angle;
	private int frame = 0;

	public Splash(DrawModel model, float x, float y, float angle){
		this.model = model;
		this.x = x;
		this.y = y;
		this.angle = angle;
	}

	/**
	 * Advances one frame and draws; returns false once the flower has faded out.
	 */
	public boolean draw(GL10 gl){
		frame++;
		float alpha = 1 - Math.max(frame - GROW_FRAMES, 0) / (float) FADE_FRAMES;
		if(alpha <= 0)
			return false;

		// The full size is a half-extent of a sixteenth of the scene height.
		float size = screenHeight / 16 * Math.min(frame, GROW_FRAMES) / GROW_FRAMES;
		model.draw(alpha, gl, x, y, 0, angle, size);
		return true;
	}
}
