/*
 * Callback Banners runs from a worker thread when its page is ready.
 */
package com.utils.bilibs;

public interface OnBannersLoadListener {
	void pageLoaded();
}
