/*
 * Values passed to LicenseCallback.deny while a licence answer is handled.
 */
package app.game;

/**
 * Why a licence check was denied without a licensing answer.
 */
public enum LicenseError {
	INVALID_PACKAGE_NAME, NON_MATCHING_UID, NOT_MARKET_MANAGED, INVALID_PUBLIC_KEY, MISSING_PERMISSION
}
