/*
 * Profiler record that sorts by the slot given to its constructor; the counters are package fields
 * written elsewhere.
 */
package app.game;

final class ProfileEntry implements Comparable {
	public ProfileEntry(int slot) {
		this.priority = slot;
	}

	private int priority;
	int calls;
	int totalTime;
	int maxTime;

	@Override
	public final int compareTo(Object o) {
		ProfileEntry r = (ProfileEntry) o;
		if (priority < r.priority) {
			return -1;
		} else if (priority > r.priority) {
			return 1;
		} else {
			return 0;
		}
	}
}
