/*
 * Declares the settings contract that DbSetNotifGunungapiHandler implements: adding named
 * settings, toggling one or all, listing them and counting enabled ones.
 */
package com.ixberen.pvmbg.magmaindonesia.dbsetnotifga;

import java.util.ArrayList;

public interface NotifSetGunungapiListener {
    void insertNotifSetGunungapi(ModelSetNotifGunungapi model);
    void updateNotifCheckSetGunungapi(int id, String is_check);
    void checkAllNotifGunungapi(String is_check);
    ArrayList<ModelSetNotifGunungapi> getAllDataNotifSetGunungapi();
    int getDataNotifSetGunungapiCountByName(String nama);
    int getDataNotifSetGunungapiCountCheck();
}
