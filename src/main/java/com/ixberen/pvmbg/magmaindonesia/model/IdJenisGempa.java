/*
 * Twenty int constants numbered 0 to 19 without gaps, each one more than the one before it, so any
 * of them can be used directly as an array or list index.
 */
package com.ixberen.pvmbg.magmaindonesia.model;

public class IdJenisGempa {
    public static final int ID_LTS = 0;
    public static final int ID_APL = 1;
    public static final int ID_APG = 2;
    public static final int ID_GUG = 3;
    public static final int ID_HBS = 4;
    public static final int ID_TRE = 5;
    public static final int ID_HRM = 6;
    public static final int ID_TOR = 7;
    public static final int ID_LOF = 8;
    public static final int ID_HYB = 9;
    public static final int ID_VTB = 10;
    public static final int ID_VTA = 11;
    public static final int ID_DEV = 12;
    public static final int ID_DPT = 13;
    public static final int ID_VLP = 14;
    public static final int ID_TEL = 15;
    public static final int ID_TRS = 16;
    public static final int ID_TEJ = 17;
    public static final int ID_MTR = 18;
    /**
     * ID_GTB holds the highest value, 19, so a constant added after it would take 20 to keep the
     * sequence contiguous.
     */
    public static final int ID_GTB = 19;
}
