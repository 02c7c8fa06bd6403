// Stand-in for the old AdMob SDK's AdRequest, which no registry serves: asks for an ad, with no options.
package com.google.ads;

public class AdRequest {
	/**
	 * ErrorCode has no constants here, while the SDK's version names failures such as NO_FILL and
	 * NETWORK_ERROR.
	 */
	public enum ErrorCode {
	}
}
