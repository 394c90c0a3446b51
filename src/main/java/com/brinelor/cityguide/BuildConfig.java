package com.brinelor.cityguide;

/**
 * Declares the DEBUG constant
 */
public final class BuildConfig {
	public final static boolean DEBUG = false;
}
