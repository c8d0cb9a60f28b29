/*
 * Renders the live wallpaper: each frame it clears, draws one full-width background, then the
 * flower splashes held by SplashTextures. The background is the device's current wallpaper when
 * the saved bgIndex is 0; otherwise it is one of five bundled images loaded on the first surface
 * creation. In portrait the scene is twice the screen width, and the static xOffset pans a
 * screen-wide orthographic window across it; touches are mapped into that space to create
 * splashes. The static savePre and getValue helpers write and read SharedPreferences, and the
 * change listener copies bgIndex into the field the GL thread reads.
 */
package com.peltavel.sprayflowers;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.opengl.GLU;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class MyRenderer implements GLWallpaperService.Renderer, SharedPreferences.OnSharedPreferenceChangeListener{

	private boolean debug = true;

	/**
	 * Static so the static savePre and getValue helpers can reach it. It stays null until a
	 * MyRenderer is constructed, so they throw if called before that.
	 */
	public static SharedPreferences preferences;

	private DrawModel customBgDrawModel;

	private ArrayList<DrawModel> bgArrayList;
	private int bgIndex = 0;

	private static GestureDetector mGestureDetector;

	private Context context;

	private GL10 gl;

	private int screenHeight;
	private int screenWidth;

	private boolean first;

	/**
	 * Set when the surface changes so the next frame rebuilds the projection. xOffset in 0..1
	 * picks the visible part, and width and height give the scene size in GL units.
	 */
	public static boolean scroll;
	public static float xOffset;
	public static float width;
	public static float height;

	private int[] bgRes;

	private SplashTextures  splashTextures;


	public MyRenderer(Context context){
		this.context = context;

		//=preferences
		preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		preferences.registerOnSharedPreferenceChangeListener(this);

		scroll = true;
		first = true;

		//=gesture detector
		mGestureDetector = new GestureDetector(new FlingGestureListener());

		// The order maps saved bgIndex 1..5 to bgArrayList 0..4, so bgIndex 3 draws bg_2.
		bgRes = new int[]{R.drawable.bg_5, R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4};
		bgArrayList = new ArrayList<DrawModel>();

	}

	public Bitmap drawableToBitmap (Drawable drawable) {
		    int size;
		    // Picks a square power-of-two texture size: 512 if either side is under 1024, else
		    // 1024. For example 720x1280 gives 512 and 1080x1920 gives 1024, and the drawable is
		    // stretched to fill that square.
		    if((drawable.getIntrinsicWidth()<1024)||(drawable.getIntrinsicHeight()<1024))
		    size = 512;
		    else
		    size = 1024;
			Bitmap texture = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(),
			drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			// The created bitmap is blank, so scaling only sets the size; the drawable is then
			// painted into the full size x size area.
			texture = Bitmap.createScaledBitmap(texture,size,size,true);
		    Canvas canvas = new Canvas(texture);
		    drawable.setBounds(0, 0, size , size);
		    drawable.draw(canvas);

		    return texture;
		    }

	private Bitmap getBG(){
		WallpaperManager myWallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
		Drawable curr = myWallpaperManager.getDrawable();
		return drawableToBitmap(curr);
	}

	public void setBg(){
		// Defaults to 0, the device-wallpaper background.
		this.bgIndex = getValue("bgIndex", 0);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Runs for any key, not only bgIndex. It just re-reads the index; onDrawFrame swaps the
		// background model later, on the GL thread.
		setBg();
	}

	/**
	 * Needs this.gl set first, because DrawModel uploads each texture through it.
	 */
	private void init(){
		bgArrayList.add(new DrawModel(gl, context, bgRes[0]));
		bgArrayList.add(new DrawModel(gl, context, bgRes[1]));
		bgArrayList.add(new DrawModel(gl, context, bgRes[2]));
		bgArrayList.add(new DrawModel(gl, context, bgRes[3]));
		bgArrayList.add(new DrawModel(gl, context, bgRes[4]));

		splashTextures = new SplashTextures(gl, context);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Textures and splashes are created only for the first surface; later calls go straight to
		// the size check.
		if(first) {
			this.gl = gl;
			GLU.gluOrtho2D(gl, screenWidth*0.5f, screenWidth*1.5f, 0, screenHeight);

			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
			first = false;

			init();
			onSharedPreferenceChanged(preferences, null);

		}
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Sizes are recomputed only when the display width differs from the stored one, as after a
		// rotation. In portrait a 720-wide screen gives width 1440 and a window from 360 to 1080,
		// the middle of the scene.
		if(display.getWidth() != screenWidth) {
			onSharedPreferenceChanged(preferences, null);

			screenHeight = display.getHeight();
			screenWidth = display.getWidth();
			if(screenHeight > screenWidth) {
				width = screenWidth*2;
				height = screenHeight;
				GLU.gluOrtho2D(gl, screenWidth*0.5f, screenWidth*1.5f, 0, screenHeight);
			}else {
				width = screenWidth;
				height = screenHeight;
				// Landscape shows the whole scene, so the pan stays fixed at the middle.
				xOffset = 0.5f;
				GLU.gluOrtho2D(gl, 0, screenWidth, 0, screenHeight);
			}
		}

		// When bgIndex is 0, the device wallpaper is read again each time a surface is created.
		setCustomBg();
		splashTextures.createSplashes();
		
	}
	
	// background index 0 uses the device's current wallpaper
	private void setCustomBg(){
		if(this.bgIndex == 0)
			customBgDrawModel = createDrawModel(getBG());
		else
			customBgDrawModel = null;
	}
	
	private void setWH(){
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if(display.getWidth() != screenWidth) {
			onSharedPreferenceChanged(preferences, null);

			screenHeight = display.getHeight();
			screenWidth = display.getWidth();
			if(screenHeight > screenWidth) {
				width = screenWidth*2;
				height = screenHeight;
				GLU.gluOrtho2D(gl, screenWidth*0.5f, screenWidth*1.5f, 0, screenHeight);
			}else {
				width = screenWidth;
				height = screenHeight;
				xOffset = 0.5f;
				GLU.gluOrtho2D(gl, 0, screenWidth, 0, screenHeight);
			}

		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		gl.glViewport(0, 0, width, height);

		// Makes onDrawFrame rebuild the projection from identity, because gluOrtho2D multiplies
		// onto the current matrix.
		scroll = true;

		setWH();

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		if(scroll) {
			if(screenHeight > screenWidth) {
				gl.glMatrixMode(GL10.GL_PROJECTION);
				gl.glLoadIdentity();
				// xOffset 0 shows the left half of the double-width scene and 1 the right half.
				// Example: a 720-wide screen with xOffset 0.25 gives a window from 180 to 900.
				float left = xOffset * screenWidth;
				GLU.gluOrtho2D(gl, left, screenWidth + left, 0, screenHeight);
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();
			} else {
				gl.glMatrixMode(GL10.GL_PROJECTION);
				gl.glLoadIdentity();
				GLU.gluOrtho2D(gl, 0, screenWidth, 0, screenHeight);
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();
			}
			scroll = false;
		}

			// A bgIndex changed while running takes effect here, on the GL thread.
			if((this.bgIndex == 0) != (customBgDrawModel != null))
				setCustomBg();

			// draw custom background
			if(customBgDrawModel != null){
				// The 2x2 quad, centred at width/2 and scaled by width/2, covers x from 0 to width
				// and the full Splash.screenHeight in y.
				customBgDrawModel.drawBitmap(gl, width/2, Splash.screenHeight/2.0f, 0, 0, width/2, Splash.screenHeight/2.0f);
				
			}
			// draw home background
			else{
				// bgIndex 1..5 selects bgArrayList entries 0..4.
				bgArrayList.get(this.bgIndex-1).draw(gl, width/2, Splash.screenHeight/2.0f, 0, 0, width/2, Splash.screenHeight/2.0f);
			}



		//==draw flower
		splashTextures.draw();

	}

	public void touchEvent(MotionEvent event) {

		mGestureDetector.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			if(splashTextures != null) {
				// Adds the pan so the touch lands in scene coordinates, since xOffset*width/2
				// equals xOffset*screenWidth. Example: x 100 with xOffset 0.5 on a 720-wide screen
				// gives 460. Y is flipped because touch y grows downward and GL y grows upward.
				if(screenHeight > screenWidth)
					splashTextures.create(event.getX() + xOffset * width / 2, Splash.screenHeight - event.getY());
				else
					splashTextures.create(event.getX(), Splash.screenHeight - event.getY());
			}

		}
	}
	
	
	private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Returning false leaves flings unconsumed, and touchEvent still handles ACTION_DOWN
			// itself.
			return false;
		}
	}
	
	/**
	 * Builds the same unit quad as the DrawModel(GL10, Context, int) constructor, textured from a
	 * resource. It needs the GL context captured in onSurfaceCreated.
	 */
	public DrawModel createDrawModel(int res){
		float[] vdata = {
			-1.0f, -1.0f, 0.0f,
			1.0f, -1.0f, 0.0f,
			1.0f, 1.0f, 0.0f,
			-1.0f, 1.0f, 0.0f
		};

		float [] tdata = {
				0.0f, 1.0f,
				1.0f, 1.0f,
				1.0f, 0.0f,
				0.0f, 0.0f
		};

		short[] idata = {
				0, 1, 2, 3, 0,
		};

		// Create a new DrawModel
		DrawModel newDrawModel = new DrawModel(vdata, tdata, idata, 5);

		newDrawModel.loadTexture(gl, context, res);
		return 	newDrawModel;
	}

	/**
	 * loadTexture recycles the bitmap, so the caller gives it up.
	 */
	public DrawModel createDrawModel(Bitmap bitmap){
		float[] vdata = {
				-1.0f, -1.0f, 0.0f,
				1.0f, -1.0f, 0.0f,
				1.0f, 1.0f, 0.0f,
				-1.0f, 1.0f, 0.0f
		};

		float [] tdata = {
				0.0f, 1.0f,
				1.0f, 1.0f,
				1.0f, 0.0f,
				0.0f, 0.0f
		};

		short[] idata = {
				0, 1, 2, 3, 0,
		};

		// Create a new DrawModel
		DrawModel newDrawModel = new DrawModel(vdata, tdata, idata, 5);

		newDrawModel.loadTexture(gl, context, bitmap);
		return 	newDrawModel;
	}

	public static void savePre(String data, int value){
    	SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(data, value);
		// commit writes synchronously and notifies listeners, which makes this renderer re-read
		// bgIndex.
		editor.commit();
	}
	
	public static void savePre(String data, String value){
    	SharedPreferences.Editor editor = preferences.edit();
		editor.putString(data, value);
		editor.commit();
	}
	
	public static void savePre(String data, Boolean value){
    	SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(data, value);
		editor.commit();
	}
	
	public static int getValue(String key, int defValue){
		return preferences.getInt(key, defValue);
	}

	public static String getValue(String key, String defValue){
		return preferences.getString(key, defValue);
	}

	public static Boolean getValue(String key, Boolean defValue){
		return preferences.getBoolean(key, defValue);
	}

	/**
	 * Logs only while debug is true.
	 */
	private void d(String s, String str){
		if(debug)
			Log.i(s, str);
	}

	private void d(String s, String[] str){
		if(debug)
			Log.i(s, str.toString());
	}

	private void d(String s, float str){
		if(debug)
			Log.i(s, str + "");
	}

	private void d(String s, Boolean str){
		if(debug)
			Log.i(s, str + "");
	}

}
