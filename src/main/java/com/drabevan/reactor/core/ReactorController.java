/*
 * Manages one client socket connection to a server. It opens a ReactorSocketThread with a
 * client-info batch as its first packet, sends outgoing packets either to that connection or to a
 * local queue, reacts to incoming packets and reports connection events through HookDispatcher
 * hooks. A shared Timer drives a periodic ping check that either pings the server or tears down
 * and reopens a stalled connection; the same timer runs disconnects off the calling thread and an
 * optional idle disconnect. Packets meant for the next successful connect are kept in
 * pendingSuccessPackets, which is touched only inside runnables posted to the main-looper handler
 * and is replayed by connectSuccess. The server URL stored by setConnectParameters or connectToUrl
 * is the one startConnect reconnects to.
 */
package com.drabevan.reactor.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.drabevan.reactor.core.data.HookDispatcher;
import com.drabevan.reactor.core.internal.BatchPacket;
import com.drabevan.reactor.core.internal.KeyValuePacket;
import com.drabevan.reactor.core.internal.Packet;
import com.drabevan.reactor.core.internal.ReactorSocketThread;
import com.drabevan.reactor.core.internal.SocketControl;
import com.drabevan.reactor.core.internal.SslCertStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ReactorController {
	private SocketControl connection;
	/**
	 * Holds packets sent while no connection exists; openConnection hands this same vector to each
	 * new connection through setQueue.
	 */
	private Vector<Packet> packetQueue;

	public static final String PACKET_QUEUE_MODE_NONE = "none"; 
	public static final String PACKET_QUEUE_MODE_ALL = "all";
	
	/**
	 * sendPacket compares this by reference, so only the PACKET_QUEUE_MODE_ALL constant itself
	 * keeps offline packets; any other value drops them.
	 */
	public String packetQueueMode;
	
	private HookDispatcher hookManager = null;
	
	private ControllerTimeoutTask pingTask = null;
	
	private CoreModuleConfig config = null;
	
	/**
	 * Updated on connect and on each incoming packet; checkPing measures idle time from the later
	 * of this and lastConnectTime.
	 */
	private long lastActivityTime;
	
	private SslCertStore securityHandler = null;
	
	private Context context = null;
	
	private Map<String, String> clientInfoProperties = null;
	
	private TimerTask idleDisconnectTask = null;
	
	private int idleDisconnectDelay = DEFAULT_IDLE_DISCONNECT_TIME;
	
	private Handler uiHandler = null;
	
	/**
	 * Set by connectSuccess; while it stays -1 before the first successful connect, checkPing uses
	 * lastActivityTime alone.
	 */
	private long lastConnectTime = -1;
	
	/**
	 * Packets to send on the next connectSuccess, read and written only from runnables posted to
	 * uiHandler, so they are confined to that looper's thread; null means nothing is pending.
	 */
	private List<Packet> pendingSuccessPackets;

	private Looper mainLooper = null;

	private String serverUrl;

	private Timer timer;
	
	public static final int DEFAULT_IDLE_DISCONNECT_TIME = 60000;
	
	public ReactorController(Context application_context, CoreModuleConfig core_module_config, Looper main_looper) {
		packetQueue = new Vector<Packet>();
		connection = null;
		hookManager = new HookDispatcher();
		packetQueueMode = PACKET_QUEUE_MODE_ALL;
		context = application_context;
		config = core_module_config;
		this.mainLooper = main_looper;
		lastActivityTime = System.currentTimeMillis();
		securityHandler = new SslCertStore(this);
		securityHandler.setConfig(config);
		clientInfoProperties = new HashMap<String, String>();
		// Every access to pendingSuccessPackets is posted through this handler on the supplied
		// looper.
		uiHandler = new Handler(main_looper);
	}
	
	public Looper getMainLooper() {
		return this.mainLooper;
	}
	
	public Handler getUiHandler() {
		return uiHandler;
	}
	
	public SslCertStore getSecurityHandler() {
		return securityHandler;
	}
	
	
	/**
	 * Starts a socket thread with init_packet as its first payload and the shared offline queue,
	 * then restarts the ping check. The old pingTask is cancelled first so only one periodic check
	 * runs; the new one first fires after getPingDelay and then repeats every getPingFrequency
	 * milliseconds.
	 */
	private void openConnection(String uri, BatchPacket init_packet) {

		connection = new ReactorSocketThread(this, uri, init_packet);
		connection.setQueue(packetQueue);
		connection.connect();

		lastActivityTime = System.currentTimeMillis();

		Console.println("Scheduling PING timeout task");

		if(pingTask != null)
			pingTask.cancel();
			
		// task type 1: periodic ping check
		pingTask = new ControllerTimeoutTask(this, ControllerTimeoutTask.TASK_PING_CHECK);
		
		getTimer().schedule(pingTask, config.getPingDelay(), config.getPingFrequency());
		
	}
	
	/**
	 * Passes the exception to the connectionFailed hook under the key "exception"; the result is
	 * always true.
	 */
	public boolean throwNetworkFailHook(Exception exception){
		HashMap<String, Object> hash_map = new HashMap<String, Object>();
		hash_map.put("exception", exception);
		getHookManager().dispatchHook("connectionFailed", hash_map);
		return true;
	}

	/**
	 * Drops the packets waiting for a successful connect (on the UI handler) before raising
	 * connectionFailed, so a later connect does not replay them.
	 */
	public void connectFailed (Exception exception) {
		Console.println("Connection failed: " + exception.getCause());

		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				pendingSuccessPackets = null;
			}
		});

		throwNetworkFailHook(exception);
	}

	
	/**
	 * Records the connect time and fires connectSuccess, then replays pending packets through
	 * sendPacket on the UI handler; while a connection exists they go straight to its enqueue. The
	 * list is nulled afterwards, so each packet is replayed once.
	 */
	public void connectSuccess() {
		
		lastConnectTime = System.currentTimeMillis();
		
		HashMap<String, Object> hash_map = new HashMap<String, Object>();
		getHookManager().dispatchHook("connectSuccess", hash_map);
		
		uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(pendingSuccessPackets != null) {
					for(Packet pendingP : pendingSuccessPackets)
						sendPacket(pendingP);
				}
				
				pendingSuccessPackets = null;
			}
		});
	}
	
	public void sendPacket(Packet packet) {
		sendPacket(packet, false);
	}
	

	/**
	 * With a connection the packet goes to its enqueue; otherwise it waits in packetQueue for the
	 * next openConnection. set_first_in_queue puts it at index 0, ahead of packets queued earlier.
	 */
	public void sendPacket(Packet packet, boolean set_first_in_queue) {
		if (connection != null)
			connection.enqueue(packet, set_first_in_queue);
		else {
			if (packetQueueMode != PACKET_QUEUE_MODE_NONE) {
				if (packetQueueMode == PACKET_QUEUE_MODE_ALL) {
					if (set_first_in_queue)
						packetQueue.insertElementAt(packet, 0);
					else
						packetQueue.addElement(packet);
				}
			}
		}
	}

	
	/**
	 * Only an unexpected close reports networkFailure: nothing is reported while the connection is
	 * still connecting or has been stopped. With no connection both checks are false, so the hook
	 * fires.
	 */
	public void connectionClosed() {
		if (!isConnecting() && !isDisconnecting())
			notifyNetworkFailure();
	}
	
	
	private void notifyNetworkFailure() {
		HashMap<String, Object> hash_map = new HashMap<String, Object>();
		getHookManager().dispatchHook("networkFailure", hash_map);
	}

	
	public boolean isConnecting() {
		if(connection == null)
			return false;
		return connection.isConnecting();
	}

	
	public boolean isDisconnecting() {
		if(connection == null)
			return false;
		return connection.isStopped();
	}
	
	
	/**
	 * Any incoming packet counts as activity for checkPing. A type 29 packet is answered with a
	 * type 0 packet, type 0 is ignored, type 46 goes to handleProcessingTimeout and type 64 is
	 * forwarded to the service_message_data hook under the key "packet".
	 */
	public void packetArrived(Packet packet) { 

		lastActivityTime = System.currentTimeMillis();
		
		switch (packet.getType()) {
		case 66: {
			Console.println("Welcome packet arrived!");
			break;
		}
		
		case 29: {
			Console.println("Answering on ping");
			sendPacket(new Packet(0));
			break;
		}

		case 0: {
			break;
		}

		case 46: {
			handleProcessingTimeout((KeyValuePacket) packet);
			break;
		}

		case 64: {
			HashMap<String, Object> hash_map = new HashMap<String, Object>();
			hash_map.put("packet", packet);
			getHookManager().dispatchHook("service_message_data", hash_map);
			break;
		}

		default: {
			Console.println("Unknown packet of type " + packet.getType());
			break;
		}
		}
	}
	
	/**
	 * Only logs the timeout; packets with other keys are ignored.
	 */
	void handleProcessingTimeout(KeyValuePacket packet) {
		if(packet.getKey().contains("packetprocessingtimeout")) {
			Console.println("Processing Timeout arrived");
		}
	}
	
	
	public void setTimer(Timer new_timer) {
		timer = new_timer;
	}
	
	
	/**
	 * Created lazily, so setTimer can supply a timer beforehand; the ping, disconnect and idle
	 * tasks all share it.
	 */
	public Timer getTimer() {
		if(timer == null)
			timer = new Timer();
		return timer;
	}
	
	
	/**
	 * The disconnect case acts on the connection captured when the task was scheduled, not on the
	 * current field, so a connection opened since then is left alone.
	 */
	public void performTimerTask(ControllerTimeoutTask timer_task) {
		switch(timer_task.taskType) {
		case ControllerTimeoutTask.TASK_PING_CHECK: {
			checkPing();
			break;
		}
		
		case ControllerTimeoutTask.TASK_DISCONNECT: {
			SocketControl connection_tast = (SocketControl)(timer_task.taskObject);
			if(connection_tast != null) {
				connection_tast.disconnect();
			}
			break;			
		}
		}
	}
	
	
	public boolean isConnected() {
		if(connection == null)
			return false;
		return connection.isConnected();
	}
	
	
	public boolean isConnectedOrConnecting() {
		return connection != null && (connection.isConnected() || connection.isConnecting());
	}
	
	
	/**
	 * Example with a ping delay of 10000 and a ping timeout of 30000: 5000 ms since the last
	 * activity does nothing, 15000 sends a type 29 ping and 35000 disconnects and reconnects.
	 * While the connection is reading, the packet read timeout replaces the ping timeout.
	 */
	public void checkPing() {
		long current_time = System.currentTimeMillis();
		long last_time = lastActivityTime > lastConnectTime ? lastActivityTime : lastConnectTime;
		long time_diff = current_time - last_time;
		// Taking the absolute difference keeps the idle time positive even if the clock is set
		// backwards.
		if(time_diff < 0)
			time_diff = -time_diff;

		if(connection != null && connection.isConnected()) {
			if(time_diff < config.getPingDelay()) {
				// nichts tun
			} else {
				long segment_timeout = config.getPingTimeout();
				if(connection.isReading()) segment_timeout = config.getPacketReadTimeout();
				if(time_diff > segment_timeout) {
					Console.println("Connection timed out");
					if(connection != null) {
						disconnectServer();
						// Gives the timer thread 100 ms to run the scheduled disconnect before
						// startConnect opens a new connection to serverUrl.
						try {
							Thread.sleep(100);
						} catch (InterruptedException ie) {}
						
						Console.println("Reconnecting to server");
						// verbindung neu Aufbauen:
						startConnect();
					}
				} else {
					Console.println("Pinging server");
					sendPacket(new Packet(29));
				}
			}
		}
	}
	
	/**
	 * The packet is appended on the UI handler, and the list is created on first use; it is sent
	 * by the next connectSuccess or dropped by connectFailed.
	 */
	public void addOnNetworkSuccessPacket(final Packet packet) {
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				if(pendingSuccessPackets == null)
					pendingSuccessPackets = new ArrayList<Packet>();
				
				pendingSuccessPackets.add(packet);
			}
		});
	}
	
	public void clearOnNetworkSuccessPackets() {
		uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(pendingSuccessPackets != null)
					pendingSuccessPackets.clear();
			}
		});
	}
	
	public void connectServer(boolean force_disconnect) {
		connectServer(null, force_disconnect);
	}
	
	public void connectServer(boolean force_disconnect, Packet[] on_connect_packets) {
		connectServer(null, force_disconnect, on_connect_packets);
	}
	
	public void connectServer(String url, boolean force_disconnect) {
		connectServer(url, force_disconnect, null);
	}
	
	/**
	 * The on-connect packets are added on the UI handler before the early return, so when already
	 * connected they wait for the next connectSuccess. A forced reconnect disconnects first and
	 * sleeps 100 ms. A null or empty url falls back to startConnect, which does nothing when no
	 * serverUrl is stored.
	 */
	public void connectServer(final String url, boolean force_disconnect, final Packet[] on_connect_packets) {
		
		uiHandler.post(new Runnable(){

			@Override
			public void run() {
				if(pendingSuccessPackets == null)
					pendingSuccessPackets = new ArrayList<Packet>();
				
				if(on_connect_packets != null)
					pendingSuccessPackets.addAll(Arrays.asList(on_connect_packets));				
			}});
		
		if(isConnected() && !force_disconnect)
			return;
		
		if(isConnected() && force_disconnect) {
			disconnectServer();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {}
		}
				
		if(url != null && url.length() > 0)
			connectViaGateway(url);
		else {
			startConnect();
		}
	}
	
	/**
	 * Returns true whenever any active network is reported, without checking whether it is
	 * actually connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}
	
	
	/**
	 * The old connection is disconnected on the timer thread with delay 0, so this call does not
	 * block. The field is cleared at once, so packets sent afterwards go to packetQueue.
	 * disconnectSuccess is dispatched even when nothing was connected.
	 */
	public void disconnectServer() {
		if(connection != null && (connection.isConnecting() || connection.isConnected())) {
			// task type 2: disconnect the old connection off the calling thread
			getTimer().schedule(new ControllerTimeoutTask(this, ControllerTimeoutTask.TASK_DISCONNECT, connection), 0);
		}
		connection = null;
		HashMap<String, Object> hash_map = new HashMap<String, Object>();			
		getHookManager().dispatchHook("disconnectSuccess", hash_map);
	}
	
	
	public HookDispatcher getHookManager() {
		return hookManager;
	}
	

	public void startConnect() {
		if (serverUrl != null)
			connectViaGateway(serverUrl);

	}

	private void connectViaGateway(String url) {
		connectToUrl(url);
	}

	public void setConnectParameters(String url) {
		serverUrl = url;
	
	}	
	
	/**
	 * Stores the uri as serverUrl, so later startConnect calls reconnect to it; any exception
	 * while building the client info or opening the connection is logged and swallowed.
	 */
	void connectToUrl(final String the_uri) {
		try {
			String uri = this.serverUrl = the_uri;
			openConnection(uri, getClientInfoPacket());
		} catch (Exception e) {
			Console.println("Could not start connect", e);
		}
	}
	
	

	/**
	 * Reads the default display's pixel size and density plus the package version, then builds
	 * fixed device, locale and time zone entries followed by every entry from
	 * clientInfoProperties. The "timezone" value is the current offset in milliseconds, including
	 * daylight saving, and the version fields are empty when package info is unavailable.
	 */
	public BatchPacket getClientInfoPacket() {
	
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);
		
		PackageInfo pi = getPackageInfo();
		String version_code = pi == null ? "" : Integer.toString(pi.versionCode);
		String version_name = pi == null ? "" : pi.versionName;
		
		BatchPacket bpacket = new BatchPacket(new Packet[] {
		    new KeyValuePacket("reactor.device.id", DeviceId.getDeviceId(context, config)),
		    new KeyValuePacket("timezoneId", TimeZone.getDefault().getID()),
		    new KeyValuePacket("timezone", TimeZone.getDefault().getOffset(System.currentTimeMillis())),
		    new KeyValuePacket("locale", Locale.getDefault().toString()),
		    new KeyValuePacket("language", Locale.getDefault().toString()),
		    new KeyValuePacket("sw", metrics.widthPixels),
		    new KeyValuePacket("sh", metrics.heightPixels),
		    new KeyValuePacket("screen.dpi", metrics.densityDpi),
		    new KeyValuePacket("allowPingTimeout", "true"),
		    new KeyValuePacket("Android.model", android.os.Build.MODEL),
		    new KeyValuePacket("Android.version.code", version_code),
            new KeyValuePacket("Android.version.name", version_name),
            new KeyValuePacket("App-Version", version_name), 
            
            new KeyValuePacket("Device-Platform", "Android"), 
            new KeyValuePacket("Device-OS-Name", "Android"), 
            new KeyValuePacket("Device-OS-Version", android.os.Build.VERSION.RELEASE),
            new KeyValuePacket("Device-Manufacturer", android.os.Build.MANUFACTURER),
            new KeyValuePacket("Device-Model", android.os.Build.MODEL),            
		});
		
		synchronized (clientInfoProperties) {
			for(String key : clientInfoProperties.keySet()) {
				String value = clientInfoProperties.get(key);
				KeyValuePacket kvp = new KeyValuePacket(key, value);
				bpacket.addPacket(kvp);
			}
		}
		
		return bpacket;
	}

	
	/**
	 * Returns null if the package lookup throws.
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pInfo;
	}
	
	
	public Context getContext() {
		return context;
	}
	
	 
	public CoreModuleConfig getCoreModuleConfig() {
		return config;
	}

	
	public void setClientInfoProperty(String key, String value) {
		clientInfoProperties.put(key, value);
	}
	

	public String getClientInfoProperty(String key) {
		return clientInfoProperties.get(key);
	}
	
	
	public void removeClientInfoProperty(String key) {
		clientInfoProperties.remove(key);
	}
	
	
	private void disconnectIfConnected() {
		if(isConnectedOrConnecting()) disconnectServer();
	}
	
	
	/*
	 * Loggt sich nach Ablauf von idleDisconnectDelay aus dem Server aus.
	 */
	public void scheduleIdleDisconnect() {
		// Any earlier idle task is replaced, and a new one is scheduled only while connected or
		// connecting. When it fires after idleDisconnectDelay (60000 ms by default), it checks the
		// state again before disconnecting.
		cancelIdleDisconnect();
		if(isConnectedOrConnecting()) {
			idleDisconnectTask = new TimerTask() {

				@Override
				public void run() {
					disconnectIfConnected();
				}
			};

				getTimer().schedule(idleDisconnectTask, idleDisconnectDelay);
			}
	}

	public void cancelIdleDisconnect() {
		if(idleDisconnectTask != null) {
			idleDisconnectTask.cancel();;
			idleDisconnectTask = null;
		}
	}
	
	/**
	 * Reports size as the "inc" value of the network.out.activity hook; networkInActivity does the
	 * same for incoming traffic.
	 */
	public void networkOutActivity(int size){
		Map<String , Object>  params = new HashMap<String,Object>();
		params.put("inc", size);
		getHookManager().dispatchHook("network.out.activity",params );
	}
	
	public void networkInActivity(int size){
		Map<String , Object>  params = new HashMap<String,Object>();
		params.put("inc", size);
		getHookManager().dispatchHook("network.in.activity",params );
	}

	public String getServerUrl() {
		return serverUrl;
	}
}
