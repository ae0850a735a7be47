// Stand-in for PagerBottomTabStrip's NavigationController: tapping a tab or setSelect checks that
// tab and shows its page; a page change in the linked ViewPager checks its tab.
package me.majiajie.pagerbottomtabstrip;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

public class NavigationController
{
    private final List<BaseTabItem> items;
    private ViewPager pager;

    NavigationController(List<BaseTabItem> items)
    {
        this.items = items;
        for (int i = 0; i < items.size(); i++)
        {
            int index = i;
            items.get(i).setOnClickListener(v -> setSelect(index));
        }
        check(0);
    }

    public int getItemCount()
    {
        return items.size();
    }

    public void setupWithViewPager(ViewPager viewPager)
    {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                check(position);
            }
        });
        check(pager.getCurrentItem());
    }

    public void setSelect(int index)
    {
        check(index);
        if (pager != null)
        {
            pager.setCurrentItem(index);
        }
    }

    private void check(int index)
    {
        for (int i = 0; i < items.size(); i++)
        {
            items.get(i).setChecked(i == index);
        }
    }
}
