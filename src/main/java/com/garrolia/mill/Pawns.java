/*
 * Represents one pawn of a mill board. It keeps the index of the board field it stands on and
 * marks fields occupied or empty in the shared objects.boardFields as it is placed, moved, kicked
 * or hidden. It draws itself as a textured OpenGL ES quad. initPos, setPos and changePos rebuild
 * the quad buffer from the field's pozycjaTab, and drawPawn later draws that buffer, offset by a
 * drag, an animation or a move vector. animationKick and animatedMove busy-wait on the calling
 * thread while updating alfa or xPawnMove/yPawnMove, so their effect only shows if drawPawn runs
 * on another thread meanwhile. drawRing and drawRing3 draw a blinking or pulsing ring using timer
 * fields they share.
 */
package com.garrolia.mill;

import android.content.Context;
import android.media.MediaPlayer;

import com.garrolia.R;

import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Pawns
{
	/**
	 * Vertex buffer of the quad drawn for this pawn, rebuilt from the current field's pozycjaTab
	 * whenever the pawn is placed or its field coordinates change.
	 */
	private FloatBuffer pawnSquere;
	/**
	 * Buffer held before the last changePos; drawPawn compares it by reference with pawnSquere to
	 * decide whether to clear changedPos.
	 */
	private FloatBuffer oldPawnSquere;
	/**
	 * False once the pawn is kicked or hidden; drawing, ring drawing and click hits all require
	 * it, and clearing it through setDraw or animationKick frees the pawn's field.
	 */
	private boolean draw;
	private boolean changedPos = false;
	private int numberOfTexture;
	
	/**
	 * Cleared by animationKick so neither drawRing nor drawRing3 draws a ring for a kicked pawn.
	 */
	private boolean drawRedRing;
	
	/**
	 * Texture names indexed by numberOfTexture or by the ring texture argument; setTextures must
	 * be called before any draw method.
	 */
	private int[] textures;

	private int numberOfField;
	private int numberOfThisPawn; //number of this pawn among all pawns
	private float moveX, moveY, moveZ;
	private boolean touched;
	
	/**
	 * Alpha used by drawPawn; animationKick lowers it in steps of 0.1 and leaves it at 0.1.
	 */
	private float alfa = 1; //setup for animation
	private boolean animationMoveMove; //if pawn is in animation mode "moveMove"
	private boolean animationKicked; //if pawn are in animation mode "kicked"
	private int pawnColor = 0;
	private boolean ableToMove;
	private long animationKickTimeStart = 0;
	/**
	 * Offset from the old field to the new one in x and y; animatedMove also stores the move's
	 * length in index 2.
	 */
	private float []vector = new float [3]; //vector about which vector (length) pawn has to move
	private float tempDlugoscVektora;
	private long timeOfAnimatedMoveStart = 0;
	/**
	 * Elapsed-time threshold for the next step of animatedMove; it grows by interval after each
	 * step.
	 */
	private long time = 800;
	private float xPawnMove, yPawnMove;
	private int interval;
	
	private float x,y;
	private Objects objects;
	private MillActivity mainActivity = null;
	private Context context;
	private MediaPlayer moveMediaPlayer = null;
	private MediaPlayer kickMediaPlayer = null;
	private GameViewControl gameViewControl; 
	
	/**
	 * Shared by drawRing and drawRing3: start of the current on or off phase of the ring.
	 */
	private long drawPawnRingStartTime = 0;
	/**
	 * Start of the current pulse in drawRing3, used to pick which pulse frame to draw.
	 */
	private long drawPawnRingStartTime2 = 0;
	/**
	 * Length of the current phase in drawRing; it starts at zero, so the first call switches phase
	 * at once.
	 */
	private int randomTime = 0;
	private Random randomPawnRing = new Random();
	private boolean drawPawnRingBool;
	
	/**
	 * Flag stored by setDrawRingBool; it is separate from drawPawnRingBool, which drives the ring
	 * timers.
	 */
	private boolean drawing  = false;
	
	/**
	 * The context must be a MillActivity, since it is cast at once. The passed start time seeds
	 * both ring timers, so pawns built with the same value pulse in step.
	 */
	Pawns(Context context, Objects objects, int numberOfThisPawn, long drawPawnRingStartTime2)
	{
		this.context = context;
		drawPawnRingBool = true;
		mainActivity = (MillActivity) context;
		draw = true;
		this.numberOfThisPawn = numberOfThisPawn;
		this.objects = objects;
		animationMoveMove = false;
		animationKicked = false;
		moveX = 0;
		moveY = 0;
		moveZ = 0;
		// The play methods discard these players and create new ones each time a sound plays with
		// sound enabled.
		moveMediaPlayer = MediaPlayer.create(context, R.raw.sound_insert);
		kickMediaPlayer = MediaPlayer.create(context, R.raw.sound_kicked);
		this.drawPawnRingStartTime = this.drawPawnRingStartTime2 = drawPawnRingStartTime2;
		drawRedRing = true;
	}

	/**
	 * Marks the field occupied only if the pawn is still shown and empty otherwise, so placing a
	 * hidden pawn never blocks a field.
	 */
	public void initPos(int numberOfField)
	{
		if(draw)objects.boardFields[numberOfField].setFieldEmpty(false);
		else objects.boardFields[numberOfField].setFieldEmpty(true);
		this.numberOfField = numberOfField;
		getVertex(this.numberOfField);
	}
	
	/**
	 * Moves the pawn without animation. It clears the drag offset and the touched state, stores
	 * the old-to-new offset in vector, switches the quad to the new field, updates both fields and
	 * plays the move sound. Example: old field at (1, 1) and new at (3, 1) give a vector of (2,
	 * 0).
	 */
	public void changePos(int numberOfOldField, int numberOfNewField)
	{
		changedPos = true;
		setCords(0,0);
		touched = false;
		vector[0] = objects.boardFields[numberOfNewField].getCords(0) - objects.boardFields[numberOfOldField].getCords(0);
		vector[1] = objects.boardFields[numberOfNewField].getCords(1) - objects.boardFields[numberOfOldField].getCords(1);
		// Kept so that drawPawn can compare the old buffer with the one getVertex builds next.
		oldPawnSquere = this.pawnSquere;
		getVertex(numberOfNewField);

		this.numberOfField = numberOfNewField;
		// The old field is freed before the new one is marked, so passing the same index twice
		// leaves that field occupied.
		objects.boardFields[numberOfOldField].setFieldEmpty(true);
		objects.boardFields[this.numberOfField].setFieldEmpty(false);
		
		playMoveSound();
	}
	
	/**
	 * Unlike initPos, this marks the field occupied whatever draw is, and it frees no previous
	 * field.
	 */
	public void setPos(int numberOfField)
	{
		getVertex(numberOfField);
		objects.boardFields[numberOfField].setFieldEmpty(false);
		this.numberOfField = numberOfField;
	}
	/**
	 * Hit test: true only for a visible pawn standing on the given field.
	 */
	public boolean isPawnClicked(int field)
	{
		if(numberOfField == field && draw == true)return true;
		else return false;
	}
	
	private void getVertex(int numberOfField)
	{
		this.pawnSquere = Objects.makeFloatBuffer(objects.boardFields[numberOfField].pozycjaTab);
	}
	//get register position
	public int getNumberOfField()
	{
		return numberOfField;
	}
	//get register number of texture of pawn
	public int getNumberOfTexture()
	{
		return numberOfTexture;
	}
	//set register GameViewsControl
	public void setGameViewCotroler(GameViewControl gameViewControl)
	{
		this.gameViewControl = gameViewControl;
	}
	//set texture of pawn
	public void setNumberOfTexture(int numberOfTexture, int player)
	{
		// Texture 1 gives the pawn the passed player's color and any other texture gives the
		// opposite color; for example, player Black with texture 2 yields White. ableToMove is
		// true when that color equals logic.playerMoving(). setGameViewCotroler must be called
		// first. A player value other than the two constants leaves the color and ableToMove
		// unchanged.
		this.numberOfTexture = numberOfTexture;
		
		if(player == Consts.MovingPlayerWhite)
		{
			if(numberOfTexture == 1) this.pawnColor = Consts.MovingPlayerWhite;
			else this.pawnColor = Consts.MovingPlayerBlack;
			
			if(gameViewControl.logic.playerMoving() == this.pawnColor)
			{
				ableToMove = true;
			}
			else ableToMove = false;
		}
		else if(player == Consts.MovingPlayerBlack)
		{
			if(numberOfTexture == 1) this.pawnColor = Consts.MovingPlayerBlack;
			else this.pawnColor = Consts.MovingPlayerWhite;

			if(gameViewControl.logic.playerMoving() == this.pawnColor)
			{
				ableToMove = true;
			}
			else ableToMove = false;
		}
	}
	
	public boolean isAnimationMoveMove()
	{
		return animationMoveMove;
	}
	public boolean isAnimationKicked()
	{
		return animationKicked;
	}
	/**
	 * Blocks the caller for about 900 ms in a busy loop, lowering alfa by 0.1 every 100 ms (0.9
	 * after 100 ms, 0.2 after 800 ms). It then hides the pawn, frees its field and plays the kick
	 * sound, and it returns true in every case. drawRedRing is cleared first so no ring shows
	 * during the fade.
	 */
	public boolean animationKick(int positionOfPawn)
	{
		
		animationKickTimeStart = System.currentTimeMillis();
		drawRedRing = false;
		animationKicked = true;
		 // alfa keeps its old value for the first 100 ms; the chain picks the highest threshold
		 // already passed.
		 while(System.currentTimeMillis() - animationKickTimeStart <= 900)
		 {
			 if(System.currentTimeMillis() - animationKickTimeStart> 800)alfa = 0.2f;
			 else if(System.currentTimeMillis() - animationKickTimeStart> 700)alfa = 0.3f;
			 else if(System.currentTimeMillis() - animationKickTimeStart> 600)alfa = 0.4f;
			 else if(System.currentTimeMillis() - animationKickTimeStart> 500)alfa = 0.5f;
			 else if(System.currentTimeMillis() - animationKickTimeStart> 400)alfa = 0.6f;
			 else if(System.currentTimeMillis() - animationKickTimeStart> 300)alfa = 0.7f;
			 else if(System.currentTimeMillis() - animationKickTimeStart> 200)alfa = 0.8f;
			 else if(System.currentTimeMillis() - animationKickTimeStart> 100)alfa = 0.9f;
		 }
		 alfa = 0.1f;
		 draw = false;
		 objects.boardFields[numberOfField].setFieldEmpty(true);
		 playKickedSound();
		 animationKicked = false;
		return true;
	}
	
	/**
	 * Blocks the caller while it steps xPawnMove and yPawnMove by a tenth of the move vector each
	 * time a threshold passes; drawPawn applies them while animationMoveMove is true. Example: a
	 * move of (3, 4) has length 5, so tempDlugoscVektora starts at 0.5 and rises by 0.5 per step.
	 * The loop ends after nine steps at 5, leaving the offset near (2.7, 3.6). A move to the same
	 * field has length 0, so the loop is skipped.
	 */
	public void animatedMove(int posPawn, int target) //get number of position of pawn and end position of pawn
	{
		timeOfAnimatedMoveStart = System.currentTimeMillis();
		interval = 80;
		animationMoveMove = true;
		vector[0] = objects.boardFields[target].getCords(0) - objects.boardFields[posPawn].getCords(0);
		vector[1] = objects.boardFields[target].getCords(1) - objects.boardFields[posPawn].getCords(1);
		vector[2] = (float) Math.sqrt(Math.pow(objects.boardFields[target].getCords(0) - objects.boardFields[posPawn].getCords(0),2) 
				+ Math.pow(objects.boardFields[target].getCords(1) - objects.boardFields[posPawn].getCords(1),2));
		// Starting the counter at one tenth instead of zero makes the loop run about nine steps
		// rather than ten; float rounding can shift this by one.
		tempDlugoscVektora =  (vector[2]/10f);
		xPawnMove = 0;
		yPawnMove = 0;
		time = 800;
		while(tempDlugoscVektora < vector[2])
		{
			// time is reset at each call, so every call steps at 800 ms, 880 ms and so on.
			if(System.currentTimeMillis() - timeOfAnimatedMoveStart > time)
			{
				xPawnMove = xPawnMove + (vector[0]/10f);
				yPawnMove = yPawnMove + (vector[1]/10f);
				
				
				time = time + interval;
				
				tempDlugoscVektora =  tempDlugoscVektora + (vector[2]/10f); 
			
			}
		}
		// Once this is cleared, drawPawn no longer applies xPawnMove and yPawnMove.
		animationMoveMove = false;
	}
	
	/**
	 * Blinks a ring over the pawn at random intervals. When an on phase ends, the ring turns off
	 * for 100 to 600 ms; when an off phase ends, it turns on for 300 to 1800 ms. The timer
	 * advances on every call, even while the pawn is hidden, and drawRing3 shares these fields.
	 */
	public void drawRing(GL11 gl, int texture)
	{

		if(drawPawnRingBool)
		{
			if( System.currentTimeMillis() - drawPawnRingStartTime> randomTime )
			{
				drawPawnRingStartTime = System.currentTimeMillis();
				randomTime = (randomPawnRing.nextInt(6)+ 1) * 100;
				drawPawnRingBool = false;
			}
		}
		else
		{
			if( System.currentTimeMillis() - drawPawnRingStartTime> randomTime )
			{
				drawPawnRingStartTime = System.currentTimeMillis();
				randomTime = (randomPawnRing.nextInt(6) + 1) * 300;
				drawPawnRingBool = true;
			}
		}
		if(draw)
		if(drawRedRing == true)
		if(drawPawnRingBool == true)
		{		
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture]);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, objects.pawnTexture);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pawnSquere);
			// GL color is global state, and drawRing2 and drawRing3 set no color, so they draw
			// with whatever color was last set here or in drawPawn.
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f); //setup for pawn transparent
			gl.glPushMatrix(); //remember coordinates 
			
			// Combined with the 1.25 scale below, a translation of -(c + v/2)/4 maps the point m =
			// c + v/2 onto itself (-0.25m + 1.25m = m), so the enlarged quad stays centred there;
			// c is the field's coordinate and v its getVector().
			float x = ((-objects.boardFields[numberOfField].getCords(0) - objects.boardFields[numberOfField].getVector()/2f)/4);
			float y = ((-objects.boardFields[numberOfField].getCords(1) - objects.boardFields[numberOfField].getVector()/2f)/4);
			float z = objects.boardFields[numberOfField].getCords(2);
			gl.glTranslatef(x,y,z); // move pawn to good position
			gl.glScalef(1.25f, 1.25f, 0);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, 4);
			gl.glPopMatrix(); //return coordinates
		}
	}
	
	public void setDrawRingBool(boolean drawing)
	{
		this.drawing = drawing;
	}
	
	public boolean getDrawRingBool()
	{
		return this.drawing;
	}
	
	/**
	 * Draws the ring quad with a translation and scale given by the caller, with no timing or
	 * visibility checks. The blend function set here stays in effect after return, since nothing
	 * restores it.
	 */
	public void drawRing2(GL11 gl, int texture, float[] trans, float[] scale)
	{
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture]);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pawnSquere);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, objects.pawnTexture);		

		gl.glPushMatrix();
		gl.glTranslatef(trans[0], trans[1], trans[2]);
		gl.glScalef(scale[0], scale[1], scale[2]);

		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}
	/**
	 * Pulses a ring. When the ring is off and waitTime has passed since the last pulse began (1200
	 * ms, or 1700 for texture 3 and 700 for texture 4), both timers restart and the ring turns on.
	 * Over the next 540 ms the frame grows from scale 1 through 1.0625, 1.125 and 1.1875 to 1.25
	 * and back again in 60 ms bands, and then the ring turns off. Because waitTime counts from the
	 * start of the pulse, a 1200 ms wait leaves the ring off for about 660 ms between pulses.
	 */
	public void drawRing3(GL11 gl, int texture) //draw pawn's ring
	{
		float vector;
		// Fields at or beyond NUMBER_OF_BOARD_FIELDS use 80% of getPawnVector() as the size in the
		// centring offsets.
		if (numberOfField >= Consts.NUMBER_OF_BOARD_FIELDS)
		{
			// Both branches set the x and y fields to zero, so the first translation in each
			// scaled frame moves nothing.
			x = 0.00f;
			y = 0.00f;
			vector = (objects.getPawnVector()*0.80f);
		}
		else
		{
			x = 0.00f;
			y = 0.00f;
			vector = objects.getPawnVector();
		}
		long waitTime = 1200; //wait time to draw ring
		if(texture == 3) waitTime = 1700;
		else if (texture == 4) waitTime = 700;
		// Checked before the draw block, so a pulse can start and draw its first frame in the same
		// call.
		if(!drawPawnRingBool)if( System.currentTimeMillis() - drawPawnRingStartTime> waitTime )
		{
			drawPawnRingStartTime2 =drawPawnRingStartTime = System.currentTimeMillis();
			drawPawnRingBool = true;
		}
		
		if(draw)
		if(drawRedRing == true)
		if(drawPawnRingBool == true)
		{				
			// Bands are tested from the longest elapsed time down and each test uses >, so an
			// elapsed time of exactly 60 ms still gets the unscaled frame.
			if(System.currentTimeMillis() - drawPawnRingStartTime2 > 540)
			{
				// Final frame: turns the ring off and restarts the pulse clock. The next pulse
				// waits on drawPawnRingStartTime, which still holds this pulse's start.
				drawPawnRingBool = false;
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture]);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pawnSquere);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, objects.pawnTexture);
				gl.glPushMatrix(); //remember coordinates 

				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, 4);
				gl.glPopMatrix(); //return coordinates
				drawPawnRingStartTime2 = System.currentTimeMillis();
			}
			else if(System.currentTimeMillis() - drawPawnRingStartTime2 > 480)
			{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture]);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pawnSquere);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, objects.pawnTexture);
				gl.glPushMatrix(); //remember coordinates 


				gl.glTranslatef(x,y,0); // move pawn to good position;
				// Each scaled frame pairs an offset divisor with a scale as in drawRing (1/16 with
				// 1.0625, 1/8 with 1.125, 1/4 with 1.25), which keeps c + vector/2 in place.
				float xx = ((-objects.boardFields[numberOfField].getCords(0) - vector/2f)/16);
				float yy = ((-objects.boardFields[numberOfField].getCords(1) - vector/2f)/16);
				float zz = objects.boardFields[numberOfField].getCords(2);
				gl.glTranslatef(xx,yy,zz); // move pawn to good position;
				gl.glScalef(1.0625f, 1.0625f, 1f);

				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, 4);
				gl.glPopMatrix(); //return coordinates
			}
			else if(System.currentTimeMillis() - drawPawnRingStartTime2 > 420)
			{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture]);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pawnSquere);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, objects.pawnTexture);
				gl.glPushMatrix(); //remember coordinates 


				gl.glTranslatef(x,y,0); // move pawn to good position;
				float xx = ((-objects.boardFields[numberOfField].getCords(0) - vector/2f)/8);
				float yy = ((-objects.boardFields[numberOfField].getCords(1) - vector/2f)/8);
				float zz = objects.boardFields[numberOfField].getCords(2);
				gl.glTranslatef(xx,yy,zz); // move pawn to good position;
				gl.glScalef(1.125f, 1.125f, 1f);

				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, 4);
				gl.glPopMatrix(); //return coordinates
			}
			else if(System.currentTimeMillis() - drawPawnRingStartTime2 > 360)
			{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture]);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pawnSquere);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, objects.pawnTexture);
				gl.glPushMatrix(); //remember coordinates 


				gl.glTranslatef(x,y,0); // move pawn to good position;
				// 0.1875 equals 1/(8/1.5), so the x offset keeps c + vector/2 in place like the
				// other bands, while the y offset is built from the constants 1 and 5.5 instead.
				float xx = ((-objects.boardFields[numberOfField].getCords(0) - vector/2f)/(8/1.5f));
				float yy = ((-objects.boardFields[numberOfField].getCords(1) - 1)/5.5f);
				float zz = objects.boardFields[numberOfField].getCords(2);
				gl.glTranslatef(xx,yy,zz); // move pawn to good position;
				gl.glScalef(1.1875f, 1.1875f, 1f);
				
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, 4);
				gl.glPopMatrix(); //return coordinates
			}
			else if(System.currentTimeMillis() - drawPawnRingStartTime2 > 300)
			{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture]);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pawnSquere);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, objects.pawnTexture);
				gl.glPushMatrix(); //remember coordinates 


				gl.glTranslatef(x,y,0); // move pawn to good position;
				// Same offset as the 240 to 300 ms band, written inline; together the two bands
				// hold the peak scale for 120 ms.
				gl.glTranslatef(((-objects.boardFields[numberOfField].getCords(0) - vector/2f)/4), ((-objects.boardFields[numberOfField].getCords(1) - vector/2f)/4), objects.boardFields[numberOfField].getCords(2)); // move pawn to good position;
				gl.glScalef(1.25f, 1.25f, 1f);

				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, 4);
				gl.glPopMatrix(); //return coordinates
			}
			else if(System.currentTimeMillis() - drawPawnRingStartTime2 > 240)
			{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture]);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pawnSquere);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, objects.pawnTexture);
				gl.glPushMatrix(); //remember coordinates 


				gl.glTranslatef(x,y,0); // move pawn to good position;
				float xx = ((-objects.boardFields[numberOfField].getCords(0) - vector/2f)/4);
				float yy = ((-objects.boardFields[numberOfField].getCords(1) - vector/2f)/4);
				float zz = objects.boardFields[numberOfField].getCords(2);
				gl.glTranslatef(xx,yy,zz); // move pawn to good position;
				gl.glScalef(1.25f, 1.25f, 1f);

				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, 4);
				gl.glPopMatrix(); //return coordinates
			}
			else if(System.currentTimeMillis() - drawPawnRingStartTime2 > 180)
			{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture]);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pawnSquere);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, objects.pawnTexture);
				gl.glPushMatrix(); //remember coordinates

				gl.glTranslatef(x,y,0); // move pawn to good position;
				// Same frame as the 360 to 420 ms band, mirrored on the growing side of the pulse.
				float xx = ((-objects.boardFields[numberOfField].getCords(0) - vector/2f)/(8/1.5f));
				float yy = ((-objects.boardFields[numberOfField].getCords(1) - 1)/5.5f);
				float zz = objects.boardFields[numberOfField].getCords(2);
				gl.glTranslatef(xx,yy,zz); // move pawn to good position;
				gl.glScalef(1.1875f, 1.1875f, 1f);			

				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, 4);
				gl.glPopMatrix(); //return coordinates
			}
			else if(System.currentTimeMillis() - drawPawnRingStartTime2 > 120)
			{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture]);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pawnSquere);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, objects.pawnTexture);
				gl.glPushMatrix(); //remember coordinates 


				gl.glTranslatef(x,y,0); // move pawn to good position;
				float xx = ((-objects.boardFields[numberOfField].getCords(0) - vector/2f)/8);
				float yy = ((-objects.boardFields[numberOfField].getCords(1) - vector/2f)/8);
				float zz = objects.boardFields[numberOfField].getCords(2);
				gl.glTranslatef(xx,yy,zz); // move pawn to good position;
				gl.glScalef(1.125f, 1.125f, 1f);

				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, 4);
				gl.glPopMatrix(); //return coordinates
			}
			else if(System.currentTimeMillis() - drawPawnRingStartTime2 > 60)
			{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture]);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pawnSquere);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, objects.pawnTexture);
				gl.glPushMatrix(); //remember coordinates 


				gl.glTranslatef(x,y,0); // move pawn to good position;
				float xx = ((-objects.boardFields[numberOfField].getCords(0) - vector/2f)/16);
				float yy = ((-objects.boardFields[numberOfField].getCords(1) - vector/2f)/16);
				float zz = objects.boardFields[numberOfField].getCords(2);
				gl.glTranslatef(xx,yy,zz); // move pawn to good position;
				gl.glScalef(1.0625f, 1.0625f, 1f);

				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, 4);
				gl.glPopMatrix(); //return coordinates
			}
			else
			{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture]);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pawnSquere);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, objects.pawnTexture);
				gl.glPushMatrix(); //remember coordinates 

				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, 4);
				gl.glPopMatrix(); //return coordinates
			}
		}
	}
	/**
	 * Draws the pawn quad with alpha alfa and applies one offset. While the pawn is touched, it
	 * adds the drag offset and doubles the quad. Otherwise it uses the animatedMove offset, or
	 * else the changePos vector if changedPos is still set, or else no offset.
	 */
	public void drawPawn(GL11 gl)
	{
		gl.glEnable(GL10.GL_LINE_SMOOTH);
	    gl.glEnable(GL10.GL_POINT_SMOOTH);

	    gl.glEnable(GL10.GL_POLYGON_SMOOTH_HINT);
		// changedPos is cleared here once the buffer from changePos is a different object from the
		// one before it, so the vector translation below applies only while both references are
		// the same.
		if(oldPawnSquere != null && pawnSquere != null)
		{
			if(changedPos)
			{
				if(oldPawnSquere != this.pawnSquere) changedPos = false;
			}
		}

		if(draw == true)
		{	
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[numberOfTexture]);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, objects.pawnTexture);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pawnSquere);
			gl.glColor4f(1.0f, 1.0f, 1.0f, alfa); //setup for pawn transparent
			if(touched == true)
			{
				gl.glPushMatrix(); //remember coordinates 
				gl.glTranslatef(moveX, moveY, moveZ); // move pawn into click place
				// Combined with the 2x scale, the point m = c + v/2 lands at m + move (-m + 2m =
				// m), so the enlarged pawn is centred on the field point shifted by the drag
				// offset.
				gl.glTranslatef(-objects.boardFields[numberOfField].getCords(0) - objects.boardFields[numberOfField].getVector()/2f, -objects.boardFields[numberOfField].getCords(1) - objects.boardFields[numberOfField].getVector()/2f, objects.boardFields[numberOfField].getCords(2)); // move pawn to good position
				gl.glScalef(2,2,1);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, 4);
				gl.glPopMatrix(); //return coordinates
			}
			else
			{
				gl.glPushMatrix(); //remember coordinates 
				// animationMoveMove takes precedence over changedPos.
				if(animationMoveMove == true)
				{
					gl.glTranslatef(xPawnMove, yPawnMove, 0);
				}
				else if(changedPos == true)
				{
					gl.glTranslatef(vector[0],vector[1],0);
				}
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,  0, 4);
				gl.glPopMatrix(); //return coordinates
			}
		}
	}
	
	public boolean isAbleToMove()
	{
		return this.ableToMove;
	}
	public int getPawnColor()
	{
		return this.pawnColor;
	}
	public boolean isDraw()
	{
		return this.draw;
	}
	public boolean isDrawRedRing()
	{
		return this.drawRedRing;
	}
	/**
	 * Hiding the pawn frees its field, but showing it again does not mark the field occupied.
	 */
	public void setDraw(boolean draw)
	{
		if(draw == false)objects.boardFields[numberOfField].setFieldEmpty(true);
		this.draw = draw;
	}
	public int getNumberOfThisPawn()
	{
		return this.numberOfThisPawn;
	}
	public void setAlfa(float alfa)
	{
		this.alfa = alfa;
	}
	public void setTextures(int[] textures)
	{	
		this.textures = textures;
	}
	public void setTouched(boolean touched)
	{
		this.touched = touched;
	}
	/**
	 * Leaves moveZ unchanged; drawPawn applies these offsets only while the pawn is touched.
	 */
	public void setCords(float nx, float ny) //set temporary position of pawn (which will be added to normal boardField positions)
	{
		moveX=nx;
		moveY=ny;
	}
	/**
	 * Adds nx and ny to x and y of all four vertices (stride 3, z untouched) of the shared board
	 * field, then rebuilds this pawn's quad from it.
	 */
	public void setCords2(float nx, float ny)
	{
		// Because the values are added to the field's coordinates, calls accumulate: two calls
		// with (1, 0) shift the field by 2 in x, while moveX keeps only the last 1.
		moveX=nx;
		moveY=ny;
		//changing field vertex position
		objects.boardFields[numberOfField].addToCords(0, moveX);
		objects.boardFields[numberOfField].addToCords(1, moveY);
		objects.boardFields[numberOfField].addToCords(3, moveX);
		objects.boardFields[numberOfField].addToCords(4, moveY);
		objects.boardFields[numberOfField].addToCords(6, moveX);
		objects.boardFields[numberOfField].addToCords(7, moveY);
		objects.boardFields[numberOfField].addToCords(9, moveX);
		objects.boardFields[numberOfField].addToCords(10, moveY);
		
		this.pawnSquere = Objects.makeFloatBuffer(objects.boardFields[numberOfField].pozycjaTab);
	}
	/**
	 * Sets all three drag offsets, including moveZ, which the two-argument form leaves alone.
	 */
	public void setCords(float x, float y, float z)//set temporary position of pawn (which will be added to normal boardField positions)
	{
		moveX=x;
		moveY=y;
		moveZ=z;
	}
	
	/**
	 * With sound enabled, this discards the previous player and creates a new one for each play,
	 * so a kick sound that is still playing is cut off. MediaPlayer.create returns null on
	 * failure, hence the check before start.
	 */
	public void playKickedSound()
	{
		if(mainActivity.soundEnabled)
		{
			if (kickMediaPlayer != null) {
				kickMediaPlayer.stop();
				kickMediaPlayer.release();
				kickMediaPlayer = null;
			}
			kickMediaPlayer = MediaPlayer.create(mainActivity, R.raw.sound_kicked);
			if(kickMediaPlayer != null) kickMediaPlayer.start();
		}
	}
	/**
	 * Releases both sound players; the view calls it when its surface goes.
	 */
	public void releaseSounds()
	{
		// Both fields are nulled so later calls skip release; the play methods create new players
		// when sound is enabled.
		if (moveMediaPlayer != null) moveMediaPlayer.release();
		if (kickMediaPlayer != null) kickMediaPlayer.release();
		moveMediaPlayer = kickMediaPlayer = null;
	}
	/**
	 * Same replace-and-play pattern as playKickedSound, for the move sound that changePos
	 * triggers.
	 */
	private void playMoveSound()
	{
		if(mainActivity.soundEnabled)
		{
			if (moveMediaPlayer != null) {
				moveMediaPlayer.stop();
				moveMediaPlayer.release();
				moveMediaPlayer = null;
			}
			moveMediaPlayer = MediaPlayer.create(mainActivity, R.raw.sound_insert);
			if(moveMediaPlayer != null) moveMediaPlayer.start();
		}
	}
}
