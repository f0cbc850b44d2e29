/*
 * Declares one callback method that receives a SingleLotoFootGrid and an int progress value.
 */
package com.qualaza.lib.business.model.lotofoot;

public interface SingleLotoFootGridCallback
{
	public void callback( SingleLotoFootGrid inGrid, int inProgress );
}
