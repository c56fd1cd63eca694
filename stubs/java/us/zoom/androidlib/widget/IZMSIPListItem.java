package us.zoom.androidlib.widget;

/** Stand-in for the video SDK's SIP list row contract. */
public interface IZMSIPListItem {
    String getId();
    String getLabel();
    String getSubLabel();
    boolean isSelected();
}
