/*
 * Holds an option's text and whether the local user selected it.
 */
package com.drabefen.nativeapi.adaptor;

public class VoteOption {
    private String strText;
    /**
     * False by default, so a new option starts unselected.
     */
    private boolean localSel;

    public String getStrText() {
        return strText;
    }

    public void setStrText(String strText) {
        this.strText = strText;
    }

    public boolean isLocalSel() {
        return localSel;
    }

    public void setLocalSel(boolean localSel) {
        this.localSel = localSel;
    }
}
