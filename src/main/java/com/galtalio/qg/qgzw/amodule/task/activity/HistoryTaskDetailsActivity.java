/*
 * Shows the details of one already handled task. On creation it reads a task id, a title and a
 * boolean mode from the launching Intent, posts the id with the stored user name to one of two
 * server endpoints, and turns the returned list of maps into inflated label rows inside
 * containerLin. In summary mode (flag true) every map in the list becomes one row and the paging
 * bar is hidden. In distribution mode each list entry is a page whose "cols" list is rendered, and
 * the before and next buttons move pageNum across the entries. stringFlag is shared by both
 * renderers so that a repeated first-level heading is printed only once.
 */
package com.galtalio.qg.qgzw.amodule.task.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.qg.qgzw.R;
import com.galtalio.qg.qgzw.bases.BaseActivity;
import com.galtalio.qg.qgzw.http.HttpUtil;
import com.galtalio.qg.qgzw.http.JsonResult;
import com.galtalio.qg.qgzw.utils.DisplayUtil;
import com.galtalio.qg.qgzw.utils.JsonUtil;
import com.galtalio.qg.qgzw.utils.SPUtil;
import com.galtalio.qg.qgzw.utils.ToastUtil;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：已处理历史任务明细
 */

public class HistoryTaskDetailsActivity extends BaseActivity {

    /**
     * Paging bar holding the before and next buttons; it is hidden in summary mode.
     */
    @BindView(R.id.btn_lin)
    LinearLayout btnLin;
    /**
     * Top container that receives the status bar padding in initView.
     */
    @BindView(R.id.task_lin)
    LinearLayout taskLin;
    @BindView(R.id.title_message)
    TextView titleMessage;
    /**
     * Parent of every inflated row; both renderers append to it.
     */
    @BindView(R.id.container_lin)
    LinearLayout containerLin;
    @BindView(R.id.btn_before)
    ImageButton btnBefore;
    @BindView(R.id.btn_next)
    ImageButton btnNext;

    /**
     * Kept as a Context but cast back to this activity when the status bar height is measured.
     */
    private Context mContext = this;

    /**
     * Read from the "flag" extra in initData, defaulting to false when the extra is absent; it
     * picks both the endpoint and the renderer.
     */
    private boolean flag = false;//任务数据统计：true；任务分发：false

    /**
     * Empty until a successful response replaces it, so the paging checks in onClick see zero
     * pages before data arrives.
     */
    private List<Map<String, Object>> mapsList = new ArrayList<>();

    /**
     * Index into mapsList of the page shown in distribution mode; it starts at 0 and only onClick
     * changes it.
     */
    private int pageNum = 0;

