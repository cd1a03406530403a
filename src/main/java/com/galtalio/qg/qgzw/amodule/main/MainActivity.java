/*
 * Hosts a ViewPager with two tabs, TabFragment1 then TabFragment2, supplied by an inline
 * FragmentPagerAdapter.
 */
package com.galtalio.qg.qgzw.amodule.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.galtalio.qg.qgzw.R;
import com.galtalio.qg.qgzw.amodule.notice.fragment.TabFragment1;
import com.galtalio.qg.qgzw.amodule.task.fragment.TabFragment2;
import com.galtalio.qg.qgzw.bases.BaseActivity;

/**
 * @Description 主页：通知tab、任务tab
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both fragments are built on every onCreate. FragmentPagerAdapter calls getItem only for
        // pages its fragment manager does not already hold, so after recreation the restored
        // fragments may be used instead of these. Positions map straight to array indexes 0 and 1.
        final Fragment[] tabs = {new TabFragment1(), new TabFragment2()};
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }
        });
    }
}
