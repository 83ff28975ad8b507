/*
 * Anything that can hand out a ControlTarget; GameScene.handle claims that target when an aircraft
 * lands.
 */
package app.game;

public interface Shape {
   ControlTarget getShape();
}
