// Stand-in for the Udesk chat SDK, whose service is not rebuilt here: entering the chat does nothing.
package cn.udesk;

import android.content.Context;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager
{
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    public static UdeskSDKManager getInstance()
    {
        return INSTANCE;
    }

    public void entryChat(Context context, UdeskConfig config, String sdkToken)
    {
    }
}
