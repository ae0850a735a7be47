// Stand-in for the Udesk chat SDK's UdeskConfig: the customer's details are not used, as no chat opens.
package cn.udesk.config;

import java.util.Map;

public class UdeskConfig
{
    public static class Builder
    {
        public Builder setDefaultUserInfo(Map<String, String> info)
        {
            return this;
        }

        public UdeskConfig build()
        {
            return new UdeskConfig();
        }
    }
}
