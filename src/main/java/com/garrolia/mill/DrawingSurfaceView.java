/*
 * Renders a board game through OpenGL ES 1.x on a private drawing thread, runs the computer
 * opponent on a second logic thread, and turns touches into pawn drags, placements, moves and
 * removals. surfaceCreated decodes the bitmaps, builds a new game or restores a saved one, then
 * starts both threads; surfaceDestroyed saves, joins both threads and frees sounds and bitmaps.
 * The UI thread and both worker threads read and write shared fields such as touched, kick, pawn,
 * thinkAnimationShow and gameViewControl; only the resize values pass through a synchronized
 * block. saveData and loadData must write and read exactly the same sequence of values.
 */
package com.garrolia.mill;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.opengl.GLES10;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garrolia.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class DrawingSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{

	private MillActivity mainActivity = null;
	/**
	 * Start of the current ring cycle; drawRing waits a texture-dependent pause from this moment
	 * before starting the next pulse.
	 */
	private long drawPawnRingStartTime=0;
	/**
	 * Start of the current ring pulse; the elapsed time since it picks the ring's scale step in
	 * drawRing.
	 */
	private long drawPawnRingStartTime2=0;
	/**
	 * True while a ring pulse is running; drawRing clears it once the pulse passes 540 ms and sets
	 * it again after the pause.
	 */
	private boolean drawPawnRingBool;
	private Background background;
	private Bitmap backGroundBitmap;
	private Bitmap pawnWhiteBitmap;
	private Bitmap pawnBlackBitmap;
	private Bitmap pawnRingGreen;
	private Bitmap pawnRingRed;
	private Bitmap backButton;
	private Bitmap backButtonClicked;
	private Bitmap clepsydra1;
	private Bitmap clepsydra2;
	private Bitmap clepsydra3;
	private Bitmap clepsydra4;
	private Bitmap clepsydra5;
	private Bitmap clepsydra6;
	private Bitmap clepsydra7;
	private Bitmap clepsydra8;
	private Bitmap clepsydra9;
	/**
	 * Off-screen 512 by 256 canvas target that prepareFinalScreenTexture paints before uploading
	 * it as texture slot 5.
	 */
	private Bitmap finalScreenBmpCanvas;
	/**
	 * Keeps the end sound to one play per view instance, since nothing here resets it.
	 */
	private boolean playedEndSound=false;

	/**
	 * Chooses the path in initializeGame: false builds a fresh game, true resumes from the save
	 * file.
	 */
	public boolean gameHasStarted;
	/**
	 * Colour the local player chose; picks which texture the lower and upper pawn halves use and
	 * how a win maps to the final dialog.
	 */
	private short player;
	
	/**
	 * Index into pawn of the pawn being dragged or chosen for removal, or -1 when none is held.
	 */
	private int touched = -1;
	/**
	 * Touch point projected onto the board plane, refreshed on every touch event and read by all
	 * the hit tests.
	 */
	private float planeX = 0;
	private float planeY = 0;

	public SurfaceHolder mHolder;
	private CameraLook camera;
	public DrawingThread mThread;
	public LogicThread lThread;
	private Objects objects;
	private Pawns [] pawn;
	/**
	 * GL texture names filled by prepareTexture in fixed slots: 0 board, 1 and 2 pawns, 3 and 4
	 * rings, 5 final screen, 6 to 14 clepsydra frames, 15 and 16 back button.
	 */
	private int[] textures;

	private float height;
	/**
	 * Height over width from the camera; the zoom bands in initializeGame and surfaceChanged are
	 * chosen from it.
	 */
	private float ratio;
	private float xTouch;
	private float yTouch;
	private int clicked;
	private boolean cpuEnabled;
	private short cpuLvl;
	private boolean dialogFinalShow;
	private short gameVariation;
	private float eyeZ;
	/**
	 * True when touched marks an opponent pawn picked for removal instead of one being dragged.
	 */
	private boolean kick;
	/**
	 * Plane position at ACTION_DOWN; drag offsets during ACTION_MOVE are measured from it.
	 */
	private float startCordsX;
	private float startCordsY;
	private GameViewControl gameViewControl;
	private Random randomPawnRing=new Random();
	private long ringDrawTime=System.currentTimeMillis();
	/**
	 * Set by the logic thread while the computer calculates and read by the drawing thread to show
	 * the thinking animation.
	 */
	private boolean thinkAnimationShow;
	private MediaPlayer menuMediaPlayer=null;
	private MediaPlayer endMediaPlayer=null;
	private Bitmap[] bitmaps;
	private Canvas canvasFinal;
	private Drawable finalScreenBmp;
	private Paint textPaint;
	private static Matrix gameBitmapMatrix;
	private boolean initialize=false;
	private float width;
	private int currentRund;
	/**
	 * Scratch arrays reused every frame for the ring offset and scale handed to drawRing2, so no
	 * arrays are allocated per frame.
	 */
	private float []translate;
	private float []scale;
	/**
	 * Texture slot for pawns 0 to 8; numberOfTopTexture serves the rest. Both are set from player
	 * in initializeGame.
	 */
	private short numberOfBotomTexture;
	private short numberOfTopTexture;
	/**
	 * Ring texture slot shared by all pawns for a frame, 3 for the green ring and 4 for the red
	 * one.
	 */
	private int texture;
	protected BitmapFactory.Options options;

	public DrawingSurfaceView(Context c)
	{
		super(c);
		translate=new float[3];
		scale=new float[3];
		drawPawnRingBool=true;
		texture=3;
		options= new BitmapFactory.Options();
		// Purgeable decoding lets the system drop pixel memory of these bitmaps under pressure;
		// the clepsydra frames are decoded without these options.
		options.inPurgeable=true; 
		// The context must be a MillActivity, otherwise this cast throws and the view cannot be
		// built.
		mainActivity = (MillActivity) c;
		textures=new int[Consts.NUMBER_OF_TEXTURES];
		// init needs mainActivity and textures already assigned above, because the camera,
		// background and objects are built from the activity.
		init();
	}
	
	/**
	 * Decodes every image the renderer uploads and collects them in bitmaps so recycleResources
	 * can free them later. Any failure, such as running out of memory, is logged and turns the
	 * result to false, leaving the fields decoded so far in place; surfaceCreated ignores the
	 * result.
	 */
	public boolean readBitmap(Context c){
		boolean res=true;
		try {
			backGroundBitmap=BitmapFactory.decodeResource(c.getResources(), R.drawable.plansza,options);
			pawnWhiteBitmap=BitmapFactory.decodeResource(c.getResources(), R.drawable.pawn_white,options);
			pawnBlackBitmap=BitmapFactory.decodeResource(c.getResources(), R.drawable.pawn_black,options);
			pawnRingGreen=BitmapFactory.decodeResource(c.getResources(), R.drawable.ring_green,options);
			pawnRingRed=BitmapFactory.decodeResource(c.getResources(), R.drawable.pawn_active_red,options);
			backButton=BitmapFactory.decodeResource(c.getResources(), R.drawable.button_back,options);
			backButtonClicked=BitmapFactory.decodeResource(c.getResources(), R.drawable.button_back_clicked,options);
			clepsydra1=BitmapFactory.decodeResource(c.getResources(), R.drawable.klepsydra1);
			clepsydra2=BitmapFactory.decodeResource(c.getResources(), R.drawable.klepsydra2);
			clepsydra3=BitmapFactory.decodeResource(c.getResources(), R.drawable.klepsydra3);
			clepsydra4=BitmapFactory.decodeResource(c.getResources(), R.drawable.klepsydra4);
			clepsydra5=BitmapFactory.decodeResource(c.getResources(), R.drawable.klepsydra5);
			clepsydra6=BitmapFactory.decodeResource(c.getResources(), R.drawable.klepsydra6);
			clepsydra7=BitmapFactory.decodeResource(c.getResources(), R.drawable.klepsydra7);
			clepsydra8=BitmapFactory.decodeResource(c.getResources(), R.drawable.klepsydra8);
			clepsydra9=BitmapFactory.decodeResource(c.getResources(), R.drawable.klepsydra9);
			// Fixed size must match the setBounds call in prepareFinalScreenTexture so the
			// drawable fills the whole canvas.
			finalScreenBmpCanvas=Bitmap.createBitmap(512, 256, Bitmap.Config.ARGB_8888);
			finalScreenBmp=c.getResources().getDrawable(R.drawable.final_game);
			// finalScreenBmpCanvas is not in this array, so recycleResources never recycles it.
			bitmaps=new Bitmap[]{backGroundBitmap, pawnWhiteBitmap, pawnBlackBitmap,pawnRingGreen,pawnRingRed,backButton,backButtonClicked,
					clepsydra1,clepsydra2,clepsydra3,clepsydra4,clepsydra5,clepsydra6,clepsydra7,clepsydra8,clepsydra9};
		} catch (Throwable t) {
			Log.i("MAIN_ACTIVITY", "bitmaps  " + t.getMessage());
			res=false;
		}
		return res;
	}
	/**
	 * Wires the view to its surface callbacks and builds camera, background and board objects once
	 * per view; ratio is fixed here from the camera's size and not from later surfaceChanged
	 * sizes.
	 */
	private void init()
	{
		eyeZ=Consts.CAMERA_ZOOM;
		mHolder = this.getHolder();
		mHolder.addCallback(this);
		// Marks the surface as GPU-backed, which the manual EGL window surface in DrawingThread
		// relies on.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		camera = new CameraLook(mainActivity);
		camera.setCameraParameters(0, 0, eyeZ, 0, 0, 0, 0, 10, 0, 1, 100);
		background = new Background(mainActivity);
		objects = new Objects(mainActivity);
		height = camera.height;
		width = camera.width;
		// For example a height of 800 and width of 480 give 1.67, which lands in the first zoom
		// band.
		ratio = height / width;
		gameBitmapMatrix= new Matrix();
	}

	/**
	 * Builds the board fields, pawn array and view controller, fits the camera to the screen, then
	 * either creates fresh pawns or loads the save file. It runs from surfaceCreated before either
	 * worker thread starts, and again from loadData's error path.
	 */
	private void initializeGame()
	{
		objects.createBoardFields();
		drawPawnRingStartTime=drawPawnRingStartTime2=System.currentTimeMillis();
		pawn=new Pawns[Consts.NUMBER_OF_PAWNS];
		gameViewControl=new GameViewControl(objects,pawn);
		dialogFinalShow=false;
		
		// When the commercial is shown the board is zoomed and shifted down by setUpScreen so it
		// stays visible; otherwise no shift is applied.
		if(mainActivity.myOwnCommercials!=null && mainActivity.freeVersion&&(mainActivity.freeVersion&&!mainActivity.myOwnCommercials.isCommercialClicked()))
		{
			mainActivity.showCommercial();
			// Bands on ratio: above 1.6, above 1.4 up to 1.6, and above 1.2 up to 1.4. A ratio of
			// 1.2 or less, such as 1024 by 1024, matches no band and keeps whatever zoom the
			// camera already had.
			if (ratio > 1.6)
			{
				camera.setZoom(42f);
				camera.setUpScreen(-1f);
				
			} else if (ratio <= 1.6 && ratio > 1.4)
			{
				camera.setZoom(39.5f);
				camera.setUpScreen(-1f);
				
			} else if (ratio <= 1.4 && ratio > 1.2)
			{
				camera.setZoom(42f);
				camera.setUpScreen(-1.5f);
				
			}
		}
		else
		{
			mainActivity.hideCommercial();
			if (ratio > 1.6)
			{
				camera.setZoom(42f);
				camera.setUpScreen(0);
				
			} else if (ratio <= 1.6 && ratio > 1.4)
			{
				camera.setZoom(36.5f);
				camera.setUpScreen(0);
				
			} else if (ratio <= 1.4 && ratio > 1.2)
			{
				camera.setZoom(35f);
				camera.setUpScreen(0);
				
			}
		}
		background.backButtonClicked(false);	
		// gameHasStarted is false on a first run and after endGame, and true when the activity or
		// loadData left it set.
		if (!gameHasStarted)
		{
			Log.i("save", "initialize new game");
			currentRund=0;
			if(mainActivity.commercialDialog!=null)mainActivity.commercialDialog.reset();
			for (int i = 0; i < Consts.NUMBER_OF_PAWNS; i++)
			{
				pawn[i] = new Pawns(mainActivity, objects, i,drawPawnRingStartTime2);
				// Pawns start past the last board field, so pawn 0 sits at NUMBER_OF_BOARD_FIELDS
				// and each later pawn in the next start slot.
				pawn[i].initPos(i+Consts.NUMBER_OF_BOARD_FIELDS);
				pawn[i].setGameViewCotroler(gameViewControl);
				pawn[i].setTextures(textures);
			}
			gameViewControl.prepareViewStartingPlayer(player,gameVariation);
			gameHasStarted = true;
		}else
		{
			Log.i("save", "initialize resume game");
			// On a missing or damaged file loadData clears gameHasStarted and calls back into this
			// method, which then takes the new-game branch.
			loadData();
		}
		
		 // With white chosen, pawns 0 to 8 draw with texture 1 and the rest with texture 2; black
		 // swaps them. Any other value leaves both fields unchanged.
		 switch (player) {
         case Consts.MovingPlayerWhite:
        	 numberOfBotomTexture=1;
        	 numberOfTopTexture=2;
             break;
         case Consts.MovingPlayerBlack:
        	 numberOfBotomTexture=2;
        	 numberOfTopTexture=1;
             break;
		 }
		initialize=true;		
	}

	/**
	 * Clearing gameHasStarted makes the next initializeGame start a fresh game. The counter is
	 * only put into the editor; nothing here commits it.
	 */
	public void endGame()
	{
		gameHasStarted = false;
		mainActivity.numberOfGameEnded++;
		mainActivity.editor.putInt("numberOfGameEnded", mainActivity.numberOfGameEnded);
	}

	/**
	 * Maps the touch into board coordinates, then runs a small state machine over touched and
	 * kick: DOWN picks a pawn to drag or to remove, MOVE drags it or tracks the back button, UP
	 * completes the move, removal or back press. Every branch returns true except unhandled
	 * actions.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		boolean result=true;

		xTouch = e.getX();
		yTouch = e.getY();
		// Touch y grows downwards while the GL viewport's y grows upwards, so it is flipped
		// against the viewport height before unprojecting.
		GLU.gluUnProject(xTouch, CameraLook.viewport[3] - yTouch, camera.getZoom(), CameraLook.modelViewMatrix, 0, CameraLook.projectionMatrix, 0, CameraLook.viewport, 0, CameraLook.pointInPlane, 0);
		planeX = CameraLook.pointInPlane[0] * camera.getZoom(); 
		// The upScreen offset is added so hit tests line up with the board after initializeGame or
		// surfaceChanged shifted it.
		planeY = CameraLook.pointInPlane[1] * camera.getZoom() + camera.getUpScreenValue();
		switch (e.getAction())
		{ 
		case MotionEvent.ACTION_MOVE:
			
			if (touched > -1&&gameHasStarted)
			{
				// Offset from the press point: a press at (2, 3) now at (2.5, 2) gives
				// setCords(0.5, -1).
				pawn[touched].setCords(-(startCordsX - planeX), -(startCordsY - planeY));
			} else if(gameHasStarted)
			{
				// With no pawn held, the back button highlight follows whether the finger is still
				// over it.
				if (isBackButtonClicked())
				{
					 background.backButtonClicked(true);
				}else {
					 background.backButtonClicked(false);	
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			// A release over the back button leaves the game; the sound starts before the bitmaps
			// are recycled.
			if(!kick&&touched==-1&&isBackButtonClicked())
			{
				mainActivity.onBackPressed();
				playMenuSound();
				recycleResources();
			}else 

			if (!kick&&touched > -1&&gameHasStarted)
			{
				// Field under the finger at release, which may be a board field, a start slot or
				// -1.
				int tempClicked = isFieldClicked();
				short tempNumberOfField=(short) pawn[touched].getNumberOfField();
				// A pawn still in a start slot is reported to the logic as coming from field -1,
				// meaning a placement rather than a move.
				if(tempNumberOfField>=Consts.NUMBER_OF_BOARD_FIELDS)tempNumberOfField=-1;
				// Dropped outside every field: the pawn is released and stays where it was.
				if (tempClicked == -1)
				{
					pawn[touched].setTouched(false);
					touched = -1;
					break;
				} else if (tempClicked<Consts.NUMBER_OF_BOARD_FIELDS)
				{
					// The pawn moves only when the logic allows the step and the target field is
					// empty; otherwise it falls through and is released in place.
					if(gameViewControl.logic.canMovePawnFrom(tempNumberOfField,(short)tempClicked)&&objects.boardFields[tempClicked].isFieldEmpty())//checks if pawn can be moved
					{
						pawn[touched].changePos(pawn[touched].getNumberOfField(), tempClicked);
						gameViewControl.logic.movedPawnFrom(tempNumberOfField, (short)tempClicked);
					}
				}else if(tempClicked>=Consts.NUMBER_OF_BOARD_FIELDS)
				{
					pawn[touched].setTouched(false);
					touched = -1;
					break;
				}
				pawn[touched].setTouched(false);
				touched = -1;

			} else if(kick&&touched!=-1&&isFieldClicked()<Consts.NUMBER_OF_BOARD_FIELDS)
			{
				if(pawn[touched].isPawnClicked(isFieldClicked()))
				{
					if (!pawn[touched].isAbleToMove() &&gameViewControl.logic.playerDeleting()&&gameViewControl.logic.canKickPawnAtIndex((short) pawn[touched].getNumberOfField()))
					{
						// The logic is told about the removal only when animationKick reports
						// success.
						if(pawn[touched].animationKick(touched))
						{
							gameViewControl.logic.deletedPawnAtIndex((short) pawn[touched].getNumberOfField());
						}
						kick=false;
						touched=-1;
						break;
					}
				}
				kick=false;
				touched=-1;
			}else
			{
				kick=false;
				touched=-1;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// After the game ends, presses are ignored entirely, including the back button.
			if(!(gameViewControl.logic.gameState()==Consts.GameStateEnd))
			{
				if(touched==-1&&isBackButtonClicked()&&(gameViewControl.logic.gameState()!=Consts.GameStateEnd))
				{
					 background.backButtonClicked(true);
				}else if (touched == -1&&gameHasStarted)
				{
					 background.backButtonClicked(false);	
					clicked = isFieldClicked();	
					// With the computer enabled, the player may only pick pawns while white is to
					// move.
					if (clicked > -1&&(!cpuEnabled||(cpuEnabled && Consts.MovingPlayerWhite == gameViewControl.logic.playerMoving())))
					{
						// The first pawn matching a branch wins because each taken branch breaks
						// out of the loop.
						for (int i = 0; i < Consts.NUMBER_OF_PAWNS; i++)
						{
							// In the combined setup-or-move state any movable pawn under the
							// finger can be dragged.
							if (pawn[i].isPawnClicked(clicked) && pawn[i].isAbleToMove()&&!gameViewControl.logic.playerDeleting()&&gameViewControl.logic.gameState()==Consts.GameStateSetupOrMove)
							{
								startCordsX = planeX;
								startCordsY = planeY;
								touched = i;
								kick = false;
								pawn[touched].setTouched(true);
								// Resets the drag offset so the pawn starts exactly at its field
								// before ACTION_MOVE shifts it.
								pawn[touched].setCords(0, 0);
								break;
							}else if (clicked<Consts.NUMBER_OF_BOARD_FIELDS&&pawn[i].isPawnClicked(clicked) && !pawn[i].isAbleToMove()&&gameViewControl.logic.playerDeleting())
							{
								if(gameViewControl.logic.canKickPawnAtIndex((short) pawn[i].getNumberOfField()))
								{
									touched = i;
									kick = true;
									break;
								}
							}else if (pawn[i].isPawnClicked(clicked) && pawn[i].isAbleToMove()&&!gameViewControl.logic.playerDeleting()&&gameViewControl.logic.gameState()==Consts.GameStateMove)
							{
								if(pawn[i].getNumberOfField()<Consts.NUMBER_OF_BOARD_FIELDS)
								{
									startCordsX = planeX;
									startCordsY = planeY;
									touched = i;
									kick = false;
									pawn[touched].setTouched(true);
									pawn[touched].setCords(0, 0);
									break;
								}
							}else if (pawn[i].isPawnClicked(clicked) && pawn[i].isAbleToMove()&&!gameViewControl.logic.playerDeleting()&&gameViewControl.logic.gameState()==Consts.GameStateSetup)
							{
								if(pawn[i].getNumberOfField()>=Consts.NUMBER_OF_BOARD_FIELDS)
								{
									startCordsX = planeX;
									startCordsY = planeY;
									touched = i;
									kick = false;
									pawn[touched].setTouched(true);
									pawn[touched].setCords(0, 0);	
									break;
								}
							}
						}
					}
				}
			}
			break;
		// Other actions, such as ACTION_CANCEL, go to the superclass and leave touched and kick as
		// they are.
		default:
			result= super.onTouchEvent(e);
			break;
		}
		return result;
	}
	
	/**
	 * Writes the game to the private save file in a fixed order: round, started flag, level,
	 * variation, computer flag, player, each pawn's visibility and field, then the logic's own
	 * data. loadData reads the same order, so any change must be made in both. Failures are only
	 * logged.
	 */
	public void saveData()
	{
		Log.i("save", "saveData");
		// MODE_PRIVATE replaces any earlier save with this one.
		try (FileOutputStream outputStream = getContext().openFileOutput(Consts.GAME_SAVE_FILE, Context.MODE_PRIVATE);
				DataOutputStream dataOutputStrem = new DataOutputStream(outputStream))
		{
			dataOutputStrem.writeInt(currentRund);
			dataOutputStrem.writeBoolean(gameHasStarted);
			dataOutputStrem.writeShort(cpuLvl);
			dataOutputStrem.writeShort(gameVariation);
			dataOutputStrem.writeBoolean(cpuEnabled);
			Log.i("save", "save player"+player);
			dataOutputStrem.writeShort(player);
			for(int i=0;i<Consts.NUMBER_OF_PAWNS;i++)
			{
				dataOutputStrem.writeBoolean(pawn[i].isDraw());
				dataOutputStrem.writeInt(pawn[i].getNumberOfField());
			}
			gameViewControl.logic.saveToFile(dataOutputStrem);
			dataOutputStrem.close();
			dataOutputStrem.close();
		} catch (Throwable t)
		{
			Log.i("save", ""+t.getMessage());
		}
	
	}
	
	/**
	 * Restores the fields written by saveData and rebuilds the pawns from them. It runs only from
	 * initializeGame, after the pawn array and gameViewControl exist.
	 */
	public void loadData()
	{
		Log.i("save", "loadData");
		try (FileInputStream inputStream = getContext().openFileInput(Consts.GAME_SAVE_FILE);
				DataInputStream dataInputStream = new DataInputStream(inputStream))
		{
			currentRund=dataInputStream.readInt();
			gameHasStarted=dataInputStream.readBoolean();
			cpuLvl=dataInputStream.readShort();
			gameVariation=dataInputStream.readShort();
			cpuEnabled=dataInputStream.readBoolean();
			player=dataInputStream.readShort();
			Log.i("save", "load player"+player);
			// Rebuilds the pawns in the same order saveData wrote them. initPos restores each pawn
			// to its saved field, and the logic then reads its own trailing data. A missing or
			// damaged file starts a new game instead.
			gameViewControl.prepareViewStartingPlayer(Consts.MovingPlayerWhite,gameVariation);
			// Both ring timers restart so the ring pulse begins fresh for the rebuilt pawns.
			drawPawnRingStartTime=drawPawnRingStartTime2=System.currentTimeMillis();
			for(int i=0;i<Consts.NUMBER_OF_PAWNS;i++)
			{
				pawn[i]=new Pawns(mainActivity, objects, i,drawPawnRingStartTime2);
				pawn[i].setGameViewCotroler(gameViewControl);
				pawn[i].setTextures(textures);
				pawn[i].setDraw(dataInputStream.readBoolean());
				pawn[i].initPos(dataInputStream.readInt());	
			}
			gameViewControl.logic.loadFromFile(dataInputStream);
			dataInputStream.close();
			inputStream.close();
		} catch (Throwable t)
		{
			Log.i("MAIN_ACTIVITY", "load error   " + t.getMessage());
			for (Pawns p : pawn) if (p != null) p.releaseSounds();
			gameHasStarted = false;
			initializeGame();
		}
	}

	/**
	 * Owns the EGL display, context and surface and draws frames in a loop until stop is set.
	 * Surface size changes arrive through onWindowResize under this object's lock.
	 */
	private class DrawingThread extends Thread
	{
		/**
		 * Starts true so the first pass through the loop creates the window surface and uploads
		 * textures.
		 */
		boolean changed = true;
		volatile boolean stop = false;
		int w = 0;
		int h = 0;
		private EGLDisplay dpy;
		private EGLConfig[] configs;
		private EGLContext context;
		private EGLSurface surface;
		private EGL10 egl;
		/**
		 * Values from the resize unprojection; they are only written to the log.
		 */
		private float temp1;
		private float temp2;
		private float temp3;
		DrawingThread()
		{
		}

		/**
		 * Creates the EGL context once, then loops: on a size change it rebuilds the window
		 * surface and GL state, and every pass draws and swaps a frame. After stop it tears down
		 * the surface, context and display.
		 */
		@Override
		public void run()
		{
			egl = (EGL10) EGLContext.getEGL();
			dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

			int[] version = new int[2];
			egl.eglInitialize(dpy, version);

			// Requests an RGB 565 colour buffer with a 16-bit depth buffer; depth testing is still
			// switched off below.
			int[] configSpec = {EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE};

			configs = new EGLConfig[1];
			int[] num_config = new int[1];
			// Only the first matching config is taken and used for both the context and every
			// window surface.
			egl.eglChooseConfig(dpy, configSpec, configs, 1, num_config);
			EGLConfig config = configs[0];
			context = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, null);
			surface = null;
			GL11 gl=null;
			while (!stop)
			{
				int W, H;
				boolean update;
				// Takes a consistent snapshot of the size and change flag under the same lock
				// onWindowResize uses, then clears the flag.
				synchronized (this)
				{
					update = changed;
					W = w;
					H = h;
					changed = false;
				}
				if (update)
				{
					// The old surface is unbound before it is destroyed, since a current surface
					// cannot be released cleanly.
					if (surface != null)
					{
						egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
						egl.eglDestroySurface(dpy, surface);
					}
					surface = egl.eglCreateWindowSurface(dpy, config, mHolder, null);
					egl.eglMakeCurrent(dpy, surface, surface, context);
					gl = (GL11) context.getGL();
					// Texture upload runs again after each surface rebuild, generating fresh names
					// into the shared textures array.
					prepareTexture(gl);
					gl.glDisable(GL10.GL_DITHER);
					gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
					gl.glClearColor(1, 1, 1, 1);
					gl.glEnable(GL10.GL_CULL_FACE);
					gl.glDisable(GL10.GL_DEPTH_TEST);
					gl.glEnable(GL10.GL_TEXTURE_2D);
					gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
					gl.glEnable(GL10.GL_BLEND);
					gl.glShadeModel(GL10.GL_SMOOTH);
					// ONE with ONE_MINUS_SRC_ALPHA suits premultiplied-alpha textures, which is
					// how Android bitmaps are stored.
					gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
					
					GLU.gluUnProject(W, CameraLook.viewport[3] - H, camera.getZoom(), CameraLook.modelViewMatrix, 0, CameraLook.projectionMatrix, 0, CameraLook.viewport, 0, CameraLook.pointInPlane, 0);
					temp1 = CameraLook.pointInPlane[0] * camera.getZoom();
					temp2 = CameraLook.pointInPlane[1] * camera.getZoom();
					Log.i("cords", "temp1 w "+temp1);
					Log.i("cords", "temp2 h "+temp2);
					temp3=(Math.abs(temp2)-Math.abs(temp1)-Math.abs(objects.boardFields[24].getCords(1)-objects.boardFields[25].getCords(7)));
					Log.i("cords", "temp3 0 "+temp3);
					
				}
				drawFrame(gl,w,h);
				egl.eglSwapBuffers(dpy, surface);
				// A lost context cannot be recovered here, so the owning activity is finished.
				if (egl.eglGetError() == EGL11.EGL_CONTEXT_LOST)
				{
					Context c = getContext();
					if (c instanceof Activity)
					{
						((Activity) c).finish();
					}
				}
			}
			egl.eglMakeCurrent(dpy, EGL11.EGL_NO_SURFACE, EGL11.EGL_NO_SURFACE, EGL11.EGL_NO_CONTEXT);
			egl.eglDestroySurface(dpy, surface);
			egl.eglDestroyContext(dpy, context);
			egl.eglTerminate(dpy);
		}

		/**
		 * Called from the UI thread by surfaceChanged; the drawing loop picks the new size up on
		 * its next pass.
		 */
		public void onWindowResize(int w, int h)
		{
			synchronized (this)
			{
				this.w = w;
				this.h = h;
				this.changed = true;
			}
		}

		/**
		 * Blocks the caller until the loop ends and EGL is torn down; an interruption is only
		 * logged.
		 */
		public void waitForExit()
		{
			this.stop = true;
			try
			{
				join();
			} catch (InterruptedException ex)
			{
				Log.i("exit", "error", ex);
			}
		}
		
		/**
		 * Draws one frame in order: background and optional thinking animation, final-dialog
		 * choice, back button, pulsing rings, pawns, and the held pawn last so it appears on top.
		 * It also shows the final dialog and end sound once when the game ends.
		 */
		private  void drawFrame(GL11 gl,int w,int h)
		{
		
			
			// Once more than 11 rounds have passed in the free version and it is the human's turn,
			// the full-screen commercial is posted to the UI thread; resetting the round count
			// stops it repeating every frame.
			if(mainActivity!=null && mainActivity.myOwnCommercials!=null&&mainActivity.myOwnCommercials!=null&&!mainActivity.myOwnCommercials.isCommercialClicked()&&gameViewControl.logic.getNumberOfRound()>11&&mainActivity.freeVersion&&gameViewControl.logic.gameState()!=Consts.GameStateEnd&&(!cpuEnabled||(cpuEnabled && Consts.MovingPlayerWhite == gameViewControl.logic.playerMoving())))
			{
				gameViewControl.logic.setNumberOfRound(0);
				mainActivity.runOnUiThread(new Runnable() {
					public void run()
					{
						mainActivity.myOwnCommercials.showFullScreenComercialFromFinallScreen();
					}
				});
			}
			
			background.setTextures(textures);
			camera.setCamera(gl);
			background.drawBackground(gl);
			if (thinkAnimationShow)
			{
				background.thinkAnimation(gl);
			}
			// Dialog 0 when the local player's colour won, 1 when the other colour won, 2 on a
			// draw: with player black and black winning, the second branch yields 0. This runs on
			// every frame while the end result holds.
			if ((gameViewControl.logic.playerMoving() == Consts.GameEndPlayerWhiteWon))
			{
				if (player == Consts.MovingPlayerWhite)
				{
					mainActivity.setFinalDialog(0);
				} else
					mainActivity.setFinalDialog(1);
			} else if ((gameViewControl.logic.playerMoving() == Consts.GameEndPlayerBlackWon))
			{
				if (player == Consts.MovingPlayerWhite)
				{
					mainActivity.setFinalDialog(1);
				} else
					mainActivity.setFinalDialog(0);
			} else if ((gameViewControl.logic.playerMoving() == Consts.GameEndDraw))
			{
				mainActivity.setFinalDialog(2);
			}
			background.backButton(gl);

			// Decides per pawn whether its ring shows: green (3) for pawns that may be picked up
			// in the current state, red (4) for pawns the player may remove. The last matching
			// pawn sets texture, and it keeps its previous value when none match.
			for (short i = 0; i < Consts.NUMBER_OF_PAWNS; i++)//drawing rings
			{
				if (touched == -1&&pawn[i].isAbleToMove()&&!gameViewControl.logic.playerDeleting()&&gameViewControl.logic.gameState()==Consts.GameStateSetupOrMove)
				{
					if (!cpuEnabled || (cpuEnabled && Consts.MovingPlayerWhite == gameViewControl.logic.playerMoving()))
					{
						texture = 3;
						pawn[i].setDrawRingBool(true);
					}
				} else if (touched == -1&&!pawn[i].isAbleToMove()&&gameViewControl.logic.playerDeleting()&&pawn[i].getNumberOfField() < Consts.NUMBER_OF_BOARD_FIELDS&&gameViewControl.logic.canKickPawnAtIndex((short) pawn[i].getNumberOfField()))
				{
					if (!cpuEnabled || (cpuEnabled && Consts.MovingPlayerWhite == gameViewControl.logic.playerMoving()))
					{
						texture = 4;
						pawn[i].setDrawRingBool(true);
					}
				} else if (touched == -1&&pawn[i].isAbleToMove()&&!gameViewControl.logic.playerDeleting()&&gameViewControl.logic.gameState()==Consts.GameStateMove &&pawn[i].getNumberOfField() < Consts.NUMBER_OF_BOARD_FIELDS)
				{
					if (!cpuEnabled || (cpuEnabled && Consts.MovingPlayerWhite == gameViewControl.logic.playerMoving()))
					{
						texture = 3;
						pawn[i].setDrawRingBool(true);
					}
				} else if (touched == -1&&pawn[i].isAbleToMove()&&!gameViewControl.logic.playerDeleting()&&gameViewControl.logic.gameState()==Consts.GameStateSetup&&pawn[i].getNumberOfField()>=Consts.NUMBER_OF_BOARD_FIELDS)
				{
					if (!cpuEnabled || (cpuEnabled && Consts.MovingPlayerWhite == gameViewControl.logic.playerMoving()))
					{
						texture = 3; 
						pawn[i].setDrawRingBool(true);
					}
				}else pawn[i].setDrawRingBool(false);
			}
			// Rings are drawn before the pawns so the pawns cover them.
			drawRing(gl,texture);
			
			for (int i = 0; i < Consts.NUMBER_OF_PAWNS; i++)
			{
				if (i < 9)
				{
					// Pawns 0 to 8 form the lower half and use numberOfBotomTexture; the others
					// use numberOfTopTexture.
					pawn[i].setNumberOfTexture(numberOfBotomTexture,player);
					if (touched >=-1 && i != touched&&!pawn[i].isAnimationMoveMove())
					{
						pawn[i].drawPawn(gl);
					}
				} else
				{
					pawn[i].setNumberOfTexture(numberOfTopTexture,player);
					if (touched >=-1 && i != touched&&!pawn[i].isAnimationMoveMove())
					{
						pawn[i].drawPawn(gl);
					}
				}
				if (touched >=-1 && i != touched&&pawn[i].isAnimationMoveMove())
				{
					pawn[i].drawPawn(gl);
				}
			}
			
			// The held pawn is skipped in the loop above and drawn here last so it stays above
			// every other pawn while dragged.
			if (touched >-1)
			{
				try
				{
					pawn[touched].drawPawn(gl);
				}catch (ArrayIndexOutOfBoundsException e)
				{
					e.printStackTrace();
				}
			}
			// dialogFinalShow keeps the final dialog and end sound to one showing per game.
			if ((gameViewControl.logic.gameState()== Consts.GameStateEnd)&&!dialogFinalShow)
			{
				mainActivity.showFinalDialog();
				playEndSound();
				dialogFinalShow=true;
			}
			
			camera.getCamerMatrix(gl);
		}
	}

	/**
	 * Runs the computer opponent in a loop with no wait between passes until stop is set.
	 */
	public class LogicThread extends Thread
	{
		volatile boolean stop = false;

		LogicThread()
		{
		}

		@Override
		public void run()
		{
			while (!stop)
			{
				doLogic();
			}
		}
		/**
		 * Only acts when the computer is enabled; settings are re-applied on each pass. While
		 * black, the computer, is to move, the back button is dimmed to 0.8 alpha, the thinking
		 * animation flag is raised during the calculation, and a ready result is applied.
		 */
		public void doLogic()
		{
			if (cpuEnabled)
			{
				gameViewControl.setComputerEnabled(cpuEnabled,cpuLvl,gameVariation);
				if(Consts.MovingPlayerBlack==gameViewControl.logic.playerMoving())
				{
					background.setBackButtonAlfa(0.8f);
					thinkAnimationShow=true;
					gameViewControl.calculateComputerMove();
					if(gameViewControl.aicontrol.resultReady())gameViewControl.aicontrol.bestMoveCalculated();
				}else background.setBackButtonAlfa(1.0f);
				// Cleared after every pass, so the drawing thread shows the thinking animation
				// only while calculateComputerMove is running.
				thinkAnimationShow=false;
			}
		}
		
		/**
		 * Blocks until the current doLogic pass finishes, so the caller waits for any computer
		 * calculation in progress.
		 */
		public void waitForExit()
		{
			stop = true;
			try
			{
				join();
			} catch (InterruptedException ex)
			{
				Log.i("exit", "error logic", ex);
			}
		}
	}


	/**
	 * Forwards the new size to the drawing thread and repeats the zoom choice from initializeGame,
	 * so the layout follows the current commercial state; ratio still comes from the camera, not
	 * from w and h.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
		mThread.onWindowResize(w, h);
		if(mainActivity.myOwnCommercials!=null && mainActivity.freeVersion&&(mainActivity.freeVersion&&!mainActivity.myOwnCommercials.isCommercialClicked()))
		{
			mainActivity.showCommercial();
			if (ratio > 1.6)
			{
				camera.setZoom(42f);
				camera.setUpScreen(-1f);
				
			} else if (ratio <= 1.6 && ratio > 1.4)
			{
				camera.setZoom(39.5f);
				camera.setUpScreen(-1f);
				
			} else if (ratio <= 1.4 && ratio > 1.2)
			{
				camera.setZoom(42f);
				camera.setUpScreen(-1.5f);
				
			}
		}
		else
		{
			mainActivity.hideCommercial();
			if (ratio > 1.6)
			{
				camera.setZoom(42f);
				camera.setUpScreen(0);
				
			} else if (ratio <= 1.6 && ratio > 1.4)
			{
				camera.setZoom(36.5f);
				camera.setUpScreen(0);
				
			} else if (ratio <= 1.4 && ratio > 1.2)
			{
				camera.setZoom(35f);
				camera.setUpScreen(0);
				
			}
		}
	}

	/**
	 * Bitmaps are decoded before the drawing thread starts because prepareTexture uploads them
	 * there; the game is built before either thread starts because both read pawn and
	 * gameViewControl at once.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		readBitmap(getContext());
		initializeGame();
		mThread = new DrawingThread();
		mThread.start();
		lThread = new LogicThread();
		lThread.start();
		if(mainActivity.rateAppRequest!=null)mainActivity.rateAppRequest.show();
	}

	/**
	 * Saves while the game state is intact, then joins the drawing thread, which tears down EGL,
	 * and the logic thread. Bitmaps are recycled only after the drawing thread has exited, since
	 * prepareTexture reads them.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		saveData();
		mThread.waitForExit();
		mThread = null;
		lThread.waitForExit();
		lThread = null;
		for (int i = 0; i < Consts.NUMBER_OF_PAWNS; i++) pawn[i].releaseSounds();
		if (endMediaPlayer != null) endMediaPlayer.release();
		endMediaPlayer = null;
		recycleResources();
	}
	
	/**
	 * Generates all texture names and uploads each bitmap to its fixed slot with linear filtering,
	 * no mipmaps and edge clamping. It must run on the drawing thread with a current context and
	 * unrecycled bitmaps; slot 5 is left for prepareFinalScreenTexture.
	 */
	private void prepareTexture(GL11 gl)
	{
		gl.glGenTextures(Consts.NUMBER_OF_TEXTURES, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, backGroundBitmap, 0);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, pawnWhiteBitmap, 0);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[2]);
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, pawnBlackBitmap, 0);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[3]);
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, pawnRingGreen, 0);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[4]);
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, pawnRingRed, 0);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		// The nine clepsydra frames fill slots 6 to 14 in order.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[6]);
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, clepsydra1, 0);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[7]);
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, clepsydra2, 0);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[8]);
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, clepsydra3, 0);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[9]);
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, clepsydra4, 0);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[10]);
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, clepsydra5, 0);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[11]);
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, clepsydra6, 0);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[12]);
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, clepsydra7, 0);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[13]);
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, clepsydra8, 0);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[14]);
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, clepsydra9, 0);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		// Slots 15 and 16 hold the normal and pressed back button.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[15]);
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, backButton, 0);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[16]);
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, backButtonClicked, 0);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

	}
	
	/**
	 * Paints the final_game drawable onto the 512 by 256 canvas, adds "Has won!" with the winning
	 * pawn image for whoWon 0 or 1, or "Draw!" for 2, and uploads the result into texture slot 5.
	 * Any other whoWon leaves only the background drawable.
	 */
	private void prepareFinalScreenTexture(GL11 gl,int whoWon)
	{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[5]);
			
			canvasFinal=new Canvas(finalScreenBmpCanvas);
			// Clears the canvas so text from an earlier result does not show through.
			finalScreenBmpCanvas.eraseColor(Color.TRANSPARENT);

			finalScreenBmp.setBounds(0, 0,512, 256);
			finalScreenBmp.setFilterBitmap(true);
			finalScreenBmp.draw(canvasFinal);

			textPaint= new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(50);
			textPaint.setColor(Color.WHITE);
		
		if(mainActivity.xlarge)
		{
			// Scale is applied before the translation: on xlarge screens a pawn pixel at (100,
			// 100) goes to (50, 90) and then to (95, 100).
			gameBitmapMatrix.setScale(0.5f, 0.9f);
			gameBitmapMatrix.postTranslate(45, 10);	
		}else
		{
			gameBitmapMatrix.setScale(0.7f, 1.0f);
			gameBitmapMatrix.postTranslate(50, 60);
		}
		
			if(whoWon==0)
			{
				canvasFinal.drawText("Has won! ", 230, 140, textPaint);
				canvasFinal.drawBitmap(pawnWhiteBitmap, gameBitmapMatrix, null);
			}
			else if(whoWon==1)
			{
				canvasFinal.drawText("Has won! ", 230, 140, textPaint);
				canvasFinal.drawBitmap(pawnBlackBitmap, gameBitmapMatrix, null);
			}
			else if(whoWon==2)
			{
				textPaint.setTextSize(50);
				canvasFinal.drawText("Draw! ", 180, 140, textPaint);
			}

			// Uploads into slot 5, which is still bound from the start of this method.
			GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, finalScreenBmpCanvas, 0);
			gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
	}

	
	
	/**
	 * Pulses the selection rings: after a pause of 1700 ms for green, 700 ms for red or 1200 ms
	 * otherwise, a 540 ms pulse runs in 60 ms steps. Steps scale 1.0625, 1.125, 1.1875, 1.25,
	 * 1.25, 1.1875, 1.125, 1.0625; the first 60 ms and the end pass zero scale.
	 */
	private void drawRing(GL11 gl,int numberOfRingTexture)
	{
		long timeStamp;
		if(numberOfRingTexture==3)timeStamp=1700;else if(numberOfRingTexture==4)timeStamp=700;else timeStamp=1200;
		if (!drawPawnRingBool) if((System.currentTimeMillis() - this.drawPawnRingStartTime) > timeStamp)
		{
			// Both timers restart together, so the new pulse is measured from the end of the
			// pause.
			drawPawnRingStartTime=drawPawnRingStartTime2=System.currentTimeMillis();
			drawPawnRingBool=true;
		}
		if(drawPawnRingBool)
		{
			// Past 540 ms the pulse ends; this last pass hands zero scale to every ring.
			if ((System.currentTimeMillis() - this.drawPawnRingStartTime2) >540)
			{
				drawPawnRingBool=false;
				for (short i = 0; i < Consts.NUMBER_OF_PAWNS; i++)//drawing rings
				{
					float pawnVector;
					if((pawn[i].getNumberOfField() >= Consts.NUMBER_OF_BOARD_FIELDS))pawnVector=objects.getPawnVector()*0.8f;
					else pawnVector=objects.getPawnVector();
					translate[0]= 0.0f;
					translate[1]= 0.0f;
					translate[2]= 0.0f;
					scale[0]= 0.0f;
					scale[1]= 0.0f;
					scale[2]= 0.0f;
					if(pawn[i].isDraw()&&pawn[i].isDrawRedRing()&&pawn[i].getDrawRingBool()&&!pawn[i].isAnimationKicked())	pawn[i].drawRing2(gl,numberOfRingTexture,translate,scale);
				}
			} else if ((System.currentTimeMillis() - this.drawPawnRingStartTime2) >480)
			{
				for (short i = 0; i < Consts.NUMBER_OF_PAWNS; i++)//drawing rings
				{
					float pawnVector;
					if((pawn[i].getNumberOfField() >= Consts.NUMBER_OF_BOARD_FIELDS))pawnVector=objects.getPawnVector()*0.8f;
					else pawnVector=objects.getPawnVector();	
					// With scale s applied about the origin, the offset -(x + v/2)(s - 1) keeps
					// the point x + v/2 fixed: x 4, v 2, s 1.25 gives -1.25, and 5 times 1.25
					// minus 1.25 is 5 again. Divisors 16, 8, 5.33 and 4 equal s - 1.
					translate[0]= (-objects.boardFields[pawn[i].getNumberOfField()].getCords(0)-pawnVector/2)/16f;
					translate[1]=(-objects.boardFields[pawn[i].getNumberOfField()].getCords(1)-pawnVector/2)/16f;
					translate[2]=objects.boardFields[pawn[i].getNumberOfField()].getCords(2);
					scale[0]= 1.0625f;
					scale[1]= 1.0625f;
					scale[2]= 0.0f;
					if(pawn[i].isDraw()&&pawn[i].isDrawRedRing()&&pawn[i].getDrawRingBool()&&!pawn[i].isAnimationKicked())	pawn[i].drawRing2(gl,numberOfRingTexture,translate,scale);
				}
			} else if ((System.currentTimeMillis() - this.drawPawnRingStartTime2) >420)
			{
				for (short i = 0; i < Consts.NUMBER_OF_PAWNS; i++)//drawing rings
				{
					float pawnVector;
					// Pawns in start slots are drawn smaller, so their ring centre uses 0.8 of the
					// pawn vector.
					if((pawn[i].getNumberOfField() >= Consts.NUMBER_OF_BOARD_FIELDS))pawnVector=objects.getPawnVector()*0.8f;
					else pawnVector=objects.getPawnVector();	
					translate[0]= (-objects.boardFields[pawn[i].getNumberOfField()].getCords(0)-pawnVector/2)/8f;
					translate[1]=(-objects.boardFields[pawn[i].getNumberOfField()].getCords(1)-pawnVector/2)/8f;
					translate[2]=objects.boardFields[pawn[i].getNumberOfField()].getCords(2);
					scale[0]= 1.125f;
					scale[1]= 1.125f;
					scale[2]= 0.0f;
					if(pawn[i].isDraw()&&pawn[i].isDrawRedRing()&&pawn[i].getDrawRingBool()&&!pawn[i].isAnimationKicked())	pawn[i].drawRing2(gl,numberOfRingTexture,translate,scale);
				}
			} else if ((System.currentTimeMillis() - this.drawPawnRingStartTime2) >360)
			{
				for (short i = 0; i < Consts.NUMBER_OF_PAWNS; i++)//drawing rings
				{
					float pawnVector;
					if((pawn[i].getNumberOfField() >= Consts.NUMBER_OF_BOARD_FIELDS))pawnVector=objects.getPawnVector()*0.8f;
					else pawnVector=objects.getPawnVector();	
					translate[0]= (-objects.boardFields[pawn[i].getNumberOfField()].getCords(0)-pawnVector/2)/5.3333335f;
					translate[1]=(-objects.boardFields[pawn[i].getNumberOfField()].getCords(1)-pawnVector/2)/5.3333335f;
					translate[2]=objects.boardFields[pawn[i].getNumberOfField()].getCords(2);
					scale[0]= 1.1875f;
					scale[1]= 1.1875f;
					scale[2]= 0.0f;
					if(pawn[i].isDraw()&&pawn[i].isDrawRedRing()&&pawn[i].getDrawRingBool()&&!pawn[i].isAnimationKicked())	pawn[i].drawRing2(gl,numberOfRingTexture,translate,scale);
				}
			} else if ((System.currentTimeMillis() - this.drawPawnRingStartTime2) >300)
			{
				for (short i = 0; i < Consts.NUMBER_OF_PAWNS; i++)//drawing rings
				{
					float pawnVector;
					if((pawn[i].getNumberOfField() >= Consts.NUMBER_OF_BOARD_FIELDS))pawnVector=objects.getPawnVector()*0.8f;
					else pawnVector=objects.getPawnVector();	
					translate[0]= (-objects.boardFields[pawn[i].getNumberOfField()].getCords(0)-pawnVector/2)/4f;
					translate[1]=(-objects.boardFields[pawn[i].getNumberOfField()].getCords(1)-pawnVector/2)/4f;
					translate[2]=objects.boardFields[pawn[i].getNumberOfField()].getCords(2);
					scale[0]= 1.25f;
					scale[1]= 1.25f;
					scale[2]= 0.0f;
					if(pawn[i].isDraw()&&pawn[i].isDrawRedRing()&&pawn[i].getDrawRingBool()&&!pawn[i].isAnimationKicked())	pawn[i].drawRing2(gl,numberOfRingTexture,translate,scale);
				}
			} else if ((System.currentTimeMillis() - this.drawPawnRingStartTime2) >240)
			{
				for (short i = 0; i < Consts.NUMBER_OF_PAWNS; i++)//drawing rings
				{
					float pawnVector;
					if((pawn[i].getNumberOfField() >= Consts.NUMBER_OF_BOARD_FIELDS))pawnVector=objects.getPawnVector()*0.8f;
					else pawnVector=objects.getPawnVector();	
					translate[0]= (-objects.boardFields[pawn[i].getNumberOfField()].getCords(0)-pawnVector/2)/4f;
					translate[1]=(-objects.boardFields[pawn[i].getNumberOfField()].getCords(1)-pawnVector/2)/4f;
					translate[2]=objects.boardFields[pawn[i].getNumberOfField()].getCords(2);
					scale[0]= 1.25f;
					scale[1]= 1.25f;
					scale[2]= 0.0f;
					if(pawn[i].isDraw()&&pawn[i].isDrawRedRing()&&pawn[i].getDrawRingBool()&&!pawn[i].isAnimationKicked())	pawn[i].drawRing2(gl,numberOfRingTexture,translate,scale);
				}
			} else if ((System.currentTimeMillis() - this.drawPawnRingStartTime2) >180)
			{
				for (short i = 0; i < Consts.NUMBER_OF_PAWNS; i++)//drawing rings
				{
					float pawnVector;
					if((pawn[i].getNumberOfField() >= Consts.NUMBER_OF_BOARD_FIELDS))pawnVector=objects.getPawnVector()*0.8f;
					else pawnVector=objects.getPawnVector();	
					translate[0]= (-objects.boardFields[pawn[i].getNumberOfField()].getCords(0)-pawnVector/2)/5.3333335f;
					translate[1]=(-objects.boardFields[pawn[i].getNumberOfField()].getCords(1)-pawnVector/2)/5.3333335f;
					translate[2]=objects.boardFields[pawn[i].getNumberOfField()].getCords(2);
					scale[0]= 1.1875f;
					scale[1]= 1.1875f;
					scale[2]= 0.0f;
					if(pawn[i].isDraw()&&pawn[i].isDrawRedRing()&&pawn[i].getDrawRingBool()&&!pawn[i].isAnimationKicked())	pawn[i].drawRing2(gl,numberOfRingTexture,translate,scale);
				}
			} else if ((System.currentTimeMillis() - this.drawPawnRingStartTime2) >120)
			{
				for (short i = 0; i < Consts.NUMBER_OF_PAWNS; i++)//drawing rings
				{
					float pawnVector;
					if((pawn[i].getNumberOfField() >= Consts.NUMBER_OF_BOARD_FIELDS))pawnVector=objects.getPawnVector()*0.8f;
					else pawnVector=objects.getPawnVector();	
					translate[0]= (-objects.boardFields[pawn[i].getNumberOfField()].getCords(0)-pawnVector/2)/8f;
					translate[1]=(-objects.boardFields[pawn[i].getNumberOfField()].getCords(1)-pawnVector/2)/8f;
					translate[2]=objects.boardFields[pawn[i].getNumberOfField()].getCords(2);
					scale[0]= 1.125f;
					scale[1]= 1.125f;
					scale[2]= 0.0f;
					if(pawn[i].isDraw()&&pawn[i].isDrawRedRing()&&pawn[i].getDrawRingBool()&&!pawn[i].isAnimationKicked())	pawn[i].drawRing2(gl,numberOfRingTexture,translate,scale);
				}
			} else if ((System.currentTimeMillis() - this.drawPawnRingStartTime2) >60)
			{
				for (short i = 0; i < Consts.NUMBER_OF_PAWNS; i++)//drawing rings
				{
					float pawnVector;
					if((pawn[i].getNumberOfField() >= Consts.NUMBER_OF_BOARD_FIELDS))pawnVector=objects.getPawnVector()*0.8f;
					else pawnVector=objects.getPawnVector();	
					translate[0]= (-objects.boardFields[pawn[i].getNumberOfField()].getCords(0)-pawnVector/2)/16f;
					translate[1]=(-objects.boardFields[pawn[i].getNumberOfField()].getCords(1)-pawnVector/2)/16f;
					translate[2]=objects.boardFields[pawn[i].getNumberOfField()].getCords(2);
					scale[0]= 1.0625f;
					scale[1]= 1.0625f;
					scale[2]= 0.0f;
					if(pawn[i].isDraw()&&pawn[i].isDrawRedRing()&&pawn[i].getDrawRingBool()&&!pawn[i].isAnimationKicked())	pawn[i].drawRing2(gl,numberOfRingTexture,translate,scale);
				}
			}else 
			{
				// Before the first 60 ms of a pulse the ring is passed zero scale.
				for (short i = 0; i < Consts.NUMBER_OF_PAWNS; i++)//drawing rings
				{
					float pawnVector;
					if((pawn[i].getNumberOfField() >= Consts.NUMBER_OF_BOARD_FIELDS))pawnVector=objects.getPawnVector()*0.8f;
					else pawnVector=objects.getPawnVector();
					translate[0]= 0.0f;
					translate[1]= 0.0f;
					translate[2]= 0.0f;
					scale[0]= 0.0f;
					scale[1]= 0.0f;
					scale[2]= 0.0f;
					if(pawn[i].isDraw()&&pawn[i].isDrawRedRing()&&pawn[i].getDrawRingBool()&&!pawn[i].isAnimationKicked())	pawn[i].drawRing2(gl,numberOfRingTexture,translate,scale);
				}
			}
		}
	}

	/**
	 * Returns the first field, board or start slot, whose rectangle strictly contains the plane
	 * point: corners 0 and 3 bound x, 1 and 7 bound y. With corners at x 1 and 3, planeX 3 exactly
	 * is outside. Returns -1 when no field matches.
	 */
	public int isFieldClicked()
	{
		for (int i = 0; i < objects.boardFields.length; i++)
		{

			if ((planeX > objects.boardFields[i].getCords(0)&& planeX < objects.boardFields[i].getCords(3))&& (planeY > objects.boardFields[i].getCords(1)&& planeY < objects.boardFields[i].getCords(7)))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Same strict rectangle test, but always false while the computer is enabled and black is to
	 * move, so the back button cannot be used during the computer's turn.
	 */
	public boolean isBackButtonClicked()
	{
	
		return ((planeX > objects.backButtonField.getCords(0)&& planeX < objects.backButtonField.getCords(3))&& (planeY > objects.backButtonField.getCords(1)&& planeY < objects.backButtonField.getCords(7))&&(!cpuEnabled||Consts.MovingPlayerBlack != gameViewControl.logic.playerMoving()));
	}

	/**
	 * Strict rectangle test against the plus button field; the minus test below works the same
	 * way.
	 */
	public boolean isPlusButtonClicked()
	{
		return ((planeX > objects.plusButtonField.getCords(0)&& planeX < objects.plusButtonField.getCords(3))&& (planeY > objects.plusButtonField.getCords(1)&& planeY < objects.plusButtonField.getCords(7)));
	}

	public boolean isMinusButtonClicked()
	{
		return ((planeX > objects.minusButtonField.getCords(0)&& planeX < objects.minusButtonField.getCords(3))&& (planeY > objects.minusButtonField.getCords(1)&& planeY < objects.minusButtonField.getCords(7)));
	}
	
	/**
	 * Any earlier player is stopped and released first so only one menu sound plays; create can
	 * return null, in which case nothing plays.
	 */
	private void playMenuSound()
	{
		if (mainActivity.soundEnabled)
	          {
			  		if(menuMediaPlayer!=null)
					{
					menuMediaPlayer.stop();
					menuMediaPlayer.release();	
					menuMediaPlayer=null;
					}
					menuMediaPlayer= MediaPlayer.create(mainActivity,R.raw.sound_muhle);
					if (menuMediaPlayer!=null)
					{
						menuMediaPlayer.start(); // no need to call prepare();	create() does that for you  
					}
	          }
	}
	
	/**
	 * playedEndSound is set only after a player was created and started, so a failed create leaves
	 * a later call free to try again.
	 */
	private void playEndSound()
	{
		if (mainActivity.soundEnabled&&!playedEndSound)
	          {
			  		if(endMediaPlayer!=null)
					{
					endMediaPlayer.stop();
					endMediaPlayer.release();	
					endMediaPlayer=null;
					}
					endMediaPlayer= MediaPlayer.create(mainActivity,R.raw.sound_kicked);
					if (endMediaPlayer!=null)
					{
						endMediaPlayer.start(); // no need to call prepare();	create() does that for you  
						playedEndSound=true;
					}
	          }
	}
	
	/**
	 * Keeps eyeZ in step with the camera's zoom.
	 */
	private void setNewZoom(float zoom)
	{
		eyeZ=zoom;
		camera.setZoom(eyeZ);
	}
	
	/**
	 * Recycles the decoded bitmaps once; clearing the array makes later calls, such as
	 * surfaceDestroyed after a back press, skip the loop and only request garbage collection.
	 */
	public void recycleResources() 
	{
		if(bitmaps!=null)
		{
		for (int i=0;i<bitmaps.length;i++)
		{
			if(!bitmaps[i].isRecycled())bitmaps[i].recycle();
		}
		bitmaps=null;
		}
		System.gc();
	}

	public short getCpuLvl() 
	{
		return cpuLvl;
	}

	/**
	 * The level, player, variation and computer flag are read when a new game is built; on resume
	 * loadData overwrites them with the saved values.
	 */
	public void setCpuLvl(short cpuLvl)
	{
		this.cpuLvl = cpuLvl;
	}

	public short getPlayer() 
	{
		return player;
	}

	public void setPlayer(short player)
	{
		this.player = player;
	}
	
	public short getGameVariation() {
		return gameVariation;
	}

	public void setGameVariation(short gameVariation) {
		this.gameVariation = gameVariation;
	}

	public boolean isCpuEnabled() 
	{
		return cpuEnabled;
	}

	public void setCpuEnabled(boolean cpuEnabled) 
	{
		this.cpuEnabled = cpuEnabled;
	}
	
	/**
	 * Indexes are pawn array positions, not fields; the list is empty once every pawn is on a
	 * board field.
	 */
	public ArrayList<Integer> isAnyPawnInStartField()  //indices of pawns still in a 'start' place
	{
		ArrayList<Integer> temp=new ArrayList<Integer>();
		for (int i = 0; i < Consts.NUMBER_OF_PAWNS; i++) 
		{
			if(pawn[i].getNumberOfField()>=Consts.NUMBER_OF_BOARD_FIELDS )
			{
				temp.add(i);
			}
		}
		return temp;
	}
}
