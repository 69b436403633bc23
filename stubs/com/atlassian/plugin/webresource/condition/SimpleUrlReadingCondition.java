// Stand-in for the host's API (Jira): a web-resource condition that answers from isConditionTrue.
package com.atlassian.plugin.webresource.condition;

import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.Condition;

import java.util.Map;

public abstract class SimpleUrlReadingCondition implements Condition {

    @Override
    public void init(Map<String, String> params) throws PluginParseException {
    }

    @Override
    public boolean shouldDisplay(Map<String, Object> context) {
        return isConditionTrue();
    }

    protected abstract boolean isConditionTrue();

    protected abstract String queryKey();
}
