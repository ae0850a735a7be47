// Stand-in for AMap track's HistoryTrackRequest: a terminal's points between two times (ms), one
// page (from 1) at a time. Correction, recoup, order and the track name are not applied.
package com.amap.api.track.query.model;

public class HistoryTrackRequest extends BaseRequest
{
    public HistoryTrackRequest(long sid, long tid, long startTime, long endTime, int correction, int recoup,
                               int recoupGap, int order, int page, int pageSize, String trackName)
    {
        super(sid, tid);
        put("starttime", startTime).put("endtime", endTime).put("page", page).put("pagesize", pageSize);
    }
}
