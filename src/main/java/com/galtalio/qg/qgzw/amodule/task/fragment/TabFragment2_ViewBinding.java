/*
 * Binds refreshLayout and taskListview of a TabFragment2 from the view passed in; unbind nulls
 * both and throws if run twice.
 */
package com.galtalio.qg.qgzw.amodule.task.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtalio.qg.qgzw.R;
import com.galtalio.qg.qgzw.utils.RefreshLayout;

public class TabFragment2_ViewBinding implements Unbinder {
  private TabFragment2 target;

  @UiThread
  public TabFragment2_ViewBinding(TabFragment2 target, View source) {
    this.target = target;

    // Lookups throw if an id is missing or belongs to a view of another class.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.taskListview = Utils.findRequiredViewAsType(source, R.id.task_listview, "field 'taskListview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.taskListview = null;
  }
}
