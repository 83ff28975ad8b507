package app.game;

public interface GameLoopListener {

    /**
     * Returns whether the touch event at x, y was handled.
     */
    boolean handleEvent(int x,
                        int y,
                        int action);

    void update();

}
