/*
 * Binds the settings fragment's two switches, two item rows with their text views, and a container
 * view; unbind nulls all seven fields and then the target.
 */
package com.pelletix.digitalhub.view.fragment;

import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class SettingsFragmentBinding<T extends SettingsFragment> implements Unbinder {
  protected T target;

  public SettingsFragmentBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mSwitch = finder.findRequiredViewAsType(source, R.id.first_join_switch, "field 'mSwitch'", Switch.class);
    target.videoSwitch = finder.findRequiredViewAsType(source, R.id.video_switch, "field 'videoSwitch'", Switch.class);
    // This lookup and the other two findRequiredView calls only check that the view exists,
    // returning it as a plain View with no type check.
    target.mAudioItem = finder.findRequiredView(source, R.id.setting_audio, "field 'mAudioItem'");
    target.mTimeZoneItem = finder.findRequiredView(source, R.id.setting_timezone, "field 'mTimeZoneItem'");
    target.audio_content = finder.findRequiredViewAsType(source, R.id.audio_setting_content, "field 'audio_content'", TextView.class);
    target.timezone_content = finder.findRequiredViewAsType(source, R.id.timezone_setting_content, "field 'timezone_content'", TextView.class);
    target.views = finder.findRequiredView(source, R.id.meeting_setting_view, "field 'views'");
  }

  @Override public void unbind() {
    T target = this.target;
    // Throws when the bindings were already cleared, because target is set to null at the end of
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwitch = null;
    target.videoSwitch = null;
    target.mAudioItem = null;
    target.mTimeZoneItem = null;
    target.audio_content = null;
    target.timezone_content = null;
    target.views = null;

    this.target = null;
  }
}
