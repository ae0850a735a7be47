// Stand-in for AMap track's AddTerminalResponse: no query the stand-in answers yields one.
package com.amap.api.track.query.model;

public class AddTerminalResponse extends BaseResponse
{
    private AddTerminalResponse()
    {
        super(false);
    }
}
