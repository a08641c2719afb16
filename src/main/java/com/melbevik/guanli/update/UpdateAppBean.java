/*
 * A mutable holder that UpdateCallback.parseJson fills and UpdateAppManager reads. Every setter
 * returns this, so a bean can be built in one chained expression. Being Serializable, it can be
 * put into an Intent or Bundle.
 */
package com.melbevik.guanli.update;

import java.io.Serializable;

/**
 * What the update check found: whether there is a newer version ("Yes"), its version, name,
 * apk URL, change log and size, and whether the update is required (constraint).
 */
public class UpdateAppBean implements Serializable {

    /**
     * Raw flag text. Only exactly "Yes" counts as an update, so "yes", "no" or null all mean none.
     */
    private String update;
    private String new_version;
    /**
     * When non-null, the dialog title shows this instead of new_version.
     */
    private String name_version;
    private String apk_file_url;
    private String update_log;
    private String target_size;
    /**
     * When true, the update dialog ignores the back key and outside taps.
     */
    private boolean constraint;

    public boolean isUpdate() {
        // Comparing with the constant first makes a null update read as false instead of throwing.
        return "Yes".equals(update);
    }

    public UpdateAppBean setUpdate(String update) {
        this.update = update;
        return this;
    }

    public String getNewVersion() {
        return new_version;
    }

    public UpdateAppBean setNewVersion(String new_version) {
        this.new_version = new_version;
        return this;
    }

    public String getName_version() {
        return name_version;
    }

    public UpdateAppBean setName_version(String name_version) {
        this.name_version = name_version;
        return this;
    }

    public String getApkFileUrl() {
        return apk_file_url;
    }

    public UpdateAppBean setApkFileUrl(String apk_file_url) {
        this.apk_file_url = apk_file_url;
        return this;
    }

    public String getUpdateLog() {
        return update_log;
    }

    public UpdateAppBean setUpdateLog(String update_log) {
        this.update_log = update_log;
        return this;
    }

    public String getTargetSize() {
        return target_size;
    }

    public UpdateAppBean setTargetSize(String target_size) {
        this.target_size = target_size;
        return this;
    }

    public boolean isConstraint() {
        return constraint;
    }

    public UpdateAppBean setConstraint(boolean constraint) {
        this.constraint = constraint;
        return this;
    }
}
