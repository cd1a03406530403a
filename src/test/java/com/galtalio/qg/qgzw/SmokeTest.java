package com.galtalio.qg.qgzw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.galtalio.qg.qgzw.amodule.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager p = a.findViewById(R.id.view_pager);
        p.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.findViewById(R.id.task_listview));
    }
}
