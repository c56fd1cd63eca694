/*
 * Wires a MeetingDetailActivity to its layout with ButterKnife. The constructor assigns nineteen
 * view fields and registers seven click sources: the back icon and the edit, accept, join, cancel,
 * add and share actions. All seven forward to the one onClick(View), so the activity tells them
 * apart by the view passed in. Each clickable view is also kept in a private field here, so unbind
 * can remove its listener after the activity's own fields are cleared.
 */
package com.pelletix.digitalhub.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class MeetingDetailActivityBinder<T extends MeetingDetailActivity> implements Unbinder {
  protected T target;

  /**
   * These seven handles mirror the seven clickable views. They stay set from construction until
   * unbind, which uses each one to detach its listener.
   */
  private View ivBackView;

  private View editActionView;

  private View acceptActionView;

  private View joinMeetingView;

  private View cancelActionView;

  private View addActionView;

  private View shareActionView;

  public MeetingDetailActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Stored as a plain View: findRequiredView checks only that the id exists, not the view's
    // type.
    target.mMeetingDetailBarOverlay = finder.findRequiredView(source, R.id.meeting_detail_bar_overlay, "field 'mMeetingDetailBarOverlay'");
    // For each clickable view, one findRequiredView call supplies the activity field, the private
    // handle and the listener's view.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The clicked view is passed through to onClick. For example, a tap on the back icon calls
    // onClick(v), where v is the same ImageView stored in ivBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.name = finder.findRequiredViewAsType(source, R.id.meeting_detail_name, "field 'name'", TextView.class);
    target.idContent = finder.findRequiredViewAsType(source, R.id.detail_id_content, "field 'idContent'", TextView.class);
    target.startTime = finder.findRequiredViewAsType(source, R.id.detail_start_time_content, "field 'startTime'", TextView.class);
    target.duration = finder.findRequiredViewAsType(source, R.id.detail_duration_content, "field 'duration'", TextView.class);
    target.area = finder.findRequiredViewAsType(source, R.id.detail_area_content, "field 'area'", TextView.class);
    target.agenda = finder.findRequiredViewAsType(source, R.id.meeting_agenda_info, "field 'agenda'", TextView.class);
    target.ownerName = finder.findRequiredViewAsType(source, R.id.detail_owner_name_content, "field 'ownerName'", TextView.class);
    target.email = finder.findRequiredViewAsType(source, R.id.detail_email_content, "field 'email'", TextView.class);
    // editAction, acceptAction and addAction are assigned as plain Views with no cast.
    // joinMeeting, cancelAction and shareAction are instead cast to Button or TextView, so only
    // those three fail if the layout changes their type.
    view = finder.findRequiredView(source, R.id.meeting_action_edit, "field 'editAction' and method 'onClick'");
    target.editAction = view;
    editActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.meeting_action_accept, "field 'acceptAction' and method 'onClick'");
    target.acceptAction = view;
    acceptActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.meeting_action_join, "field 'joinMeeting' and method 'onClick'");
    target.joinMeeting = finder.castView(view, R.id.meeting_action_join, "field 'joinMeeting'", Button.class);
    joinMeetingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.meeting_action_cancel, "field 'cancelAction' and method 'onClick'");
    target.cancelAction = finder.castView(view, R.id.meeting_action_cancel, "field 'cancelAction'", TextView.class);
    cancelActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.meeting_action_add, "field 'addAction' and method 'onClick'");
    target.addAction = view;
    addActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The tutor name and tutor container are ordinary required fields with no listener, looked up
    // between the add and share actions.
    target.detailTutorName = finder.findRequiredViewAsType(source, R.id.detail_tutor_name, "field 'detailTutorName'", TextView.class);
    target.meetingDetailTutor = finder.findRequiredViewAsType(source, R.id.meeting_detail_tutor, "field 'meetingDetailTutor'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.meeting_action_share, "field 'shareAction' and method 'onClick'");
    target.shareAction = finder.castView(view, R.id.meeting_action_share, "field 'shareAction'", TextView.class);
    shareActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise dereference the already-nulled handles
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All nineteen fields are cleared before any listener is removed. That order only works
    // because the binder keeps its own handles to the clickable views.
    target.mMeetingDetailBarOverlay = null;
    target.ivBack = null;
    target.toolbar = null;
    target.name = null;
    target.idContent = null;
    target.startTime = null;
    target.duration = null;
    target.area = null;
    target.agenda = null;
    target.ownerName = null;
    target.email = null;
    target.editAction = null;
    target.acceptAction = null;
    target.joinMeeting = null;
    target.cancelAction = null;
    target.addAction = null;
    target.detailTutorName = null;
    target.meetingDetailTutor = null;
    target.shareAction = null;

    // Clearing each listener releases its anonymous class's reference to the activity, so a view
    // that outlives the binding can no longer call back into it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    editActionView.setOnClickListener(null);
    editActionView = null;
    acceptActionView.setOnClickListener(null);
    acceptActionView = null;
    joinMeetingView.setOnClickListener(null);
    joinMeetingView = null;
    cancelActionView.setOnClickListener(null);
    cancelActionView = null;
    addActionView.setOnClickListener(null);
    addActionView = null;
    shareActionView.setOnClickListener(null);
    shareActionView = null;

    // Nulled last, so the check at the top of unbind catches any later call.
    this.target = null;
  }
}
