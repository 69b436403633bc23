// Stand-in for the host's API (Jira): the host's settings, such as jira.baseurl.
package com.atlassian.sal.api;

import java.util.HashMap;
import java.util.Map;

public class ApplicationProperties {

    private final Map<String, String> values = new HashMap<>();

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }
}
