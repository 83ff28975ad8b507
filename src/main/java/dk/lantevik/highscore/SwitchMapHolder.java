/*
 * Package-private empty class with no fields or methods.
 */
package dk.lantevik.highscore;

final class SwitchMapHolder {
}
