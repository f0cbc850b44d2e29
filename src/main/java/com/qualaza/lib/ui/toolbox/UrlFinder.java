/*
 * Contract for any object able to supply a URL as a string.
 */
package com.qualaza.lib.ui.toolbox;

public interface UrlFinder {
    public String getUrl();
}
