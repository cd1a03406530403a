/*
 * Shows the user's tasks in a pull-to-refresh list with paged loading, switching between two
 * server lists by the parity of a tap counter. A refresh or a toggle resets to page 0 and posts a
 * request; reaching the end of the list asks for the next page while more may exist. The request
 * callback hands each page to the shared TaskLVAdp and then stops the refresh or load spinner.
 * Tapping a row opens a detail screen picked by the task's type and the same parity, and EventBus
 * messages trigger a refresh.
 */
package com.galtalio.qg.qgzw.amodule.task.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galtalio.qg.qgzw.R;
import com.galtalio.qg.qgzw.amodule.main.MainActivity;
import com.galtalio.qg.qgzw.amodule.task.activity.DistributionTaskActivity;
import com.galtalio.qg.qgzw.amodule.task.activity.HistoryTaskDetailsActivity;
import com.galtalio.qg.qgzw.amodule.task.activity.RealTimeActivity;
import com.galtalio.qg.qgzw.amodule.task.activity.RealTimeHistoryActivity;
import com.galtalio.qg.qgzw.amodule.task.activity.SummaryTaskActivity;
import com.galtalio.qg.qgzw.amodule.task.adapter.TaskLVAdp;
import com.galtalio.qg.qgzw.bases.BaseFragment;
import com.galtalio.qg.qgzw.http.HttpUtil;
import com.galtalio.qg.qgzw.http.JsonResult;
import com.galtalio.qg.qgzw.http.MessageEvent;
import com.galtalio.qg.qgzw.utils.DisplayUtil;
import com.galtalio.qg.qgzw.utils.JsonUtil;
import com.galtalio.qg.qgzw.utils.RefreshLayout;
import com.galtalio.qg.qgzw.utils.SPUtil;
import com.galtalio.qg.qgzw.utils.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * @Description 任务tab
 */
