/*
 * Downloads one banner image over HTTP, scales it to a target size, optionally turns it a quarter
 * turn, and puts it into an ImageView. fillADImage drives the path getBitmapFromURL, resizeBitmap,
 * rotateImage. A null result at any step leaves the view's current image unchanged.
 */
package com.peltavel.sprayflowers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BuzzcityAD {
	public static int partnerid = 0; // BuzzCity partner id
	public static int imageSize = 4; // 4 : 320x48
	public static String browser = "app_android";
	/**
	 * Built once when the class loads, from the fields above in declaration order. Assigning
	 * partnerid or imageSize later does not change this string or downloadUrl.
	 */
	public static String imageUrl = "http://ads.buzzcity.net/show.php?partnerid="+partnerid+"&imgsize="+imageSize+"&browser="+browser;
	public static String downloadUrl = "http://click.buzzcity.net/click.php?partnerid="+partnerid+"&browser="+browser;

	public ImageView imgViewAD = null;
	private int imgHeight = 48;
	private int imgWidth = 320;
	private boolean rotate = false;

	public BuzzcityAD(int w, int h, ImageView imgView, boolean r) {
		this.imgWidth = w;
		this.imgHeight = h;
		this.imgViewAD = imgView;
		this.rotate = r;
	}

	/**
	 * Leaves imgViewAD null and both target sizes 0, so resizeBitmap keeps the downloaded size.
	 * fillADImage needs imgViewAD set before it is called.
	 */
	public BuzzcityAD() {
		this.imgWidth = 0;
		this.imgHeight = 0;
	}

	public void fillADImage(){
		Bitmap resultImage = getBitmapFromURL(imageUrl);
		if(resultImage != null){
			this.imgViewAD.setImageBitmap(resultImage);
		}
	}

	/**
	 * Blocks on the network, so it belongs off the Android main thread. It returns null when the
	 * connection throws an IOException or the stream does not decode as an image.
	 */
	public Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap = null;
	    try {
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap decoded = BitmapFactory.decodeStream(input);
	        input.close();
	        connection.disconnect();
	        if(decoded != null) {
	        	bitmap = resizeBitmap(decoded);
	        }

	        if(this.rotate && bitmap != null){
	        	// A quarter turn swaps the sides, so a 320x48 banner becomes 48x320.
	        	bitmap = rotateImage(bitmap);
	        }

	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return bitmap;
	}

	private Bitmap rotateImage(Bitmap bm) {
		Matrix matrix = new Matrix();
		matrix.postRotate(-90);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	private Bitmap resizeBitmap(Bitmap img) {
		// Scaling is skipped when the image already has the target size or when both targets are
		// 0. Example: a 640x96 download with target 320x48 gives scales 0.5 and 0.5.
		if ((img.getWidth() != this.imgWidth || img.getHeight() != this.imgHeight) && (this.imgWidth != 0 || this.imgHeight != 0)) {
			int width = img.getWidth();
			int height = img.getHeight();
			// calculate the scale
			float scaleWidth = ((float) this.imgWidth) / width;
			float scaleHeight = ((float) this.imgHeight) / height;
			// Create a matrix for the manipulation
			Matrix matrix = new Matrix();
			// resize the Bitmap
			matrix.postScale(scaleWidth, scaleHeight);
			// recreate the new Bitmap
			img = Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
		}
		return img;
	}

}
