/*
 * Single-method interface through which a LicenseResponse is obtained.
 */
package app.game;

public interface DataSource {

	public LicenseResponse getData();
	
}
