// Stand-in for the Udesk chat SDK, whose service is not rebuilt here: entering the chat only keeps who entered it.
package cn.udesk;

import android.content.Context;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager
{
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    public UdeskConfig lastConfig;
    public String lastSdkToken;

    public static UdeskSDKManager getInstance()
    {
        return INSTANCE;
    }

    public void entryChat(Context context, UdeskConfig config, String sdkToken)
    {
        lastConfig = config;
        lastSdkToken = sdkToken;
    }
}
