// Stand-in for the Udesk chat SDK's UdeskConfig: keeps the customer's details it is handed, as no chat opens.
package cn.udesk.config;

import java.util.Map;

public class UdeskConfig
{
    public Map<String, String> defaultUserInfo;

    public static class Builder
    {
        private final UdeskConfig config = new UdeskConfig();

        public Builder setDefaultUserInfo(Map<String, String> info)
        {
            config.defaultUserInfo = info;
            return this;
        }

        public UdeskConfig build()
        {
            return config;
        }
    }
}
