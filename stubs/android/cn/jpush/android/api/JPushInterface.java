// Stand-in for the JPush SDK, whose push service is not rebuilt here: stopping it does nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface
{
    public static void stopPush(Context context)
    {
    }
}
