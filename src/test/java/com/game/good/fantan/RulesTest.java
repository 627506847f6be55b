/*
 * Checks game rules and failure paths directly against the engine and helpers. It covers who wins
 * the cut under two dealer settings, the encoding of a card pile for the network, and how a host
 * reacts when a peer sends an unreadable line. The network test grabs a free port, hosts on it,
 * then connects a raw socket and waits for the error state.
 */
package com.game.good.fantan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the game rests on. */
public class RulesTest extends AppTestBase {

	static Card card(int suit, int rank) {
		Card c = new Card();
		c.setSuit(suit);
		c.setRank(rank);
		// Keys run from 1 to 52 by suit, then rank; for example suit 2, rank 9 gives 13 + 9 = 22.
		c.setKey((suit - 1) * 13 + rank);
		return c;
	}

	@Test
	public void cutKeepsTheTiedSeatsForHigherAndLower() {
		prefs("save", "false");
		start();
		Card[] cut = main.engine.getCardLayout().getCut();
		cut[0] = card(1, 7);
		cut[1] = card(2, 9);
		cut[2] = card(3, 9);
		cut[3] = card(4, 2);
		// Seats 1 and 2 tie on the highest card and seat 3 holds the lowest, so the result depends
		// on the dealer setting loaded below.
		main.engine.initCutPlayer();
		assertArrayEquals(new int[] {1, 2}, main.engine.checkCutPlayer());
		prefs("first_dealer", "2");
		main.settings.load();
		assertArrayEquals(new int[] {3}, main.engine.checkCutPlayer());
	}

	@Test
	public void thePileSentOverTheNetworkIsOneLineThatDecodesBack() {
		CardPile pile = new CardPile();
		for (int i = 1; i <= 52; i++) {
			// Builds the whole deck in key order; for example i = 14 gives suit 2, rank 1.
			pile.pushCard(card((i - 1) / 13 + 1, (i - 1) % 13 + 1));
		}
		String seq = pile.getSeqString();
		String line = Common.encrypt(seq, PanelView.ENCRYPT_KEY);
		// The encoded pile must fit on a single line, differ from the plain sequence and decode
		// back unchanged.
		assertFalse(line.contains("\n"));
		assertNotEquals(seq, line);
		assertEquals(seq, Common.decrypt(line, PanelView.ENCRYPT_KEY));
		String[] names = {"S", "W", "N", "E"};
		// Rotating by 2 moves the third name to the front.
		assertArrayEquals(new String[] {"N", "E", "S", "W"}, Common.rotateStringArray(names, 2));
		assertEquals("S\tW\tN\tE", Common.joinStringArray(names, "\t"));
	}

	@Test
	public void aBadLineFromAPeerEndsInTheNetworkError() throws Exception {
		int port;
		// Opening and closing a socket on port 0 yields a free port for the game to host on.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		prefs("opponent", "3", "port", String.valueOf(port), "save", "false");
		start();
		main.net.hostTcp(1);
		waitFor("hosting", () -> panel.state == 10);
		try (Socket peer = new Socket("127.0.0.1", port)) {
			PrintWriter out = new PrintWriter(peer.getOutputStream(), true);
			// A line that does not decode is expected to drop the connection, reset the panel
			// state and show the network-error toast.
			out.println("hello someone else");
			waitFor("the error", () -> !main.net.isConnected() && panel.state == 0 && ShadowToast.getTextOfLatestToast() != null);
		}
		assertEquals(activity.getString(R.string.str_net_error), ShadowToast.getTextOfLatestToast());
	}
}
