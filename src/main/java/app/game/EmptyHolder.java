/*
 * Package-private class with no members.
 */
package app.game;

final class EmptyHolder {

}
