// Stand-in for AMap's BitmapDescriptor: names the drawable resource of an icon or texture.
package com.amap.api.maps.model;

public final class BitmapDescriptor
{
    private final int resourceId;

    BitmapDescriptor(int resourceId)
    {
        this.resourceId = resourceId;
    }

    /** Not in the SDK: the resource id given to BitmapDescriptorFactory, for tests. */
    public int getResourceId()
    {
        return resourceId;
    }
}
