/*
 * Checks the notice list on MainActivity and the notice detail screen. Unread notices carry the
 * red dot, and opening one starts MessageInfoActivity with its id as the "noticeId" extra. Once
 * that detail screen has run, only the opened notice loses its dot. The detail screen fills in its
 * title, date and text after start and closes from the back image.
 */
package com.galtalio.qg.qgzw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalio.qg.qgzw.amodule.main.MainActivity;
import com.galtalio.qg.qgzw.amodule.notice.activity.MessageInfoActivity;

import org.junit.Test;

public class NoticeTest extends AppTest {

    @Test
    public void listMarksUnreadAndDropsTheDotOnceRead() throws Exception {
        // login's result is what start opens as MainActivity here.
        MainActivity main = start(login("zhangsan", "123456"));
        ListView list = main.findViewById(R.id.notice_listview);
        // The notices load after the screen opens, so the adapter count is polled until all four
        // are there.
        await(() -> list.getAdapter().getCount() == 4);
        assertEquals(R.drawable.pic_red, flag(list, 0));
        assertEquals(R.drawable.pic_red, flag(list, 1));

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The first row carries notice id "4"; the detail screen receives that id, not the row
        // position.
        assertEquals("4", detail.getStringExtra("noticeId"));
        start(detail);
        // Row 0 changes only after the detail screen has run, so it is awaited; row 1 was never
        // opened and stays red.
        await(() -> flag(list, 0) != R.drawable.pic_red);
        assertEquals(R.drawable.pic_red, flag(list, 1));
    }

    @Test
    public void detailShowsTheNoticeAndBackCloses() throws Exception {
        login("zhangsan", "123456");
        MessageInfoActivity info = start(MessageInfoActivity.class, new Intent().putExtra("noticeId", "2"));
        TextView title = info.findViewById(R.id.title);
        // The title is empty until the notice loads, so its length is polled.
        await(() -> title.length() > 0);
        assertEquals("防汛工作部署会议通知", title.getText().toString());
        assertEquals("2024-05-03 14:00:00", ((TextView) info.findViewById(R.id.date)).getText().toString());
        // Only the start of the body is pinned, so the rest of the text can change without
        // breaking the test.
        assertTrue(((TextView) info.findViewById(R.id.message)).getText().toString().startsWith("定于5月6日"));

        click(info, R.id.back_img);
        assertTrue(info.isFinishing());
    }
}
