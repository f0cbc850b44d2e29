package com.qualaza.lib.ui.toolbox;

import com.qualaza.lib.util.LogHelper;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Makes components accept files dropped from the desktop and hands them to a FileDropListener.
 */
public class FileDropHandler {

	private FileDropHandler() {
	}

	/**
	 * Replaces the component's drop target, so the last listener added to a component is the one
	 * told. Drops that carry no file list are rejected.
	 */
	public static void addFileDropListener(Component component, final FileDropListener listener) {
		new DropTarget(component, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
			@Override
			@SuppressWarnings("unchecked")
			public void drop(DropTargetDropEvent event) {
				if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					event.rejectDrop();
					return;
				}
				event.acceptDrop(DnDConstants.ACTION_COPY);
				try {
					List<File> files = (List<File>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
					listener.onFilesDropped(files);
					event.dropComplete(true);
				} catch (Exception e) {
					LogHelper.log(e);
					event.dropComplete(false);
				}
			}
		}, true);
	}
}
