package com.ixberen.pvmbg.magmaindonesia.utility;

/**
 * Roman numerals for the MMI scale, 1 to 12.
 */
public class RomanNumber {

    /**
     * Literals, so equal inputs give the same instance: HelpFunction.viewSpinnerMinMax compares
     * results with ==.
     */
    private static final String[] ROMAN = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII"};

    public static String toRoman(int number) {
        return ROMAN[number - 1];
    }
}
