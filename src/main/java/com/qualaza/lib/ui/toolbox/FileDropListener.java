package com.qualaza.lib.ui.toolbox;

import java.io.File;
import java.util.List;

/**
 * Told of the files dropped on a component registered with FileDropHandler.
 */
public interface FileDropListener {

	public void onFilesDropped(List<File> files);
}
