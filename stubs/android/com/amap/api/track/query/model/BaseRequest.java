// Stand-in for AMap track's request base: a query's parameters under the service's names.
package com.amap.api.track.query.model;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest
{
    private final Map<String, Object> params = new HashMap<>();

    BaseRequest(long sid, long tid)
    {
        params.put("sid", sid);
        params.put("tid", tid);
    }

    BaseRequest put(String name, Object value)
    {
        params.put(name, value);
        return this;
    }

    public Map<String, Object> getRequestParams()
    {
        return params;
    }
}
