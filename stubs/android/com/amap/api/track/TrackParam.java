// Stand-in for AMap track's TrackParam: which service, terminal and track the gathered points go to.
package com.amap.api.track;

import android.app.Notification;

public class TrackParam
{
    final long sid;
    final long tid;
    long trid;

    public TrackParam(long sid, long tid)
    {
        this.sid = sid;
        this.tid = tid;
    }

    public void setTrackId(long trid)
    {
        this.trid = trid;
    }

    // The stand-in runs no foreground service, so the notification is not shown.
    public void setNotification(Notification notification)
    {
    }
}
