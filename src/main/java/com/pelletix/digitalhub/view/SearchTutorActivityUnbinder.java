/*
 * Binds SearchTutorActivity's four view fields from the given source when constructed, and clears
 * them on unbind. Each lookup fails at once if a view with that id is missing, so the layout must
 * contain all four. unbind may run only once, because a second call finds the target already null
 * and throws.
 */
package com.pelletix.digitalhub.view;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class SearchTutorActivityUnbinder<T extends SearchTutorActivity> implements Unbinder {
  protected T target;

  public SearchTutorActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.queryText = finder.findRequiredViewAsType(source, R.id.search_query_edit, "field 'queryText'", EditText.class);
    target.myListView = finder.findRequiredViewAsType(source, R.id.search_result_list, "field 'myListView'", ListView.class);
    target.confirm = finder.findRequiredViewAsType(source, R.id.search_result_confirm, "field 'confirm'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.queryText = null;
    target.myListView = null;
    target.confirm = null;

    // Dropping the target is what marks the bindings as cleared for the check above.
    this.target = null;
  }
}
