/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.qualaza.lib.business.logic.lotofoot;

public class InvalidFileException extends Exception 
{
    public InvalidFileException(String message)
    {
        super(message);
    }
    
}
