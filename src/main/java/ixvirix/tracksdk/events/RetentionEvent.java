/*
 * Represents a retention event that is stamped with the time the object is created and sends the
 * device id, sendDate and eventDate.
 */
package ixvirix.tracksdk.events;

import ixvirix.tracksdk.util.Utils;

public class RetentionEvent extends TrackbleEvent {

	/**
	 * eventDate and sendDate differ only by the delay between construction and building the query
	 * string.
	 */
	public RetentionEvent() {
		super(System.currentTimeMillis());
	}

	@Override
	public String getEventName() {
		return "retention";
	}

	@Override
	public String getParamsUrl() {
		return	"deviceId=" + Utils.getUniquePsuedoID() +
				"&sendDate=" + String.valueOf(System.currentTimeMillis()) +
				"&eventDate=" + String.valueOf(eventDate);
	}

}
