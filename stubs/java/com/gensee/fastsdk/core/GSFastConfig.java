package com.gensee.fastsdk.core;

/** Stand-in for the live-broadcast SDK's screen options (no registry serves the SDK). */
public class GSFastConfig {
    private boolean showDoc, showChat, showQa, showPIP, showHand, showRateSwitch, shownetSwitch, showDanmuBtn;
    private boolean hardEncode, publish;
    private int publishScreenMode;

    public void setShowDoc(boolean showDoc) {
        this.showDoc = showDoc;
    }

    public void setShowChat(boolean showChat) {
        this.showChat = showChat;
    }

    public void setShowQa(boolean showQa) {
        this.showQa = showQa;
    }

    public void setShowPIP(boolean showPIP) {
        this.showPIP = showPIP;
    }

    public void setShowHand(boolean showHand) {
        this.showHand = showHand;
    }

    public void setShowRateSwitch(boolean showRateSwitch) {
        this.showRateSwitch = showRateSwitch;
    }

    public void setShownetSwitch(boolean shownetSwitch) {
        this.shownetSwitch = shownetSwitch;
    }

    public void setShowDanmuBtn(boolean showDanmuBtn) {
        this.showDanmuBtn = showDanmuBtn;
    }

    public void setHardEncode(boolean hardEncode) {
        this.hardEncode = hardEncode;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public void setPublishScreenMode(int publishScreenMode) {
        this.publishScreenMode = publishScreenMode;
    }

    @Override
    public String toString() {
        return (publish ? "publish screenMode=" + publishScreenMode : "watch") + " doc=" + showDoc + " chat=" + showChat
                + " qa=" + showQa + " pip=" + showPIP + " hand=" + showHand + " rate=" + showRateSwitch
                + " net=" + shownetSwitch + " danmu=" + showDanmuBtn + " hardEncode=" + hardEncode;
    }
}
