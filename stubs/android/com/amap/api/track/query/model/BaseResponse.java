// Stand-in for AMap track's response base.
package com.amap.api.track.query.model;

public abstract class BaseResponse
{
    private final boolean success;

    BaseResponse(boolean success)
    {
        this.success = success;
    }

    public boolean isSuccess()
    {
        return success;
    }
}
