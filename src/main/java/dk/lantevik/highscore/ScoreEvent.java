package dk.lantevik.highscore;

public final class ScoreEvent {	
	public final String eventName;
	public final int amount;
	
	public ScoreEvent(String eventName, int amount) {
		this.eventName = eventName;
		this.amount = amount;
	}
}
