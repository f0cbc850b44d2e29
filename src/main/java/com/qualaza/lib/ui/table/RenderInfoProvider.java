/*
 * Maps a row object to the RenderInfo that its column draws.
 */
package com.qualaza.lib.ui.table;

public interface RenderInfoProvider {

	RenderInfo getRenderInfo(Object object);

}
