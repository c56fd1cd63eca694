package meeting.confcloud.cn.bizaudiosdk.activity;

import android.os.Bundle;

import meeting.confcloud.cn.bizaudiosdk.R;

/** The comments of the meeting given as extra "MeetingNo": its chat. */
public class CommentActivity extends ChatMessageActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.video_comment_title, getIntent().getStringExtra("MeetingNo")));
    }
}
