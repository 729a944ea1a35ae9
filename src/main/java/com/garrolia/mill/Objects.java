/*
 * Holds the screen size and builds the vertex data for the mill board. Each position is stored as
 * a four-corner square. The constructor requires a MillActivity context; it reads the display
 * metrics, allocates 42 field slots, builds the shared texture buffer and places the back button.
 * The board and start slots stay null until createBoardFields is called. Fields objects are inner
 * instances, so they can only be created through an Objects instance.
 */
package com.garrolia.mill;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Objects {
    
	private Context context;
	/**
	 * Set by casting the constructor's context, so any context other than a MillActivity fails
	 * with ClassCastException.
	 */
	private MillActivity mainActivity = null;
	public Fields[] boardFields = null;
	public Fields backButtonField = null;
	public Fields plusButtonField = null;
	public Fields minusButtonField = null;
	/**
	 * Side length of a full-size board quad; start-slot quads use 0.8 of it, which is 1.92.
	 */
	private float pawnVector = 2.4f;
	/**
	 * Extra offset that pushes both rows of start slots and the back button further out from the
	 * board vertically.
	 */
	private float startPawnsVector = 0.5f;
	/**
	 * Full-screen quad spanning -1 to 1 on x and y, with four x,y,z vertices in the same corner
	 * order A, B, C, D that Fields uses.
	 */
	protected float[] animationThinkSscreen = { -1.0f, -1.0f, 0.0f, 1.0f,
			-1.0f, 0.0f, -1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, };
	/**
	 * Background quad in the same vertex order, reaching 20.48 units from the origin on each axis.
	 */
	protected float[] backgroundSquere = {  -10.24f*2, -10.24f*2, 0.0f, 
											 10.24f*2, -10.24f*2, 0.0f,
											-10.24f*2,  10.24f*2, 0.0f, 
											 10.24f*2,  10.24f*2, 0.0f, };
	/**
	 * One u,v pair per vertex in A, B, C, D order, with v flipped so that the lower-left vertex A
	 * samples texture row 1.
	 */
	public float[] matrixTexture = { 0.0f,  1.0f, 
			 						 1.0f,  1.0f, 
			 						 0.0f,  0.0f, 
			 						 1.0f,  0.0f, };							
	public FloatBuffer pawnTexture;
	private int height;
	private int width;

	Objects(Context con) {
		context = con;
		/* Potrzebne do odczytania rozmiaru planszy */
		mainActivity = (MillActivity) context;
		DisplayMetrics metrics = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;

		// Slots 0 to 23 are board points, 24 to 32 are nine start slots below the board, and 33 to
		// 41 are nine start slots above it.
		boardFields = new Fields[42];
		pawnTexture = makeFloatBuffer(matrixTexture);
		/* Calculating position of the back button */
		backButtonField = new Fields( -8.2f, -13.5f - startPawnsVector, 0.0f, (1.1f*pawnVector), false); 
		
	}

	public float getPawnVector() {
		return pawnVector;
	}

	public void setVectorOfStartPos(float pawnVector) {
		
	}

	/**
	 * Indices are not filled in row order; for example, the bottom row y = -9.25 holds 2, 3, 4
	 * while the top row y = 6.7 holds 0, 7, 6. The rings are the outer x from -9.2 to 6.75, the
	 * middle from -6.55 to 4.0 and the inner from -3.85 to 1.35.
	 */
	public void createBoardFields() {

		boardFields[2] = new Fields(-9.2f, -9.25f, 0.0f, this.pawnVector, false);
		boardFields[3] = new Fields(-1.25f, -9.25f, 0.0f, this.pawnVector, false);
		boardFields[4] = new Fields(6.75f, -9.25f, 0.0f, this.pawnVector, false);

		boardFields[10] = new Fields( -6.55f, -6.55f, 0.0f, this.pawnVector, false);
		boardFields[11] = new Fields( -1.25f, -6.55f, 0.0f, this.pawnVector, false);
		boardFields[12] = new Fields( 4.0f, -6.55f, 0.0f, this.pawnVector, false);

		boardFields[18] = new Fields( -3.85f, -3.9f, 0.0f, this.pawnVector,false);
		boardFields[19] = new Fields( -1.25f, -3.9f, 0.0f, this.pawnVector,false);
		boardFields[20] = new Fields( 1.35f, -3.9f, 0.0f, this.pawnVector,false);

		boardFields[1] = new Fields( -9.2f, -1.3f, 0.0f, this.pawnVector,false);
		boardFields[9] = new Fields( -6.55f, -1.3f, 0.0f, this.pawnVector,false);
		boardFields[17] = new Fields( -3.85f, -1.3f, 0.0f, this.pawnVector,false);
		boardFields[21] = new Fields( 1.35f, -1.3f, 0.0f, this.pawnVector,false);
		boardFields[13] = new Fields( 4.0f, -1.3f, 0.0f, this.pawnVector,false);
		boardFields[5] = new Fields( 6.75f, -1.3f, 0.0f, this.pawnVector,false);

		boardFields[16] = new Fields( -3.85f, 1.35f, 0.0f, this.pawnVector,false);
		boardFields[23] = new Fields( -1.25f, 1.35f, 0.0f, this.pawnVector,false);
		boardFields[22] = new Fields( 1.35f, 1.35f, 0.0f, this.pawnVector,false);

		boardFields[8] = new Fields( -6.55f, 4.0f, 0.0f, this.pawnVector,false);
		boardFields[15] = new Fields( -1.25f, 4.0f, 0.0f, this.pawnVector,false);
		boardFields[14] = new Fields( 4.0f, 4.0f, 0.0f, this.pawnVector,false);

		boardFields[6] = new Fields( 6.75f, 6.7f, 0.0f, this.pawnVector,false);
		boardFields[7] = new Fields( -1.25f, 6.7f, 0.0f, this.pawnVector,false);
		boardFields[0] = new Fields( -9.2f, 6.7f, 0.0f, this.pawnVector,false);

		// Start slots alternate between y = -14.45 and y = -12.6, stepping about 1.45 on x, which
		// gives a zigzag row.
		boardFields[24] = new Fields( -4.35f, -13.95f - startPawnsVector, 0.0f, (0.8f*this.pawnVector),false);
		boardFields[25] = new Fields( -2.9f, -12.1f - startPawnsVector, 0.0f, (0.8f*this.pawnVector),false);

		boardFields[26] = new Fields( -1.4f, -13.95f - startPawnsVector, 0.0f, (0.8f*this.pawnVector),false);
		boardFields[27] = new Fields( 0.0f, -12.1f - startPawnsVector, 0.0f, (0.8f*this.pawnVector),false);

		boardFields[28] = new Fields( 1.55f, -13.95f - startPawnsVector, 0.0f, (0.8f*this.pawnVector),false);
		boardFields[29] = new Fields( 3.0f, -12.1f - startPawnsVector, 0.0f, (0.8f*this.pawnVector),false);

		boardFields[30] = new Fields( 4.5f, -13.95f - startPawnsVector, 0.0f, (0.8f*this.pawnVector),false);																
		boardFields[31] = new Fields( 6.0f, -12.1f - startPawnsVector, 0.0f, (0.8f*this.pawnVector),false); 

		boardFields[32] = new Fields( 7.45f, -13.95f - startPawnsVector, 0.0f, (0.8f*this.pawnVector),false);
		
		// Top start slots mirror the bottom ones, alternating between y = 10.4 and y = 12.35.
		boardFields[33] = new Fields( -9.65f, 9.9f + startPawnsVector, 0.0f, (0.8f*this.pawnVector),false);
		boardFields[34] = new Fields( -8.15f, 11.85f + startPawnsVector, 0.0f, (0.8f*this.pawnVector),false);

		boardFields[35] = new Fields( -6.7f, 9.9f + startPawnsVector, 0.0f, (0.8f*this.pawnVector),false);
		boardFields[36] = new Fields( -5.25f, 11.85f + startPawnsVector, 0.0f, (0.8f*this.pawnVector),false);

		boardFields[37] = new Fields( -3.7f, 9.9f + startPawnsVector, 0.0f, (0.8f*this.pawnVector),false);
		boardFields[38] = new Fields( -2.25f, 11.85f + startPawnsVector, 0.0f, (0.8f*this.pawnVector),false);

		boardFields[39] = new Fields( -0.75f, 9.9f + startPawnsVector, 0.0f, (0.8f*this.pawnVector),false);
		boardFields[40] = new Fields( 0.65f, 11.85f + startPawnsVector, 0.0f, (0.8f*this.pawnVector),false);

		boardFields[41] = new Fields( 2.15f, 9.9f + startPawnsVector, 0.0f, (0.8f*this.pawnVector),false);

	}

	public int getHeight() {
		return height;
	}
	
	public int getWidth() {
		return width;
	}

	
	protected static FloatBuffer makeFloatBuffer(float[] arr) {
		// A direct buffer of 4 bytes per float in native byte order. Position is reset after put
		// so readers start at the first value.
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		fb.position(0);
		return fb;
	}


	/**
	 * Tworzy tablice z wspolrzednymi dla pojedynczego pola planszy 
	 */
	public class Fields {

		private float vector;
		/**
		 * Every field starts empty; only setFieldEmpty changes it.
		 */
		private boolean fieldEmpty = true;
		public float[] pozycjaTab; 

		/**
		 * (x, y) is the lower-left corner in the normal case, so A=(x,y), B=(x+v,y), C=(x,y+v),
		 * D=(x+v,y+v). Slot 2 with v=2.4 gives B=(-6.8,-9.25) and D=(-6.8,-6.85). With inverse,
		 * the corners form a rotated square of diagonal 2v, but every call shown passes false.
		 */
		Fields(float x, float y, float z, float vector, boolean inverse) {
			this.setVector(vector);
			pozycjaTab = new float[12];
			if (inverse) {
				pozycjaTab[0] = x + vector; /* A */
				pozycjaTab[1] = y;
				pozycjaTab[2] = z;

				pozycjaTab[3] = x + (vector*2); /* B */
				pozycjaTab[4] = y + vector;
				pozycjaTab[5] = z;

				pozycjaTab[6] = x; /* C */
				pozycjaTab[7] = y + (vector*2);
				pozycjaTab[8] = z;

				pozycjaTab[9] = x + vector; /* D */
				pozycjaTab[10] = y + vector;
				pozycjaTab[11] = z;
			} else {
				pozycjaTab[0] = x; /* A */
				pozycjaTab[1] = y;
				pozycjaTab[2] = z;

				pozycjaTab[3] = x + vector; /* B */
				pozycjaTab[4] = y;
				pozycjaTab[5] = z;

				pozycjaTab[6] = x; /* C */
				pozycjaTab[7] = y + vector;
				pozycjaTab[8] = z;

				pozycjaTab[9] = x + vector; /* D */
				pozycjaTab[10] = y + vector;
				pozycjaTab[11] = z;
			}

		}

		/**
		 * Index 0 to 11; x values sit at 0, 3, 6, 9, y values at 1, 4, 7, 10 and z values at 2, 5,
		 * 8, 11.
		 */
		public float getCords(int numberOf) {
			return pozycjaTab[numberOf];
		}
		
		public boolean isFieldEmpty() {
			return fieldEmpty;
		}

		/**
		 * Moves a single coordinate, so shifting the whole quad needs the same amount added to all
		 * four x or all four y indices.
		 */
		public void addToCords(int numberOf, float amount) {
			pozycjaTab[numberOf] += amount;
		}

		public void setFieldEmpty(boolean empty) {
			this.fieldEmpty = empty;
			Log.i("kicks", " objects field " + empty);
		}

		public float getVector() {
			return vector;
		}

		public void setVector(float vector) {
			this.vector = vector;
		}
	}

}
