/*
 * Drives one app instance against its three computer seats through the screen, menus and dialogs.
 * Each test seeds settings with prefs before start, then taps or drags at drawn positions. Engine
 * and panel fields are read directly to choose moves and check results. Waits poll because the
 * game thread runs on its own.
 */
package com.game.good.fantan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A local game against the computer seats. */
public class FanTanTest extends AppTestBase {

	@Before
	public void setUp() {
		// Baseline for every test: with these values the user deals and the three computer seats
		// move before the user's first turn. Animation 4 deals at once, and save off keeps a
		// stored game from being resumed into the next test.
		prefs("animation", "4", "first_dealer", "4", "first_player", "2", "confirm", "false", "save", "false");
	}

	String text(AlertDialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsTheTableWithThePileAndTheCutButton() {
		// First dealer 1 starts with a cut, so the full pile of 52 is still on the table and
		// button 1 is drawn where it can be tapped.
		prefs("first_dealer", "1");
		start();
		assertEquals("Fan Tan", activity.getTitle().toString());
		assertTrue(((LinearLayout) activity.findViewById(R.id.ll2)).getChildAt(0) instanceof AdView);
		Bitmap screen = frame();
		int bg = BackgroundColor.getColor(1);
		assertEquals(bg, screen.getPixel(1, 1));
		assertEquals(52, main.engine.getCardLayout().getPile().size());
		assertNotEquals(bg, screen.getPixel(centerX(panel.bmpAreaPile), centerY(panel.bmpAreaPile)));
		assertSame(panel.bmpBtn1, panel.bmpAreaBtn1);
		assertNotEquals(bg, screen.getPixel(centerX(panel.bmpAreaBtn1), centerY(panel.bmpAreaBtn1)));
	}

	@Test
	public void cutGivesTheDealToTheLowestCardAndTiedSeatsCutAgain() {
		prefs("first_dealer", "2", "animation", "3");
		start();
		frame();
		tap(panel.bmpAreaBtn1);
		List<int[]> rounds = new ArrayList<>();
		boolean shown = false;
		// Samples the cut as it runs. A round is recorded once, on the first pass where the cut
		// animation of type 4 shows in panel state 4; shown stops the same round being recorded on
		// later passes.
		while (main.engine.getState() < GameEngine.STATE_DEAL) {
			idle();
			synchronized (main.getHolder()) {
				boolean now = panel.anmManager.getCategory() == PanelView.AC_CUT && panel.anmManager.getType() == 4 && panel.state == 4;
				if (now && !shown) {
					int[] ranks = new int[4];
					for (int p = 0; p < 4; p++) {
						Card c = main.engine.getCardLayout().getCut()[p];
						// Seats out of this round, or without a cut card, record rank 0.
						ranks[p] = main.engine.getCutPlayer()[p] && c != null ? c.getRank() : 0;
					}
					rounds.add(ranks);
				}
				shown = now;
			}
		}
		waitFor("the deal", () -> main.engine.getState() == GameEngine.STATE_PLAY);
		assertFalse(rounds.isEmpty());
		for (int r = 0; r < rounds.size(); r++) {
			int[] ranks = rounds.get(r);
			int min = 99;
			for (int rank : ranks) {
				if (rank > 0) min = Math.min(min, rank);
			}
			List<Integer> low = new ArrayList<>();
			for (int p = 0; p < 4; p++) {
				if (ranks[p] == min) low.add(p);
			}
			// Example: ranks {3, 3, 9, 5} tie seats 0 and 1, so only they may hold ranks in the
			// next round. The last round must have one lowest seat, and that seat deals.
			if (r == rounds.size() - 1) {
				assertEquals(1, low.size());
				assertEquals((int) low.get(0), main.engine.getDealer());
			} else {
				for (int p = 0; p < 4; p++) {
					assertEquals(low.contains(p), rounds.get(r + 1)[p] > 0);
				}
			}
		}
		for (int p = 0; p < 4; p++) {
			assertEquals(13, main.engine.getHandCountByPlayer(p));
		}
	}

	@Test
	public void dealGivesThirteenCardsEachTheUsersTurnedUpAndSorted() {
		// Sort setting 2 must leave the hand equal to getSortedHand and strictly rising by
		// compareSuitAndRank.
		prefs("sort", "2");
		start();
		deal();
		assertEquals(0, main.engine.getDealer());
		Card[] hand = main.engine.getHandByPlayer(0);
		Card[] sorted = main.engine.getSortedHand(hand);
		for (int i = 0; i < 13; i++) {
			assertFalse(hand[i].getReverse());
			assertEquals(sorted[i].getKey(), hand[i].getKey());
			if (i > 0) assertTrue(main.engine.compareSuitAndRank(hand[i - 1], hand[i]) < 0);
		}
		waitUserTurn();
		for (int p = 1; p < 4; p++) {
			// Each seat has had one turn: it played a card, or passed and paid a chip.
			boolean played = main.engine.getTotalScore(p) == main.engine.getTotalScore(0);
			assertEquals(13, main.engine.getHandCountByPlayer(p) + (played ? 1 : 0));
			for (Card c : main.engine.getHandByPlayer(p)) {
				if (c != null) assertTrue(c.getReverse());
			}
		}
	}

	@Test
	public void tapSelectsACardAndItsSlotPlaysItWhileAWrongSlotDoesNothing() {
		start();
		deal();
		while (true) {
			waitUserTurn();
			// Passes until a card other than a 7 is playable, since a 7 goes to the first empty
			// row while any other card's suit already has a row.
			if (playable() >= 0 && main.engine.getHandByPlayer(0)[playable()].getRank() != 7) break;
			playTurn();
			waitFor("others", () -> panel.state != 6);
		}
		int i = playable();
		Card c = main.engine.getHandByPlayer(0)[i];
		int row = main.engine.getTableIndexOfSuit(c.getSuit());
		tap(panel.bmpAreaHandS[i]);
		assertSame(c, panel.selectedCard);
		// The wrong slot is the far end of the card's row: the king's place for an ace, else the
		// ace's place. The card must stay in hand and the turn with the user (state 6).
		tap(panel.bmpAreaTable[row][c.getRank() == 1 ? 12 : 0]);
		assertSame(c, main.engine.getHandByPlayer(0)[i]);
		assertEquals(6, panel.state);
		tap(slot(c));
		waitFor("the card on the table", () -> main.engine.getTableCard(row, c.getRank() - 1) == c);
		assertNull(main.engine.getHandByPlayer(0)[i]);
		assertTrue(shadowOf(main.soundManager.soundPool).wasResourcePlayed(R.raw.card));
	}

	@Test
	public void sevenOfDiamondsFirstWarnsOnAnyOtherCard() {
		// First player 1 makes the holder of the first card lead. New Game redeals until the user
		// holds it, giving up after 60 tries.
		prefs("first_player", "1");
		start();
		for (int tries = 0; ; tries++) {
			deal();
			if (main.engine.haveFirstCard(0)) break;
			assertTrue(tries < 60);
			shadowOf(activity).clickMenuItem(GeneralActivity.MENU_NEWGAME);
		}
		Card[] hand = main.engine.getHandByPlayer(0);
		// Index 1 if hand[0] is the first card, else index 0. Tapping the 7 place of row 0 with it
		// must warn and keep the card in hand.
		int i = main.engine.checkFirstCard(hand[0]) ? 1 : 0;
		tap(panel.bmpAreaHandS[i]);
		tap(panel.bmpAreaTable[0][6]);
		assertEquals(activity.getString(R.string.str_warning1), ShadowToast.getTextOfLatestToast());
		assertNotNull(hand[i]);
	}

	@Test
	public void dragPlaysACardOntoItsSlotAndReordersTheHand() {
		// Control 2 turns on dragging. The hand array reflects the engine's reorder and play, as
		// the asserts on it rely on.
		prefs("control", "2", "sound", "false");
		start();
		deal();
		Card[] hand = main.engine.getHandByPlayer(0);
		Card first = hand[0];
		Card second = hand[1];
		// Dragging card 0 onto place 3 puts it at index 3 and moves the old second card to index
		// 0.
		drag(panel.bmpAreaHandS[0], panel.bmpAreaHandS[3]);
		assertSame(second, hand[0]);
		assertSame(first, hand[3]);
		waitPlayable();
		int i = playable();
		Card c = hand[i];
		drag(panel.bmpAreaHandS[i], slot(c));
		waitFor("the card on the table", () -> hand[i] == null);
		assertEquals(c.getRank(), main.engine.getTableCard(main.engine.getTableIndexOfSuit(c.getSuit()), c.getRank() - 1).getRank());
		assertFalse(shadowOf(main.soundManager.soundPool).wasResourcePlayed(R.raw.card));
	}

	@Test
	public void passShowsOnlyWhenNothingPlaysAndPutsAChipInThePool() {
		start();
		deal();
		// The pass button's logical position is scaled by the screen ratio, offset by the drawing
		// origin, then moved 4 pixels in so the sample lands inside it.
		int passX = (int) (panel.posBtn2X * main.getRatioX()) + main.getStartPosX() + 4;
		int passY = (int) (panel.posBtn2Y * main.getRatioY()) + main.getStartPosY() + 4;
		int bg = BackgroundColor.getColor(1);
		// While the user has a card to play, the pass place shows only background. Score dialogs
		// between deals are closed, and play goes on until a turn with nothing to play.
		while (true) {
			waitUserTurn();
			if (panel.isShowMessage) {
				waitFor("score2", () -> panel.dialogScore != null);
				panel.dialogScore.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				waitFor("next deal", () -> main.engine.getState() == GameEngine.STATE_PLAY);
				continue;
			}
			if (playable() < 0) break;
			assertEquals(bg, frame().getPixel(passX, passY));
			playTurn();
			waitFor("others", () -> panel.state != 6);
		}
		assertNotEquals(bg, frame().getPixel(passX, passY));
		prefs("animation", "1");
		main.settings.load();
		int pool = main.engine.getPool();
		int chips = main.engine.getTotalScore(0);
		tap(panel.bmpAreaBtn1);
		// A pass moves one chip from the user's total into the pool at once and shows the pass
		// message at the user's place.
		assertEquals(pool + 1, main.engine.getPool());
		assertEquals(chips - 1, main.engine.getTotalScore(0));
		assertSame(panel.bmpMsgPass, panel.bmpDrawMsgS[0]);
		waitFor("the next seat", () -> main.engine.getTurn() != 0);
	}

	@Test
	public void computerSeatsPlayByTheirLevelsThenTheUsersTurn() {
		// Difficulty 4 uses the per-seat levels; brain[0], [1] and [2] hold West, North and East.
		prefs("difficulty", "4", "ai_level_w", "3", "ai_level_n", "2", "ai_level_e", "1");
		start();
		assertTrue(main.brain[0].brain instanceof BrainLv3);
		assertTrue(main.brain[1].brain instanceof BrainLv2);
		assertTrue(main.brain[2].brain instanceof BrainLv1);
		deal();
		waitUserTurn();
		// Each computer seat had one turn: a card played (13 minus its hand count) or a chip paid
		// to the pool. The sum is 3 only when the pool starts empty.
		int moves = main.engine.getPool();
		for (int p = 1; p < 4; p++) {
			moves += 13 - main.engine.getHandCountByPlayer(p);
		}
		assertEquals(3, moves);
		assertEquals("Fan Tan - You", activity.getTitle().toString());
	}

	@Test
	public void endOfDealsShowsScoresThenRanksWinnerAndCountsTheGame() {
		// With two deals, the first score dialog shows totals and 1/2 but no rank. The second
		// shows ranks and marks the winner, after the deal has passed from seat 0 to seat 1.
		prefs("deals", "2");
		start();
		long games = main.stats.getTotal(1);
		deal();
		playToEndOfDeal();
		AlertDialog d = panel.dialogScore;
		for (int p = 0; p < 4; p++) {
			assertEquals(String.valueOf(main.engine.getTotalScore(p)), text(d, new int[] {R.id.score2_total_s, R.id.score2_total_w, R.id.score2_total_n, R.id.score2_total_e}[p]));
		}
		assertEquals("", text(d, R.id.score2_rank_s));
		assertTrue(text(d, R.id.game_info).startsWith("1/2"));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the second deal", () -> main.engine.getState() == GameEngine.STATE_PLAY);
		assertEquals(1, main.engine.getDealer());
		playToEndOfDeal();
		d = panel.dialogScore;
		assertNotEquals("", text(d, R.id.score2_rank_s));
		int winner = main.engine.checkGameWinner(main.engine.getGameRanking());
		if (winner >= 0) {
			assertEquals(activity.getString(R.string.str_winner), text(d, new int[] {R.id.score2_winner_s, R.id.score2_winner_w, R.id.score2_winner_n, R.id.score2_winner_e}[winner]));
		}
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Closing the last dialog counts one game in stats slot 1, leaves the engine idle and
		// resets the deal count to 1.
		assertEquals(games + 1, main.stats.getTotal(1));
		assertEquals(GameEngine.STATE_NONE, main.engine.getState());
		assertEquals(1, main.engine.getDeals());
	}

	@Test
	public void scoreAreaShowsNamesTotalsDealerAndDeals() {
		start();
		deal();
		waitUserTurn();
		frame();
		tap(panel.bmpAreaScore);
		idle();
		AlertDialog d = panel.dialogInfo;
		assertEquals("You", text(d, R.id.score1_name_s));
		assertEquals("West", text(d, R.id.score1_name_w));
		// Each seat starts with 50 chips; game_info shows deal 1 of 5 and the pool.
		assertEquals("50", text(d, R.id.score1_total_s));
		assertEquals(activity.getString(R.string.str_dealer), text(d, R.id.score1_dealer_s));
		assertEquals("1/5 Pool: " + main.engine.getPool(), text(d, R.id.game_info));
	}

	@Test
	public void slowAnimationMovesTheCardsWhileOffDealsAtOnce() {
		prefs("animation", "1");
		start();
		frame();
		tap(panel.bmpAreaBtn1);
		waitFor("cards on their way", () -> panel.mMoveAllLayout != null);
		// Expected motion time is 51 deal steps between the 52 cards plus one move, taken twice.
		assertEquals(2 * (GeneralPanelView.TIME_DEAL * 51 + GeneralPanelView.TIME_MOVE), panel.motionTime);
		frame();
		waitFor("the deal", () -> main.engine.getState() == GameEngine.STATE_PLAY);
		finish();
		prefs("animation", "4");
		start();
		frame();
		tap(panel.bmpAreaBtn1);
		waitFor("the deal", () -> main.engine.getState() == GameEngine.STATE_PLAY);
		assertNull(panel.mMoveAllLayout);
	}

	@Test
	public void customBackgroundFillsTheTableAndMarkersShowWhereCardsGo() {
		// bg_color 34 takes its colour from the three component settings, so the corner pixel must
		// be rgb(10, 20, 30).
		prefs("bg_color", "34", "bg_color_red", "10", "bg_color_green", "20", "bg_color_blue", "30");
		start();
		deal();
		waitPlayable();
		DrawBitmap to = slot(main.engine.getHandByPlayer(0)[playable()]);
		Bitmap screen = frame();
		assertEquals(android.graphics.Color.rgb(10, 20, 30), screen.getPixel(1, 1));
		// The playable card's slot must show a marker unlike the background. With marker off and
		// settings reloaded, it shows plain background.
		assertNotEquals(screen.getPixel(1, 1), screen.getPixel(centerX(to), centerY(to)));
		prefs("marker", "false");
		main.settings.load();
		assertEquals(screen.getPixel(1, 1), frame().getPixel(centerX(to), centerY(to)));
	}
}
