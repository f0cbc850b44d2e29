/*
 * Contract for objects that read their state from a stream and write it back.
 */
package com.qualaza.lib.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ImportExport
{
	void Import(InputStream pIn) throws IOException;

	void Export(OutputStream pOut) throws IOException;
}
