// Stand-in for AMap track's QueryTrackRequest: one track's points between two times (ms), one page
// (from 1) at a time. Denoising, map matching, recoup and the other filters are not applied.
package com.amap.api.track.query.model;

public class QueryTrackRequest extends BaseRequest
{
    public QueryTrackRequest(long sid, long tid, long trid, long startTime, long endTime, int denoise, int mapMatch,
                             int threshold, int driveMode, int recoup, int gap, int isPoints, int page, int pageSize)
    {
        super(sid, tid);
        put("trid", trid).put("starttime", startTime).put("endtime", endTime).put("page", page).put("pagesize", pageSize);
    }
}
