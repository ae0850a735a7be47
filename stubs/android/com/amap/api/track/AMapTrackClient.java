// Stand-in for AMap's track service client: gathers GPS fixes from LocationManager into a process-wide
// in-memory store and answers latest-point, distance, history and track queries from it.
package com.amap.api.track;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.LatestPoint;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.entity.Track;
import com.amap.api.track.query.model.BaseRequest;
import com.amap.api.track.query.model.DistanceRequest;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTrackRequest;
import com.amap.api.track.query.model.QueryTrackResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AMapTrackClient
{
    private static final class Gathered
    {
        final long sid;
        final long tid;
        final long trid;
        final Point point;

        Gathered(TrackParam param, Point point)
        {
            sid = param.sid;
            tid = param.tid;
            trid = param.trid;
            this.point = point;
        }
    }

    // Like the SDK's track service, one per process: every client sees the same points and the same
    // gathering. Only the main thread touches them.
    private static final List<Gathered> POINTS = new ArrayList<>();
    private static TrackParam tracking;
    private static LocationManager gatherer;
    private static final LocationListener GATHER = location ->
    {
        if (tracking != null)
        {
            POINTS.add(new Gathered(tracking, new Point(location.getLatitude(), location.getLongitude(), System.currentTimeMillis())));
        }
    };

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int gatherSeconds = 5;

    public AMapTrackClient(Context context)
    {
        this.context = context.getApplicationContext();
    }

    // The points are kept at once and in memory: there is no cache to size or upload to pace.
    public void setCacheSize(int size)
    {
    }

    /**
     * The mode is ignored here, where the SDK uses it to choose how positions are found; gathering
     * always asks the GPS provider.
     */
    public void setLocationMode(int mode)
    {
    }

    /**
     * packSeconds is ignored, unlike the SDK, which packs and uploads points at that interval;
     * gatherSeconds takes effect at the next startGather.
     */
    public void setInterval(int gatherSeconds, int packSeconds)
    {
        this.gatherSeconds = gatherSeconds;
    }

    /**
     * No service is bound, so onBindServiceCallback is never sent, unlike the SDK; a later
     * startTrack replaces the params that new points are stored under.
     */
    public void startTrack(TrackParam param, OnTrackLifecycleListener listener)
    {
        tracking = param;
        main.post(() -> listener.onStartTrackCallback(2006, "track service started (in memory)"));
    }

    public void startGather(OnTrackLifecycleListener listener)
    {
        if (tracking == null)
        {
            main.post(() -> listener.onStartGatherCallback(2011, "no track started"));
            return;
        }
        stopGathering();
        gatherer = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gatherer.requestLocationUpdates(LocationManager.GPS_PROVIDER, gatherSeconds * 1000L, 0f, GATHER, Looper.getMainLooper());
        main.post(() -> listener.onStartGatherCallback(2010, "gathering started"));
    }

    public void stopTrack(TrackParam param, OnTrackLifecycleListener listener)
    {
        stopGathering();
        tracking = null;
        main.post(() -> listener.onStopTrackCallback(2014, "track service stopped"));
    }

    private static void stopGathering()
    {
        if (gatherer != null)
        {
            gatherer.removeUpdates(GATHER);
            gatherer = null;
        }
    }

    public void queryLatestPoint(LatestPointRequest request, OnTrackListener listener)
    {
        // Only points gathered in this process are found, where the SDK asks AMap's server for the
        // terminal's stored points.
        List<Point> points = select(request);
        LatestPoint latest = points == null || points.isEmpty() ? null : new LatestPoint(points.get(points.size() - 1));
        main.post(() -> listener.onLatestPointCallback(new LatestPointResponse(latest != null, latest)));
    }

    public void queryDistance(DistanceRequest request, OnTrackListener listener)
    {
        List<Point> points = select(request);
        DistanceResponse response = new DistanceResponse(points != null, points == null ? 0 : distance(points));
        main.post(() -> listener.onDistanceCallback(response));
    }

    public void queryHistoryTrack(HistoryTrackRequest request, OnTrackListener listener)
    {
        List<Point> points = select(request);
        HistoryTrack track = points == null ? null : new HistoryTrack(points.size(), distance(points), page(points, request));
        main.post(() -> listener.onHistoryTrackCallback(new HistoryTrackResponse(track != null, track)));
    }

    public void queryTerminalTrack(QueryTrackRequest request, OnTrackListener listener)
    {
        // The terminal's track within the window; none when no point was gathered there.
        List<Point> points = select(request);
        List<Track> tracks = points == null ? null : points.isEmpty() ? Collections.emptyList() : Collections.singletonList(new Track(page(points, request)));
        main.post(() -> listener.onQueryTrackCallback(new QueryTrackResponse(tracks != null, tracks)));
    }

    /**
     * The stored points a request selects, oldest first: its terminal, its track when it names one
     * (trid above 0), and times from starttime up to, not including, endtime. Null when the request
     * names no valid terminal.
     */
    private static List<Point> select(BaseRequest request)
    {
        Map<String, Object> params = request.getRequestParams();
        long sid = (Long) params.get("sid");
        long tid = (Long) params.get("tid");
        if (sid <= 0 || tid <= 0)
        {
            return null;
        }
        long trid = params.containsKey("trid") ? (Long) params.get("trid") : 0;
        long start = params.containsKey("starttime") ? (Long) params.get("starttime") : Long.MIN_VALUE;
        long end = params.containsKey("endtime") ? (Long) params.get("endtime") : Long.MAX_VALUE;
        List<Point> points = new ArrayList<>();
        for (Gathered g : POINTS)
        {
            if (g.sid == sid && g.tid == tid && (trid <= 0 || g.trid == trid) && g.point.getTime() >= start && g.point.getTime() < end)
            {
                points.add(g.point);
            }
        }
        return points;
    }

    /** The request's page (counted from 1) of the points. */
    private static List<Point> page(List<Point> points, BaseRequest request)
    {
        int page = (Integer) request.getRequestParams().get("page");
        int pageSize = (Integer) request.getRequestParams().get("pagesize");
        int from = Math.min(points.size(), Math.max(0, (page - 1) * pageSize));
        return new ArrayList<>(points.subList(from, Math.min(points.size(), from + pageSize)));
    }

    /** Metres along the points in order. */
    private static double distance(List<Point> points)
    {
        double metres = 0;
        for (int i = 1; i < points.size(); i++)
        {
            metres += AMapUtils.calculateLineDistance(new LatLng(points.get(i - 1).getLat(), points.get(i - 1).getLng()),
                    new LatLng(points.get(i).getLat(), points.get(i).getLng()));
        }
        return metres;
    }
}
