package com.game.good.fantan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts FanTan as the system does and drives it as a user would: taps and drags at the drawn
 * positions, menu items, dialog buttons. The game thread runs for real, so waits poll.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	ActivityController<FanTan> controller;
	FanTan activity;
	Main main;
	PanelView panel;

	/** Stores settings as Preferences does: key, value pairs; "true"/"false" are check boxes. */
	static void prefs(String... keyValues) {
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		for (int i = 0; i < keyValues.length; i += 2) {
			String v = keyValues[i + 1];
			if (v.equals("true") || v.equals("false")) {
				e.putBoolean(keyValues[i], Boolean.parseBoolean(v));
			} else {
				e.putString(keyValues[i], v);
			}
		}
		e.commit();
	}

	void start() {
		controller = Robolectric.buildActivity(FanTan.class).setup().visible();
		activity = controller.get();
		main = (Main) activity.findViewById(R.id.main);
		panel = main.vPanel;
		idle();
	}

	@After
	public void finish() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			SystemClock.sleep(2);
		}
	}

	/** Draws what the screen shows (the surface gives no canvas here); sets the tap areas. */
	Bitmap frame() {
		Bitmap bitmap = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
		panel.drawCanvas(new Canvas(bitmap));
		return bitmap;
	}

	static int centerX(DrawBitmap b) {
		return b.getStartX() + b.getPosX() + b.getWidth() / 2;
	}

	static int centerY(DrawBitmap b) {
		return b.getStartY() + b.getPosY() + b.getHeight() / 2;
	}

	void touch(int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		main.dispatchTouchEvent(e);
		e.recycle();
	}

	void tap(DrawBitmap b) {
		frame();
		touch(MotionEvent.ACTION_DOWN, centerX(b), centerY(b));
		touch(MotionEvent.ACTION_UP, centerX(b), centerY(b));
	}

	void drag(DrawBitmap from, DrawBitmap to) {
		frame();
		touch(MotionEvent.ACTION_DOWN, centerX(from), centerY(from));
		touch(MotionEvent.ACTION_MOVE, centerX(to), centerY(to));
		touch(MotionEvent.ACTION_UP, centerX(to), centerY(to));
	}

	/** Taps Cut or Deal and waits until the first player may act. */
	void deal() {
		waitFor("the Cut or Deal button", () -> main.engine.getState() == GameEngine.STATE_NONE && panel.state != 4);
		frame();
		tap(panel.bmpAreaBtn1);
		waitFor("play to start", () -> main.engine.getState() == GameEngine.STATE_PLAY && (panel.state == 5 || panel.state == 6));
	}

	void waitUserTurn() {
		waitFor("the user's turn", () -> panel.state == 6 || panel.isShowMessage);
	}

	/** Index of the first card of the user's that may be played, or -1. */
	int playable() {
		Card[] hand = main.engine.getHandByPlayer(0);
		for (int i = 0; i < hand.length; i++) {
			if (hand[i] != null && main.engine.enableCard(hand[i]) == GameEngine.ENABLE_OK) {
				return i;
			}
		}
		return -1;
	}

	/** The table slot a card goes to: its suit's row, or the first empty row for a 7. */
	DrawBitmap slot(Card c) {
		return panel.bmpAreaTable[main.engine.getTableIndexOfSuitAndEmpty(c.getSuit())][c.getRank() - 1];
	}

	/** Plays the user's turn: the first card that may be played, else Pass. */
	void playTurn() {
		int i = playable();
		frame();
		if (i < 0) {
			tap(panel.bmpAreaBtn1);
		} else {
			Card c = main.engine.getHandByPlayer(0)[i];
			tap(panel.bmpAreaHandS[i]);
			tap(slot(c));
		}
	}

	/** Passes the user's turns until a card of theirs may be played. */
	void waitPlayable() {
		while (true) {
			waitUserTurn();
			if (playable() >= 0) {
				return;
			}
			playTurn();
			waitFor("the other seats", () -> panel.state != 6);
		}
	}

	/** Plays the user's turns until the score dialog shows. */
	void playToEndOfDeal() {
		while (true) {
			waitUserTurn();
			if (panel.isShowMessage) {
				waitFor("score2", () -> panel.dialogScore != null);
				return;
			}
			playTurn();
			waitFor("the move to run", () -> panel.state != 6);
		}
	}
}
