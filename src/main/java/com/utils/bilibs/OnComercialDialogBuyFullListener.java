/*
 * Callback ComercialDialog runs when its buy button is clicked.
 */
package com.utils.bilibs;

public interface OnComercialDialogBuyFullListener {
	void onClickBuyButton();
}
