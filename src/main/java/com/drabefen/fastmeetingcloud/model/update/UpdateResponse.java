/*
 * Public-field holder for one update offer, including whether updating is optional.
 */
package com.drabefen.fastmeetingcloud.model.update;

public class UpdateResponse {
    public String title;
    public String desc;
    public String downloadUrl;
    public String newVersion;
    public boolean optionalUpdate;
}
