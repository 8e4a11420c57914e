/*
 * Represents an event named "settrt" that sends only the device id and the trtKey value. The
 * timestamp taken at construction does not appear in its parameters.
 */
package ixvirix.tracksdk.events;

import ixvirix.tracksdk.util.Utils;

public class SetTrtEvent extends TrackbleEvent {
	private String trtKey;

	public SetTrtEvent(String trtKey) {
		super(System.currentTimeMillis());
		this.trtKey = trtKey;
		
	}

	@Override
	public String getEventName() {
		return "settrt";
	}

	@Override
	public String getParamsUrl() {
		return	"deviceId=" + Utils.getUniquePsuedoID() +
				"&trt=" + trtKey;
	}

}
