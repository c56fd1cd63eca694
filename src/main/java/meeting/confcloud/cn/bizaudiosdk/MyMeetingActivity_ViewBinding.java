/*
 * Connects three TextViews of MyMeetingActivity to its fields and click methods. The constructor
 * finds each required view by ID, casts it, stores it on the activity and installs a debouncing
 * click listener that calls the matching handler. unbind reverses every step and throws if called
 * twice.
 */
package meeting.confcloud.cn.bizaudiosdk;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyMeetingActivity_ViewBinding implements Unbinder {
  private MyMeetingActivity target;

  private View audienceButtonView;
  private View commentButtonView;
  private View startLiveStreamButtonView;

  public MyMeetingActivity_ViewBinding(MyMeetingActivity target) {
    // Uses the window's decor view as the root from which all three IDs are looked up.
    this(target, target.getWindow().getDecorView());
  }

  public MyMeetingActivity_ViewBinding(final MyMeetingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description, naming the field and method, when the ID is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.buttonAudience, "field 'buttonAudience' and method 'onAudienceButtonClick'");
    target.buttonAudience = Utils.castView(view, R.id.buttonAudience, "field 'buttonAudience'", TextView.class);
    // The view is kept so unbind can later detach its click listener.
    audienceButtonView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so one tap
    // starts the audience screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAudienceButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonComment, "field 'buttonComment' and method 'onCommentButtonClick'");
    target.buttonComment = Utils.castView(view, R.id.buttonComment, "field 'buttonComment'", TextView.class);
    commentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonStartLiveStream, "field 'buttonStartLiveStream' and method 'onStartLiveStreamButtonClick'");
    target.buttonStartLiveStream = Utils.castView(view, R.id.buttonStartLiveStream, "field 'buttonStartLiveStream'", TextView.class);
    startLiveStreamButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartLiveStreamButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    MyMeetingActivity target = this.target;
    // target is nulled right after this check, so a second unbind call fails here instead of
    // clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonAudience = null;
    target.buttonComment = null;
    target.buttonStartLiveStream = null;

    // Listeners are detached before the views are dropped, so the buttons no longer hold a
    // reference to the activity.
    audienceButtonView.setOnClickListener(null);
    audienceButtonView = null;
    commentButtonView.setOnClickListener(null);
    commentButtonView = null;
    startLiveStreamButtonView.setOnClickListener(null);
    startLiveStreamButtonView = null;
  }
}
