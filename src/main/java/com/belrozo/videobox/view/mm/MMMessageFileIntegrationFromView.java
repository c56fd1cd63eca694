/*
 * Shows a file-integration message row that, when it appears in the starred-messages list, adds a
 * header with the conversation name, the sender and the time. initView runs after inflateLayout
 * and finds the header views in the layout inflated here. setMessageItem binds through the parent
 * first, then setStarredMessage either fills the header or hides it. getMesageBackgroudDrawable
 * picks the bubble background from the bound item.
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

public class MMMessageFileIntegrationFromView extends MMMessageFileIntegrationView {

    private TextView contactName;
    private LinearLayout starredMsgTitleLinear;
    private LinearLayout contactLinear;
    private TextView groupContact;
    private LinearLayout groupLinear;
    private TextView groupName;
    private TextView time;

    public MMMessageFileIntegrationFromView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MMMessageFileIntegrationFromView(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout() {
        // This layout must contain every header id that initView looks up.
        View.inflate(getContext(), R.layout.zm_mm_message_file_integration_from, this);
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
        // The fourth argument is false only for a starred item whose messageType is 11; all others
        // pass true.
        if (mMessageItem != null && mMessageItem.isStarredMessageView
                && mMessageItem.messageType == 11) {
            return new MMChatMessageBgDrawable(getContext(), 0, mMessageItem.onlyMessageShow, false, 0, 0, 0, 0);
        }
        return new MMChatMessageBgDrawable(getContext(), 0, mMessageItem.onlyMessageShow, true, 0, 0, 0, 0);
    }

    //Starred Message
    public void setStarredMessage(MMMessageItem messageItem){
        // Outside the starred list the header is hidden and the parent's binding is left
        // untouched.
        if(messageItem.isStarredMessageView){
            this.starredMsgTitleLinear.setVisibility(VISIBLE);
            // The header replaces the parent's screen name, so that name is hidden.
            mTxtScreenName.setVisibility(GONE);

            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            // If the messenger, the own buddy or the session is missing, the method returns with
            // the header visible but its texts unchanged from any earlier binding.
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
            // Only one of the group and contact rows is visible at a time, chosen by
            // isGroupMessage.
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
                ZoomBuddy sessionBuddy = sessionById.getSessionBuddy();
                // When the session has no buddy, the own display name is shown only if the session
                // id is the own jid; in any other case no name is set.
                if(sessionBuddy == null){
                    if(TextUtils.equals(messageItem.sessionId,myself.getJid())){
                        this.groupName.setText(BuddyNameUtil.getMyDisplayName(myself));
                    }
                }else{
                    this.groupName.setText(BuddyNameUtil.getMyDisplayName(sessionBuddy));
                }
            }
            // The time is formatted from the message's server-side time.
            this.time.setText(TimeUtil.formatDateTimeCap(getContext(), messageItem.serverSideTime));
            // Messages sent by oneself show the localized "you" string. Other messages show the
            // sender's screen name, written to both the group and contact fields.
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
