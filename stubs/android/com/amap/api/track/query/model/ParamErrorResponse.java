// Stand-in for AMap track's ParamErrorResponse: no query the stand-in answers yields one.
package com.amap.api.track.query.model;

public class ParamErrorResponse extends BaseResponse
{
    private ParamErrorResponse()
    {
        super(false);
    }
}
