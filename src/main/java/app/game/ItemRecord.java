package app.game;

/**
 * Holds a score, an index, a timestamp, a label and a key as given to the constructor. The
 * private key is never read here.
 */
public final class ItemRecord {
    ValueCounter target;
    int index;
    long timestamp;
    String label;
    private String key;

    public ItemRecord(final ValueCounter widget, final int itemIndex, final long time,
                      final String widgetName, final String jid) {
        target = widget;
        index = itemIndex;
        timestamp = time;
        label = widgetName;
        key = jid;
    }
}
