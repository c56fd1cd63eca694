/*
 * Request body that cannot be changed once built: product, current version, platform and company
 * id; only the version has a getter.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

/** Update-check request body. */
public class UpdateRequestDto {
    private String productId;
    private String curversion;
    private String platform;
    /**
     * A boxed Integer, so null is a legal value here.
     */
    private Integer companyId;

    public UpdateRequestDto(String productId, String curversion, String platform, Integer companyId) {
        this.productId = productId;
        this.curversion = curversion;
        this.platform = platform;
        this.companyId = companyId;
    }

    public String getCurversion() { return curversion; }
}
