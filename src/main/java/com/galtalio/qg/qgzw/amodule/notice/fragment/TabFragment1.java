/*
 * Notice list tab with pull-to-refresh and paging. onRefresh resets to page 0 and replaces the
 * rows; onLoad, fired by RefreshLayout at the bottom of the list, asks for the next page of ten
 * and appends it. Both go through load, which posts the stored user name, the page counter as
 * startIndex and a page size of 10 to HttpUrl.NOTICELIST, then ends the matching refreshing or
 * loading state. The EventBus message update_notice_message also triggers a refresh.
 */
package com.galtalio.qg.qgzw.amodule.notice.fragment;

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
import android.widget.ListView;

import com.galtalio.qg.qgzw.R;
import com.galtalio.qg.qgzw.amodule.main.MainActivity;
import com.galtalio.qg.qgzw.amodule.notice.activity.MessageInfoActivity;
import com.galtalio.qg.qgzw.amodule.notice.adapter.NoticeLVAdp;
import com.galtalio.qg.qgzw.bases.BaseFragment;
import com.galtalio.qg.qgzw.http.HttpUrl;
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
 * @Description 通知公告tab
 */
public class TabFragment1 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    /**
     * Page counter sent as startIndex; onLoad increments it and a failed load-more request
     * decrements it again.
     */
    private int page = 0;
    private NoticeLVAdp adp = null;
    /**
     * The adapter keeps this same reference, so reloadListView changes this list and row clicks
     * read their ids from it.
     */
    private List<Map<String, Object>> totalList = new ArrayList<Map<String, Object>>();
    Context mContext;
    /**
     * Set false once a page comes back with fewer than ten items or with code C10008; onRefresh
     * sets it true again.
     */
    private boolean canLoad = true;
    RefreshLayout refreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tab_notice, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The cast requires the host to be MainActivity. On Lollipop and later the top padding
            // equals the status bar height, which getStatusBarHeight reports as 0 when the
            // platform dimension is missing.
            view.findViewById(R.id.notice_lay).setPadding(0, DisplayUtil.getStatusBarHeight((MainActivity) mContext), 0, 0);
        }
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        ListView noticeListview = (ListView) view.findViewById(R.id.notice_listview);
        adp = new NoticeLVAdp(mContext, totalList);
        noticeListview.setAdapter(adp);
        noticeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, MessageInfoActivity.class);
                // Each row map needs an id entry; its toString value is passed as noticeId.
                intent.putExtra("noticeId", totalList.get(position).get("id").toString());
                startActivity(intent);
            }
        });
        onRefresh();
        return view;
    }

    private void load(final boolean more, final int page) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", SPUtil.getString("userName", "userName"));
        map.put("startIndex", String.valueOf(page));
        map.put("pageSize", "10");
        HttpUtil.post(HttpUrl.NOTICELIST, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonResult jsonResult = JsonUtil.json2bean(result);
                if ("C10000".equals(jsonResult.getCode())) {
                    List<Map<String, Object>> maps = JsonUtil.json2list(jsonResult.getData());
                    // Example: a page of 7 rows sets canLoad false, so the next bottom scroll only
                    // clears the loading state; exactly 10 rows keep paging on.
                    if (maps.size() < 10) {
                        canLoad = false;
                    }
                    // A refresh (more false) clears the list before adding; a load-more appends.
                    adp.reloadListView(maps, !more);
                } else {
                    if (page == 0) {
                        // Passing the adapter's own list with clear true empties it, so a failed
                        // first page shows no rows.
                        adp.reloadListView(totalList, true);
                    }
                    if ("C10008".equals(jsonResult.getCode())) {
                        canLoad = false;
                    }
                    ToastUtil.toastShort(jsonResult.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (more) {
                    // Undoing the increment from onLoad lets the next scroll request the same page
                    // again.
                    TabFragment1.this.page--;
                }
                ToastUtil.toastShort("加载失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Ends whichever indicator this request belongs to; without setLoading(false),
                // RefreshLayout would never fire onLoad again.
                if (more) {
                    refreshLayout.setLoading(false);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Reset before the request so that later onLoad calls may page again.
        canLoad = true;
        page = 0;
        load(false, page);
    }

    @Override
    public void onLoad() {
        if (canLoad) {
            page++;
            load(true, page);
        } else {
            // RefreshLayout set its loading flag before calling here, so the flag must be cleared
            // even when nothing is requested.
            refreshLayout.setLoading(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(MessageEvent messageEvent) {
        if ("update_notice_message".equals(messageEvent.getMessage())) {
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
