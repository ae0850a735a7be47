/*
 * Lists past rides by month: a tab strip and pager hold one HistorySearchFragment per month of the
 * chosen year, and a year picker rebuilds them. initView finds the views and builds years and the
 * picker through initPicker. initEvent reads years, tab and viewPager, so it depends on that
 * having run first. Selecting a tab calls refreshData on the fragment at that tab's index in
 * fragments.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.adapter.MyViewPagerAdapter;
import com.fenmeno.cycling.giant.base.BaseActivity;
import com.fenmeno.cycling.giant.utils.BaseUtils;
import com.fenmeno.cycling.giant.view.customer.NoTouchViewPager;
import com.fenmeno.cycling.giant.view.main.fragment.HistorySearchFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//历史轨迹查询
public class HistorySearchActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv_menu)
    ImageView ivMenu;

    //选择年份的textview
    TextView tvYear;

    /**
     * Looked up by findViewById in initPicker, not bound by ButterKnife, like tvYear.
     */
    SlidingTabLayout tab;
    NoTouchViewPager viewPager;

    private OptionsPickerView yearPicker;

    private MyViewPagerAdapter pagerAdapter;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Year strings from 2019 through the current year, in ascending order; picker option indexes
     * point into this list.
     */
    private List<String> years = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvYear = findViewById(R.id.tv_year);

        ivBack.setOnClickListener(view -> {
            if (BaseUtils.isFastDoubleClick()) {
                return;
            }
            finish();
        });

        tvYear.setOnClickListener(view -> {
            if (BaseUtils.isFastDoubleClick()) {
                return;
            }
            // yearPicker is assigned in initPicker, which initView calls right after registering
            // this listener.
            yearPicker.show();
        });

        initPicker();
    }

    private void initPicker() {
        tab = findViewById(R.id.tab);
        viewPager = findViewById(R.id.viewPager);

        years = new ArrayList<>();

        int nowYear = Calendar.getInstance().get(Calendar.YEAR);

        // The last entry is always the current year, which the label and default selection below
        // rely on.
        for (int i = 2019; i <= nowYear; i++) {
            years.add(i + "");
        }
        // The label shows the last two digits, so "2019" becomes "19年".
        tvYear.setText(years.get(years.size() - 1).substring(2, 4) + "年");
        yearPicker = new OptionsPickerBuilder(mContext, (options1, option2, options3, v) -> {
            // The lists are replaced rather than cleared, and refreshFragmentData reads the
            // fragments field, so later tab selections reach the new fragments.
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
            // The pager is detached before new fragments and titles are attached for the chosen
            // year.
            viewPager.setAdapter(null);

            // Past years get all twelve months and select tab 11, December; the current year stops
            // at the current month.
            int position = 11;
            if (options1 == years.size() - 1) {
                // Calendar.MONTH is zero-based, so in May it is 4: tabs 1月 to 5月 are built and tab
                // 4, May, is selected.
                position = Calendar.getInstance().get(Calendar.MONTH);
                Log.e("yearPicker", "yearPicker" + position);
                for (int i = 1; i <= position + 1; i++) {
                    titles.add(i + "月");
                    fragments.add(new HistorySearchFragment(years.get(options1), i));
                }
            } else {
                for (int i = 1; i < 13; i++) {
                    titles.add(i + "月");
                    fragments.add(new HistorySearchFragment(years.get(options1), i));
                }
            }
            //设置适配器
            pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), titles.size(), fragments);
            viewPager.setAdapter(pagerAdapter);
            //关联
            tab.setViewPager(viewPager, titles.toArray(new String[titles.size()]));

            tab.setCurrentTab(position);

            tab.notifyDataSetChanged();

            tvYear.setText(years.get(options1).substring(2, 4) + "年");
        })
                .build();
        yearPicker.setPicker(years);
        // Preselects the current year when the picker first opens.
        yearPicker.setSelectOptions(years.size() - 1);
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("历史轨迹");

        int nowMonth = Calendar.getInstance().get(Calendar.MONTH);
        // Same layout as picking the current year: one tab per month up to now.
        for (int i = 0; i < nowMonth + 1; i++) {
            titles.add((i + 1) + "月");
            fragments.add(new HistorySearchFragment(years.get(years.size() - 1), i + 1));
        }
        //设置适配器
        pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), titles.size(), fragments);
        viewPager.setAdapter(pagerAdapter);
        //关联
        tab.setViewPager(viewPager, titles.toArray(new String[titles.size()]));
        addTabListener();

        // Opens on the last tab, the current month.
        tab.setCurrentTab(titles.size() - 1);
    }

    private void addTabListener() {
        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                refreshFragmentData(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * The tab position doubles as an index into fragments, since titles and fragments are built in
     * the same month order.
     */
    private void refreshFragmentData(int position) {
        ((HistorySearchFragment) fragments.get(position)).refreshData();
    }
}
