// Stand-in for AMap track's HistoryTrackResponse.
package com.amap.api.track.query.model;

import com.amap.api.track.query.entity.HistoryTrack;

public class HistoryTrackResponse extends BaseResponse
{
    private final HistoryTrack historyTrack;

    public HistoryTrackResponse(boolean success, HistoryTrack historyTrack)
    {
        super(success);
        this.historyTrack = historyTrack;
    }

    public HistoryTrack getHistoryTrack()
    {
        return historyTrack;
    }
}
