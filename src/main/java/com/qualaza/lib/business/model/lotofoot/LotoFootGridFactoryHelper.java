/*
 * Holds one process-wide LotoFootGridFactory in a static field. getLotoFootGridFactory returns
 * null until setLotoFootGridFactory is called.
 */
package com.qualaza.lib.business.model.lotofoot;

public class LotoFootGridFactoryHelper {

    private static LotoFootGridFactory lotoFootGridFactory;

    public static LotoFootGridFactory getLotoFootGridFactory() {
        return lotoFootGridFactory;
    }

    public static void setLotoFootGridFactory(LotoFootGridFactory lotoFootGridFactory) {
        LotoFootGridFactoryHelper.lotoFootGridFactory = lotoFootGridFactory;
    }

}
