/*
 * Display size classes, with ordinals rising from Small through HD.
 */
package app.game;

public enum ScreenSize {
    Small,
    Medium,
    Large,
    HD;
}
