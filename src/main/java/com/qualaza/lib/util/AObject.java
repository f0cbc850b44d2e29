/*
 * Abstract serializable base requiring subclasses to copy, clone and compare themselves.
 */
package com.qualaza.lib.util;

public abstract class AObject extends ASerializable {
	
	public abstract void Copy(AObject Object);
	public abstract AObject Clone(); /* Allocate + Copy */
	public abstract boolean Equals(AObject Object);
	
}
