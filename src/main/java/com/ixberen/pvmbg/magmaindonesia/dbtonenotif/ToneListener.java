/*
 * Operations on tones stored by post_id: insert a row, change its uri and title or its verba, read
 * rows, count them.
 */
package com.ixberen.pvmbg.magmaindonesia.dbtonenotif;

import java.util.ArrayList;

public interface ToneListener {
    void insertTone(ModelTone modelTone);
    void updateToneByPostId(String postId, String uri, String title);
    void updateVerbaByPostId(String postId, String verba);
    ArrayList<ModelTone> getToneData();
    ArrayList<ModelTone> getToneDataByPostId(String postId);
    int getToneCount();
}
