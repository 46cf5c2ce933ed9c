/*
 * Looks a placement up in the config's placements object. AppConfig.getObject gives an empty
 * object when placements is missing, so an unknown placement or an unloaded config gives null.
 */
package com.fenneLin.ad;

import com.fenneLin.config.AppConfig;

import org.json.JSONObject;

/** Ad items by placement, from the backend's config ("placements"). */
public class NativeAdManager {
    public AdItem getAdItem(String placement) {
        JSONObject item = AppConfig.getObject("placements").optJSONObject(placement);
        return item == null ? null : new AdItem(item);
    }
}
