/*
 * Binds title_message, container_lin and task_lin of a SummaryTaskActivity and sends clicks on
 * back_img and btn_confirm to the activity's onClick, which tells them apart by the view passed
 * in. unbind clears the fields and both listeners, and throws if called a second time.
 */
package com.galtalio.qg.qgzw.amodule.task.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtalio.qg.qgzw.R;

public class SummaryTaskActivity_ViewBinding implements Unbinder {
  private SummaryTaskActivity target;

  private View view2131689604;

  private View view2131689615;

  @UiThread
  public SummaryTaskActivity_ViewBinding(SummaryTaskActivity target) {
    // Uses the activity's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SummaryTaskActivity_ViewBinding(final SummaryTaskActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view class makes the lookup throw, naming the field.
    target.titleMessage = Utils.findRequiredViewAsType(source, R.id.title_message, "field 'titleMessage'", TextView.class);
    target.containerLin = Utils.findRequiredViewAsType(source, R.id.container_lin, "field 'containerLin'", LinearLayout.class);
    target.taskLin = Utils.findRequiredViewAsType(source, R.id.task_lin, "field 'taskLin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
    view2131689604 = view;
    // Debouncing drops repeat clicks until the main thread re-enables the listener, so a quick
    // double tap confirms once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    view2131689615 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SummaryTaskActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used, which the null check above relies on.
    this.target = null;

    target.titleMessage = null;
    target.containerLin = null;
    target.taskLin = null;

    view2131689604.setOnClickListener(null);
    view2131689604 = null;
    view2131689615.setOnClickListener(null);
    view2131689615 = null;
  }
}
