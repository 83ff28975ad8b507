package app.game;

/**
 * Pooled component holding an image and a label. Both are null until assigned.
 */
public class ImageEntity extends AbstractComponentBase {
    public Aircraft image;
    public Shape label;
    
    public ImageEntity(ObjectPools pools) {
        super(pools);
    }
}
