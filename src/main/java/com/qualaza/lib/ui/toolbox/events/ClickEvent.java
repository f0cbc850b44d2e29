/*
 * Carries a click's source, its kind (pointer move, press or release) and whether it happened
 * inside, for ClickListener handlers.
 */
package com.qualaza.lib.ui.toolbox.events;

import java.util.EventObject;

public class ClickEvent extends EventObject {

	public enum Type {
		MOVE,
		RELEASED,
		PRESSED
	};

	private Type type;
	private boolean inside;
	
	public ClickEvent(Object source, Type type, boolean inside) {
		super(source);
		
		this.type = type;
		this.inside = inside;
	}

	public boolean isInside() {
		return inside;
	}

	public Type getType() {
		return type;
	}

}
