/*
 * Mutable holder pairing an input string with an extracted string. The extracted string starts as
 * "", and no extraction or parsing happens in this class.
 */
package com.qualaza.lib.util;

public class XMLNode {
	private String inputString;
	private String extractedString;

	public XMLNode(String inputString) {
		super();
		extractedString = "";
		this.inputString = inputString;
	}

	public String getInputString() {
		return inputString;
	}

	public String getExtractedString() {
		return extractedString;
	}

	public void setInputString(String inputString) {
		this.inputString = inputString;
	}

	public void setExtractedString(String extractedString) {
		this.extractedString = extractedString;
	}
}
