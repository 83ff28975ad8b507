/*
 * Holds up to 20 render layers and updates them in insertion order.
 */
package app.game;

public final class ObjectList {
    private RenderLayer[] items;
    private int count;

    public ObjectList() {
        items = new RenderLayer[20];
    }

    public final void add(RenderLayer object) {
        // The array never grows, so a 21st add throws ArrayIndexOutOfBoundsException.
        items[count++] = object;
    }

    public final void updateAll() {
        for (int i = 0; i < count; i++) {
            items[i].update();
        }
    }
}
