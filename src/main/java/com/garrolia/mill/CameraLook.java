/*
 * Holds the camera's eye, target and up vectors and its near and far clip planes, and applies them
 * to OpenGL as a 45° perspective projection followed by a look-at view. The screen size and aspect
 * ratio come from Objects at construction. getCamerMatrix copies the viewport and both matrices
 * into static arrays that any other code can read.
 */
package com.garrolia.mill;

import android.content.Context;
import android.opengl.GLU;

import javax.microedition.khronos.opengles.GL11;

public class CameraLook {

	/**
	 * These arrays are static, so every CameraLook instance overwrites the same copies. The
	 * GL_VIEWPORT query fills only the first four entries of viewport.
	 */
	public static int[] viewport = new int[16];
	public static float[] modelViewMatrix = new float[16];
	public static float[] projectionMatrix = new float[16];
	public static float[] pointInPlane = new float[16];
	protected Context context;
	private Objects objects;
	private float zFar,zNear;
	public float ratio;
	public int width, height;
	
	private float eyeX,eyeY,eyeZ,//pozycja widoku
					centerX,centerY,centerZ,//gdzie ma widok wskazywac
					upX,upY,upZ;//wskazuje kierunek
	


	CameraLook(Context context){
		this.context=context;
		objects = new Objects(context);
		width = objects.getWidth();
		height = objects.getHeight();
		// width is cast to float before dividing, which avoids integer division. For example,
		// 1080/1920 gives 0.5625 rather than 0.
		ratio = (float) width/height;
	
	}
	/**
	 * Zoom is the eye's Z coordinate, and scaleUP and scaleDown shift it by the given amount.
	 */
	public void setZoom(float z){
		eyeZ=z;
	}
	public float getZoom(){
		return eyeZ;
	}
	public void setUpScreen(float y){
		centerY=y;
	}
	public float getUpScreenValue(){
		return centerY;
	}
	public void scaleUP(float val){
		eyeZ=eyeZ+val;
	}
	public void scaleDown(float val){
		eyeZ=eyeZ-val;
	}

	public void setCameraParameters(
			float eyeX,
			float eyeY,
			float eyeZ,
			float centerX,
			float centerY,
			float centerZ, 
			float upX, 
			float upY, 
			float upZ, 
			float zNear, 
			float zFar){
		this.eyeX     = eyeX; 
		this.eyeY     = eyeY; 
		this.eyeZ     = eyeZ;
		this.centerX  = centerX;
		this.centerY  = centerY;
		this.centerZ  = centerZ;
		this.upX      = upX;
		this.upY      = upY; 
		this.upZ      = upZ;
		this.zNear = zNear;
		this.zFar = zFar;
	}




	/**
	 * Resets the projection and model-view matrices on each call. All camera fields are 0 until
	 * setCameraParameters has run, so call that first.
	 */
	public void setCamera(GL11 gl){
		gl.glMatrixMode(GL11.GL_PROJECTION);
		gl.glLoadIdentity();//z macierzy projection

		gl.glViewport(0,0,width,height);//okno wyświetlania da to wartości ekranu

		GLU.gluPerspective(gl,45.0f,ratio,zNear,zFar);


		gl.glMatrixMode(GL11.GL_MODELVIEW);
		gl.glLoadIdentity();//z macierzy modelview

		GLU.gluLookAt(gl,
				eyeX,eyeY,eyeZ, 
				centerX,centerY,centerZ,
				upX,upY,upZ);
	}
	public void getCamerMatrix(GL11 gl){
		gl.glLoadIdentity();
		gl.glGetIntegerv(GL11.GL_VIEWPORT, viewport, 0);
		gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, modelViewMatrix, 0);
		gl.glGetFloatv(GL11.GL_PROJECTION_MATRIX, projectionMatrix, 0); 
	}

}
