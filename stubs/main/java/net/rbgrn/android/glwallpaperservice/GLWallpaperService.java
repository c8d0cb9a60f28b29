// Stand-in for the GL live-wallpaper library, which no registry serves and whose EGL doesn't load
// here. It hands the renderer a GL10 that renders nothing and logs each call under the tag "GL".
package net.rbgrn.android.glwallpaperservice;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLWallpaperService extends WallpaperService {

	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);
	}

	public class GLEngine extends Engine {

		private int textures;

		private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
				(proxy, method, args) -> {
					// Texture names count up from 1 per engine here, where a real GL driver picks
					// its own.
					if (method.getName().equals("glGenTextures")) {
						for (int i = 0; i < (Integer) args[0]; i++) {
							if (args[1] instanceof int[])
								((int[]) args[1])[(Integer) args[2] + i] = ++textures;
							else
								((IntBuffer) args[1]).put(((IntBuffer) args[1]).position() + i, ++textures);
						}
					}
					Log.d("GL", method.getName() + Arrays.deepToString(args == null ? new Object[0] : args));
					return null;
				});

		private final Handler handler = new Handler();

		private Renderer renderer;

		// Continuous mode: a frame about every 16 ms while visible.
		private final Runnable drawFrame = new Runnable() {
			@Override
			public void run() {
				renderer.onDrawFrame(gl);
				handler.postDelayed(this, 16);
			}
		};

		public void setRenderer(Renderer renderer) {
			this.renderer = renderer;
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			// The renderer gets a null EGLConfig here, unlike the library, which passes the config
			// its EGL setup chose.
			renderer.onSurfaceCreated(gl, null);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			renderer.onSurfaceChanged(gl, width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			handler.removeCallbacks(drawFrame);
			if (visible)
				handler.post(drawFrame);
		}
	}
}
