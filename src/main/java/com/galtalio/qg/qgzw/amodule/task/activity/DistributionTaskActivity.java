/*
 * Collects a task's distribution form in batches and uploads them. `initData` reads the task id
 * and title from the intent and fetches the column list; `getLay` then inflates one input row per
 * column into `containerLin`. The next button saves the current inputs as a batch in `submitList`
 * and clears them. The confirm button adds the current inputs if any are filled, sends every batch
 * as JSON with the task id, token and user, and on success posts `update_message` and closes.
 * Child `i` of `containerLin` is paired with `mapsList` entry `i` purely by position.
 */
package com.galtalio.qg.qgzw.amodule.task.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistributionTaskActivity extends BaseActivity {

    @BindView(R.id.task_lin)
    LinearLayout taskLin;
    @BindView(R.id.title_message)
    TextView titleMessage;
    @BindView(R.id.container_lin)
    LinearLayout containerLin;
    private Context mContext = this;
    /**
     * Set from the `id` extra in `initData`, then sent again by `submitData`.
     */
    String taskId = null;
    /**
     * Column definitions in display order; each entry's `id` becomes the `columnId` for the child
     * view at the same index.
     */
    private List<Map<String, Object>> mapsList = new ArrayList<>();
    /**
     * Each entry is one saved batch of `columnId`/`columnValue` pairs. It grows on every
     * successful next press and is never cleared here.
     */
    private List<List<Map<String, String>>> submitList = new ArrayList<>();
    /**
     * The last `columnHeadOne` shown on a two-level row, used to print a group heading only once
     * for consecutive rows of the same group.
     */
    String stringFlag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_task);
        ButterKnife.bind(this);

        initView();
        initData();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            taskLin.setPadding(0, DisplayUtil.getStatusBarHeight((DistributionTaskActivity) mContext), 0, 0);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        taskId = intent.getStringExtra("id");
        titleMessage.setText(intent.getStringExtra("title"));
        Map<String, String> map = new HashMap<>();
        map.put("taskId", taskId);
        HttpUtil.post("https://server.example/qggovernment/app/apptask/selDistributionTaskTitle",
                map, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JsonResult jsonResult = JsonUtil.json2bean(result);
                        if ("C10000".equals(jsonResult.getCode())) {
                            // `getLay` runs only after the column list has arrived, so `mapsList`
                            // and the inflated children line up.
                            mapsList = JsonUtil.json2list(jsonResult.getData());
                            getLay();
                        } else {
                            ToastUtil.toastShort(jsonResult.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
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

    private void getLay() {
        for (int i = 0; i < mapsList.size(); i++) {
            Map<String, Object> stringObjectMap = mapsList.get(i);
            String columnHeadOne = stringObjectMap.get("columnHeadOne").toString();
            // An empty `columnHeadTwo` gives a single-level row labelled `columnHeadOne` with a
            // full-width colon; otherwise a two-level row shows `columnHeadTwo` as its label.
            if (TextUtils.isEmpty(stringObjectMap.get("columnHeadTwo").toString())) {
                View view1 = getLayoutInflater().inflate(R.layout.classone_task, null);
                TextView onetitleText = (TextView) view1.findViewById(R.id.title_text);
                onetitleText.setText(columnHeadOne + "：");
                containerLin.addView(view1);
            } else {
                View view2 = getLayoutInflater().inflate(R.layout.classtwo_task, null);
                TextView twotitleTwotext = (TextView) view2.findViewById(R.id.title_twotext);
                TextView twotitleText = (TextView) view2.findViewById(R.id.title_text);
                twotitleText.setText(stringObjectMap.get("columnHeadTwo").toString());
                containerLin.addView(view2);
                // Example: rows (A,x), (A,y), (B,z) show heading A on x, hide it on y, and show B
                // on z. A single-level row does not reset `stringFlag`, so (A,x), (C,empty), (A,y)
                // also hides A on y.
                if (stringFlag == null) {
                    stringFlag = columnHeadOne;
                    twotitleTwotext.setText(columnHeadOne + "：");
                } else if (stringFlag.equals(columnHeadOne)) {
                    twotitleTwotext.setVisibility(View.GONE);
                } else {
                    stringFlag = columnHeadOne;
                    twotitleTwotext.setText(columnHeadOne + "：");
                }
            }
        }
    }

    @OnClick({R.id.back_img, R.id.btn_next, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.btn_next:
                collectData();
                break;
            case R.id.btn_confirm:
                submitData();
                break;
        }
    }

    private void collectData() {
        boolean isEmpty = false;
        int childCount = containerLin.getChildCount();
        if (childCount == 0) {
            ToastUtil.toastShort("暂无可提交内容！");
        } else {
            // `numCount` counts trimmed blank fields; `isEmpty` becomes true only when it reaches
            // `childCount`. For example, three blank fields give 1, 2, 3, which is true on the
            // last pass.
            int numCount = 0;
            for (int j = 0; j < childCount; j++) {
                View childAt = containerLin.getChildAt(j);
                EditText editText = (EditText) childAt.findViewById(R.id.message_edt);
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    numCount++;
                }
                if (childCount == numCount) {
                    isEmpty = true;
                }
            }
            if (isEmpty) {
                ToastUtil.toastShort("暂无可提交内容！");
            } else {
                // Builds one batch from every field, blank ones included, keeping the untrimmed
                // text. Each field is then cleared so the next batch starts empty.
                List<Map<String, String>> containerList = new ArrayList<>();
                for (int i = 0; i < childCount; i++) {
                    View childAt = containerLin.getChildAt(i);
                    EditText editText = (EditText) childAt.findViewById(R.id.message_edt);
                    Map<String, String> childmap = new HashMap<>();
                    childmap.put("columnId", mapsList.get(i).get("id").toString());
                    childmap.put("columnValue", editText.getText().toString());
                    containerList.add(childmap);
                    editText.setText("");
                }
                submitList.add(containerList);
            }
        }
    }

    private void submitData() {
        int childCount = containerLin.getChildCount();
        if (childCount == 0) {
            ToastUtil.toastShort("暂无可提交内容");
        } else {
            List<Map<String, String>> containerList = new ArrayList<>();
            int n = 0;
            for (int i = 0; i < childCount; i++) {
                View childAt = containerLin.getChildAt(i);
                EditText editText = (EditText) childAt.findViewById(R.id.message_edt);
                Map<String, String> childmap = new HashMap<>();
                childmap.put("columnId", mapsList.get(i).get("id").toString());
                String value = editText.getText().toString();
                childmap.put("columnValue", value);
                containerList.add(childmap);
                // Blank fields are counted without trimming here, so a field holding only spaces
                // counts as filled, unlike in `collectData`.
                if (TextUtils.isEmpty(value)) {
                    n++;
                }
            }
            // Refuses only when all current fields are empty and no batch has been saved.
            if (n == childCount && submitList.size() == 0) {
                ToastUtil.toastShort("暂无可提交内容");
            } else {
                // Copying leaves `submitList` unchanged, so a failed upload keeps the saved
                // batches. The current inputs are added only if at least one field is non-empty.
                // Example: two saved batches with all fields blank send 2 rows; filling one field
                // sends 3.
                List<List<Map<String, String>>> rows = new ArrayList<>(submitList);
                if (n != childCount) {
                    rows.add(containerList);
                }
                Map<String, String> map = new HashMap<>();
                map.put("taskId", taskId);
                map.put("token", SPUtil.getString("token", "token"));
                map.put("userId", SPUtil.getString("userName", "userName"));
                // fastjson serializes `rows` as an array of arrays of objects, each with
                // `columnId` and `columnValue`.
                map.put("rows", JSON.toJSONString(rows));
                // The progress dialog opened here is closed in `onFinished`.
                showDialog("正在上传...");
                HttpUtil.uploadFile("https://server.example/qggovernment/app/apptask/addDistributionTask",
                        map, "key", null, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                JsonResult jsonResult = JsonUtil.json2bean(result);
                                if ("C10000".equals(jsonResult.getCode())) {
                                    // On success, subscribers are notified and the screen closes;
                                    // any other code shows the server message and leaves the
                                    // inputs and saved batches as they are.
                                    EventBus.getDefault().post(new MessageEvent("update_message"));
                                    ToastUtil.toastShort("上传成功");
                                    finish();
                                } else {
                                    ToastUtil.toastShort(jsonResult.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                ToastUtil.toastShort("上传失败，请稍后重试");
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {

                            }

                            // xUtils calls this after success, error or cancellation, so the
                            // dialog closes on every outcome.
                            @Override
                            public void onFinished() {
                                closeDialog();
                            }
                        });
            }
        }
    }
}
