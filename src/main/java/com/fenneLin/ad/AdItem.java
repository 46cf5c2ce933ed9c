/*
 * A fixed record of one ad item's fields, read once in the constructor.
 */
package com.fenneLin.ad;

import org.json.JSONObject;

/**
 * One ad of the task page, from the page's or the backend's JSON.
 */
public class AdItem {
    private final String category;
    private final int sourceType;
    private final long taskDuration;
    private final double fastModeRate;
    private final String matchRule;
    private final String coverFlag;

    public AdItem(JSONObject json) {
        // opt getters never throw. A missing key gives an empty string for text and 0 for numbers,
        // so an empty JSON object yields an item of blanks and zeros.
        this.category = json.optString("category");
        this.sourceType = json.optInt("sourceType");
        this.taskDuration = json.optLong("taskDuration");
        this.fastModeRate = json.optDouble("fastModeRate", 0);
        this.matchRule = json.optString("matchRule");
        this.coverFlag = json.optString("coverFlag");
    }

    public String getCategory() {
        return category;
    }

    public int getSourceType() {
        return sourceType;
    }

    public long getTaskDuration() {
        return taskDuration;
    }

    public double getFastModeRate() {
        return fastModeRate;
    }

    public String getMatchRule() {
        return matchRule;
    }

    public String getCoverFlag() {
        return coverFlag;
    }
}
