/*
 * Shows the user's meeting settings from ProfileModel: two switches, an audio choice and a time
 * zone. Changes go to the server through RequestManager, using the attached HttpActivity. A switch
 * change or a time-zone pick updates ProfileModel and posts a SetProfileItemRequestBean keyed by
 * the user's uuid, while the audio picker only changes the shown text. updateView rereads
 * ProfileModel when the view is created and on every resume.
 */
package com.pelletix.digitalhub.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.network.ResponseHandler;

import com.seldevan.pickDialog.singleWheelSelectDialog;
import com.pelletix.digitalhub.Data.MeetingSettings;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.model.bean.request.SetProfileItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;
import com.pelletix.digitalhub.model.manager.RequestManager;
import com.pelletix.digitalhub.view.HttpActivity;

import java.util.ArrayList;

public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    @BindView(R.id.video_switch)
    Switch videoSwitch;
    @BindView(R.id.first_join_switch)
    Switch mSwitch;
    @BindView(R.id.setting_audio)
    View mAudioItem;
    @BindView(R.id.setting_timezone)
    View mTimeZoneItem;
    @BindView(R.id.audio_setting_content)
    TextView audio_content;
    @BindView(R.id.timezone_setting_content)
    TextView timezone_content;

    @BindView(R.id.meeting_setting_view)
    View views;

    /**
     * Set in onAttach; every request and both picker dialogs use it as their context.
     */
    private HttpActivity httpActivity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a context that is not a ResponseHandler.MessageListener fails at once with
        // a RuntimeException.
        if (context instanceof ResponseHandler.MessageListener) {
            httpActivity = (HttpActivity) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement HttpWork");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this handler and are told apart by id. Each sends the new value as
        // text (true becomes "true") and copies it into ProfileModel right after issuing the call.
        switch (buttonView.getId()) {
            case R.id.first_join_switch:
                RequestManager.httpContentCall(httpActivity, new SetProfileItemRequestBean(
                        ProfileModel.getProfileData().getUuid(), "Joinbfhost", String.valueOf(isChecked)),
                        new BaseResponseBean(), "docupdatejoinbfhost");
                ProfileModel.getProfileData().setJoinBfHost(isChecked);
                break;
            case R.id.video_switch:
                RequestManager.httpContentCall(httpActivity, new SetProfileItemRequestBean(
                        ProfileModel.getProfileData().getUuid(), "videoOption", String.valueOf(isChecked)),
                        new BaseResponseBean(), "UpdateVideoOption");
                ProfileModel.getProfileData().setVideoOption(isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        singleWheelSelectDialog dialog;
        com.seldevan.pickDialog.SingleSelectListener listener;
        // Each case builds a dialog and a listener. Any other view returns early, so the shared
        // show code below never runs without them.
        switch (v.getId()) {
            case R.id.setting_audio:
                // The audio picker offers one entry, SETTING_AUDIO[1]. The listener maps picked
                // index i to SETTING_AUDIO[i + 1], so index 0 shows that same entry, and the
                // choice is neither saved nor sent.
                ArrayList<String> data = new ArrayList<>();
                data.add(getString(MeetingSettings.SETTING_AUDIO[1]));
                dialog = new singleWheelSelectDialog(httpActivity, data);
                dialog.setTitleText(getString(R.string.setting_audio));
                dialog.setSelectedIndex(0);

                listener = new com.seldevan.pickDialog.SingleSelectListener() {
                    @Override
                    public void onSelected(int index) {
                        audio_content.setText(getString(MeetingSettings.SETTING_AUDIO[index + 1]));
                    }
                };
                break;
            case R.id.setting_timezone:
                // This is the shared list itself, not a copy; the dialog opens at the stored
                // index.
                ArrayList<String> datas = MeetingSettings.SETTING_TIMEZONE;
                dialog = new singleWheelSelectDialog(httpActivity, datas);
                dialog.setTitleText(getString(R.string.setting_timezone));
                dialog.setSelectedIndex(getTimeZoneIndex());

                listener = new com.seldevan.pickDialog.SingleSelectListener() {
                    @Override
                    public void onSelected(int index) {
                        timezone_content.setText(MeetingSettings.SETTING_TIMEZONE.get(index));
                        // Picking index 3, for example, stores "3" in ProfileModel and sends the
                        // int 3 to the server.
                        ProfileModel.getProfileData().setTimeZone(index + "");
                        RequestManager.httpContentCall(httpActivity, new SetProfileItemRequestBean(
                                        ProfileModel.getProfileData().getUuid(), "timezone", index),
                                new BaseResponseBean(), "DocUpdateTimeZone");
                    }
                };
                break;
            default:
                return;
        }
        dialog.setSelectListener(listener);
        dialog.show();

    }

    // Stored time zone index, reset to 0 when out of range
    private int getTimeZoneIndex() {
        // The stored text is parsed as an int, so null or non-numeric text makes Integer.valueOf
        // throw. With five zones in the list, for example, a stored "7" is rewritten to "0" and 0
        // is returned.
        int index = Integer.valueOf(ProfileModel.getProfileData().getTimeZone());
        if (index < 0 || index >= MeetingSettings.SETTING_TIMEZONE.size()) {
            index = 0;
            ProfileModel.getProfileData().setTimeZone("0");
        }
        return index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, view);

        // Listeners are attached before updateView, so when updateView changes a switch's checked
        // state, onCheckedChanged runs and sends that value as a request.
        videoSwitch.setOnCheckedChangeListener(this);
        mSwitch.setOnCheckedChangeListener(this);
        mAudioItem.setOnClickListener(this);
        mTimeZoneItem.setOnClickListener(this);

        updateView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads ProfileModel every time the fragment resumes, so the controls match the model's
        // current values.
        updateView();
    }

    public void updateView() {
        videoSwitch.setChecked(ProfileModel.getProfileData().isVideoOption());
        mSwitch.setChecked(ProfileModel.getProfileData().isJoinBfHost());
        // The stored audio option is one-based: option 2 shows SETTING_AUDIO[1], while 0 and 1
        // both clamp to SETTING_AUDIO[0].
        audio_content.setText(getString(MeetingSettings.SETTING_AUDIO[Math.max(ProfileModel.getProfileData().getAudioOption() - 1, 0)]));
        // Goes through getTimeZoneIndex, so an out-of-range stored zone is reset to 0 while the
        // view is drawn.
        timezone_content.setText(MeetingSettings.SETTING_TIMEZONE.get(getTimeZoneIndex()));

    }

}
