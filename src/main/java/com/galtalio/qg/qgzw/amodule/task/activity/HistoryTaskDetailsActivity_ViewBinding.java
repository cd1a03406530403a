/*
 * Binds HistoryTaskDetailsActivity's annotated fields to views found by id under a root view, and
 * routes clicks on the back, before and next views to the activity's onClick through debouncing
 * listeners. The one-argument constructor uses the window's decor view as the root. unbind clears
 * the target's view fields and removes the three click listeners; it works once, and a second call
 * throws IllegalStateException.
 */
package com.galtalio.qg.qgzw.amodule.task.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtalio.qg.qgzw.R;

public class HistoryTaskDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private HistoryTaskDetailsActivity target;

    /**
     * The three views that received click listeners are kept so unbind can detach them.
     */
    private View view2131689604;
    private View view2131689612;
    private View view2131689607;

    @UiThread
    public HistoryTaskDetailsActivity_ViewBinding(HistoryTaskDetailsActivity target) {
        // The activity's content must already be set, because every lookup below is required.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HistoryTaskDetailsActivity_ViewBinding(final HistoryTaskDetailsActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups fail with an error naming the field when the id is missing or the view
        // has another type.
        target.btnLin = Utils.findRequiredViewAsType(source, R.id.btn_lin, "field 'btnLin'", LinearLayout.class);
        target.taskLin = Utils.findRequiredViewAsType(source, R.id.task_lin, "field 'taskLin'", LinearLayout.class);
        target.titleMessage = Utils.findRequiredViewAsType(source, R.id.title_message, "field 'titleMessage'", TextView.class);
        target.containerLin = Utils.findRequiredViewAsType(source, R.id.container_lin, "field 'containerLin'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_before, "field 'btnBefore' and method 'onClick'");
        target.btnBefore = Utils.castView(view, R.id.btn_before, "field 'btnBefore'", ImageButton.class);
        view2131689612 = view;
        // The debouncing listener drops taps that arrive in quick succession, so a burst of taps
        // moves only one page.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", ImageButton.class);
        view2131689607 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The back image has no field; it is looked up only to attach the click listener.
        view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
        view2131689604 = view;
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
        HistoryTaskDetailsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields so any later unbind call reaches the guard
        // above.
        this.target = null;

        target.btnLin = null;
        target.taskLin = null;
        target.titleMessage = null;
        target.containerLin = null;
        target.btnBefore = null;
        target.btnNext = null;

        // Removing the listeners drops the references to the target held by the anonymous
        // listeners.
        view2131689612.setOnClickListener(null);
        view2131689612 = null;
        view2131689607.setOnClickListener(null);
        view2131689607 = null;
        view2131689604.setOnClickListener(null);
        view2131689604 = null;
    }
}
