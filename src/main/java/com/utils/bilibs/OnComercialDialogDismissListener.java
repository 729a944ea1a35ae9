/*
 * Callback ComercialDialog runs after its skip or store action closes it.
 */
package com.utils.bilibs;

public interface OnComercialDialogDismissListener {
	void OnDialogDismiss();
}
