/*
 * Fills thirteen view fields of the home fragment from its layout and attaches a click handler
 * that calls the fragment's startSearch when the search button is tapped. All lookups run in the
 * constructor, so the fragment's fields are ready as soon as it returns. Unbind reverses both
 * steps: it nulls every field and removes the click handler, after which the binder holds nothing
 * and refuses a second unbind.
 */
package com.pelletix.digitalhub.view.fragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class HomeFragmentUnbinder<T extends HomeFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener; the fragment has no field for this button.
   */
  private View homeSearchButton;

  public HomeFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.join_btn = finder.findRequiredViewAsType(source, R.id.home_join_btn, "field 'join_btn'", Button.class);
    target.current_join = finder.findRequiredViewAsType(source, R.id.current_meeting_join, "field 'current_join'", Button.class);
    target.nameText = finder.findRequiredViewAsType(source, R.id.meeting_name, "field 'nameText'", TextView.class);
    target.timeText = finder.findRequiredViewAsType(source, R.id.current_meeting_time, "field 'timeText'", TextView.class);
    target.areaText = finder.findRequiredViewAsType(source, R.id.meeting_text_area, "field 'areaText'", TextView.class);
    target.createrText = finder.findRequiredViewAsType(source, R.id.meeting_text_creater, "field 'createrText'", TextView.class);
    target.durationText = finder.findRequiredViewAsType(source, R.id.meeting_text_duration, "field 'durationText'", TextView.class);
    target.startTimeText = finder.findRequiredViewAsType(source, R.id.meeting_text_startTime, "field 'startTimeText'", TextView.class);
    target.meetingNumberText = finder.findRequiredViewAsType(source, R.id.home_meeting_number_input, "field 'meetingNumberText'", EditText.class);
    target.ivCreateMeeting = finder.findRequiredViewAsType(source, R.id.iv_add_meeting, "field 'ivCreateMeeting'", ImageView.class);
    target.ivBgHome = finder.findRequiredViewAsType(source, R.id.iv_bg_home, "field 'ivBgHome'", ImageView.class);
    target.tvUserName = finder.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.homeScanBtn = finder.findRequiredViewAsType(source, R.id.home_scan_btn, "field 'homeScanBtn'", AppCompatImageView.class);
    // Looked up as a plain View because only its click is used. The message names the target
    // method in the error thrown when the id is absent.
    View view = finder.findRequiredView(source, R.id.home_search_btn, "method 'startSearch'");
    homeSearchButton = view;
    // The debouncing listener drops clicks that arrive before its posted re-enable runs, so a fast
    // double tap calls startSearch only once. The anonymous class holds on to the constructor's
    // target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startSearch();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.join_btn = null;
    target.current_join = null;
    target.nameText = null;
    target.timeText = null;
    target.areaText = null;
    target.createrText = null;
    target.durationText = null;
    target.startTimeText = null;
    target.meetingNumberText = null;
    target.ivCreateMeeting = null;
    target.ivBgHome = null;
    target.tvUserName = null;
    target.homeScanBtn = null;

    // The listener is removed before the field is nulled, because afterwards the view could no
    // longer be reached. Removing it releases the listener's hold on the fragment.
    homeSearchButton.setOnClickListener(null);
    homeSearchButton = null;

    this.target = null;
  }
}
