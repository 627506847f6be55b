/*
 * Checks that a game left mid-deal comes back on the next start and that finished games land in
 * the statistics. snapshot flattens hands, table, turn, dealer, deal count, pool and totals into
 * one string, so the state before leaving and after starting again compare as a whole. Each
 * restart is finish then start on the stored settings.
 */
package com.game.good.fantan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Leaving and starting again resumes the game; finished games are counted. */
public class GameSaveTest extends AppTestBase {

	@Before
	public void setUp() {
		prefs("animation", "4", "first_dealer", "4", "first_player", "2");
	}

	String snapshot() {
		StringBuilder b = new StringBuilder();
		for (Card[] cards : main.engine.getCardLayout().getHand()) {
			for (Card c : cards) b.append(c == null ? "-" : c.getSeqString()).append(' ');
		}
		for (Card[] cards : main.engine.getCardLayout().getTable()) {
			for (Card c : cards) b.append(c == null ? "-" : c.getKey()).append(' ');
		}
		b.append(main.engine.getTurn()).append(main.engine.getDealer()).append(main.engine.getDeals()).append(main.engine.getPool());
		for (int p = 0; p < 4; p++) b.append(' ').append(main.engine.getTotalScore(p));
		return b.toString();
	}

	@Test
	public void leavingKeepsTheGameAndTheNextStartResumesIt() {
		prefs("animation", "2", "difficulty", "4", "ai_level_n", "3");
		start();
		deal();
		waitUserTurn();
		int i = playable();
		while (i < 0) {
			frame();
			tap(panel.bmpAreaBtn1);
			waitUserTurn();
			i = playable();
		}
		Card c = main.engine.getHandByPlayer(0)[i];
		tap(panel.bmpAreaHandS[i]);
		tap(slot(c));
		finish();
		// Taken after finish, so it is the state that was left. The West pass message and North's
		// level-3 brain must come back too, and the resumed deal must play to its end.
		String left = snapshot();
		boolean passShown = panel.bmpDrawMsgW != null;
		start();
		assertEquals(left, snapshot());
		assertEquals(passShown, panel.bmpDrawMsgW != null);
		assertTrue(main.brain[1].brain instanceof BrainLv3);
		prefs("animation", "4");
		main.settings.load();
		playToEndOfDeal();
	}

	@Test
	public void withSaveOffOrADamagedSaveTheNextStartIsANewGame() throws Exception {
		prefs("save", "false");
		start();
		deal();
		finish();
		start();
		assertEquals(GameEngine.STATE_NONE, main.engine.getState());
		finish();
		prefs("save", "true");
		// A save file holding junk must also yield a fresh game with the full 52-card pile.
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(GameSave.FILENAME, 0)) {
			out.write("not a game".getBytes());
		}
		start();
		assertEquals(GameEngine.STATE_NONE, main.engine.getState());
		assertEquals(52, main.engine.getCardLayout().getPile().size());
	}

	@Test
	public void aFinishedGameCountsForItsSlotAndTheNextFirstDealerFollowsTheCount() {
		// First dealer 3 starts the first game at seat 0 and the next at seat 1. The game counts
		// in stats slot 3 only, and as a win only if the user won.
		prefs("deals", "1", "first_dealer", "3", "difficulty", "3", "save", "false");
		start();
		assertEquals(0, main.engine.getDealer());
		deal();
		playToEndOfDeal();
		boolean won = main.engine.checkGameWinner(main.engine.getGameRanking()) == 0;
		panel.dialogScore.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		finish();
		start();
		assertEquals(1, main.stats.getTotal(3));
		assertEquals(won ? 1 : 0, main.stats.getWins(3));
		assertEquals(0, main.stats.getTotal(1));
		assertEquals(1, main.engine.getDealer());
	}
}
