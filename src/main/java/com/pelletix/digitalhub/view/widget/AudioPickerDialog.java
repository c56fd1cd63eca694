/*
 * Fills a single-wheel picker with the audio option labels from index firstOption onward, so every
 * wheel position is an offset from firstOption.
 */
package com.pelletix.digitalhub.view.widget;

import android.content.Context;

import com.pelletix.digitalhub.Data.MeetingSettings;
import com.pelletix.digitalhub.R;
import com.seldevan.pickDialog.singleWheelSelectDialog;

import java.util.ArrayList;

/**
 * Wheel of the meeting audio options (MeetingSettings.SETTING_AUDIO from firstOption on); the
 * listener gets the chosen position in that list.
 */
public class AudioPickerDialog extends singleWheelSelectDialog {

    public AudioPickerDialog(Context context, int firstOption, int defaultIndex, com.seldevan.pickDialog.SingleSelectListener listener) {
        super(context, options(context, firstOption));
        setTitleText(context.getString(R.string.setting_audio));
        setSelectedIndex(defaultIndex);
        setSelectListener(listener);
    }

    private static ArrayList<String> options(Context context, int firstOption) {
        ArrayList<String> items = new ArrayList<>();
        // For example, with four options and firstOption 1, the wheel lists options 1 to 3, so
        // position 0 means SETTING_AUDIO[1], and defaultIndex counts the same way. A firstOption
        // at or past the end gives an empty wheel.
        for (int i = firstOption; i < MeetingSettings.SETTING_AUDIO.length; i++) {
            items.add(context.getString(MeetingSettings.SETTING_AUDIO[i]));
        }
        return items;
    }
}
