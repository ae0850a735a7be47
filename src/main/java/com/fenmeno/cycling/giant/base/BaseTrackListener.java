/*
 * Implements all eight OnTrackListener callbacks with empty bodies. A subclass of it compiles
 * while overriding only the responses it handles, and any response it does not override is dropped
 * without a trace.
 */
package com.fenmeno.cycling.giant.base;

import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.ParamErrorResponse;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.amap.api.track.query.model.QueryTrackResponse;

/** A track listener that ignores every answer; screens override the ones they wait for. */
public class BaseTrackListener implements OnTrackListener
{
    @Override
    public void onQueryTerminalCallback(QueryTerminalResponse response)
    {
    }

    @Override
    public void onCreateTerminalCallback(AddTerminalResponse response)
    {
    }

    @Override
    public void onDistanceCallback(DistanceResponse response)
    {
    }

    @Override
    public void onLatestPointCallback(LatestPointResponse response)
    {
    }

    /**
     * History track results arrive here, and they are discarded unless a subclass overrides this
     * method.
     */
    @Override
    public void onHistoryTrackCallback(HistoryTrackResponse response)
    {
    }

    @Override
    public void onQueryTrackCallback(QueryTrackResponse response)
    {
    }

    @Override
    public void onAddTrackCallback(AddTrackResponse response)
    {
    }

    /**
     * Parameter errors are swallowed here as well, so a subclass that needs to notice a rejected
     * query must override this method.
     */
    @Override
    public void onParamErrorCallback(ParamErrorResponse response)
    {
    }
}
