/*
 * Abstract base requiring subclasses to serialize themselves through an Archive.
 */
package com.qualaza.lib.util;

import com.qualaza.lib.data.Archive;

import java.io.IOException;

public abstract class ASerializable {
	
	public abstract void Serialize(Archive Ar) throws IOException;
	
}
