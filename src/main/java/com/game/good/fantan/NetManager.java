package com.game.good.fantan;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 通信対戦(TCP/IP、Bluetooth). 1行が1メッセージ. 読み込みは待たずに、行がなければnullを返す.
 * Host: connectionType 0, clients 0-2. Client: connectionType 1, the host is server.
 */
public class NetManager {

	static final UUID BT_UUID = UUID.fromString("9a568c3d-a70d-4857-b5df-101766d1c8c1");
	static final String BT_NAME = "FanTan";
	static final int CONNECT_TIMEOUT = 10000;
	static final int BT_ENABLE_WAIT = 30000;

	Main main;

	// 0: host, 1: client
	volatile int connectionType;
	// hostに参加する人数(1-3)
	volatile int clientCount;
	// 席(S, W, N, E)ごと: 1 host, 2-4 clients 0-2, 5-6 hostのAI 0-1
	final int[] playerType = new int[GameEngine.MAX_PLAYER_COUNT];

	final Link[] clients = new Link[3];
	Link server;
	// 待ち受け中か接続中のもの(releaseConnectionで閉じる)
	Source source;
	boolean active;
	// 接続ごとに増える. 古いスレッドの結果を捨てる
	int session;

	// UIスレッドだけで使う
	AlertDialog dialog;

	public NetManager(Main main) {
		this.main = main;
	}

	//
	// 状態
	//

	public synchronized boolean isConnected() {
		if (!active) {
			return false;
		}
		if (connectionType == 1) {
			return server != null && server.alive;
		}
		for (int i = 0; i < clientCount; i++) {
			if (clients[i] != null && !clients[i].alive) {
				return false;
			}
		}
		return true;
	}

	public synchronized boolean checkAllConnect() {
		if (connectionType == 1) {
			return isConnected();
		}
		if (!active || clientCount == 0) {
			return false;
		}
		for (int i = 0; i < clientCount; i++) {
			if (clients[i] == null) {
				return false;
			}
		}
		return true;
	}

	public int getConnectionType() {
		return connectionType;
	}

	public int getClientCount() {
		return clientCount;
	}

	public int getAICount() {
		return connectionType == 0 ? 3 - clientCount : 0;
	}

	public int getPlayerType(int seat) {
		return playerType[seat];
	}

	// PanelViewがこの配列をそのまま並べ替える
	public int[] getPlayerType() {
		return playerType;
	}

	public void releaseConnection() {
		Source s;
		Link l;
		Link[] c;
		synchronized (this) {
			session++;
			active = false;
			s = source;
			l = server;
			c = clients.clone();
			source = null;
			server = null;
			for (int i = 0; i < clients.length; i++) {
				clients[i] = null;
			}
		}
		close(s);
		if (l != null) {
			l.close();
		}
		for (Link link : c) {
			if (link != null) {
				link.close();
			}
		}
	}

	//
	// 読み書き
	//

	public String readFromClient(int index) throws IOException {
		Link link = getClient(index);
		return link == null ? null : link.read();
	}

	public void writeToClient(int index, String line) throws IOException {
		Link link = getClient(index);
		if (link == null) {
			throw new IOException("not connected");
		}
		link.write(line);
	}

	public String readFromServer() throws IOException {
		return getServer().read();
	}

	public void writeToServer(String line) throws IOException {
		getServer().write(line);
	}

	// Host: どのclientの行も、ほかのclientsにも送る
	public String read() throws IOException {
		if (connectionType == 1) {
			return readFromServer();
		}
		Link[] links = getClients();
		for (Link link : links) {
			if (link != null && !link.alive) {
				throw new IOException("disconnected");
			}
		}
		for (int i = 0; i < links.length; i++) {
			String line = links[i] == null ? null : links[i].read();
			if (line != null) {
				for (int j = 0; j < links.length; j++) {
					if (j != i && links[j] != null) {
						links[j].write(line);
					}
				}
				return line;
			}
		}
		return null;
	}

	// Host: 全clientsに送る
	public void write(String line) throws IOException {
		if (connectionType == 1) {
			writeToServer(line);
			return;
		}
		for (Link link : getClients()) {
			if (link != null) {
				link.write(line);
			}
		}
	}

