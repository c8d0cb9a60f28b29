/*
 * Exercises BuzzcityAD's image loading over real HTTP, each test getting a fresh server from
 * serve() that stop() shuts down afterwards. The tests check that a fetched image ends at the size
 * given to the constructor, that true as the last argument swaps width and height, and that a
 * non-image body or a refused connection yields null.
 */
package com.peltavel.sprayflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The banner against an HTTP server on loopback that serves a 160x24 PNG at /ad and text at /text.
 */
@RunWith(RobolectricTestRunner.class)
public class BuzzcityADTest {

	private HttpServer server;
	private String url;

	@Before
	public void serve() throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(160, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system pick a free port, read back into url below; a backlog of 0 takes
		// the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		for (String path : new String[]{"/ad", "/text"}) {
			// Chosen outside the handler so each lambda captures its own final array.
			byte[] body = path.equals("/ad") ? png.toByteArray() : "no image".getBytes();
			server.createContext(path, exchange -> {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
		}
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void fillADImageShowsTheImageFromImageUrl() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		BuzzcityAD.imageUrl = url + "/ad";
		new BuzzcityAD(320, 48, view, false).fillADImage();

		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// The 160x24 PNG is scaled by 2 to the 320x48 passed in.
		assertEquals(320, shown.getWidth());
		assertEquals(48, shown.getHeight());
	}

	@Test
	public void theImageIsScaledThenRotatedWhenAsked() {
		Bitmap rotated = new BuzzcityAD(320, 48, null, true).getBitmapFromURL(url + "/ad");
		assertEquals(48, rotated.getWidth());
		assertEquals(320, rotated.getHeight());
	}

	@Test
	public void noImageOrNoConnectionGivesNull() throws IOException {
		BuzzcityAD ad = new BuzzcityAD(320, 48, null, false);
		assertNull(ad.getBitmapFromURL(url + "/text"));
		// Binding then closing a socket leaves a loopback port with nothing listening, so this
		// fetch meets a refused connection.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		assertNull(ad.getBitmapFromURL("http://127.0.0.1:" + closed.getLocalPort() + "/ad"));
	}
}
