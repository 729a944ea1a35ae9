/*
 * Single-method callback interface that hands one string to its implementer.
 */
package com.utils.bilibs;

public interface OnReciveRedirectString {
	void recivedString(String string);
}
