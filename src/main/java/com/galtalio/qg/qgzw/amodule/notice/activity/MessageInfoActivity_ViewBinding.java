/*
 * Binds four views of a MessageInfoActivity from a root view into its fields and routes clicks on
 * back_img to the activity's onClick. unbind clears those fields and the listener, and works only
 * once per binding.
 */
package com.galtalio.qg.qgzw.amodule.notice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtalio.qg.qgzw.R;

public class MessageInfoActivity_ViewBinding implements Unbinder {
  private MessageInfoActivity target;

  private View view2131689604;

  @UiThread
  public MessageInfoActivity_ViewBinding(MessageInfoActivity target) {
    // With only an activity given, its window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageInfoActivity_ViewBinding(final MessageInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing or the view has another type, and the quoted text
    // names the field in the error message.
    target.taskLin = Utils.findRequiredViewAsType(source, R.id.task_lin, "field 'taskLin'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
    view2131689604 = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap calls onClick once.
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
    MessageInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskLin = null;
    target.title = null;
    target.date = null;
    target.message = null;

    // Removing the listener stops the view from reaching the cleared activity through the handler.
    view2131689604.setOnClickListener(null);
    view2131689604 = null;
  }
}
