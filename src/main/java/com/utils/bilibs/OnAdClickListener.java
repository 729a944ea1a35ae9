/*
 * Single-method callback interface with no arguments and no result.
 */
package com.utils.bilibs;

public interface OnAdClickListener {
	void onAdClick();
}
