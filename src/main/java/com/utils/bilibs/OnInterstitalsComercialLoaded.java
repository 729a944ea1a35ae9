/*
 * Single-method callback interface with no arguments and no return value.
 */
package com.utils.bilibs;

public interface OnInterstitalsComercialLoaded {
	void interstitalsLoaded();
}