	synchronized Link getClient(int index) throws IOException {
		if (!active) {
			throw new IOException("not connected");
		}
		return index >= 0 && index < clientCount ? clients[index] : null;
	}

	synchronized Link[] getClients() throws IOException {
		if (!active) {
			throw new IOException("not connected");
		}
		Link[] links = new Link[clientCount];
		System.arraycopy(clients, 0, links, 0, links.length);
		return links;
	}

	synchronized Link getServer() throws IOException {
		if (!active || server == null) {
			throw new IOException("not connected");
		}
		return server;
	}

	//
	// Host / Join
	//

	// TCP/IP host. 戻ったときにはポートを待ち受けている
	void hostTcp(int count) {
		releaseConnection();
		ServerSocket s = null;
		try {
			s = new ServerSocket();
			s.setReuseAddress(true);
			s.bind(new InetSocketAddress(main.settings.getPort()));
		} catch (IOException | RuntimeException e) {
			close(s);
			showToast(R.string.net_failed);
			return;
		}
		final ServerSocket ss = s;
		startHost(count, new Source() {
			public Link open() throws IOException {
				return new Link(ss.accept());
			}
			public void close() throws IOException {
				ss.close();
			}
		});
	}

	// TCP/IP client
	void joinTcp(final String address) {
		releaseConnection();
		if (address == null || address.trim().length() == 0) {
			showToast(R.string.net_failed);
			return;
		}
		final Socket s = new Socket();
		startJoin(new Source() {
			public Link open() throws IOException {
				s.connect(new InetSocketAddress(address.trim(), main.settings.getPort()), CONNECT_TIMEOUT);
				return new Link(s);
			}
			public void close() throws IOException {
				s.close();
			}
		});
	}

