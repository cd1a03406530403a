/*
 * Shows the details of one notice. `onCreate` binds the views, pads the header, then posts the
 * `noticeId` intent extra and the stored user name to the server. A successful reply fills the
 * title, date and content views and posts an `update_notice_message` EventBus event. The back
 * image closes the screen.
 */
package com.galtalio.qg.qgzw.amodule.notice.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.qg.qgzw.R;
import com.galtalio.qg.qgzw.bases.BaseActivity;
import com.galtalio.qg.qgzw.http.HttpUtil;
import com.galtalio.qg.qgzw.http.JsonResult;
import com.galtalio.qg.qgzw.http.MessageEvent;
import com.galtalio.qg.qgzw.utils.DisplayUtil;
import com.galtalio.qg.qgzw.utils.JsonUtil;
import com.galtalio.qg.qgzw.utils.SPUtil;
import com.galtalio.qg.qgzw.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

public class MessageInfoActivity extends BaseActivity {

    @BindView(R.id.task_lin)
    LinearLayout taskLin;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.message)
    TextView message;
    /**
     * Holds the activity itself; `initView` casts it back to pass it to
     * `DisplayUtil.getStatusBarHeight`.
     */
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info);
        // Binding must come before `initView` and `initData`, because both use the bound views.
        ButterKnife.bind(this);

        initView();
        initData();
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        // If the intent has no `noticeId` extra, `getStringExtra` returns null and null is sent as
        // the value.
        map.put("noticeId", getIntent().getStringExtra("noticeId"));
        map.put("userId", SPUtil.getString("userName", "userName"));
        HttpUtil.post("https://server.example/qggovernment/app/appnotice/selNoticeInfo",
                map, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JsonResult jsonResult = JsonUtil.json2bean(result);
                        // Only the code `C10000` fills the views and posts the event; any other
                        // code shows the server's message as a toast, and the views stay empty.
                        if ("C10000".equals(jsonResult.getCode())) {
                            Map<String, String> resultMap = JsonUtil.json2map(jsonResult.getData());
                            title.setText(resultMap.get("title"));
                            date.setText(resultMap.get("createDate"));
                            message.setText(resultMap.get("content"));
                            // Subscribers are told only after the details have loaded and been
                            // shown; a failed or rejected request posts nothing.
                            EventBus.getDefault().post(new MessageEvent("update_notice_message"));
                        } else {
                            ToastUtil.toastShort(jsonResult.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // On a network or parse error a fixed toast is shown and the views stay
                        // blank.
                        ToastUtil.toastShort("加载失败，请稍后重试");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    private void initView() {
        // On API 21 and up, `taskLin` gets top padding equal to the status bar height; older
        // versions keep the layout's own padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            taskLin.setPadding(0, DisplayUtil.getStatusBarHeight((MessageInfoActivity) mContext), 0, 0);
        }
    }

    @OnClick(R.id.back_img)
    public void onClick(View view) {
        finish();
    }
}
