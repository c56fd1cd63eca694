/*
 * Wires the meeting-editing screen's widgets to an EditMeetingActivity and later undoes that
 * wiring. The constructor looks up each required view by id in the given source through the
 * Butterknife Finder and stores typed references in the activity's fields. It attaches debouncing
 * click listeners that send taps either to target.editDone() for the done button or to
 * target.onItemClick(View) for eighteen selectable rows. The clickable views are also kept in
 * private fields of this binder, because unbind needs them to detach those listeners after it has
 * cleared the activity's fields. Construct the binder once and call unbind at most once
 * afterwards.
 */
package com.pelletix.digitalhub.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

/**
 * Binds one activity instance. The type bound lets the constructor assign straight into the
 * activity's view fields and call its editDone and onItemClick methods, so those members must not
 * be private.
 */
public class EditMeetingBinder<T extends EditMeetingActivity> implements Unbinder {
  /**
   * The activity being bound. It is non-null from construction until unbind, which sets it to null
   * as its last step and uses that null to reject a second call. It is protected, so a subclass
   * can read it.
   */
  protected T target;

  /**
   * The same View object as target.action_done, kept here so unbind can remove its listener after
   * the activity field has been cleared.
   */
  private View doneView;

  /**
   * This field and the private View fields after it each hold one row that forwards clicks to
   * onItemClick. Where a row also has an activity field, both refer to the same object. For the
   * ten rows with no activity field (type, start, duration, max count, project, id type, id
   * number, division, dept, sub dept), this is the only reference the binder keeps.
   */
  private View cutOffTimeView;

  private View maxmemberView;

  private View minmemberView;

  private View tutorView;

  private View audioView;

  private View areaView;

  private View productView;

  private View supplierChooseView;

  private View typeView;

  private View startView;

  private View durationView;

  private View maxCountView;

  private View projectView;

  private View idTypeView;

  private View idNumberView;

  private View divisionView;

  private View deptView;

  private View subDeptView;

