// Stand-in for the host's API (Jira): builds a map from key, value pairs.
package com.atlassian.core.util.map;

import java.util.HashMap;
import java.util.Map;

public class EasyMap {

    public static Map build(Object... keysAndValues) {
        Map map = new HashMap();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
