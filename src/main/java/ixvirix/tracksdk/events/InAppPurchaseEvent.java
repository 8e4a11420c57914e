/*
 * Represents a purchase as a tracking event named "purchase". Its query string carries the device
 * id, sendDate, eventDate, the purchase token and the price.
 */
package ixvirix.tracksdk.events;

import ixvirix.tracksdk.util.Utils;

public class InAppPurchaseEvent extends TrackbleEvent {

	String purchaseToken;
	private final float price;

	public InAppPurchaseEvent(long eventDate, String purchaseToken, float price) {
		super(eventDate);
		this.purchaseToken = purchaseToken;
		this.price = price;
	}

	@Override
	public String getEventName() {
		return "purchase";
	}

	@Override
	public String getParamsUrl() {
		// The price goes through Java's float-to-string conversion, so 1.99f appears as "1.99" and
		// 2f as "2.0".
		return	"deviceId=" + Utils.getUniquePsuedoID() +
				"&sendDate=" + String.valueOf(System.currentTimeMillis()) +
				"&eventDate=" + String.valueOf(eventDate) +
				"&purchaseToken=" + purchaseToken +
				"&price=" + price;
	}
}
