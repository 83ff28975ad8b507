/*
 * Declares three constants with no fields or behavior of their own.
 */
package app.game;

enum AdsMode {
	AdsAndOtherGames, Ads, Adless;
}
