/*
 * Shows a file message row that, when it appears in the starred-messages list, adds a header with
 * the conversation name, the sender and the time. The parent calls inflateLayout and initView, and
 * initView looks up the header views from the layout inflated here. setMessageItem lets the parent
 * bind the item first, then fills or hides the header. getMesageBackgroudDrawable chooses the
 * bubble background from the item currently bound.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.TimeUtil;
import us.zoom.videomeetings.R;

public class MMMessageFileFromView extends MMMessageFileView {

    private TextView contactName;
    private LinearLayout starredMsgTitleLinear;
    private LinearLayout contactLinear;
    private TextView groupContact;
    private LinearLayout groupLinear;
    private TextView groupName;
    private TextView time;

    public MMMessageFileFromView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MMMessageFileFromView(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout() {
        // The header ids looked up in initView must exist in this layout, or those fields stay
        // null.
        View.inflate(getContext(), R.layout.zm_mm_message_file_from, this);
    }

    @Override
    protected void initView() {
        super.initView();

        this.starredMsgTitleLinear = (LinearLayout)findViewById(R.id.zm_starred_message_list_item_title_linear);
        this.contactLinear = (LinearLayout)findViewById(R.id.zm_starred_message_list_item_contact_linear);
        this.contactName = (TextView)findViewById(R.id.zm_starred_message_list_item_contact_name);
        this.groupLinear = (LinearLayout)findViewById(R.id.zm_starred_message_list_item_group_linear);
        this.groupContact = (TextView)findViewById(R.id.zm_starred_message_list_item_group_contact);
        this.groupName = (TextView)findViewById(R.id.zm_starred_message_list_item_group_name);
        this.time = (TextView)findViewById(R.id.zm_starred_message_list_item_time);
    }

    @Override
    public void setMessageItem(MMMessageItem messageItem) {
        super.setMessageItem(messageItem);
        //Starred Message
        setStarredMessage(messageItem);
    }
    @Override
    protected Drawable getMesageBackgroudDrawable() {
        // Only starred items with messageType 11 get false as the fourth argument; every other
        // item gets true.
        if (mMessageItem != null && mMessageItem.isStarredMessageView
                && mMessageItem.messageType == 11) {
            return new MMChatMessageBgDrawable(getContext(), 0, mMessageItem.onlyMessageShow, false, 0, 0, 0, 0);
        }
        return new MMChatMessageBgDrawable(getContext(), 0, mMessageItem.onlyMessageShow, true, 0, 0, 0, 0);
    }

    //Starred Message
    public void setStarredMessage(MMMessageItem messageItem){
        // For a non-starred item the header is hidden and the sender name shown by the parent
        // stays as it was.
        if(messageItem.isStarredMessageView){
            this.starredMsgTitleLinear.setVisibility(VISIBLE);
            // The parent's screen name is hidden because the header shows the sender.
            this.mTxtScreenName.setVisibility(GONE);
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            // These early returns leave the header visible with whatever text an earlier binding
            // put there.
            if(zoomMessenger == null){
                return;
            }
            ZoomBuddy myself = zoomMessenger.getMyself();
            if(myself == null){
                return;
            }

            ZoomChatSession sessionById = zoomMessenger.getSessionById(messageItem.sessionId);
            if(sessionById == null){
                return;
            }
            // Group items show the group row and the group's name; one-to-one items show the
            // contact row instead.
            if(messageItem.isGroupMessage){
                this.contactLinear.setVisibility(GONE);
                this.groupLinear.setVisibility(VISIBLE);
                ZoomGroup sessionGroup = sessionById.getSessionGroup();
                if(sessionGroup != null){
                    this.groupName.setText(sessionGroup.getGroupName());
                }
            }else{
                this.contactLinear.setVisibility(VISIBLE);
                this.groupLinear.setVisibility(GONE);
                // The peer's display name is used; with no session buddy, the own display name is
                // used only when the session id equals the own jid; otherwise no name is written.
                ZoomBuddy sessionBuddy = sessionById.getSessionBuddy();
                if(sessionBuddy == null){
                    if(TextUtils.equals(messageItem.sessionId,myself.getJid())){
                        this.groupName.setText(BuddyNameUtil.getMyDisplayName(myself));
                    }
                }else{
                    this.groupName.setText(BuddyNameUtil.getMyDisplayName(sessionBuddy));
                }
            }
            // The time shown is the server-side time, not the local receive time.
            this.time.setText(TimeUtil.formatDateTimeCap(getContext(), messageItem.serverSideTime));
            // Both sender fields are filled so that whichever row is visible shows the sender,
            // using the localized "you" string for one's own messages.
            if (StringUtil.isSameString(myself.getJid(), messageItem.fromJid)) {
                String youString = getContext().getString(R.string.zm_lbl_content_you);
                this.groupContact.setText(youString);
                this.contactName.setText(youString);
            }else{
                this.groupContact.setText(messageItem.fromScreenName);
                this.contactName.setText(messageItem.fromScreenName);
            }
        }else{
            this.starredMsgTitleLinear.setVisibility(GONE);
        }

    }
}
