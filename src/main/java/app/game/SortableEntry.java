package app.game;

final class SortableEntry implements Comparable {
	public SortableEntry(int z) {
		this.priority = z;
	}

	private int priority;
	int posY;
	int posX;
	int zOrder;

	@Override
	public final int compareTo(Object o) {
		SortableEntry r = (SortableEntry) o;
		if (priority < r.priority) {
			return -1;
		} else if (priority > r.priority) {
			return 1;
		} else {
			return 0;
		}
	}
}
