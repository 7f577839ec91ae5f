/*
 * Two public String fields, title and id, both starting as null.
 */
package com.ixberen.pvmbg.magmaindonesia.model;

public class UnduhPeta {

    public String title;
    public String id;

}
