/*
 * Operations on stored notification entries: add an entry, set its flag by id or for all, list
 * every entry, and count them.
 */
package com.ixberen.pvmbg.magmaindonesia.dbsetnotifvona;

import java.util.ArrayList;

public interface NotifSetVonaListener {
    void insertNotifSetVona(ModelSetNotifVona modelSetNotifVona);
    void updateNotifCheckSetVona(int id, String terima);
    void checkAllNotifVona(String terima);
    ArrayList<ModelSetNotifVona> getAllDataNotifSetVona();
    int getDataNotifSetVonaCountByName(String name);
    int getDataNotifSetVonaCountCheck();
    int getDataNotifSetVonaCount();
}
