/*
 * Drives the two form-style task screens, summary and distribution, through Robolectric, from
 * filling in fields to reading the saved record back on HistoryTaskDetailsActivity. Each test
 * opens a screen with start and enters values with fill or submit. It presses buttons with click
 * and polls with await wherever the result comes back later: rows added to container_lin, a
 * finishing activity, a toast or a changed list row. Summary records are read back with flag true
 * and show every row on one page. Distribution records are read back with flag false and paged one
 * entry at a time with the before and next buttons.
 */
package com.galtalio.qg.qgzw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalio.qg.qgzw.amodule.main.MainActivity;
import com.galtalio.qg.qgzw.amodule.task.activity.DistributionTaskActivity;
import com.galtalio.qg.qgzw.amodule.task.activity.HistoryTaskDetailsActivity;
import com.galtalio.qg.qgzw.amodule.task.activity.SummaryTaskActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FormTaskTest extends AppTest {

    /**
     * Runs before every test, so no test here has to sign in by itself.
     */
    @Before
    public void logIn() throws Exception {
        login("zhangsan", "123456");
    }

    /**
     * Reads the text of the TextView with the given id inside one form row; the cast throws
     * ClassCastException if that id names another kind of view, and an id absent from the row
     * gives a NullPointerException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Opens the read-only record of the given task id with the boolean extra "flag" (true for the
     * summary record, false for the distribution records in these tests) and returns only once
     * container_lin holds at least one row.
     */
    static HistoryTaskDetailsActivity details(String id, boolean flag) throws InterruptedException {
        HistoryTaskDetailsActivity details = start(HistoryTaskDetailsActivity.class, task(id).putExtra("flag", flag));
        LinearLayout container = details.findViewById(R.id.container_lin);
        // The rows are not there right after start, so without this wait callers would read an
        // empty container.
        await(() -> container.getChildCount() > 0);
        return details;
    }

    @Test
    public void summaryTaskIsSubmittedFromTheListAndLeavesIt() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        ListView list = main.findViewById(R.id.task_listview);
        // Ten rows is the first page of current tasks; waiting for it keeps the click below from
        // landing on an empty list.
        await(() -> list.getCount() == 10);
        list.performItemClick(null, 0, 0);
        // Robolectric only records the intent the click started, so the summary screen is built
        // from that intent here.
        SummaryTaskActivity summary = start(shadowOf(main).getNextStartedActivity());
        assertEquals("垃圾分类宣传统计", ((TextView) summary.findViewById(R.id.title_message)).getText().toString());
        fill(summary, "3", "120");
        click(summary, R.id.btn_confirm);
        await(summary::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Each list item is a map keyed by "title"; once a different title appears first, the
        // submitted task has left the current list.
        await(() -> "夜间安全巡逻".equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("title")));
    }

    @Test
    public void summaryFormShowsAHeadingOnceAndRefusesAllEmpty() throws Exception {
        SummaryTaskActivity summary = start(SummaryTaskActivity.class, task("2"));
        LinearLayout container = summary.findViewById(R.id.container_lin);
        // Task 2 builds four rows; the assertions below cover the first three.
        await(() -> container.getChildCount() == 4);
        assertEquals("社区名称：", text(container.getChildAt(0), R.id.title_text));
        assertEquals("人数：", text(container.getChildAt(1), R.id.title_twotext));
        assertEquals("男", text(container.getChildAt(1), R.id.title_text));
        // Row 2 shares the heading of row 1, so its own heading view is hidden rather than
        // repeated.
        assertEquals(View.GONE, container.getChildAt(2).findViewById(R.id.title_twotext).getVisibility());
        assertEquals("女", text(container.getChildAt(2), R.id.title_text));

        click(summary, R.id.btn_confirm);
        // With every field empty the screen refuses with a toast and stays open.
        assertEquals("暂无可提交内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(summary.isFinishing());
    }

    @Test
    public void summaryDetailsShowTheValuesSent() throws Exception {
        // The third value is sent empty, yet the read-back below still has four rows, so an empty
        // field keeps its row.
        submit(SummaryTaskActivity.class, "2", new String[] {"东城", "12", "", "无"});
        HistoryTaskDetailsActivity details = details("2", true);
        LinearLayout container = details.findViewById(R.id.container_lin);
        assertEquals(4, container.getChildCount());
        assertEquals("东城", text(container.getChildAt(0), R.id.message_edt));
        // The read-only rows follow the form's layout: row 1 keeps its heading, and message_edt
        // shows the value that was sent.
        assertEquals("人数：", text(container.getChildAt(1), R.id.title_twotext));
        assertEquals("12", text(container.getChildAt(1), R.id.message_edt));
        assertEquals(View.GONE, container.getChildAt(2).findViewById(R.id.title_twotext).getVisibility());
        // A summary record fits on one page, so the before/next bar is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.btn_lin).getVisibility());
    }

    @Test
    public void distributionNextKeepsARowAndConfirmSendsAll() throws Exception {
        DistributionTaskActivity distribution = start(DistributionTaskActivity.class, task("6"));
        click(distribution, R.id.btn_confirm);
        // Confirm and next with nothing entered show toasts that differ only by the trailing
        // exclamation mark; both are asserted exactly, so changing either string breaks this test.
        assertEquals("暂无可提交内容", ShadowToast.getTextOfLatestToast());
        click(distribution, R.id.btn_next);
        assertEquals("暂无可提交内容！", ShadowToast.getTextOfLatestToast());

        fill(distribution, "东门", "20");
        click(distribution, R.id.btn_next);
        LinearLayout container = distribution.findViewById(R.id.container_lin);
        // Next keeps the filled entry and clears the form for another one, so the first field
        // reads empty.
        assertEquals("", ((EditText) container.getChildAt(0).findViewById(R.id.message_edt)).getText().toString());
        fill(distribution, "西门", "30");
        // Offline, the upload fails with a toast and the screen stays open; the retry after
        // network(true) sends both entries, as the paging at the end shows.
        network(false);
        click(distribution, R.id.btn_confirm);
        await(() -> "上传失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        network(true);
        click(distribution, R.id.btn_confirm);
        await(distribution::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        HistoryTaskDetailsActivity details = details("6", false);
        click(details, R.id.btn_next);
        // One press of next reaches the last entry and disables the button, so exactly two entries
        // were stored.
        assertFalse(details.findViewById(R.id.btn_next).isEnabled());
    }

    @Test
    public void distributionDetailsPageThroughTheRows() throws Exception {
        // Two entries for task 3; the second one leaves its second field empty.
        submit(DistributionTaskActivity.class, "3", new String[] {"沙袋", "100", "90", "王"}, new String[] {"雨衣", "", "20", "李"});
        HistoryTaskDetailsActivity details = details("3", false);
        LinearLayout container = details.findViewById(R.id.container_lin);
        ImageButton before = details.findViewById(R.id.btn_before);
        ImageButton next = details.findViewById(R.id.btn_next);
        assertEquals("沙袋", text(container.getChildAt(0), R.id.message_edt));
        assertFalse(before.isEnabled());
        // Robolectric records the resource each drawable was made from: here btn_up2 goes with the
        // disabled before button and btn_down1 with the enabled next button, and after the click
        // the two swap to btn_down2 and btn_up1.
        assertEquals(R.drawable.btn_up2, shadowOf(before.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.btn_down1, shadowOf(next.getDrawable()).getCreatedFromResId());

        click(details, R.id.btn_next);
        assertEquals("雨衣", text(container.getChildAt(0), R.id.message_edt));
        // The heading of row 1 is shown again on the second entry's page.
        assertEquals("数量：", text(container.getChildAt(1), R.id.title_twotext));
        assertFalse(next.isEnabled());
        assertEquals(R.drawable.btn_down2, shadowOf(next.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.btn_up1, shadowOf(before.getDrawable()).getCreatedFromResId());

        click(details, R.id.btn_before);
        // Before returns to the first entry, and the buttons go back to the state they had on
        // opening.
        assertEquals("沙袋", text(container.getChildAt(0), R.id.message_edt));
        assertFalse(before.isEnabled());
        assertTrue(next.isEnabled());
    }
}