  /**
   * Binds in a fixed order, top to bottom, and the description strings go into the error message
   * when a lookup fails. A missing id or a view of the wrong class throws at that lookup. Fields
   * and listeners set before that point stay in place, and no binder is returned, so the layout
   * behind source must contain every id used here.
   */
  public EditMeetingBinder(final T target, Finder finder, Object source) {
    this.target = target;

    // Scratch variable, reused for each view that gets a click listener.
    View view;
    // findRequiredViewAsType finds and casts in one call. It is used for views that need only a
    // field and no listener.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.name = finder.findRequiredViewAsType(source, R.id.meeting_edit_name, "field 'name'", EditText.class);
    target.describe = finder.findRequiredViewAsType(source, R.id.meeting_edit_describe_edit, "field 'describe'", EditText.class);
    target.password = finder.findRequiredViewAsType(source, R.id.meeting_edit_password_edit, "field 'password'", EditText.class);
    target.projectTextView = finder.findRequiredViewAsType(source, R.id.meeting_edit_project_content, "field 'projectTextView'", TextView.class);
    target.idTypeTextView = finder.findRequiredViewAsType(source, R.id.meeting_edit_idType_content, "field 'idTypeTextView'", TextView.class);
    target.idNumberText = finder.findRequiredViewAsType(source, R.id.meeting_edit_idNumber_edit, "field 'idNumberText'", EditText.class);
    // A view that gets a listener is fetched first as a plain View, so the same object can be kept
    // in a private field and given a listener. castView then checks that it is a Button before
    // storing it on the activity.
    view = finder.findRequiredView(source, R.id.meeting_edit_done, "field 'action_done' and method 'editDone'");
    target.action_done = finder.castView(view, R.id.meeting_edit_done, "field 'action_done'", Button.class);
    doneView = view;
    // The anonymous listener captures the constructor's final target parameter, not this.target,
    // so clicks keep reaching the activity until unbind removes the listener itself.
    // DebouncingOnClickListener ignores a click that arrives before it has re-enabled after the
    // previous one, so a fast double tap on done calls editDone once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editDone();
      }
    });
    target.typeTextView = finder.findRequiredViewAsType(source, R.id.meeting_edit_type_content, "field 'typeTextView'", TextView.class);
    target.supplierContent = finder.findRequiredViewAsType(source, R.id.meeting_supplier_content, "field 'supplierContent'", TextView.class);
    target.areaTextView = finder.findRequiredViewAsType(source, R.id.meeting_edit_area_content, "field 'areaTextView'", TextView.class);
    target.productTextView = finder.findRequiredViewAsType(source, R.id.meeting_edit_product_content, "field 'productTextView'", TextView.class);
    target.audioTextView = finder.findRequiredViewAsType(source, R.id.meeting_edit_audio_content, "field 'audioTextView'", TextView.class);
    target.startTextView = finder.findRequiredViewAsType(source, R.id.meeting_edit_start_content, "field 'startTextView'", TextView.class);
    target.durationTextView = finder.findRequiredViewAsType(source, R.id.meeting_edit_duration_content, "field 'durationTextView'", TextView.class);
    target.maxCountTextView = finder.findRequiredViewAsType(source, R.id.meeting_edit_maxCount_content, "field 'maxCountTextView'", TextView.class);
    target.divisionTextView = finder.findRequiredViewAsType(source, R.id.meeting_edit_division_content, "field 'divisionTextView'", TextView.class);
    target.deptTextView = finder.findRequiredViewAsType(source, R.id.meeting_edit_dept_content, "field 'deptTextView'", TextView.class);
    target.subDeptTextView = finder.findRequiredViewAsType(source, R.id.meeting_edit_subdept_content, "field 'subDeptTextView'", TextView.class);
    target.videoSwitch = finder.findRequiredViewAsType(source, R.id.meeting_edit_video_switch, "field 'videoSwitch'", Switch.class);
    target.publicSwitch = finder.findRequiredViewAsType(source, R.id.meeting_edit_public_switch, "field 'publicSwitch'", Switch.class);
    target.firstJoinSwitch = finder.findRequiredViewAsType(source, R.id.meeting_edit_firstjoin_switch, "field 'firstJoinSwitch'", Switch.class);
    target.autoreplySwitch = finder.findRequiredViewAsType(source, R.id.meeting_edit_autoreply_switch, "field 'autoreplySwitch'", Switch.class);
    target.autoreplyLayout = finder.findRequiredViewAsType(source, R.id.meeting_edit_autoreply_layout, "field 'autoreplyLayout'", RelativeLayout.class);
    target.cutOffTimeEdit = finder.findRequiredViewAsType(source, R.id.meeting_edit_cutofftime_edit, "field 'cutOffTimeEdit'", TextView.class);
    // From here on every row listener calls the same onItemClick with the tapped View. The
    // activity therefore has to tell the eighteen rows apart from the View it receives, for
    // example by its id.
    view = finder.findRequiredView(source, R.id.meeting_edit_cutofftime_layout, "field 'cutOffTimeLayout' and method 'onItemClick'");
    target.cutOffTimeLayout = finder.castView(view, R.id.meeting_edit_cutofftime_layout, "field 'cutOffTimeLayout'", RelativeLayout.class);
    cutOffTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    target.maxmemberEdit = finder.findRequiredViewAsType(source, R.id.meeting_edit_maxmember_edit, "field 'maxmemberEdit'", TextView.class);
    view = finder.findRequiredView(source, R.id.meeting_edit_maxmember_layout, "field 'maxmemberLayout' and method 'onItemClick'");
    target.maxmemberLayout = finder.castView(view, R.id.meeting_edit_maxmember_layout, "field 'maxmemberLayout'", RelativeLayout.class);
    maxmemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    target.minmemberEdit = finder.findRequiredViewAsType(source, R.id.meeting_edit_minmember_edit, "field 'minmemberEdit'", TextView.class);
    view = finder.findRequiredView(source, R.id.meeting_edit_minmember_layout, "field 'minmemberLayout' and method 'onItemClick'");
    target.minmemberLayout = finder.castView(view, R.id.meeting_edit_minmember_layout, "field 'minmemberLayout'", RelativeLayout.class);
    minmemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    target.tutorContent = finder.findRequiredViewAsType(source, R.id.meeting_edit_tutor_content, "field 'tutorContent'", TextView.class);
    view = finder.findRequiredView(source, R.id.meeting_edit_tutor_layout, "field 'tutorLayout' and method 'onItemClick'");
    target.tutorLayout = finder.castView(view, R.id.meeting_edit_tutor_layout, "field 'tutorLayout'", RelativeLayout.class);
    tutorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    // The layouts, switches, image views and checkboxes bound without findRequiredView get a field
    // but no listener, so taps on them are not routed through this binder.
    target.passwordLayout = finder.findRequiredViewAsType(source, R.id.meeting_edit_password_layout, "field 'passwordLayout'", RelativeLayout.class);
    target.startChecked = finder.findRequiredViewAsType(source, R.id.meeting_edit_start_checked, "field 'startChecked'", ImageView.class);
    target.durationChecked = finder.findRequiredViewAsType(source, R.id.meeting_edit_duration_checked, "field 'durationChecked'", ImageView.class);
    target.videoLayout = finder.findRequiredViewAsType(source, R.id.meeting_edit_video_layout, "field 'videoLayout'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.meeting_edit_audio, "field 'audioLayout' and method 'onItemClick'");
    target.audioLayout = finder.castView(view, R.id.meeting_edit_audio, "field 'audioLayout'", RelativeLayout.class);
    audioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    target.publicLayout = finder.findRequiredViewAsType(source, R.id.meeting_edit_public_layout, "field 'publicLayout'", RelativeLayout.class);
    target.isInternalSwitch = finder.findRequiredViewAsType(source, R.id.meeting_edit_isinternal_switch, "field 'isInternalSwitch'", Switch.class);
    target.isTeachOfSufferSwitch = finder.findRequiredViewAsType(source, R.id.meeting_edit_isTeachOfSuffer_switch, "field 'isTeachOfSufferSwitch'", Switch.class);
    target.setPasswordSwitch = finder.findRequiredViewAsType(source, R.id.meeting_edit_setpassword_switch, "field 'setPasswordSwitch'", Switch.class);
    target.complianceBox = finder.findRequiredViewAsType(source, R.id.meeting_edit_compliance_checkbox, "field 'complianceBox'", CheckBox.class);
    target.confirmBox = finder.findRequiredViewAsType(source, R.id.meeting_edit_confirm_checkbox, "field 'confirmBox'", CheckBox.class);
    target.setpasswordLayout = finder.findRequiredViewAsType(source, R.id.meeting_edit_setpassword_layout, "field 'setpasswordLayout'", RelativeLayout.class);
    target.complianceLayout = finder.findRequiredViewAsType(source, R.id.meeting_edit_compliance_layout, "field 'complianceLayout'", RelativeLayout.class);
    target.confirmLayout = finder.findRequiredViewAsType(source, R.id.meeting_edit_confirm_layout, "field 'confirmLayout'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.meeting_edit_area, "field 'areaLayout' and method 'onItemClick'");
    target.areaLayout = finder.castView(view, R.id.meeting_edit_area, "field 'areaLayout'", RelativeLayout.class);
    areaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.meeting_edit_product, "field 'productLayout' and method 'onItemClick'");
    target.productLayout = finder.castView(view, R.id.meeting_edit_product, "field 'productLayout'", RelativeLayout.class);
    productView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.meeting_supplier_choose, "field 'supplierChoose' and method 'onItemClick'");
    target.supplierChoose = finder.castView(view, R.id.meeting_supplier_choose, "field 'supplierChoose'", RelativeLayout.class);
    supplierChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    // This row has no activity field and needs only the listener, so the description names just
    // the method. typeView is the binder's only reference to the view, kept for unbind.
    view = finder.findRequiredView(source, R.id.meeting_edit_type, "method 'onItemClick'");
    typeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.meeting_edit_start, "method 'onItemClick'");
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.meeting_edit_duration, "method 'onItemClick'");
    durationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.meeting_edit_maxCount, "method 'onItemClick'");
    maxCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.meeting_edit_project, "method 'onItemClick'");
    projectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.meeting_edit_idType, "method 'onItemClick'");
    idTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    // Clicks on this row go to onItemClick. The EditText bound earlier as idNumberText is a
    // separate view with its own id and has no listener here.
    view = finder.findRequiredView(source, R.id.meeting_edit_idNumber, "method 'onItemClick'");
    idNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.meeting_edit_division, "method 'onItemClick'");
    divisionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.meeting_edit_dept, "method 'onItemClick'");
    deptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.meeting_edit_subdept, "method 'onItemClick'");
    subDeptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
  }

  /**
   * Undoes the constructor in three stages: it clears the activity's view fields, then detaches
   * and forgets every listener, then drops the target. A second call throws IllegalStateException
   * because target is already null by then.
   */
  @Override
  public void unbind() {
    // A local copy, so the guard and the field clearing all read one value.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these assignments, any read of these view fields from the activity yields null.
    target.toolbar = null;
    target.name = null;
    target.describe = null;
    target.password = null;
    target.projectTextView = null;
    target.idTypeTextView = null;
    target.idNumberText = null;
    target.action_done = null;
    target.typeTextView = null;
    target.supplierContent = null;
    target.areaTextView = null;
    target.productTextView = null;
    target.audioTextView = null;
    target.startTextView = null;
    target.durationTextView = null;
    target.maxCountTextView = null;
    target.divisionTextView = null;
    target.deptTextView = null;
    target.subDeptTextView = null;
    target.videoSwitch = null;
    target.publicSwitch = null;
    target.firstJoinSwitch = null;
    target.autoreplySwitch = null;
    target.autoreplyLayout = null;
    target.cutOffTimeEdit = null;
    target.cutOffTimeLayout = null;
    target.maxmemberEdit = null;
    target.maxmemberLayout = null;
    target.minmemberEdit = null;
    target.minmemberLayout = null;
    target.tutorContent = null;
    target.tutorLayout = null;
    target.passwordLayout = null;
    target.startChecked = null;
    target.durationChecked = null;
    target.videoLayout = null;
    target.audioLayout = null;
    target.publicLayout = null;
    target.isInternalSwitch = null;
    target.isTeachOfSufferSwitch = null;
    target.setPasswordSwitch = null;
    target.complianceBox = null;
    target.confirmBox = null;
    target.setpasswordLayout = null;
    target.complianceLayout = null;
    target.confirmLayout = null;
    target.areaLayout = null;
    target.productLayout = null;
    target.supplierChoose = null;

    // Removing each listener breaks the link from the view back to the activity through the
    // captured target. Without this, a tap on a view that is still on screen would still call
    // editDone or onItemClick on an activity whose fields are now null.
    doneView.setOnClickListener(null);
    doneView = null;
    cutOffTimeView.setOnClickListener(null);
    cutOffTimeView = null;
    maxmemberView.setOnClickListener(null);
    maxmemberView = null;
    minmemberView.setOnClickListener(null);
    minmemberView = null;
    tutorView.setOnClickListener(null);
    tutorView = null;
    audioView.setOnClickListener(null);
    audioView = null;
    areaView.setOnClickListener(null);
    areaView = null;
    productView.setOnClickListener(null);
    productView = null;
    supplierChooseView.setOnClickListener(null);
    supplierChooseView = null;
    typeView.setOnClickListener(null);
    typeView = null;
    startView.setOnClickListener(null);
    startView = null;
    durationView.setOnClickListener(null);
    durationView = null;
    maxCountView.setOnClickListener(null);
    maxCountView = null;
    projectView.setOnClickListener(null);
    projectView = null;
    idTypeView.setOnClickListener(null);
    idTypeView = null;
    idNumberView.setOnClickListener(null);
    idNumberView = null;
    divisionView.setOnClickListener(null);
    divisionView = null;
    deptView.setOnClickListener(null);
    deptView = null;
    subDeptView.setOnClickListener(null);
    subDeptView = null;

    // Cleared last, so the guard at the top treats the binder as unbound only once every step
    // above has completed.
    this.target = null;
  }
}
