// Stand-in for AMap track's DistanceRequest: the length of a track between two times (ms).
package com.amap.api.track.query.model;

public class DistanceRequest extends BaseRequest
{
    public DistanceRequest(long sid, long tid, long startTime, long endTime, long trid)
    {
        super(sid, tid);
        put("starttime", startTime).put("endtime", endTime).put("trid", trid);
    }
}
