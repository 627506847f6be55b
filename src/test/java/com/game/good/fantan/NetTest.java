/*
 * Runs several app instances in one process and has them play one game over loopback TCP, or
 * accept a player over a shadowed Bluetooth socket. devices keeps each activity controller so
 * leave can destroy them all. use points the base-class fields at one instance, so the shared tap
 * and play helpers act for it. Each instance numbers seats from its own view, so seat maps a
 * joiner's seat to the host's before hands, turns and scores are compared.
 */
package com.game.good.fantan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.content.DialogInterface;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/** Several app instances on this machine play one game over the network. */
public class NetTest extends AppTestBase {
	List<ActivityController<FanTan>> devices = new ArrayList<>();
	List<Main> mains = new ArrayList<>();

	Main device() {
		ActivityController<FanTan> c = Robolectric.buildActivity(FanTan.class).setup().visible();
		devices.add(c);
		Main m = (Main) c.get().findViewById(R.id.main);
		mains.add(m);
		idle();
		return m;
	}

	void use(Main m) {
		main = m;
		panel = m.vPanel;
		activity = m.context;
	}

	@After
	public void leave() {
		for (ActivityController<FanTan> c : devices) {
			c.pause().stop().destroy();
		}
	}

	static int freePort() throws Exception {
		// Port 0 lets the system pick a free port, which is read and released for the host to
		// listen on.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** The host-side seat of a device's local seat. */
	static int seat(Main m, int local) {
		// Example: with direction 2, local seat 3 is host seat (3 + 2) % 4 = 1.
		return (local + m.vPanel.btPlayerDirection) % 4;
	}

	static int[] keys(Card[] hand) {
		// Sorted keys of the cards still held, so two hands compare whatever their order.
		return Arrays.stream(hand).filter(c -> c != null).mapToInt(Card::getKey).sorted().toArray();
	}

	/** Plays each device's own turns (first playable card, else Pass) until every device shows score2. */
	void playDeal() {
		long end = System.currentTimeMillis() + 120000;
		// Only an instance at the user's turn (state 6) in play, with no message up, is moved. The
		// loop runs until every instance has its score dialog, failing after two minutes.
		while (!mains.stream().allMatch(m -> m.vPanel.dialogScore != null)) {
			assertTrue("the deal to end", System.currentTimeMillis() < end);
			for (Main m : mains) {
				idle();
				if (m.vPanel.state == 6 && m.engine.getState() == GameEngine.STATE_PLAY && !m.vPanel.isShowMessage) {
					use(m);
					playTurn();
				}
			}
		}
	}

	void startGame(int clients) throws Exception {
		prefs("opponent", "3", "port", String.valueOf(freePort()), "animation", "4", "first_dealer", "1", "save", "false");
		Main host = device();
		for (int i = 0; i < clients; i++) {
			device();
		}
		host.net.hostTcp(clients);
		for (int i = 1; i <= clients; i++) {
			mains.get(i).net.joinTcp("127.0.0.1");
		}
		// The handshake is done once the host waits at state 6 and every joiner has a first dealer
		// set.
		waitFor("the handshake", () -> host.vPanel.state == 6 && mains.stream().allMatch(m -> m == host || m.vPanel.btFirstDealer != 0));
		use(host);
		frame();
		tap(panel.bmpAreaBtn1);
	}

	@Test
	public void hostAndJoinerOverTcpSeeTheSameGameToTheEnd() throws Exception {
		prefs("opponent", "3", "port", String.valueOf(freePort()), "animation", "4", "first_dealer", "1", "save", "false");
		Main host = device();
		Main guest = device();
		use(host);
		// Set up through the menus: the host picks the first item of the New Game list and of the
		// list after it. The joiner picks the second item and enters the loopback address.
		shadowOf(host.context).clickMenuItem(GeneralActivity.MENU_NEWGAME);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		shadowOf(guest.context).clickMenuItem(GeneralActivity.MENU_NEWGAME);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(address).getView()).setText("127.0.0.1");
		address.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the handshake", () -> host.vPanel.state == 6 && guest.vPanel.btFirstDealer != 0);
		for (int p = 0; p < 4; p++) {
			assertEquals(host.vPanel.btPlayerName[seat(guest, p)], guest.vPanel.btPlayerName[p]);
		}
		// The host must list the joiner's own seat as player type 2.
		assertEquals(1, host.net.getPlayerType(seat(guest, 0)) - 1);
		use(host);
		frame();
		tap(panel.bmpAreaBtn1);
		// Both must be in play, one at state 6 and the other at 5 (6 + 5 = 11), with the same turn
		// once the joiner's is mapped to host seats.
		waitFor("a person's turn seen alike on both", () -> (host.vPanel.state == 6 || guest.vPanel.state == 6)
				&& host.vPanel.state + guest.vPanel.state == 11 && guest.engine.getState() == GameEngine.STATE_PLAY && host.engine.getState() == GameEngine.STATE_PLAY
				&& host.engine.getTurn() == seat(guest, guest.engine.getTurn()));
		assertEquals(host.engine.getDealer(), seat(guest, guest.engine.getDealer()));
		for (int p = 0; p < 4; p++) {
			assertTrue(Arrays.equals(keys(host.engine.getHandByPlayer(seat(guest, p))), keys(guest.engine.getHandByPlayer(p))));
		}
		playDeal();
		for (int p = 0; p < 4; p++) {
			assertEquals(host.engine.getTotalScore(seat(guest, p)), guest.engine.getTotalScore(p));
			for (int r = 0; r < 13; r++) {
				// Table rows are compared by index without mapping, and only which places hold a
				// card is checked.
				assertEquals(host.engine.getTableCard(p, r) == null, guest.engine.getTableCard(p, r) == null);
			}
		}
		assertEquals(host.engine.getPool(), guest.engine.getPool());
	}

