/*
 * Single-method contract: implementers provide dispose for callers to invoke.
 */
package com.ralrilix.framework.view.imagezoom.utils;

public interface IDisposable {
	public void dispose();
}
