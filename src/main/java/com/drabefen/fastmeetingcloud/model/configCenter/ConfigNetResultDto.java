/*
 * Holds the config center's feature list and flattens it into a name-to-value map.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Config-center answer: a list of name/value features. */
public class ConfigNetResultDto {
    private List<Feature> result;

    public Map<String, String> resultToMap() {
        Map<String, String> map = new HashMap<>();
        // A null list yields an empty map, and a name that appears twice keeps the later value.
        if (result != null) {
            for (Feature feature : result) {
                map.put(feature.name, feature.value);
            }
        }
        return map;
    }

    public static class Feature {
        String name;
        String value;
    }
}