public class TabFragment2 extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    /**
     * Count of taps on the selector icon; only its parity is used: even picks the first endpoint,
     * the nav_now icon and the non-history screens, odd picks the second endpoint, nav_history and
     * the history screens.
     */
    int num = 0;
    /**
     * Zero-based page counter sent as startIndex; onLoad raises it before loading and onError
     * lowers it again when a further page fails.
     */
    private int page = 0;
    private TaskLVAdp adp = null;
    private List<Map<String, Object>> totalList = new ArrayList<Map<String, Object>>();
    Context mContext;
    /**
     * Cleared when a page returns fewer than 10 items or code C10008, and set again by onRefresh;
     * while false, onLoad only stops the loading spinner.
     */
    private boolean canLoad = true;
    /**
     * Set only after onViewCreated has loaded the first page, so setUserVisibleHint does not
     * refresh before the views are bound.
     */
    protected boolean isCreate = false;

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.task_listview)
    ListView taskListview;
    Unbinder unbinder;
    RelativeLayout taskLay;
    ImageView selectImageview;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Paired with the unregister in onDestroy; events arrive at onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tab_task, null);
        // Binding must come before initView, which uses refreshLayout and taskListview.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        isCreate = true;
        setListener();
    }

    private void initView(View v) {
        taskLay = (RelativeLayout) v.findViewById(R.id.task_lay);
        selectImageview = (ImageView) v.findViewById(R.id.select_imageview);
        selectImageview.setOnClickListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // mContext is already set here because onAttach runs before onCreateView.
        adp = new TaskLVAdp(mContext, totalList);
        taskListview.setAdapter(adp);
    }

    private void initData() {
        // From Lollipop on, the header layout is pushed down by the status bar height; the host
        // must be MainActivity for this cast to succeed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            taskLay.setPadding(0, DisplayUtil.getStatusBarHeight((MainActivity) mContext), 0, 0);
        }
        // The first request always asks for page 0 as a refresh, not an append.
        load(false, page);
        //设置点击事件监听器
        taskListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> task = totalList.get(position);
                Intent intent = new Intent();
                // The row's type picks the screen family and num's parity picks the current or
                // history screen; every branch passes the task's title and id as extras, and an
                // unknown type opens nothing.
                switch (task.get("type").toString()) {
                    case "1":
                        if (num % 2 == 0) {
                            intent.setClass(mContext, RealTimeActivity.class);
                            intent.putExtra("title", task.get("title").toString());
                            intent.putExtra("id", task.get("id").toString());
                            startActivity(intent);
                        } else {
                            intent.setClass(mContext, RealTimeHistoryActivity.class);
                            intent.putExtra("title", task.get("title").toString());
                            intent.putExtra("id", task.get("id").toString());
                            startActivity(intent);
                        }
                        break;
                    case "2":
                        if (num % 2 == 0) {
                            intent.setClass(mContext, SummaryTaskActivity.class);
                            intent.putExtra("title", task.get("title").toString());
                            intent.putExtra("id", task.get("id").toString());
                            startActivity(intent);
                        } else {
                            intent.setClass(mContext, HistoryTaskDetailsActivity.class);
                            // HistoryTaskDetailsActivity serves both type 2 and type 3, told apart
                            // by this flag: true for 2, false for 3.
                            intent.putExtra("flag", true);
                            intent.putExtra("title", task.get("title").toString());
                            intent.putExtra("id", task.get("id").toString());
                            startActivity(intent);
                        }
                        break;
                    case "3":
                        if (num % 2 == 0) {
                            intent.setClass(mContext, DistributionTaskActivity.class);
                            intent.putExtra("title", task.get("title").toString());
                            intent.putExtra("id", task.get("id").toString());
                            startActivity(intent);
                        } else {
                            intent.setClass(mContext, HistoryTaskDetailsActivity.class);
                            intent.putExtra("flag", false);
                            intent.putExtra("title", task.get("title").toString());
                            intent.putExtra("id", task.get("id").toString());
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }

        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible again reloads page 0, but only once the view exists.
        if (isVisibleToUser && isCreate) {
            onRefresh();
        }
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    private void load(final boolean more, final int page) {
        String url = "";
        // The endpoint is chosen at request time, so a tap on the selector followed by onRefresh
        // fetches the other list.
        if (num % 2 == 0) {
            url = "https://api.example/qggovernment/app/apptask/selNowTasks";
        } else {
            url = "https://api.example/qggovernment/app/apptask/selHisTasks";
        }
        Map<String, String> map = new HashMap();
        // The stored userName preference is sent as userId, with the literal "userName" if none is
        // stored.
        map.put("userId", SPUtil.getInstance().getString("userName", "userName"));
        // startIndex is the page number, not an item offset: the third page sends "2" with
        // pageSize 10.
        map.put("startIndex", String.valueOf(page));
        map.put("pageSize", "10");
        HttpUtil.post(url, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonResult jsonResult = JsonUtil.json2bean(result);
                if ("C10000".equals(jsonResult.getCode())) {
                    List<Map<String, Object>> maps = JsonUtil.json2list(jsonResult.getData());
                    // A page shorter than pageSize marks the end; for example 7 items on page 1
                    // stops further onLoad requests until a refresh.
                    if (maps.size() < 10) {
                        canLoad = false;
                    }
                    // The second argument is false when appending a further page and true when the
                    // list is reloaded from page 0.
                    if (more) {
                        adp.reloadListView(maps, false);
                    } else {
                        adp.reloadListView(maps, true);
                    }
                } else if ("C10008".equals(jsonResult.getCode())) {
                    if (page == 0) {
                        adp.reloadListView(totalList, true);
                    }
                    canLoad = false;
                    ToastUtil.toastShort(jsonResult.getMessage());
                } else {
                    if (page == 0) {
                        adp.reloadListView(totalList, true);
                    }
                    ToastUtil.toastShort(jsonResult.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The outer page field is lowered, not the parameter, so the next onLoad asks
                // again for the page that failed; a failed refresh leaves page at 0.
                if (more) {
                    TabFragment2.this.page--;
                }
                ToastUtil.toastShort("加载失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onDestroyView may have unbound the views before the response arrives, leaving
                // refreshLayout null.
                if (refreshLayout == null) {
                    return;
                }
                // Only the spinner that started this request is stopped: loading for a further
                // page, refreshing for page 0.
                if (more) {
                    refreshLayout.setLoading(false);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_imageview:
                // Each tap flips between the two lists, swaps the icon and reloads from page 0.
                num++;
                if (num % 2 == 0) {
                    selectImageview.setImageResource(R.drawable.nav_now);
                } else {
                    selectImageview.setImageResource(R.drawable.nav_history);
                }
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so a list that had ended can be paged again.
        canLoad = true;
        page = 0;
        load(false, 0);
    }

    @Override
    public void onLoad() {
        if (canLoad) {
            page++;
            load(true, page);
        } else {
            refreshLayout.setLoading(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(MessageEvent messageEvent) {
        // Both update_message and update_tuisong reload the list and other messages are ignored;
        // the handler runs on the main thread, so it may touch the views.
        switch (messageEvent.getMessage()) {
            case "update_message":
                onRefresh();
                break;
            case "update_tuisong":
                onRefresh();
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in onAttach.
        EventBus.getDefault().unregister(this);
    }
}
