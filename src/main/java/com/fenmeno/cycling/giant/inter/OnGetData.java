/*
 * A callback for a successful JSON response. It may throw JSONException while reading the object,
 * which leaves that error to the caller.
 */
package com.fenmeno.cycling.giant.inter;

import org.json.JSONException;
import org.json.JSONObject;

public interface OnGetData
{
    void onGetSuccessData(JSONObject object) throws JSONException;
}
