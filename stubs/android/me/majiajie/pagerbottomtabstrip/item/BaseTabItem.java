// Stand-in for PagerBottomTabStrip's BaseTabItem: one tab of the bottom bar, drawn by the subclass.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout
{
    public BaseTabItem(Context context)
    {
        super(context);
    }

    public abstract void setChecked(boolean checked);

    public abstract void setMessageNumber(int number);

    public abstract void setHasMessage(boolean hasMessage);

    public abstract String getTitle();
}