	// Bluetooth host. 必要ならBluetoothを入れて、見つけられるようにしてから待ち受ける
	void hostBluetooth(final int count) {
		releaseConnection();
		final BluetoothAdapter adapter = getAdapter();
		if (!checkBluetooth(adapter)) {
			return;
		}
		final int id = getSession();
		final int duration = main.settings.getDiscoverableDuration();
		if (duration > 0) {
			main.context.runOnUiThread(new Runnable() {
				public void run() {
					Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
					intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);
					try {
						main.context.startActivity(intent);
					} catch (RuntimeException e) {
						// 見つけられなくても、ペアリング済みの端末は接続できる
					}
				}
			});
		}
		Thread t = new Thread(new Runnable() {
			public void run() {
				final BluetoothServerSocket ss;
				try {
					waitBluetooth(adapter);
					ss = adapter.listenUsingRfcommWithServiceRecord(BT_NAME, BT_UUID);
				} catch (IOException | RuntimeException e) {
					if (isSession(id)) {
						showToast(R.string.net_failed);
					}
					return;
				}
				if (!isSession(id)) {
					close(ss);
					return;
				}
				startHost(count, new Source() {
					public Link open() throws IOException {
						return new Link(ss.accept());
					}
					public void close() throws IOException {
						ss.close();
					}
				});
			}
		});
		t.setDaemon(true);
		t.start();
	}

	// Bluetooth client
	void joinBluetooth(BluetoothDevice device) {
		releaseConnection();
		final BluetoothSocket s;
		try {
			s = device.createRfcommSocketToServiceRecord(BT_UUID);
		} catch (IOException | RuntimeException e) {
			showToast(R.string.net_failed);
			return;
		}
		startJoin(new Source() {
			public Link open() throws IOException {
				s.connect();
				return new Link(s);
			}
			public void close() throws IOException {
				s.close();
			}
		});
	}

	// 待ち受けを始めて、ハンドシェイクに入る
	void startHost(final int count, final Source src) {
		final int id;
		synchronized (this) {
			id = session;
			connectionType = 0;
			clientCount = count;
			for (int i = 0; i < playerType.length; i++) {
				playerType[i] = i <= count ? i + 1 : 5 + (i - count - 1);
			}
			source = src;
			active = true;
		}
		// 先に出す(閉じるのは受け付けスレッド)
		showWaitDialog(R.string.net_waiting);
		Thread t = new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < count; i++) {
					Link link;
					try {
						link = src.open();
					} catch (IOException | RuntimeException e) {
						failed(id);
						return;
					}
					synchronized (NetManager.this) {
						if (id != session) {
							link.close();
							return;
						}
						clients[i] = link;
						if (i == count - 1) {
							source = null;
						}
					}
				}
				// 全員そろったので待ち受けをやめる
				close(src);
				closeDialog();
			}
		});
		t.setDaemon(true);
		t.start();
		main.vPanel.newgame();
		main.vPanel.doBluetooth();
	}

	// 接続スレッドを始める. つながったらハンドシェイクに入る
	void startJoin(final Source src) {
		final int id;
		synchronized (this) {
			id = session;
			connectionType = 1;
			clientCount = 0;
			for (int i = 0; i < playerType.length; i++) {
				playerType[i] = 0;
			}
			source = src;
		}
		showWaitDialog(R.string.net_connecting);
		Thread t = new Thread(new Runnable() {
			public void run() {
				Link link;
				try {
					link = src.open();
				} catch (IOException | RuntimeException e) {
					close(src);
					failed(id);
					return;
				}
				synchronized (NetManager.this) {
					if (id != session) {
						link.close();
						return;
					}
					server = link;
					source = null;
					active = true;
				}
				closeDialog();
				main.vPanel.newgame();
				main.vPanel.doBluetooth();
			}
		});
		t.setDaemon(true);
		t.start();
	}

	// つながらなかった(今の接続のときだけ知らせる)
	void failed(int id) {
		if (isSession(id)) {
			closeDialog();
			releaseConnection();
			showToast(R.string.net_failed);
		}
	}

	synchronized int getSession() {
		return session;
	}

	synchronized boolean isSession(int id) {
		return id == session;
	}

	//
	// Bluetooth
	//

	BluetoothAdapter getAdapter() {
		BluetoothManager bm = (BluetoothManager) main.context.getSystemService(Context.BLUETOOTH_SERVICE);
		return bm == null ? null : bm.getAdapter();
	}

	// 使えるか. 切れていて「Bluetoothを入れる」がオンなら入れる
	boolean checkBluetooth(BluetoothAdapter adapter) {
		if (adapter == null) {
			showToast(R.string.net_failed);
			return false;
		}
		if (Build.VERSION.SDK_INT >= 31
				&& main.context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
			main.context.requestPermissions(new String[] { Manifest.permission.BLUETOOTH_CONNECT,
					Manifest.permission.BLUETOOTH_ADVERTISE }, 0);
			return false;
		}
		try {
			if (adapter.isEnabled()) {
				return true;
			}
			if (!main.settings.getTurningOn()) {
				showToast(R.string.net_bluetooth_off);
				return false;
			}
			if (!adapter.enable()) {
				// API 33以降はenable()が使えないので、ユーザに聞く
				main.context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
			}
			return true;
		} catch (RuntimeException e) {
			showToast(R.string.net_failed);
			return false;
		}
	}

	void waitBluetooth(BluetoothAdapter adapter) throws IOException {
		for (int t = 0; !adapter.isEnabled(); t += 100) {
			if (t >= BT_ENABLE_WAIT) {
				throw new IOException("bluetooth off");
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IOException("interrupted");
			}
		}
	}

	//
	// ダイアログ
	//

	// 「新しいゲーム」から: Host / Join を選ぶ
	public void showConnectDialog() {
		main.context.runOnUiThread(new Runnable() {
			public void run() {
				final boolean bt = main.settings.getOpponent() == GameSettings.OPPONENT_BLUETOOTH;
				if (bt && !checkBluetooth(getAdapter())) {
					return;
				}
				String[] items = { main.context.getString(R.string.net_host), main.context.getString(R.string.net_join) };
				AlertDialog.Builder b = new AlertDialog.Builder(main.context);
				b.setTitle(R.string.net_title);
				b.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						dialog = null;
						if (which == 0) {
							showHostDialog(bt);
						} else if (bt) {
							showDeviceDialog();
						} else {
							showAddressDialog();
						}
					}
				});
				b.setNegativeButton(android.R.string.cancel, null);
				dialog = b.show();
			}
		});
	}

	void showHostDialog(final boolean bt) {
		AlertDialog.Builder b = new AlertDialog.Builder(main.context);
		b.setTitle(R.string.net_players);
		b.setItems(new String[] { "1", "2", "3" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				dialog = null;
				if (bt) {
					hostBluetooth(which + 1);
				} else {
					hostTcp(which + 1);
				}
			}
		});
		b.setNegativeButton(android.R.string.cancel, null);
		dialog = b.show();
	}

	void showAddressDialog() {
		final EditText edit = new EditText(main.context);
		edit.setHint(R.string.net_address_hint);
		edit.setSingleLine();
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		AlertDialog.Builder b = new AlertDialog.Builder(main.context);
		b.setTitle(R.string.net_address);
		b.setView(edit);
		b.setPositiveButton(R.string.net_join, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				dialog = null;
				joinTcp(edit.getText().toString());
			}
		});
		b.setNegativeButton(android.R.string.cancel, null);
		dialog = b.show();
	}

	// ペアリング済みの端末から選ぶ
	void showDeviceDialog() {
		Set<BluetoothDevice> set = null;
		try {
			set = getAdapter().getBondedDevices();
		} catch (RuntimeException e) {
		}
		if (set == null || set.isEmpty()) {
			showToast(R.string.net_no_device);
			return;
		}
		final BluetoothDevice[] devices = set.toArray(new BluetoothDevice[0]);
		String[] names = new String[devices.length];
		for (int i = 0; i < devices.length; i++) {
			String name = null;
			try {
				name = devices[i].getName();
			} catch (RuntimeException e) {
			}
			names[i] = name != null ? name : devices[i].getAddress();
		}
		AlertDialog.Builder b = new AlertDialog.Builder(main.context);
		b.setTitle(R.string.net_device);
		b.setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				dialog = null;
				joinBluetooth(devices[which]);
			}
		});
		b.setNegativeButton(android.R.string.cancel, null);
		dialog = b.show();
	}

	// 待っている間のダイアログ. 取り消すと切断する
	void showWaitDialog(final int resId) {
		main.context.runOnUiThread(new Runnable() {
			public void run() {
				closeDialogNow();
				AlertDialog.Builder b = new AlertDialog.Builder(main.context);
				b.setTitle(R.string.net_title);
				b.setMessage(resId);
				b.setCancelable(false);
				b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						dialog = null;
						releaseConnection();
					}
				});
				dialog = b.show();
			}
		});
	}

	public void closeDialog() {
		main.context.runOnUiThread(new Runnable() {
			public void run() {
				closeDialogNow();
			}
		});
	}

	void closeDialogNow() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void showConnected() {
		showToast(R.string.net_connected);
	}

	void showToast(final int resId) {
		main.context.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(main.context, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	//
	// 接続(Socket、BluetoothSocket共通)
	//

	// 待ち受け(accept)か接続(connect)をして、Linkを返す
	interface Source extends Closeable {
		Link open() throws IOException;
	}

	// 1本の接続. 読み込みスレッドが行をキューにためる
	static class Link implements Runnable {
		final Closeable socket;
		final InputStream in;
		final OutputStream out;
		final ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<String>();
		volatile boolean alive = true;

		Link(Socket s) throws IOException {
			this(s, s.getInputStream(), s.getOutputStream());
			s.setTcpNoDelay(true);
		}

		Link(BluetoothSocket s) throws IOException {
			this(s, s.getInputStream(), s.getOutputStream());
		}

		Link(Closeable socket, InputStream in, OutputStream out) {
			this.socket = socket;
			this.in = in;
			this.out = out;
			Thread t = new Thread(this);
			t.setDaemon(true);
			t.start();
		}

		public void run() {
			try {
				BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				String line;
				while ((line = r.readLine()) != null) {
					queue.add(line);
				}
			} catch (IOException e) {
			}
			close();
		}

		// 行がなければnull. 切れていたらIOException
		String read() throws IOException {
			if (!alive) {
				throw new IOException("disconnected");
			}
			return queue.poll();
		}

		synchronized void write(String line) throws IOException {
			if (!alive) {
				throw new IOException("disconnected");
			}
			try {
				out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				close();
				throw e;
			}
		}

		void close() {
			alive = false;
			NetManager.close(socket);
		}
	}
}
