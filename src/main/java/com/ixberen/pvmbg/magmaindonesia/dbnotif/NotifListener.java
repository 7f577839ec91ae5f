/*
 * Declares the notification storage contract that DbNotifHandler fulfils over SQLite: writes, view
 * marking, and reads, counts and deletes per post.
 */
package com.ixberen.pvmbg.magmaindonesia.dbnotif;

import java.util.ArrayList;

public interface NotifListener {
    void insertNotif(ModelNotif model);
    void updateNotif(ModelNotif model);
    void updateNotifView(int id);
    void updateNotifViewByPostNo(String postId, String no);
    ArrayList<ModelNotif> getNotifByPostId(String post_id);
    int getNotifCountByPostId(String post_id);
    void deleteNotifByPostId(String post_id);
}
