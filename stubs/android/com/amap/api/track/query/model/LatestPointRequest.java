// Stand-in for AMap track's LatestPointRequest: a terminal's most recent point.
package com.amap.api.track.query.model;

public class LatestPointRequest extends BaseRequest
{
    public LatestPointRequest(long sid, long tid)
    {
        super(sid, tid);
    }
}
