package com.utils.bilibs.constants;

/**
 * The store a build is made for. GENERAL is a build for no particular store.
 */
public enum MARKET {
	GENERAL
}
