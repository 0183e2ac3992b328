/*
 * NONE is the only placement setting that can be passed.
 */
package com.mivorio.dev245803.app278250;

/** Stand-in for the ad service's placement settings: the app ships without an ad service. */
public enum AdConfig {
	NONE
}
