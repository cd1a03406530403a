/*
 * Lets the user attach up to three photos and a text remark to the task named by the "id" intent
 * extra, then uploads them as a multipart request. Selected paths are kept in lunbopath and, at
 * matching indexes, as file Uris in lists. The grid adapter reads lists, while the picker's
 * container and the preview screen read lunbopath, so the two lists must always change together.
 * The grid shows an extra add cell while fewer than three photos exist. The picker's result in
 * onActivityResult replaces both lists, and a successful server code posts an "update_message"
 * event and closes the screen.
 */
package com.galtalio.qg.qgzw.amodule.task.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtalio.qg.qgzw.R;
import com.galtalio.qg.qgzw.bases.BaseActivity;
import com.galtalio.qg.qgzw.http.HttpUtil;
import com.galtalio.qg.qgzw.http.JsonResult;
import com.galtalio.qg.qgzw.http.MessageEvent;
import com.galtalio.qg.qgzw.utils.DisplayUtil;
import com.galtalio.qg.qgzw.utils.GlideLoader;
import com.galtalio.qg.qgzw.utils.JsonUtil;
import com.galtalio.qg.qgzw.utils.MyGridView;
import com.galtalio.qg.qgzw.utils.SPUtil;
import com.galtalio.qg.qgzw.utils.ToastUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.jaiky.imagespickers.preview.MultiImgShowActivity;

import de.greenrobot.event.EventBus;

