/*
 * Checks the task list on the second page of MainActivity. It covers the first ten current tasks
 * and a dot colour for each task type, four more rows loaded at the end of the list, a failure
 * toast when offline, and no further growth once no more rows come. Revisiting the page or
 * refreshing it reloads from the first page. The select image switches between current and handled
 * tasks, and each row opens the screen for its task type, with the boolean "flag" extra set per
 * type. One test ends MainActivity while a request is still running and expects its toast anyway.
 */
package com.galtalio.qg.qgzw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galtalio.qg.qgzw.amodule.main.MainActivity;
import com.galtalio.qg.qgzw.amodule.task.activity.DistributionTaskActivity;
import com.galtalio.qg.qgzw.amodule.task.activity.HistoryTaskDetailsActivity;
import com.galtalio.qg.qgzw.amodule.task.activity.RealTimeActivity;
import com.galtalio.qg.qgzw.amodule.task.activity.RealTimeHistoryActivity;
import com.galtalio.qg.qgzw.amodule.task.activity.SummaryTaskActivity;
import com.galtalio.qg.qgzw.amodule.task.fragment.TabFragment2;
import com.galtalio.qg.qgzw.utils.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class TaskListTest extends AppTest {

    /**
     * After idle runs the queued work, the scroll-idle callback of the parent RefreshLayout is
     * called by hand, which is what starts loading the next page; the list's parent must be a
     * RefreshLayout, or the cast fails.
     */
    static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        idle();
        ((RefreshLayout) list.getParent()).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Clicks a row and returns the intent it started without launching it; the result is null if
     * the click started nothing.
     */
    static Intent open(MainActivity main, ListView list, int position) {
        list.performItemClick(null, position, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void pagesOfCurrentTasksWithTheDotOfEachType() throws Exception {
        MainActivity main = start(login("zhangsan", "123456"));
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The task list is on page 1 of the pager.
        pager.setCurrentItem(1);
        ListView list = main.findViewById(R.id.task_listview);
        await(() -> list.getCount() == 10);
        // Dots by type: yellow on row 0, blue on row 1, green on row 4; in the last test these
        // rows open the summary, real-time and distribution screens.
        assertEquals(R.drawable.point_yellow, flag(list, 0));
        assertEquals(R.drawable.point_blue, flag(list, 1));
        assertEquals(R.drawable.point_green, flag(list, 4));

        network(false);
        scrollToEnd(list);
        await(() -> "加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        network(true);
        scrollToEnd(list);
        // The next page adds four rows: 10 + 4 = 14.
        await(() -> list.getCount() == 14);
        scrollToEnd(list);
        // A fixed wait instead of await, because the expected result is that nothing changes:
        // there is no further page and the count stays 14.
        Thread.sleep(200);
        idle();
        assertEquals(14, list.getCount());

        // Leaving the page and coming back reloads only the first ten, and paging works again from
        // there.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        await(() -> list.getCount() == 10);
        scrollToEnd(list);
        await(() -> list.getCount() == 14);

        // TabFragment2 is found among the fragments and refreshed directly; the list drops back to
        // the first ten.
        for (Object fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TabFragment2) {
                ((TabFragment2) fragment).onRefresh();
            }
        }
        await(() -> list.getCount() == 10);
    }

    @Test
    public void leavingWhileTheListLoadsIsSafe() throws Exception {
        login("zhangsan", "123456");
        // Built with a controller instead of start, so the test can pause, stop and destroy it by
        // hand; setup runs create through resume, and idle runs what they posted.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ListView list = main.get().findViewById(R.id.task_listview);
        await(() -> list.getCount() == 10);
        main.pause().stop();
        // The switch is pressed after stop, so its answer arrives only after the destroy below.
        main.get().findViewById(R.id.select_imageview).performClick();
        main.destroy();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The test passes only if that late answer throws nothing and its no-more-data toast still
        // shows.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchListsHandledTasksAndOpensTheScreenOfEach() throws Exception {
        login("zhangsan", "123456");
        MainActivity main = start(MainActivity.class, new Intent());
        ListView list = main.findViewById(R.id.task_listview);
        ImageView select = main.findViewById(R.id.select_imageview);
        await(() -> list.getCount() == 10);
        select.performClick();
        // The handled list starts empty with the no-more-data toast, and the select icon turns to
        // nav_history.
        await(() -> list.getCount() == 0 && "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.nav_history, shadowOf(select.getDrawable()).getCreatedFromResId());

        // One handled task of each type: summary 2, distribution 3 and real-time 1.
        submit(SummaryTaskActivity.class, "2", new String[] {"东城"});
        submit(DistributionTaskActivity.class, "3", new String[] {"沙袋"});
        RealTimeActivity realTime = start(RealTimeActivity.class, task("1"));
        type(realTime, R.id.et_content, "已巡查");
        click(realTime, R.id.btn_confirm);
        // The list is polled until it holds the three handled tasks.
        await(() -> realTime.isFinishing() && list.getCount() == 3);
        Intent distribution = open(main, list, 0);
        assertEquals(HistoryTaskDetailsActivity.class.getName(), distribution.getComponent().getClassName());
        // Distribution rows open the details screen with flag false and summary rows with flag
        // true; the opposite default values make a missing extra fail.
        assertFalse(distribution.getBooleanExtra("flag", true));
        assertTrue(open(main, list, 1).getBooleanExtra("flag", false));
        assertEquals(RealTimeHistoryActivity.class.getName(), open(main, list, 2).getComponent().getClassName());

        select.performClick();
        // Switching back shows the ten current tasks again, with the select icon back to nav_now.
        await(() -> list.getCount() == 10 && flag(list, 1) == R.drawable.point_blue);
        assertEquals(R.drawable.nav_now, shadowOf(select.getDrawable()).getCreatedFromResId());
        assertEquals(SummaryTaskActivity.class.getName(), open(main, list, 0).getComponent().getClassName());
        Intent now = open(main, list, 1);
        assertEquals(RealTimeActivity.class.getName(), now.getComponent().getClassName());
        // The task id reaches the screen as the string extra "id".
        assertEquals("13", now.getStringExtra("id"));
        assertEquals(DistributionTaskActivity.class.getName(), open(main, list, 4).getComponent().getClassName());
    }
}
