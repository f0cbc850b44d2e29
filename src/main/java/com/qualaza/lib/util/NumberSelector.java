/*
 * Callback contract that accepts one or three ints, each call returning a boolean.
 */
package com.qualaza.lib.util;

public interface NumberSelector {
	public boolean SetNumber(int n);
	public boolean SetNumbers(int n1, int n2, int n3);
}
