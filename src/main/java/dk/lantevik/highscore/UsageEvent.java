/*
 * Holds an event name and an amount in public final fields, set once.
 */
package dk.lantevik.highscore;

public final class UsageEvent {	
	public final String eventName;
	public final int amount;
	
	public UsageEvent(String eventName, int amount) {
		this.eventName = eventName;
		this.amount = amount;
	}
}
