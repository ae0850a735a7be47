// Stand-in for the Udesk chat SDK, whose service is not rebuilt here: entering the chat only says so.
package cn.udesk;

import android.content.Context;
import android.widget.Toast;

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
        Toast.makeText(context, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
    }
}
