/*
 * Shows the meeting chat as a list above a text field and a send button, all built in code. The
 * activity registers itself with AudioServers as the in-meeting listener and appends each incoming
 * message as the sender's name and the text. Typed text goes to everyone and the field is then
 * cleared. The adapter is protected so that subclasses share the same list.
 */
package meeting.confcloud.cn.bizaudiosdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import meeting.confcloud.cn.bizaudiosdk.AudioServers;
import meeting.confcloud.cn.bizaudiosdk.R;
import meeting.confcloud.cn.bizaudiosdk.bizconflistener.BizConfInMeetingServiceListener;
import us.zoom.sdk.InMeetingChatController;
import us.zoom.sdk.InMeetingChatMessage;

/** The meeting's chat: messages relayed by the meeting screen, and a field to send to everyone. */
public class ChatMessageActivity extends Activity implements BizConfInMeetingServiceListener {
    protected ArrayAdapter<String> messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AudioServers audioServers = AudioServers.getInstance(this);
        messages = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setAdapter(messages);
        final EditText input = new EditText(this);
        Button send = new Button(this);
        send.setText(R.string.video_send);
        send.setOnClickListener(v -> {
            if (input.length() == 0) return;
            audioServers.sendChatToGroup(InMeetingChatController.MobileRTCChatGroup.MobileRTCChatGroup_All, input.getText().toString());
            input.setText("");
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // A width of -1 is MATCH_PARENT, and a zero height with weight 1 lets the list take the
        // space left above the field and the button.
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(input);
        root.addView(send);
        setContentView(root);
        audioServers.addBizConfInMeetingServiceListener(this);
    }

    @Override
    public void onChatMessageReceived(InMeetingChatMessage message) {
        if (message != null) {
            // The sender's name is looked up by id when the message arrives, giving rows such as
            // "name: text".
            messages.add(AudioServers.getInstance(this).getInMeetingUsername(message.getSenderUserId()) + ": " + message.getContent());
        }
    }

    @Override
    protected void onDestroy() {
        // Passes null to the same registration call used in onCreate, before the activity is torn
        // down.
        AudioServers.getInstance(this).addBizConfInMeetingServiceListener(null);
        super.onDestroy();
    }
}
