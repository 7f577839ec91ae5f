/*
 * Declares the settings contract that DbSetNotifGbMHandler implements: adding, toggling one or
 * all, listing, and counting enabled and total rows.
 */
package com.ixberen.pvmbg.magmaindonesia.dbsetnotifgbm;

import java.util.ArrayList;

public interface NotifSetGbMListener {
    void insertNotifSetGbM(ModelSetNotifGbM model);
    void updateNotifCheckSetGbM(int id, String is_check);
    void checkAllNotifGbM(String is_check);
    ArrayList<ModelSetNotifGbM> getAllDataNotifSetGbM();
    int getDataNotifSetGbMCountByName(String nama);
    int getDataNotifSetGbMCountCheck();
    int getDataNotifSetGbMCount();
}
