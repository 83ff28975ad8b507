package app.game;

/**
 * Holds a sprite, an index, a timestamp, a label and a key as given to the constructor. The
 * private key is never read here.
 */
public final class ItemRecord {
    Sprite target;
    int index;
    long timestamp;
    String label;
    private String key;

    public ItemRecord(final Sprite widget, final int itemIndex, final long time,
                      final String widgetName, final String jid) {
        target = widget;
        index = itemIndex;
        timestamp = time;
        label = widgetName;
        key = jid;
    }
}
