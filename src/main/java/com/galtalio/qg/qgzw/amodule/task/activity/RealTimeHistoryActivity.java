/*
 * Shows a submitted real-time task read-only. It posts the task id and current user to the server,
 * then fills in the remark text and up to three photo URLs in a grid. lunbopath is shared by
 * reference with GridViewAdp, so the network callback appends to it and calls notifyDataSetChanged
 * instead of building a new adapter. Tapping a photo opens the full-screen preview at that index
 * with the same list.
 */
package com.galtalio.qg.qgzw.amodule.task.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.qg.qgzw.R;
import com.galtalio.qg.qgzw.amodule.task.adapter.GridViewAdp;
import com.galtalio.qg.qgzw.bases.BaseActivity;
import com.galtalio.qg.qgzw.http.HttpUtil;
import com.galtalio.qg.qgzw.http.JsonResult;
import com.galtalio.qg.qgzw.utils.DisplayUtil;
import com.galtalio.qg.qgzw.utils.JsonUtil;
import com.galtalio.qg.qgzw.utils.MyGridView;
import com.galtalio.qg.qgzw.utils.SPUtil;
import com.galtalio.qg.qgzw.utils.ToastUtil;
import com.jaiky.imagespickers.preview.MultiImgShowActivity;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimeHistoryActivity extends BaseActivity {

    @BindView(R.id.title_message)
    TextView titleMessage;
    @BindView(R.id.gridview)
    MyGridView gridview;
    @BindView(R.id.et_content)
    TextView etContent;

    GridViewAdp adapter;

    private List<String> lunbopath = new ArrayList<>();
    private Context mContext = this;

    @BindView(R.id.task_lin)
    LinearLayout taskLin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teal_time_history);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        //当android版本大于5.0的时候，为了把沉浸式效果避开状态栏，显示出来才进行避开
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            RealTimeHistoryActivity activity=(RealTimeHistoryActivity)mContext;
            int statusHeight = DisplayUtil.getStatusBarHeight(activity);
            taskLin.setPadding(0,statusHeight,0,0);
        }

        // The adapter starts with an empty list that is filled once the request in initData
        // returns.
        adapter = new GridViewAdp(mContext, lunbopath);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 打开图片详情界面
                Intent intent = new Intent(mContext, MultiImgShowActivity.class);
                // This cast holds because lunbopath is created as an ArrayList.
                intent.putStringArrayListExtra("photos", (ArrayList<String>) lunbopath);
                intent.putExtra("position", position);

                Activity ac = (Activity) mContext;
                ac.startActivity(intent);
                ac.overridePendingTransition(R.anim.zoom_in, 0);
            }
        });
    }

    private void initData() {
        //获取传递过来的实时任务id
        Intent intent=getIntent();
        titleMessage.setText(intent.getStringExtra("title"));
        Map<String, String> map = new HashMap<>();
        // taskId comes from the "id" extra; userId falls back to "userName" when no user name is
        // stored.
        map.put("taskId", intent.getStringExtra("id"));
        map.put("userId", SPUtil.getInstance().getString("userName", "userName"));
        HttpUtil.post("https://server.example/qggovernment/app/apptask/selRealTimeTaskInfo", map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonResult jsonResult = JsonUtil.json2bean(result);
                if ("C10000".equals(jsonResult.getCode())) {
                    // data is parsed as a flat string map holding remarks and the oneImage,
                    // twoImage and threeImage fields.
                    Map<String, String> resultMap = JsonUtil.json2map(jsonResult.getData());
                    etContent.setText(resultMap.get("remarks"));
                    String oneImage = resultMap.get("oneImage");
                    String twoImage = resultMap.get("twoImage");
                    String threeImage = resultMap.get("threeImage");
                    // Empty or missing image fields are skipped and order is kept. For example,
                    // only oneImage and threeImage yield two cells, at positions 0 and 1.
                    if(!TextUtils.isEmpty(oneImage)) {
                        lunbopath.add(oneImage);
                    }
                    if(!TextUtils.isEmpty(twoImage)){
                        lunbopath.add(twoImage);
                    }
                    if(!TextUtils.isEmpty(threeImage)){
                        lunbopath.add(threeImage);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On a non-success code the server message is shown and the remark and grid
                    // stay empty.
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

    /**
     * Only the back button is bound here, and it simply returns to the previous screen.
     */
    @OnClick(R.id.back_img)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }
}
