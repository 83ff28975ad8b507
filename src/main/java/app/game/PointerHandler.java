/*
 * Implemented by GestureHandler, which ends its gesture in update.
 */
package app.game;

public interface PointerHandler {

    /**
     * Returns whether the touch event at x, y was handled.
     */
    boolean handleEvent(int x,
                        int y,
                        int action);

    void update();

}
