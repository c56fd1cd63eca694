/*
 * Collects a rating for each tutor of a meeting and sends all of them in one request. onCreate
 * reads the tutor list and meeting id from the intent and gives the tutors to
 * TutorFeedbackAdapter. The send button joins tutor keys and ratings into two parallel
 * comma-separated strings and posts them to "InsertNewTtutorEvaluation". The back key is
 * swallowed, so the screen closes only when onMessageReceived sees a 200 reply to that request.
 */
package com.pelletix.digitalhub.view;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelletix.digitalhub.Data.TutorItem;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.adapter.TutorFeedbackAdapter;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;

public class TutorFeedbackActivity extends HttpActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tutor_feedback_list)
    ListView tutorFeedbackList;

    @BindView(R.id.tutor_feedback_send)
    TextView mSend;

    //Adapter
    private TutorFeedbackAdapter adapter;
    private String meetingId;

    private ArrayList<TutorItem> tutors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_feedback);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.btn_back);

        tutors = (ArrayList<TutorItem>) getIntent().getSerializableExtra("intent.key.tutors");
        // The key must match the caller's literal exactly, comma included.
        meetingId = getIntent().getStringExtra("intent.key.meeting,id");

        adapter = new TutorFeedbackAdapter(this);

        adapter.setTutors(tutors);
        tutorFeedbackList.setAdapter(adapter);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress();
                StringBuilder tutorBuilder = new StringBuilder();
                StringBuilder gradeBuilder = new StringBuilder();
                // Both strings keep the list's order, so the i-th id pairs with the i-th grade:
                // tutors keyed 7 and 9 rated 4 and 5 give "7," and "4,5," before trimming.
                for(TutorItem item : tutors){
                    tutorBuilder.append(item.getTutorSpeakerNK());
                    tutorBuilder.append(",");
                    gradeBuilder.append(item.getRating());
                    gradeBuilder.append(",");
                }

                HashMap<String, Object> param = new HashMap<>();
                // subSequence drops the trailing comma, giving "7,9"; this needs at least one
                // tutor, since an empty builder makes subSequence(0, -1) throw
                // IndexOutOfBoundsException.
                param.put("tutorID", tutorBuilder.subSequence(0, tutorBuilder.length() - 1));
                param.put("confID", meetingId);
                param.put("tutorGrade",  gradeBuilder.subSequence(0, gradeBuilder.length() - 1));
                param.put("userGuid", ProfileModel.getProfileData().getUuid());
                // The base URL comes from the "digitalhub.hub.base" system property, with a
                // built-in default, and the path also serves as the method name that
                // onMessageReceived matches.
                RequestManager.httpContentCall(TutorFeedbackActivity.this,
                                               new MultiItemRequestBean(param),
                                               new BaseResponseBean(),
                                               System.getProperty("digitalhub.hub.base", "https://hub.example:36733/"),
                                               "DigitalWebII/Service/HubApi.asmx/InsertNewTtutorEvaluation");
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key event, press and release alike, is consumed, so back never leaves this
        // screen.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onMessageReceived(Message msg) {
        // The base class is not consulted here; every message is handled in this method and
        // reported as consumed.
        BaseResponse rsp = extractResponse(msg);
        if("DigitalWebII/Service/HubApi.asmx/InsertNewTtutorEvaluation".equals(rsp.getMethodName())){
            dismissProgress();

            // On failure the error is logged and the screen stays open, so the user can send
            // again.
            if(rsp.getReturnCode() == 200) {

                finish();
            } else {

                logHttpError(rsp.getErrorDetail().getMessage());
            }
        }
        return true;
    }
}
