/*
 * Holds one notification tone setting in public fields with matching accessors that pass values
 * through unchanged. There is no numeric id; post_id alone identifies the row, and every field,
 * verba included, is null on a new instance.
 */
package com.ixberen.pvmbg.magmaindonesia.dbtonenotif;

/**
 * Plain holder for one ToneTbl row, keyed by post_id. verba is "On" or "Off".
 */
public class ModelTone {

    public String post_id;
    public String uri;
    public String title;
    public String verba;

    public ModelTone() {
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVerba() {
        return verba;
    }

    public void setVerba(String verba) {
        this.verba = verba;
    }
}