	@Test
	public void twoJoinersAreTwoSeatsAndTheHostsComputerPlaysTheFourth() throws Exception {
		startGame(2);
		Main host = mains.get(0);
		// The host and two joiners fill three seats, leaving one computer seat of player type 5.
		// After the deal, every instance's scores must sum to its pool.
		assertEquals(1, host.net.getAICount());
		int ai = host.vPanel.btGetAIDirectionByIndex(0);
		assertEquals(5, host.net.getPlayerType(ai));
		playDeal();
		for (Main m : mains) {
			assertEquals(0, m.engine.getScore(0) + m.engine.getScore(1) + m.engine.getScore(2) + m.engine.getScore(3) - m.engine.getPool());
		}
	}

	@Test
	public void aJoinerThatQuitsGivesTheErrorOnTheHost() throws Exception {
		startGame(1);
		Main host = mains.get(0);
		waitFor("the deal", () -> host.engine.getState() == GameEngine.STATE_PLAY);
		// Destroying the joiner drops its link; the host must end up disconnected and idle,
		// showing the network error toast.
		devices.remove(1).pause().stop().destroy();
		waitFor("the error", () -> !host.net.isConnected() && host.engine.getState() == GameEngine.STATE_NONE);
		idle();
		assertEquals(host.context.getString(R.string.str_net_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bluetoothHostListensAndTakesAPlayer() throws Exception {
		prefs("opponent", "2", "animation", "4", "save", "false");
		Main host = device();
		// Bluetooth needs these permissions and an enabled adapter before hostBluetooth. Listening
		// (state 10) must also start a discoverable request.
		shadowOf(host.context.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT,
				android.Manifest.permission.BLUETOOTH_ADVERTISE, android.Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = host.context.getSystemService(BluetoothManager.class).getAdapter();
		shadowOf(adapter).setEnabled(true);
		host.net.hostBluetooth(1);
		waitFor("listening", () -> host.net.source != null && host.vPanel.state == 10);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(host.context).getNextStartedActivity().getAction());
		// The listening source keeps its server socket in field val$ss, read by reflection so a
		// fake device can connect. After that all players are connected, while Bluetooth setup is
		// not yet marked done.
		Field f = host.net.source.getClass().getDeclaredField("val$ss");
		f.setAccessible(true);
		shadowOf((BluetoothServerSocket) f.get(host.net.source)).deviceConnected(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
		waitFor("the player", () -> host.net.checkAllConnect());
		assertTrue(host.net.isConnected());
		assertFalse(host.vPanel.checkBluetoothInitDone());
	}
}
