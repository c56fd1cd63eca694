/*
 * Lists the display names of the users in the meeting under a title formatted with the MeetingNo
 * extra. The names are read once from BizVideoService when the activity is created, so the list
 * does not change while the screen is open.
 */
package meeting.confcloud.cn.bizaudiosdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The people in the meeting given as extra "MeetingNo". */
public class AudienceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.video_audience_title, getIntent().getStringExtra("MeetingNo")));
        BizVideoService service = BizVideoService.getInstance(this);
        ArrayAdapter<String> names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (long id : service.getInMeetingUserIdList()) names.add(service.getInMeetingUsername(id));
        ListView list = new ListView(this);
        list.setAdapter(names);
        setContentView(list);
    }
}
