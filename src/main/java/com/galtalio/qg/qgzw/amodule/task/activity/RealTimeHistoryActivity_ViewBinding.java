/*
 * Connects RealTimeHistoryActivity to its layout: each annotated field receives the view with its
 * id, and back-button clicks are forwarded to the activity's onClick. unbind undoes both steps and
 * clears the target.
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
import com.galtalio.qg.qgzw.utils.MyGridView;

public class RealTimeHistoryActivity_ViewBinding implements Unbinder {
  private RealTimeHistoryActivity target;

  private View view2131689604;

  @UiThread
  public RealTimeHistoryActivity_ViewBinding(RealTimeHistoryActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealTimeHistoryActivity_ViewBinding(final RealTimeHistoryActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredViewAsType throws if the id is missing or the view has another
    // type; the quoted string names the field in that error.
    target.titleMessage = Utils.findRequiredViewAsType(source, R.id.title_message, "field 'titleMessage'", TextView.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", MyGridView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", TextView.class);
    target.taskLin = Utils.findRequiredViewAsType(source, R.id.task_lin, "field 'taskLin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
    // Keeps the clicked view so unbind can detach its listener later.
    view2131689604 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onClick.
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
    RealTimeHistoryActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleMessage = null;
    target.gridview = null;
    target.etContent = null;
    target.taskLin = null;

    view2131689604.setOnClickListener(null);
    view2131689604 = null;
  }
}
