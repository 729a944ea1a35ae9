package com.garrolia.mill;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrolia.BuildConfig;
import com.garrolia.R;
import com.garrolia.mill.logic.MuhleLogic;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the host's part around the app as Android would: starts MillActivity from its launcher
 * intent, creates and destroys the game's surface, and touches the board where a field is drawn.
 */
class GameHost {
	final ActivityController<MillActivity> controller;
	final MillActivity activity;
	DrawingSurfaceView view;

	GameHost() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(BuildConfig.APPLICATION_ID, MillActivity.class.getName());
		controller = Robolectric.buildActivity(MillActivity.class, launcher).setup();
		activity = controller.get();
	}

	/** Ends the activity as Android does when it goes; a game still shown loses its surface. */
	void close() {
		controller.pause().stop().destroy();
	}

	/** Presses OK on the policy popup, which the first start shows. */
	GameHost acceptPolicy() {
		ShadowDialog.getLatestDialog().findViewById(R.id.googlepolicyButtonOK).performClick();
		idle();
		return this;
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Presses New game or Continue, then creates and sizes the surface as Android does. */
	DrawingSurfaceView startGame(int buttonId) {
		CameraLook.viewport[2] = 0;
		click(buttonId);
		view = (DrawingSurfaceView) ((ViewGroup) activity.findViewById(R.id.gameFrame)).getChildAt(0);
		final SurfaceHolder holder = view.getHolder();
		final SurfaceHolder.Callback callback = shadowOf(view).getFakeSurfaceHolder().getCallbacks().iterator().next();
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			public void onViewAttachedToWindow(View v) {
			}

			public void onViewDetachedFromWindow(View v) {
				callback.surfaceDestroyed(holder);
			}
		});
		callback.surfaceCreated(holder);
		callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
		waitFor(() -> CameraLook.viewport[2] > 0);
		sleep(100);
		return view;
	}

	MuhleLogic logic() {
		return ((GameViewControl) viewField("gameViewControl")).logic;
	}

	/** A private field of the game view, such as its camera or its pawns. */
	Object viewField(String name) {
		try {
			Field field = DrawingSurfaceView.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Down on a pawn, a move, and up on the target; a removal is down and up on one pawn. */
	void move(final int from, int to) {
		// a pawn may be picked once a frame has drawn it as the mover's
		final Pawns[] pawns = (Pawns[]) viewField("pawn");
		waitFor(() -> {
			for (Pawns pawn : pawns) {
				if (pawn.getNumberOfField() == from && pawn.isDraw() && pawn.isAbleToMove()) return true;
			}
			return false;
		});
		long downTime = SystemClock.uptimeMillis();
		touch(downTime, MotionEvent.ACTION_DOWN, field(from));
		touch(downTime, MotionEvent.ACTION_MOVE, field(to));
		touch(downTime, MotionEvent.ACTION_UP, field(to));
		idle();
	}

	void remove(int field) {
		tap(field(field));
	}

	/** The on-board back button. */
	void pressBackButton() {
		tap(new Objects(activity).backButtonField);
	}

	private void tap(Objects.Fields field) {
		long downTime = SystemClock.uptimeMillis();
		touch(downTime, MotionEvent.ACTION_DOWN, field);
		touch(downTime, MotionEvent.ACTION_UP, field);
		idle();
	}

	private Objects.Fields field(int index) {
		Objects objects = new Objects(activity);
		objects.createBoardFields();
		return objects.boardFields[index];
	}

	/** The touch under the centre of a field, through the projection that the view reads back. */
	private void touch(long downTime, int action, Objects.Fields f) {
		CameraLook camera = (CameraLook) viewField("camera");
		float boardX = (f.getCords(0) + f.getCords(3)) / 2;
		float boardY = (f.getCords(1) + f.getCords(7)) / 2;
		int[] viewport = CameraLook.viewport;
		float[] projection = CameraLook.projectionMatrix;
		float x = (boardX * projection[0] / camera.getZoom() + 1) / 2 * viewport[2] + viewport[0];
		float y = viewport[3] - ((boardY - camera.getUpScreenValue()) * projection[5] / camera.getZoom() + 1) / 2 * viewport[3] - viewport[1];
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The full-screen ads showing: the ads stand-in shows each as a dialog with the word Ad. */
	static List<Dialog> fullScreenAds() {
		List<Dialog> ads = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
			if (dialog.isShowing() && content instanceof TextView && "Ad".equals(((TextView) content).getText().toString())) ads.add(dialog);
		}
		return ads;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits up to 30 s for a condition, running what other threads post to the UI thread. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(20);
			idle();
		}
	}
}
