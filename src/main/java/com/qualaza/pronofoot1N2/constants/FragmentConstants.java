/*
 * Names the five fragment kinds as String constants under a source-retained @StringDef, so
 * parameters marked @FragmentType are limited by lint to these values. Each value equals its
 * constant's name, for example REDUCTION is "REDUCTION".
 */
package com.qualaza.pronofoot1N2.constants;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FragmentConstants {

    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            FragmentType.PRONOSTICS,
            FragmentType.PRONOSTICS_FILTER_SIGNS_1N2,
            FragmentType.PRONOSTICS_FILTER_PREFERENCES,
            FragmentType.REDUCTION,
            FragmentType.PRONOSTICS_FILTER_REPORT_ESTIMATOR
    })
    public @interface FragmentType {
        String PRONOSTICS = "PRONOSTICS";
        String PRONOSTICS_FILTER_SIGNS_1N2= "PRONOSTICS_FILTER_SIGNS_1N2";
        String PRONOSTICS_FILTER_PREFERENCES= "PRONOSTICS_FILTER_PREFERENCES";
        String PRONOSTICS_FILTER_REPORT_ESTIMATOR= "PRONOSTICS_FILTER_REPORT_ESTIMATOR";
        String REDUCTION = "REDUCTION";
    }
}
