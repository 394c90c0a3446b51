/*
 * Holds a single shared namespace constant for the framework's XML schema.
 */
package com.ralrilix.framework;

public interface PzFramework {
	public static final String	XMLNS									= "http://www.vendor.example/framework/schema";
}
