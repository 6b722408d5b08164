/*
 * Stand-in for the card reader library's device description (outside code; no device here).
 */
package com.landicorp.robert.comm.api;

public class DeviceInfo {
	String name;
	String identifier;
	private CommunicationManagerBase.DeviceCommunicationChannel devChannel;

	public String getName() {
		return name;
	}

	public String getIdentifier() {
		return identifier;
	}

	public CommunicationManagerBase.DeviceCommunicationChannel getDevChannel() {
		return devChannel;
	}

	public void setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel devChannel) {
		this.devChannel = devChannel;
	}
}
