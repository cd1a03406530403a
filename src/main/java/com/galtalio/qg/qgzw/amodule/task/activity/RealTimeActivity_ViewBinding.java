/*
 * Binds three views of a RealTimeActivity into its fields, with no click handlers; unbind nulls
 * them once and throws if called again.
 */
package com.galtalio.qg.qgzw.amodule.task.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtalio.qg.qgzw.R;

public class RealTimeActivity_ViewBinding implements Unbinder {
  private RealTimeActivity target;

  @UiThread
  public RealTimeActivity_ViewBinding(RealTimeActivity target) {
    // With no root given, the activity's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealTimeActivity_ViewBinding(RealTimeActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is absent.
    target.titleMessage = Utils.findRequiredViewAsType(source, R.id.title_message, "field 'titleMessage'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    // btn_confirm is bound as a LinearLayout, so the layout must declare it with that class or the
    // lookup throws.
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealTimeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleMessage = null;
    target.etContent = null;
    target.btnConfirm = null;
  }
}
