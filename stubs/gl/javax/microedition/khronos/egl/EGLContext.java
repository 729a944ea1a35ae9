// Stand-in for the renderer (EGL and OpenGL ES), on the test class path only: under Robolectric
// the real EGLContext.getEGL() fails on native classes. Its EGL calls all succeed and a buffer
// swap waits one display frame; its GL draws nothing but keeps the viewport and the projection and
// model-view matrices that the game sets, and hands them back, so a touch lands on the field under it.
package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL11;

public abstract class EGLContext {
	private static final EGL EGL_STAND_IN = new StandInEgl();

	public static EGL getEGL() {
		return EGL_STAND_IN;
	}

	public abstract GL getGL();

	private static class StandInEgl implements EGL10 {
		public EGLDisplay eglGetDisplay(Object nativeDisplay) {
			return new EGLDisplay() {
			};
		}

		public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
			return true;
		}

		public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
			configs[0] = new EGLConfig() {
			};
			numConfig[0] = 1;
			return true;
		}

		public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
			final GL gl = (GL) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class }, new MatrixKeepingGl());
			return new EGLContext() {
				public GL getGL() {
					return gl;
				}
			};
		}

		public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
			return new EGLSurface() {
			};
		}

		public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
			return true;
		}

		public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return true;
		}

		public int eglGetError() {
			return EGL_SUCCESS;
		}

		public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
			return true;
		}

		public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
			return true;
		}

		public boolean eglTerminate(EGLDisplay display) {
			return true;
		}
	}

	/** GL11 calls that set or read the viewport and the matrices; every other call does nothing. */
	private static class MatrixKeepingGl implements InvocationHandler {
		private final int[] viewport = new int[4];
		private final float[] projection = identity();
		private final float[] modelView = identity();
		private float[] current = modelView;
		private int nextTexture = 1;

		private static float[] identity() {
			float[] m = new float[16];
			setIdentity(m);
			return m;
		}

		private static void setIdentity(float[] m) {
			for (int i = 0; i < 16; i++) m[i] = i % 5 == 0 ? 1 : 0;
		}

		/** current = current * m, both column-major as GL keeps them. */
		private void multiply(float[] m, int offset) {
			float[] result = new float[16];
			for (int column = 0; column < 4; column++) {
				for (int row = 0; row < 4; row++) {
					for (int k = 0; k < 4; k++) result[row + 4 * column] += current[row + 4 * k] * m[offset + k + 4 * column];
				}
			}
			System.arraycopy(result, 0, current, 0, 16);
		}

		public Object invoke(Object proxy, Method method, Object[] args) {
			switch (method.getName()) {
			case "glViewport":
				viewport[0] = (Integer) args[0];
				viewport[1] = (Integer) args[1];
				viewport[2] = (Integer) args[2];
				viewport[3] = (Integer) args[3];
				break;
			case "glMatrixMode":
				current = (Integer) args[0] == GL11.GL_PROJECTION ? projection : modelView;
				break;
			case "glLoadIdentity":
				setIdentity(current);
				break;
			case "glFrustumf":
				float l = (Float) args[0], r = (Float) args[1], b = (Float) args[2], t = (Float) args[3], n = (Float) args[4], f = (Float) args[5];
				multiply(new float[] { 2 * n / (r - l), 0, 0, 0, 0, 2 * n / (t - b), 0, 0, (r + l) / (r - l), (t + b) / (t - b),
						-(f + n) / (f - n), -1, 0, 0, -2 * f * n / (f - n), 0 }, 0);
				break;
			case "glMultMatrixf":
				if (args[0] instanceof float[]) multiply((float[]) args[0], (Integer) args[1]);
				break;
			case "glGetIntegerv":
				if ((Integer) args[0] == GL11.GL_VIEWPORT) System.arraycopy(viewport, 0, (int[]) args[1], (Integer) args[2], 4);
				break;
			case "glGetFloatv":
				float[] source = (Integer) args[0] == GL11.GL_PROJECTION_MATRIX ? projection : modelView;
				System.arraycopy(source, 0, (float[]) args[1], (Integer) args[2], 16);
				break;
			case "glGenTextures":
				int[] names = (int[]) args[1];
				for (int i = 0; i < (Integer) args[0]; i++) names[(Integer) args[2] + i] = nextTexture++;
				break;
			default:
				break;
			}
			if (method.getReturnType() == boolean.class) return false;
			if (method.getReturnType() == int.class) return 0;
			return null;
		}
	}
}
