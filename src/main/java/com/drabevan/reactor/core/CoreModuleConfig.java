/*
 * Mutable holder for connection settings: ping delay, frequency and timeout, socket connect and
 * read timeouts, a packet read timeout, a device id and free-form string properties.
 * CoreModule.createCoreModuleConfig fills in the device id, and CoreModule's constructor hands the
 * config to the ReactorController. Setters store any int unchecked, zero and negative values
 * included.
 */
package com.drabevan.reactor.core;

import java.util.HashMap;

public class CoreModuleConfig {
	private int pingDelay = 30000;
	private int pingFrequency = 10000;
	private int pingTimeout = 120000;
	private int socketConnectTimeout = 20000;
	private int socketReadTimeout = 120000;
	private int packetReadTimeout = 300000;
	
	/**
	 * put replaces any earlier value for the same name, so the last addProperty call wins.
	 */
	private HashMap<String, String> properties = new HashMap<String, String>();
	/**
	 * Null until set; DeviceId.getDeviceId returns this value instead of the file-backed id when
	 * it is non-null.
	 */
	private String deviceId = null;

	public void setDeviceId(String device_id) {
		deviceId = device_id;
	}
	
	public String getDeviceId() {
		return deviceId;
	}

	public void addProperty(String name, String param) {
		properties.put(name, param);
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	/**
	 * The default is used only when the name is absent or mapped to null; a stored "" is returned
	 * as it is.
	 */
	public String getProperty(String name, String default_value) {
		String value = properties.get(name);
		
		if(value == null)
			return default_value;
		else
			return value;
	}

	public int getPingDelay() {
		return pingDelay;
	}

	public void setPingDelay(int delay) {
		pingDelay = delay;
	}

	public int getPingFrequency() {
		return pingFrequency;
	}

	public void setPingFrequency(int frequency) {
		pingFrequency = frequency;
	}

	public int getPingTimeout() {
		return pingTimeout;
	}
	
	public void setPingTimeout(int timeout) {
		pingTimeout = timeout;
	}


	public int getSocketConnectTimeout() {
		return socketConnectTimeout;
	}

	public void setSocketConnectTimeout(int timeout) {
		socketConnectTimeout = timeout;
	}

	public int getSocketReadTimeout() {
		return socketReadTimeout;
	}
	
	public int getPacketReadTimeout() {
		return packetReadTimeout;
	}
	
	public void setPacketReadTimeout(int timeout) {
		packetReadTimeout = timeout;
	}
	
	public void setSocketReadTimeout(int timeout) {
		socketReadTimeout = timeout;
	}
}
