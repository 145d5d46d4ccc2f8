/*
 * Holds one NormalScheme and a list of ActivityScheme entries side by side, with no logic linking
 * them. Either one is null when unset, and the list is kept by reference exactly as passed to its
 * setter.
 */
package com.bravatro.entity.response;

import com.bravatro.entity.ActivityScheme;
import com.bravatro.entity.NormalScheme;

import java.io.Serializable;
import java.util.List;

public class ResponseGsonBuyWayResults implements Serializable {
    private List<ActivityScheme> activitySchemes;
    private NormalScheme normalScheme;

    public List<ActivityScheme> getActivitySchemes() {
        return this.activitySchemes;
    }

    public NormalScheme getNormalScheme() {
        return this.normalScheme;
    }

    public void setActivitySchemes(List<ActivityScheme> activitySchemes) {
        this.activitySchemes = activitySchemes;
    }

    public void setNormalScheme(NormalScheme normalScheme) {
        this.normalScheme = normalScheme;
    }
}
