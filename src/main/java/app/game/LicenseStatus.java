/*
 * Returns LICENSED on every call, so LicenseRequest passes licensed answers to the policy
 * unchanged.
 */
package app.game;

/**
 * Places no limit on the devices of a licensed user: a licensed answer stays licensed.
 */
final class LicenseStatus implements DataSource {
	@Override
	public LicenseResponse getData() {
		return LicenseResponse.LICENSED;
	}
}
