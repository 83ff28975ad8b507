/*
 * Growable list of HitSprite entries; add enlarges the array through NativeUtil.ensureCapacity
 * before writing at count.
 */
package app.game;

public final class ItemList {
    public boolean active = true;

    public HitSprite[] segments = new HitSprite[2];
    public int count = 0;

    public final void add(HitSprite segment) {
        segments = (HitSprite[]) NativeUtil.ensureCapacity(segments, count + 1);
        segments[count++] = segment;
    }
}
