package com.peltavel.sprayflowers;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * The flower textures and the live flowers sprayed with them.
 */
public class SplashTextures {

	private GL10 gl;

	private ArrayList<DrawModel> textures;
	private ArrayList<Splash> splashes;

	private Random random = new Random();

	public SplashTextures(GL10 gl, Context context){
		this.gl = gl;

		textures = new ArrayList<DrawModel>();
		textures.add(new DrawModel(gl, context, R.drawable.flower_1));
		textures.add(new DrawModel(gl, context, R.drawable.flower_2));
		textures.add(new DrawModel(gl, context, R.drawable.flower_3));
	}

	/**
	 * Starts with no flowers on a scene of MyRenderer's current height.
	 */
	public synchronized void createSplashes(){
		Splash.screenHeight = MyRenderer.height;
		splashes = new ArrayList<Splash>();
	}

	// Touches arrive on the UI thread while frames are drawn on the GL thread.
	public synchronized void create(float x, float y){
		splashes.add(new Splash(textures.get(random.nextInt(textures.size())), x, y, random.nextFloat() * 360));
	}

	public synchronized void draw(){
		Iterator<Splash> iterator = splashes.iterator();
		while(iterator.hasNext()) {
			if(!iterator.next().draw(gl))
				iterator.remove();
		}
	}
}
