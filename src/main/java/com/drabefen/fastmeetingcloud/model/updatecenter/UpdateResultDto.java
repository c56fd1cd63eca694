/*
 * Carries an update-check answer. hasNewVersion has no setter, so after the object is filled it
 * can only be read, while callers can rewrite the title, description, URL, version and optional
 * flag.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

/** Update-check answer. */
public class UpdateResultDto {
    private boolean hasNewVersion;
    private String title;
    private String desc;
    private String updateUrl;
    private String newVersion;
    private boolean optionalUpdate;

    /**
     * False unless the field was set when the object was filled, because a boolean field defaults
     * to false.
     */
    public boolean isHasNewVersion() { return hasNewVersion; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getUpdateUrl() { return updateUrl; }
    public void setUpdateUrl(String updateUrl) { this.updateUrl = updateUrl; }
    public String getNewVersion() { return newVersion; }
    public void setNewVersion(String newVersion) { this.newVersion = newVersion; }
    public boolean isOptionalUpdate() { return optionalUpdate; }
    public void setOptionalUpdate(boolean optionalUpdate) { this.optionalUpdate = optionalUpdate; }
}