    /**
     * Must be null before a page is rendered so that the page's first heading is shown; onClick
     * resets it before each page change.
     */
    String stringFlag = null;//上一个一级标题，用于判重

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // it.
        setContentView(R.layout.activity_history_task_details);
        ButterKnife.bind(this);
        // initView and initData both need the bound views, so they run after bind.
        initView();
        initData();
    }

    private void initView() {
        // On API 21 and later the task bar gets a top padding equal to the status bar height;
        // older versions get no padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            taskLin.setPadding(0, DisplayUtil.getStatusBarHeight((HistoryTaskDetailsActivity) mContext), 0, 0);
        }
    }

    /**
     * 数据回显
     */
    private void initData() {
        Intent intent = getIntent();
        flag = intent.getBooleanExtra("flag", false);
        titleMessage.setText(intent.getStringExtra("title"));
        // 参数
        Map<String, String> map = new HashMap<>();
        // The task id comes from the "id" extra and is sent as "taskId".
        map.put("taskId", intent.getStringExtra("id"));
        // The stored "userName" preference is sent as "userId".
        map.put("userId", SPUtil.getString("userName", "userName"));
        String url = null;
        // 任务数据统计时隐藏翻页按钮
        if (flag) {
            btnLin.setVisibility(View.GONE);
            url = "https://server.example/qggovernment/app/apptask/selCollectTaskInfo";
        } else {
            // Both paging buttons start disabled so no page change can be requested before data
            // arrives; onSuccess enables next only when there is more than one page.
            btnBefore.setEnabled(false);
            btnNext.setEnabled(false);
            url = "https://server.example/qggovernment/app/apptask/selDistributionTaskInfo";
        }
        // The request is asynchronous and all rendering happens in onSuccess, so the container
        // stays empty until the response arrives or an error toast appears.
        HttpUtil.post(url, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Json字符串转化成类对象
                JsonResult jsonResult = JsonUtil.json2bean(result);
                // Only the code C10000 counts as success; any other code shows the server's
                // message and renders nothing.
                if ("C10000".equals(jsonResult.getCode())) {
                    // "data": [{"cols":[{"columnHeadOne","columnHeadTwo"},...]}，...]
                    mapsList = JsonUtil.json2list(jsonResult.getData());
                    // 任务数据统计与任务分发的布局不同
                    if (flag) {
                        // 数据结构：[{"columnHeadOne","columnHeadTwo"，"columnValue"},...]
                        getSummaryLay();
                    } else {
                        // Example: three pages enable next and switch it to its active image; a
                        // single page leaves both buttons disabled.
                        if (mapsList.size() > 1) {
                            btnNext.setEnabled(true);
                            btnNext.setImageResource(R.drawable.btn_down1);
                        }
                        // Guards the get(0) inside getDistributionLay, so an empty list renders
                        // nothing.
                        if (mapsList.size() > 0) {
                            getDistributionLay(pageNum);
                        }
                    }
                } else {
                    // The server's own message is shown for any non-success code.
                    ToastUtil.toastShort(jsonResult.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport or parsing error gets one generic toast, and the screen stays
                // empty.
                ToastUtil.toastShort("加载失败，请稍后重试");
            }

            // Cancellation and completion need no handling here.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 任务数据统计对应生成的layout
     * 数据结构：[{"columnHeadOne","columnHeadTwo"，"columnValue"},...]
     */
    private void getSummaryLay() {
        // Rows are appended in list order without clearing the container, because summary mode
        // renders only once.
        for (int i = 0; i < mapsList.size(); i++) {
            Map<String, Object> stringObjectMap = mapsList.get(i);
            // 判断是否有"columnValue"，"columnHeadOne","columnHeadTwo"
            if (stringObjectMap.containsKey("columnValue")) {
                // A present key is expected to hold a non-null value, since toString is called on
                // it directly.
                String columnValue = stringObjectMap.get("columnValue").toString();
                if (stringObjectMap.containsKey("columnHeadOne")) {
                    String columnHeadOne = stringObjectMap.get("columnHeadOne").toString();
                    if (stringObjectMap.containsKey("columnHeadTwo")) {
                        // 判断有无二级标题,无二级标题的布局不同
                        if (TextUtils.isEmpty(stringObjectMap.get("columnHeadTwo").toString())) {
                            // An empty second-level heading gives a one-level row whose heading
                            // ends with a full-width colon and is followed by the value.
                            View view1 = getLayoutInflater().inflate(R.layout.classone_history_task, null);
                            TextView onetitleText = (TextView) view1.findViewById(R.id.title_text);
                            TextView onemessage = (TextView) view1.findViewById(R.id.message_edt);
                            onetitleText.setText(columnHeadOne + "：");
                            onemessage.setText(columnValue);
                            containerLin.addView(view1);
                        } else {
                            // A non-empty second-level heading gives a two-level row: the
                            // second-level text in title_text and the first-level heading in
                            // title_twotext, if shown.
                            View view2 = getLayoutInflater().inflate(R.layout.classtwo_history_task, null);
                            TextView twotitleTwotext = (TextView) view2.findViewById(R.id.title_twotext);
                            TextView twotitleText = (TextView) view2.findViewById(R.id.title_text);
                            TextView twomessage = (TextView) view2.findViewById(R.id.message_edt);
                            twotitleText.setText(stringObjectMap.get("columnHeadTwo").toString());
                            twomessage.setText(columnValue);
                            containerLin.addView(view2);
                            // Example: the heading pairs A/x, A/y, B/z show A on the first row,
                            // hide it on the second and show B on the third.
                            if (stringFlag == null) {
                                stringFlag = columnHeadOne;
                                twotitleTwotext.setText(columnHeadOne + "：");
                            } else {
                                if (stringFlag.equals(columnHeadOne)) {
                                    twotitleTwotext.setVisibility(View.GONE);
                                } else {
                                    stringFlag = columnHeadOne;
                                    twotitleTwotext.setText(columnHeadOne + "：");
                                }
                            }
                        }
                    } else {
                        // A missing columnHeadTwo key is rendered the same way as an empty one.
                        View view1 = getLayoutInflater().inflate(R.layout.classone_history_task, null);
                        TextView onetitleText = (TextView) view1.findViewById(R.id.title_text);
                        TextView onemessage = (TextView) view1.findViewById(R.id.message_edt);
                        onetitleText.setText(columnHeadOne + "：");
                        onemessage.setText(columnValue);
                        containerLin.addView(view1);
                    }
                } else {
                    // A value without any heading fills only the message; the title keeps whatever
                    // the layout defines.
                    View view1 = getLayoutInflater().inflate(R.layout.classone_history_task, null);
                    TextView onemessage = (TextView) view1.findViewById(R.id.message_edt);
                    onemessage.setText(columnValue);
                    containerLin.addView(view1);
                }
            } else {
                // [{"columnHeadOne","columnHeadTwo"},{"columnHeadOne","columnHeadTwo"},...]
                if (stringObjectMap.containsKey("columnHeadOne")) {
                    // Heading-only entries follow the same one-level or two-level choice, but
                    // without a message; an entry with neither a value nor a heading adds no row.
                    String columnHeadOne = stringObjectMap.get("columnHeadOne").toString();
                    if (stringObjectMap.containsKey("columnHeadTwo")) {
                        if (TextUtils.isEmpty(stringObjectMap.get("columnHeadTwo").toString())) {
                            View view1 = getLayoutInflater().inflate(R.layout.classone_history_task, null);
                            TextView onetitleText = (TextView) view1.findViewById(R.id.title_text);
                            onetitleText.setText(columnHeadOne + "：");
                            containerLin.addView(view1);
                        } else {
                            View view2 = getLayoutInflater().inflate(R.layout.classtwo_history_task, null);
                            TextView twotitleTwotext = (TextView) view2.findViewById(R.id.title_twotext);
                            TextView twotitleText = (TextView) view2.findViewById(R.id.title_text);
                            twotitleText.setText(stringObjectMap.get("columnHeadTwo").toString());
                            containerLin.addView(view2);
                            if (stringFlag == null) {
                                stringFlag = columnHeadOne;
                                twotitleTwotext.setText(columnHeadOne + "：");
                            } else {
                                if (stringFlag.equals(columnHeadOne)) {
                                    twotitleTwotext.setVisibility(View.GONE);
                                } else {
                                    stringFlag = columnHeadOne;
                                    twotitleTwotext.setText(columnHeadOne + "：");
                                }
                            }
                        }
                    } else {
                        View view1 = getLayoutInflater().inflate(R.layout.classone_history_task, null);
                        TextView onetitleText = (TextView) view1.findViewById(R.id.title_text);
                        onetitleText.setText(columnHeadOne + "：");
                        containerLin.addView(view1);
                    }
                }
            }
        }
    }

    /**
     * 任务分发对应生成的layout
     * 数据结构：[{"cols":[{"columnHeadOne","columnHeadTwo"，"columnValue"},...]},...]
     */
    private void getDistributionLay(int page) {
        // Clearing first is required because each page replaces the previous one; without it the
        // pages would stack up.
        containerLin.removeAllViews();
        // The page's "cols" value is cast unchecked to a list of maps, so a different shape only
        // fails when its elements are used.
        List<Map<String, Object>> childList = (List<Map<String, Object>>) mapsList.get(page).get("cols");
        // Each column map follows the same row rules as getSummaryLay, and the duplicate-heading
        // check continues from the current stringFlag.
        for (int i = 0; i < childList.size(); i++) {
            Map<String, Object> stringObjectMap = childList.get(i);
            if (stringObjectMap.containsKey("columnValue")) {
                // 判断是否有"columnValue"，"columnHeadOne","columnHeadTwo"
                String columnValue = stringObjectMap.get("columnValue").toString();
                if (stringObjectMap.containsKey("columnHeadOne")) {
                    String columnHeadOne = stringObjectMap.get("columnHeadOne").toString();
                    if (stringObjectMap.containsKey("columnHeadTwo")) {
                        // 判断有无二级标题,无二级标题的布局不同
                        if (TextUtils.isEmpty(stringObjectMap.get("columnHeadTwo").toString())) {
                            View view1 = getLayoutInflater().inflate(R.layout.classone_history_task, null);
                            TextView onetitleText = (TextView) view1.findViewById(R.id.title_text);
                            TextView onemessage = (TextView) view1.findViewById(R.id.message_edt);
                            onetitleText.setText(columnHeadOne + "：");
                            onemessage.setText(columnValue);
                            containerLin.addView(view1);
                        } else {
                            View view2 = getLayoutInflater().inflate(R.layout.classtwo_history_task, null);
                            TextView twotitleTwotext = (TextView) view2.findViewById(R.id.title_twotext);
                            TextView twotitleText = (TextView) view2.findViewById(R.id.title_text);
                            TextView twomessage = (TextView) view2.findViewById(R.id.message_edt);
                            twotitleText.setText(stringObjectMap.get("columnHeadTwo").toString());
                            twomessage.setText(columnValue);
                            containerLin.addView(view2);
                            if (stringFlag == null) {
                                stringFlag = columnHeadOne;
                                twotitleTwotext.setText(columnHeadOne + "：");
                            } else {
                                if (stringFlag.equals(columnHeadOne)) {
                                    twotitleTwotext.setVisibility(View.GONE);
                                } else {
                                    stringFlag = columnHeadOne;
                                    twotitleTwotext.setText(columnHeadOne + "：");
                                }
                            }
                        }
                    } else {
                        View view1 = getLayoutInflater().inflate(R.layout.classone_history_task, null);
                        TextView onetitleText = (TextView) view1.findViewById(R.id.title_text);
                        TextView onemessage = (TextView) view1.findViewById(R.id.message_edt);
                        onetitleText.setText(columnHeadOne + "：");
                        onemessage.setText(columnValue);
                        containerLin.addView(view1);
                    }
                } else {
                    View view1 = getLayoutInflater().inflate(R.layout.classone_history_task, null);
                    TextView onemessage = (TextView) view1.findViewById(R.id.message_edt);
                    onemessage.setText(columnValue);
                    containerLin.addView(view1);
                }
            } else {
                // [{"columnHeadOne","columnHeadTwo"},{"columnHeadOne","columnHeadTwo"},...]
                if (stringObjectMap.containsKey("columnHeadOne")) {
                    String columnHeadOne = stringObjectMap.get("columnHeadOne").toString();
                    if (stringObjectMap.containsKey("columnHeadTwo")) {
                        if (TextUtils.isEmpty(stringObjectMap.get("columnHeadTwo").toString())) {
                            View view1 = getLayoutInflater().inflate(R.layout.classone_history_task, null);
                            TextView onetitleText = (TextView) view1.findViewById(R.id.title_text);
                            onetitleText.setText(columnHeadOne + "：");
                            containerLin.addView(view1);
                        } else {
                            View view2 = getLayoutInflater().inflate(R.layout.classtwo_history_task, null);
                            TextView twotitleTwotext = (TextView) view2.findViewById(R.id.title_twotext);
                            TextView twotitleText = (TextView) view2.findViewById(R.id.title_text);
                            twotitleText.setText(stringObjectMap.get("columnHeadTwo").toString());
                            containerLin.addView(view2);
                            if (stringFlag == null) {
                                stringFlag = columnHeadOne;
                                twotitleTwotext.setText(columnHeadOne + "：");
                            } else {
                                if (stringFlag.equals(columnHeadOne)) {
                                    twotitleTwotext.setVisibility(View.GONE);
                                } else {
                                    stringFlag = columnHeadOne;
                                    twotitleTwotext.setText(columnHeadOne + "：");
                                }
                            }
                        }
                    } else {
                        View view1 = getLayoutInflater().inflate(R.layout.classone_history_task, null);
                        TextView onetitleText = (TextView) view1.findViewById(R.id.title_text);
                        onetitleText.setText(columnHeadOne + "：");
                        containerLin.addView(view1);
                    }
                }
            }
        }
    }

    /**
     * ButterKnife监听
     */
    @OnClick({R.id.back_img, R.id.btn_next, R.id.btn_before})
    public void onClick(View v) {
        // Only the three ids bound in the annotation reach this switch.
        switch (v.getId()) {
            case R.id.back_img://返回
                finish();
                break;
            case R.id.btn_next://下一个
                // Moving forward always leaves an earlier page, so before is enabled and shown
                // active first.
                btnBefore.setEnabled(true);
                btnBefore.setImageResource(R.drawable.btn_up1);
                // pageNum is advanced before the bound check, so it can move past the last index.
                pageNum = pageNum + 1;
                if (pageNum < mapsList.size()) {
                    // Reset so the new page's first heading is not hidden because it matches the
                    // last heading of the previous page.
                    stringFlag = null;
                    getDistributionLay(pageNum);
                    // Example: with 3 pages, moving from index 1 to 2 reaches size - 1, which
                    // disables next and shows its inactive image.
                    if (pageNum == mapsList.size() - 1) {
                        btnNext.setEnabled(false);
                        btnNext.setImageResource(R.drawable.btn_down2);
                    }
                }
                break;
            case R.id.btn_before://上一个
                // Moving back always leaves a later page, so next is re-enabled and shown active.
                btnNext.setEnabled(true);
                btnNext.setImageResource(R.drawable.btn_down1);
                pageNum = pageNum - 1;
                // Index 0 is the lowest valid page; a move below it renders nothing.
                if (pageNum >= 0) {
                    stringFlag = null;
                    getDistributionLay(pageNum);
                    // Reaching the first page disables before and shows its inactive image.
                    if (pageNum == 0) {
                        btnBefore.setEnabled(false);
                        btnBefore.setImageResource(R.drawable.btn_up2);
                    }
                }
                break;
            default:
                break;
        }
    }
}
