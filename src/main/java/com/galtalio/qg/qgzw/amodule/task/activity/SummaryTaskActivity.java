/*
 * Builds a form for a collection task from column definitions fetched by task id, then submits
 * what the user enters. getLay inflates one row per definition into containerLin in list order,
 * choosing a one-label or two-label template by columnHeadTwo. submitData reads the children back
 * by index and pairs child i with the id of mapsList entry i. The answers are sent as a JSON rows
 * field, and on success an "update_message" event is posted and the screen closes.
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

public class SummaryTaskActivity extends BaseActivity {

    @BindView(R.id.title_message)
    TextView titleMessage;
    @BindView(R.id.container_lin)
    LinearLayout containerLin;

    /**
     * Read from the "id" extra and sent with both the load and the submit requests.
     */
    String taskId=null;
    private Context mContext = this;
    /**
     * Column definitions in the order their rows are added; json2list replaces the whole list when
     * data arrives.
     */
    private List<Map<String,Object>> mapsList=new ArrayList<>();
    @BindView(R.id.task_lin)
    LinearLayout taskLin;
    /**
     * The heading of the last two-label row that showed one. It lets a heading appear only on the
     * first row of a run that shares columnHeadOne.
     */
    String stringFlag=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_task);

        ButterKnife.bind(this);

        initView();
        initData();
    }

    private void initView() {
        //当android版本大于5.0的时候，为了把沉浸式效果避开状态栏，显示出来才进行避开
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            SummaryTaskActivity activity=(SummaryTaskActivity)mContext;
            int statusHeight = DisplayUtil.getStatusBarHeight(activity);
            taskLin.setPadding(0,statusHeight,0,0);
        }
    }

    private void initData() {
        //获取传递过来的任务id
        Intent intent=getIntent();
        taskId=intent.getStringExtra("id");
        titleMessage.setText(intent.getStringExtra("title"));

        Map<String,String> map=new HashMap<>();
        map.put("taskId",taskId);
        HttpUtil.post("https://server.example/qggovernment/app/apptask/selCollectTaskTitle", map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonResult jsonResult = JsonUtil.json2bean(result);
                if (("C10000").equals(jsonResult.getCode())) {
                    mapsList = JsonUtil.json2list(jsonResult.getData());
                    // Rows are built only after the definitions arrive, so the form stays empty if
                    // the load fails.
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
        for(int i=0;i<mapsList.size();i++){
            Map<String, Object> stringObjectMap = mapsList.get(i);
            String columnHeadOne = stringObjectMap.get("columnHeadOne").toString();
            // An empty columnHeadTwo means a standalone field labelled by columnHeadOne; otherwise
            // the row is a sub-item with columnHeadTwo as its label.
            if(TextUtils.isEmpty(stringObjectMap.get("columnHeadTwo").toString())){
                //1模板
                View view1=getLayoutInflater().inflate(R.layout.classone_task,null);
                TextView onetitleText=(TextView)view1.findViewById(R.id.title_text);
                onetitleText.setText(columnHeadOne+"：");
                containerLin.addView(view1);
            }else{
                //2模板
                View view2=getLayoutInflater().inflate(R.layout.classtwo_task,null);
                TextView twotitleTwotext=(TextView)view2.findViewById(R.id.title_twotext);
                TextView twotitleText=(TextView)view2.findViewById(R.id.title_text);
                twotitleText.setText(stringObjectMap.get("columnHeadTwo").toString());
                containerLin.addView(view2);

                // For example, rows A/x, A/y, B/z show the heading "A：" on the first, hide it on
                // the second, and show "B：" on the third.
                if(stringFlag==null){
                    stringFlag=columnHeadOne;
                    twotitleTwotext.setText(columnHeadOne+"：");
                }else{
                    if(stringFlag.equals(columnHeadOne)){
                        twotitleTwotext.setVisibility(View.GONE);
                    }else{
                        stringFlag=columnHeadOne;
                        twotitleTwotext.setText(columnHeadOne+"：");
                    }
                }
            }
        }
    }

    @OnClick({R.id.back_img, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.btn_confirm:
                submitData();
                break;
        }
    }

    private void submitData() {
        //判断该主体由几个子项构成
        int childCount = containerLin.getChildCount();
        if(childCount==0) {
            ToastUtil.toastShort("暂无可提交内容！");
        }else{
            List<Map<String,String>> containerList=new ArrayList<>();
            int n=0;
            for(int i=0;i<childCount;i++){
                View childView = containerLin.getChildAt(i);
                // Both row templates must contain message_edt, because every row is read through
                // it.
                EditText editText = (EditText)childView.findViewById(R.id.message_edt);
                Map<String,String> childmap=new HashMap<>();
                childmap.put("columnId",mapsList.get(i).get("id").toString());
                String value=editText.getText().toString();
                childmap.put("columnValue", value);
                // n counts blank answers. Blank values are still sent, but submission needs at
                // least one filled field.
                if(TextUtils.isEmpty(value)){
                    n++;
                }
                containerList.add(childmap);
            }

            if(n==childCount){
                ToastUtil.toastShort("暂无可提交内容！");
            }else{

                Map<String, String> map=new HashMap<>();
                map.put("taskId",taskId);
                map.put("token", SPUtil.getInstance().getString("token", "token"));
                map.put("userId", SPUtil.getInstance().getString("userName", "userName"));
                // rows is a JSON array wrapping a single array of {columnId, columnValue} objects,
                // e.g. [[{"columnId":"7","columnValue":"abc"}]].
                List<List<Map<String,String>>> submitList=new ArrayList<>();
                submitList.add(containerList);
                map.put("rows", JSON.toJSONString(submitList));
                showDialog("正在上传...");
                HttpUtil.uploadFile("https://server.example/qggovernment/app/apptask/addCollectTask", map, "key", null,new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JsonResult jsonResult = JsonUtil.json2bean(result);
                        // "C10000" marks success. Any other code shows the server message and
                        // keeps the form open for correction.
                        if (("C10000").equals(jsonResult.getCode())) {
                            // Tells subscribers of "update_message" to refresh before this screen
                            // closes.
                            EventBus.getDefault().post(new MessageEvent("update_message"));
                            ToastUtil.toastShort("提交成功");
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

                    @Override
                    public void onFinished() {
                        // Closes the upload dialog after any outcome, including errors.
                        closeDialog();
                    }
                });

            }
        }
    }
}
