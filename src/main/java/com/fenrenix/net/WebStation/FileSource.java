package com.fenrenix.net.WebStation;

/**
 * Interface allows class controlling the saving of configuration
 * parameters from within Applet code.
 */
public interface FileSource {

	/**
	 * @return true if config cookie must be persistent
	 */
	public boolean isHasConfigCookie();
	
	/**
	 * @return true if supported browser
	 */
	public boolean isCookieScripts();
	
	/**
	 * Load the configuration cookie for this page
	 * @return  the cookie content
	 */
	public String loadConfigCookie();

	/**
	 * Save the configuration cookie for this page
	 * @return  the cookie content
	 */
	public String saveConfigCookie();

	/**
	 * Delete the configuration cookie for this page
	 * @return  the cookie content
	 */
	public String deleteConfigCookie();
}
