/*
 * Operations on stored notification entries: insert one, set the flag for one id or all, read
 * every row, and count them.
 */
package com.ixberen.pvmbg.magmaindonesia.dbsetnotifgt;

import java.util.ArrayList;

public interface NotifSetGtListener {
    void insertNotifSetGt(ModelSetNotifGt modelSetNotifGt);
    void updateNotifCheckSetGt(int id, String terima);
    void checkAllNotifGt(String terima);
    ArrayList<ModelSetNotifGt> getAllDataNotifSetGt();
    int getDataNotifSetGtCountByName(String name);
    int getDataNotifSetGtCountCheck();
    int getDataNotifSetGtCount();
}
