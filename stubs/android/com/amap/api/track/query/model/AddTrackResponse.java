// Stand-in for AMap track's AddTrackResponse: no query the stand-in answers yields one.
package com.amap.api.track.query.model;

public class AddTrackResponse extends BaseResponse
{
    private AddTrackResponse()
    {
        super(false);
    }
}
