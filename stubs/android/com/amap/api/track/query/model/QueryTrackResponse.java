// Stand-in for AMap track's QueryTrackResponse.
package com.amap.api.track.query.model;

import com.amap.api.track.query.entity.Track;

import java.util.List;

public class QueryTrackResponse extends BaseResponse
{
    private final List<Track> tracks;

    public QueryTrackResponse(boolean success, List<Track> tracks)
    {
        super(success);
        this.tracks = tracks;
    }

    public List<Track> getTracks()
    {
        return tracks;
    }
}
