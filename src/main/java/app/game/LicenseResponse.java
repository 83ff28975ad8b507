package app.game;

/**
 * Possible results of a license check.
 */
public enum LicenseResponse {
    /**
     * A switch over these needs a case or default for all three, RETRY included.
     */
    LICENSED, NOT_LICENSED, RETRY
}
