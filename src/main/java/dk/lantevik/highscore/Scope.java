/*
 * Lists the four geographic scopes a high score list can cover, from global down to postal code.
 */
package dk.lantevik.highscore;

public enum Scope {
  Global, Country, City, ZipCode;
}
