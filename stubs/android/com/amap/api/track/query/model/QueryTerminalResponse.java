// Stand-in for AMap track's QueryTerminalResponse: no query the stand-in answers yields one.
package com.amap.api.track.query.model;

public class QueryTerminalResponse extends BaseResponse
{
    private QueryTerminalResponse()
    {
        super(false);
    }
}