import org.xutils.common.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimeActivity extends BaseActivity implements View.OnClickListener{

    Context mContext = this;
    ImageView backImg;

    MyGridView gridView;
    ImageAdapter adapter;

    ImageConfig imageConfig;

    /**
     * Absolute paths of the selected photos, in grid order. imageConfig receives this same list
     * through pathList, and it is also handed to the preview screen and used as the upload file
     * list.
     */
    private ArrayList<String> lunbopath = new ArrayList<>();
    /**
     * File Uris built from lunbopath, one per path at the same index; ImageAdapter renders these.
     */
    private List<Uri> lists = new ArrayList<>();
    /**
     * Given to the picker config; onActivityResult only accepts results that carry this code.
     */
    public static final int REQUEST_CODE = 1;

    @BindView(R.id.title_message)
    TextView titleMessage;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.btn_confirm)
    LinearLayout btnConfirm;
    LinearLayout contentLin;
    LinearLayout taskLin;
    /**
     * Read from the "id" extra and sent as taskId on submit; it stays null if the extra is absent.
     */
    private String taskId=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_time);

        // Binding must follow setContentView so the annotated fields resolve; initView uses
        // btnConfirm, so it has to run after this.
        ButterKnife.bind(this);

        initView();
        initData();
    }

    private void initView() {
        taskLin = (LinearLayout) findViewById(R.id.task_lin);
        backImg=(ImageView) findViewById(R.id.back_img);
        gridView = (MyGridView) findViewById(R.id.gridview);
        contentLin = (LinearLayout) findViewById(R.id.content_lin);
        // Both buttons route to onClick below, which switches on the view id.
        backImg.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    private void initData() {
        //从任务页获取字符串
        Intent intent=getIntent();
        titleMessage.setText(intent.getStringExtra("title"));
        taskId=intent.getStringExtra("id");

        //当android版本大于5.0的时候，为了把沉浸式效果避开状态栏，显示出来才进行避开
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // Pads the top by the status bar height so content sits below the immersive status bar
            // on Lollipop and later.
            RealTimeActivity activity=(RealTimeActivity)mContext;
            int statusHeight = DisplayUtil.getStatusBarHeight(activity);
            taskLin.setPadding(0,statusHeight,0,0);
        }

        // The adapter holds lists by reference, so later edits to lists only need
        // notifyDataSetChanged.
        adapter = new ImageAdapter(mContext, lists);
        gridView.setAdapter(adapter);

        // Multi-select is capped at 3, matching the adapter's add-cell limit. setContainer shows
        // the chosen thumbnails in contentLin, and pathList seeds the picker with the current
        // selection.
        imageConfig =
                new ImageConfig.Builder(
                        new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.titleBlue))
                        .titleBgColor(getResources().getColor(R.color.titleBlue))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        .mutiSelect()               //多选
                        .mutiSelectMaxSize(3)       // 最大多选数量
                        .setContainer(contentLin, 3 ,true)
                        .pathList(lunbopath)         // 选中图片路径
                        .filePath("/temp")          // 存储路径
                        .showCamera()               // 开启拍照功能
                        .requestCode(REQUEST_CODE)  // 请求码
                        .build();


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The add cell is the last position and only exists under three photos. With 2
                // photos, position 2 opens the picker, while positions 0 and 1 open the preview at
                // that index.
                if(lists.size()<3&&position==lists.size()){
                    //选择图片
                    ImageSelector.open((RealTimeActivity) mContext, imageConfig);	// 开启图片选择器
                }else{
                    // 打开图片详情界面
                    Intent intent = new Intent(mContext, MultiImgShowActivity.class);
                    intent.putStringArrayListExtra("photos", lunbopath);
                    intent.putExtra("position", position);

                    Activity ac = (Activity) mContext;
                    ac.startActivity(intent);
                    ac.overridePendingTransition(R.anim.zoom_in, 0);
                }
            }
        });
    }

    /**
     * Grid adapter over lists that appends a trailing add cell while the list holds fewer than
     * three items.
     */
    class ImageAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        List<Uri> list;

        public ImageAdapter(Context context, List<Uri> list) {
            this.context = context;
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // For example, 0 photos give 1 cell (just the add cell), 2 photos give 3 cells, and 3
            // photos give 3 cells with no add cell.
            int selectedCounts = list.size();
            if (selectedCounts < 3) {
                return selectedCounts + 1;
            } else {
                return selectedCounts;
            }
        }

        @Override
        public Uri getItem(int position) {
            // Only reached for real photo positions, because getView handles the add-cell index
            // without calling it.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh view and ignores convertView, so every cell gets its own
			// delete listener bound to its own position.
			final View view = inflater.inflate(R.layout.fx_item_gridview_image, null);
            SimpleDraweeView sdv_image = (SimpleDraweeView) view.findViewById(R.id.sdv_image);
            ImageView img_detail = (ImageView) view.findViewById(R.id.img_detail);
            // For the add cell, the delete icon is hidden and the add drawable is shown as a
            // placeholder instead of an image Uri.
            if (position == list.size()&&list.size()<3) {
                GenericDraweeHierarchy hierarchy = sdv_image.getHierarchy();
                img_detail.setVisibility(View.GONE);
                hierarchy.setPlaceholderImage(R.drawable.btn_add);
            } else {
                img_detail.setVisibility(View.VISIBLE);
                Uri uri_temp = getItem(position);
                sdv_image.setImageURI(uri_temp);
            }

            // Removes the same index from lunbopath and lists and refreshes the picker's container
            // thumbnails. It then redraws the grid so the later photos shift down one position.
            img_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lunbopath.remove(position);
                    imageConfig.getContainerAdapter().refreshData(lunbopath,imageConfig.getImageLoader());
                    lists.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 判断是否是图片选择器返回的
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                // The picker returns the whole selection, so both lists are cleared and rebuilt
                // rather than appended to.
                List<String> pathList = data.getStringArrayListExtra("select_result");
                lunbopath.clear();
                lists.clear();
                lunbopath.addAll(pathList);
                for (int i = 0; i < pathList.size(); i++) {
                    lists.add(Uri.fromFile(new File(pathList.get(i))));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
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
        String et = etContent.getText().toString().trim();
        // At least one photo or a non-blank remark is required; whitespace-only text counts as
        // empty after the trim.
        if (lunbopath.size()==0 && TextUtils.isEmpty(et)) {
            ToastUtil.toastShort("照片和描述至少填一项");
        } else {
            Map<String, File> content = new HashMap<>();
            Map<String, String> map=new HashMap<>();
            for (int i=0;i<lunbopath.size();i++){
                // Files are keyed "0img", "1img", "2img" in selection order.
                content.put(i + "img", new File(lunbopath.get(i)));
            }
            // Reads the token and user name from shared preferences; the second argument is the
            // value used when the key is missing.
            map.put("token", SPUtil.getInstance().getString("token", "token"));
            map.put("taskId",taskId);
            map.put("userId", SPUtil.getInstance().getString("userName", "userName"));
            map.put("remarks", et);
            showDialog("正在上传...");
            HttpUtil.uploadNewFile("https://server.example/qggovernment/app/apptask/addRealTimeTask", map,content, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    JsonResult jsonResult = JsonUtil.json2bean(result);
                    // "C10000" marks success. Any other code shows the server message and keeps
                    // the screen open so the user can retry.
                    if(("C10000").equals(jsonResult.getCode())){
                        // Tells subscribers of "update_message" that a task changed before this
                        // screen closes.
                        EventBus.getDefault().post(new MessageEvent("update_message"));
                        finish();
                    }else{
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
