/*
 * Groups the string codes used for flashcodes into three @StringDef annotation types, so String
 * parameters marked @GameType, @BetType or @FlashString are checked by Android lint against these
 * literals. Retention SOURCE means the annotations are dropped at compile time and only the String
 * constants remain at runtime. The outer class holds nothing but these nested types.
 */
package com.qualaza.pronofoot1N2.constants;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FlashcodeConstants {

    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            GameType.PS,
            GameType.COMBI,
            GameType.MDJ,
            GameType.LF
    })
    public @interface GameType {
        String PS = "PS";
        String COMBI = "COMBI";
        String MDJ = "MDJ";
        String LF = "LF";
    }

    /**
     * Each of the 19 constants below is listed here, so any of them passes the lint check. Values
     * are exact literals such as "2,3" and "Combi Bonus" with its space, so comparisons must use
     * the text and not the constant name.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            BetType.BET_1N2,
            BetType.DOUBLE_2,
            BetType.DOUBLE_2_3,
            BetType.DOUBLE_2_4,
            BetType.DOUBLE_2_5,
            BetType.DOUBLE_2_6,
            BetType.DOUBLE_3_3,
            BetType.DOUBLE_3_4,
            BetType.DOUBLE_3_5,
            BetType.DOUBLE_3_6,
            BetType.DOUBLE_4_4,
            BetType.DOUBLE_4_5,
            BetType.DOUBLE_4_6,
            BetType.DOUBLE_5_5,
            BetType.DOUBLE_5_6,
            BetType.DOUBLE_6_6,
            BetType.DOUBLE_7_7,
            BetType.DOUBLE_8_8,
            BetType.BET_COMBI_BONUS
    })
    public @interface BetType {
        String BET_1N2 = "1N2";
        // The value is "2,2" even though the name carries only one digit, unlike its neighbours
        // such as DOUBLE_3_3.
        String DOUBLE_2 = "2,2";
        String DOUBLE_2_3 = "2,3";
        String DOUBLE_2_4 = "2,4";
        String DOUBLE_2_5 = "2,5";
        String DOUBLE_2_6 = "2,6";
        String DOUBLE_3_3 = "3,3";
        String DOUBLE_3_4 = "3,4";
        String DOUBLE_3_5 = "3,5";
        String DOUBLE_3_6 = "3,6";
        String DOUBLE_4_4 = "4,4";
        String DOUBLE_4_5 = "4,5";
        String DOUBLE_4_6 = "4,6";
        String DOUBLE_5_5 = "5,5";
        String DOUBLE_5_6 = "5,6";
        String DOUBLE_6_6 = "6,6";
        String DOUBLE_7_7 = "7,7";
        String DOUBLE_8_8 = "8,8";
        String BET_COMBI_BONUS = "Combi Bonus";
    }

    /**
     * All 21 constants below are listed, mixing digit strings, single letters, longer codes and
     * two separators.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            FlashString.FLASH_STRING_1,
            FlashString.FLASH_STRING_2,
            FlashString.FLASH_STRING_3,
            FlashString.FLASH_STRING_4,
            FlashString.FLASH_STRING_5,
            FlashString.FLASH_STRING_6,
            FlashString.FLASH_STRING_7,
            FlashString.FLASH_STRING_0,
            FlashString.FLASH_STRING_11,
            FlashString.FLASH_STRING_12,
            FlashString.FLASH_STRING_43,
            FlashString.FLASH_STRING_SEPARATOR_1,
            FlashString.FLASH_STRING_SEPARATOR_2,
            FlashString.FLASH_STRING_PDJ,
            FlashString.FLASH_STRING_S,
            FlashString.FLASH_STRING_M,
            FlashString.FLASH_STRING_C,
            FlashString.FLASH_STRING_N,
            FlashString.FLASH_STRING_13,
            FlashString.FLASH_STRING_P,
            FlashString.FLASH_STRING_FDJ
    })
    public @interface FlashString {
        String FLASH_STRING_1 = "1";
        String FLASH_STRING_2 = "2";
        String FLASH_STRING_3 = "3";
        String FLASH_STRING_4 = "4";
        String FLASH_STRING_5 = "5";
        String FLASH_STRING_6 = "6";
        String FLASH_STRING_7 = "7";
        String FLASH_STRING_0 = "0";
        String FLASH_STRING_11 = "11";
        String FLASH_STRING_12 = "12";
        String FLASH_STRING_43 = "43";
        // The two separators are ";" and ","; the comma is the same character that appears inside
        // BetType values such as "2,3".
        String FLASH_STRING_SEPARATOR_1 = ";";
        String FLASH_STRING_SEPARATOR_2 = ",";
        String FLASH_STRING_PDJ = "PDJ";
        String FLASH_STRING_S = "S";
        String FLASH_STRING_M = "M";
        String FLASH_STRING_C = "C";
        String FLASH_STRING_N = "N";
        String FLASH_STRING_13 = "13";
        String FLASH_STRING_P = "P";
        String FLASH_STRING_FDJ = "FDJ";
    }
}
