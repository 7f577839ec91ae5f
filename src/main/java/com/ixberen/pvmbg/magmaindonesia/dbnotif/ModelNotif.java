/*
 * Carries one notification row as public fields, plus getters and setters that store and return
 * them unchanged with no checks. A new instance has id 0, view 0 and every string null, so it
 * reads as unread until setView changes it.
 */
package com.ixberen.pvmbg.magmaindonesia.dbnotif;

/**
 * Plain holder for one NotifTbl row. post_id is VAR, VONA, GB, GT or PR; view 0 means unread.
 */
public class ModelNotif {

    public int id;
    public String post_id;
    public String title;
    public String no;
    public String date_time;
    public int view;

    public ModelNotif() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }
}
