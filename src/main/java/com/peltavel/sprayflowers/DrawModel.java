/*
 * Holds one shape as direct NIO buffers (positions, texture coordinates, indices) and draws it
 * with OpenGL ES 1.0 as a triangle fan, optionally textured and alpha-blended. A texture from a
 * raw resource is stored in mTexture and bound by draw. One from a Bitmap is stored in buffer and
 * bound by drawBitmap. Most draw overloads reset the modelview matrix, apply translate, rotate,
 * scale and a color, then call draw(gl); the push/pop overloads instead add an offset to the
 * caller's matrix. Every GL call needs the renderer's GL context current on the calling thread.
 */
package com.peltavel.sprayflowers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class DrawModel {

	private FloatBuffer mVertexBuffer;
	private FloatBuffer mTexBuffer;
	private ShortBuffer mIndexBuffer;
	public float [] tcoords;
	private int vertexCount = 0;
	private boolean hasTexture = false;
	/**
	 * Texture id filled by loadTexture(GL10, Context, int) and bound by draw.
	 */
	private int[] mTexture = new int[1];
	/**
	 * Texture id filled by loadTexture(GL10, Context, Bitmap) and bound by drawBitmap(gl). It
	 * stays null until that overload runs.
	 */
	private IntBuffer buffer;


	/**
	 * vCount is how many indices glDrawElements reads. The shapes built in this code pass 5 for
	 * the index list 0,1,2,3,0.
	 */
	public DrawModel(float [] vertices, short [] indices, int vCount){
		vertexCount = vCount;
		mVertexBuffer = makeFloatBuffer(vertices);
		mIndexBuffer = makeShortBuffer(indices);
	}

	public DrawModel(float [] vertices, float[] textcoords, short [] indices, int vCount){
		this(vertices, indices, vCount);
		mTexBuffer = makeFloatBuffer(textcoords);
	}

	/**
	 * Builds a 2x2 square centred on the origin, so a later scale of s makes it 2s units wide.
	 * Texture t is 1 at the bottom vertices and 0 at the top because the bitmap's top row is
	 * uploaded as t=0, which keeps the image upright. As a fan the indices give triangles 0-1-2
	 * and 0-2-3, covering the square, plus 0-3-0, which is degenerate and draws nothing.
	 */
	public DrawModel(GL10 gl, Context context, int res){
		this(new float[] {
				-1.0f, -1.0f, 0.0f,
				1.0f, -1.0f, 0.0f,
				1.0f, 1.0f, 0.0f,
				-1.0f, 1.0f, 0.0f },
				new float[] {
				0.0f, 1.0f,
				1.0f, 1.0f,
				1.0f, 0.0f,
				0.0f, 0.0f },
				new short[] {
				0, 1, 2, 3, 0 },
				5);
		loadTexture(gl, context, res);
	}

	protected static FloatBuffer makeFloatBuffer(float[] arr) {
		// GL reads this memory itself, so the buffer must be direct and in native byte order, 4
		// bytes per float.
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		// put leaves the position at the end. Rewinding to 0 makes GL read from the first element.
		fb.position(0);
		return fb;
	}

	protected static ShortBuffer makeShortBuffer(short[] arr) {
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		ShortBuffer ib = bb.asShortBuffer();
		ib.put(arr);
		ib.position(0);
		return ib;
	}

	/**
	 * The texture parameters set below apply to the texture bound just before them.
	 */
	public void loadTexture(GL10 gl, Context context, int res) {

		hasTexture = true;

		InputStream is = context.getResources().openRawResource(res);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {}
		}

		gl.glGenTextures(1, mTexture, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// texImage2D has already copied the pixels into GL, so the Bitmap's memory can be freed at
		// once.
		bitmap.recycle();
	}


	/**
	 * Takes ownership of bitmap: it is recycled after upload, so the caller must not draw or reuse
	 * it afterwards.
	 */
	public void loadTexture(GL10 gl, Context context, Bitmap bitmap) {
	        hasTexture = true;
	        gl.glEnable(GL10.GL_TEXTURE_2D);

	        buffer = IntBuffer.allocate(1);

	        gl.glGenTextures(1, buffer);
	        gl.glBindTexture(GL10.GL_TEXTURE_2D, buffer.get(0));

	        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	        bitmap.recycle();

	        // TEXTURE_MIN_FILTER: the filter used when an image is rendered smaller than its original size
	        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
	        // the filter used when an image is rendered larger than its original size
	        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

	    }

	public void drawBitmap(GL10 gl){

	        // Binds the id in buffer, so this path expects the texture uploaded by the Bitmap
	        // overload of loadTexture.
	        if (hasTexture) {
	            gl.glEnable(GL10.GL_TEXTURE_2D);
	            // Blends as src*srcAlpha + dst*(1-srcAlpha), so transparent texels let what was
	            // drawn earlier show through.
	            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	            gl.glEnable(GL10.GL_BLEND);
	            gl.glBindTexture(GL10.GL_TEXTURE_2D, buffer.get(0));
	            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
	            gl.glColor4f(1f, 1f, 1f, 1f);

	        } else {
	            gl.glDisable(GL10.GL_TEXTURE_2D);
	        }

	        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
	        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
	        gl.glDrawElements(GL10.GL_TRIANGLE_FAN, vertexCount, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
	        // Every draw path ends by disabling texturing and both client arrays, so the next
	        // model starts from the same state.
	        gl.glDisable(GL10.GL_TEXTURE_2D);
	        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

	    }
	/**
	 * The draw method of Bitmap
	 */
	public void drawBitmap(GL10 gl, float translateX, float translateY, float translateZ, float rotateAngle, float scaleX, float scaleY){

		//Pass 1
		gl.glLoadIdentity();

		// Passes 1 and 2 draw the quad under the identity matrix, before any translate, rotate or
		// scale. The transformed, textured draw happens only in the final drawBitmap(gl).
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
 	    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
	    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
	    gl.glDrawElements(GL10.GL_TRIANGLE_FAN, vertexCount, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
	    gl.glDisable(GL10.GL_TEXTURE_2D);
	    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		//Pass 2
	    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
 	    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
	    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
	    gl.glDrawElements(GL10.GL_TRIANGLE_FAN, vertexCount, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
	    gl.glDisable(GL10.GL_TEXTURE_2D);
	    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// In this call order each vertex is scaled first, then rotated about z, then moved.
		// Example: scale 360x640 turns the 2x2 quad into a 720x1280 rectangle centred at the
		// translation.
		gl.glTranslatef(translateX, translateY, translateZ);
		gl.glRotatef(rotateAngle, 0, 0, 1);
		gl.glScalef(scaleX, scaleY, 1);

		drawBitmap(gl);
	}

	/**
	 * Replaces the texture coordinates for every later draw. The array is kept in tcoords and also
	 * copied into a new direct buffer.
	 */
	public void setTextureCoord(float[] tcords){
		this.tcoords = tcords;
		mTexBuffer = makeFloatBuffer(tcoords);
	}

	/**
	 * Uses whatever color is current, which is why the overloads below set glColor4f first. Under
	 * GL's default modulate mode that color tints the texture and its alpha fades it.
	 */
	public void draw(GL10 gl){
		if (hasTexture) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture[0]);
		} else {
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, vertexCount, GL10.GL_UNSIGNED_SHORT , mIndexBuffer);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

	}


	/**
	 * Uses size for both axes.
	 */
	public void draw(GL10 gl, float x, float y, float z, float angle, float size){
		draw(gl, x, y, z, angle, size, size);
	}

	public void draw(float a, GL10 gl, float x, float y, float z, float angle, float size){
		draw(a, gl, x, y, z, angle, size, size);
	}

	/**
	 * Resets the modelview matrix, discarding earlier transforms. Example: a=0.5 draws the texture
	 * at half opacity.
	 */
	public void draw(float a, GL10 gl, float x, float y, float z, float angle, float width, float height){

		gl.glLoadIdentity();
		gl.glTranslatef(x, y, z);
		gl.glRotatef(angle, 0, 0, 1);
		gl.glScalef(width, height, 1);
		gl.glColor4f(1, 1, 1, a);

		draw(gl);
	}

	public void draw(float r, float g, float b, float a, GL10 gl, float x, float y, float z, float angle, float size){
		gl.glLoadIdentity();
		gl.glTranslatef(x, y, z);
		gl.glRotatef(angle, 0, 0, 1);
		gl.glScalef(size, size, 1);
		gl.glColor4f(r, g, b, a);

		draw(gl);
	}

	public void draw(GL10 gl, float x, float y, float z, float angle, float width, float height){

		gl.glLoadIdentity();
		gl.glTranslatef(x, y, z);
		gl.glRotatef(angle, 0, 0, 1);
		gl.glScalef(width, height, 1);
		gl.glColor4f(1, 1, 1, 1);
		draw(gl);
	}

	/**
	 * Unlike the overloads above, this pushes and pops instead of resetting. x, y, z and angle are
	 * added to the caller's current matrix, and that matrix is restored afterwards.
	 */
	public void draw(GL10 gl, float x, float y, float z, float angle){
		gl.glPushMatrix();

		gl.glTranslatef(x, y, z);
		gl.glRotatef(angle, 0, 0, 1);
		draw(gl);

		gl.glPopMatrix();
	}

	public void draw(GL10 gl, float x, float y, float z){

		gl.glPushMatrix();

		gl.glTranslatef(x, y, z);
		draw(gl);

		gl.glPopMatrix();
	}
}
