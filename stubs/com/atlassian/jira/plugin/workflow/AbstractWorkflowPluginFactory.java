// Stand-in for the host's API (Jira): picks the input, edit or view values by the screen asked for.
package com.atlassian.jira.plugin.workflow;

import com.opensymphony.workflow.loader.AbstractDescriptor;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractWorkflowPluginFactory {

    public Map<String, Object> getVelocityParams(String resourceName, AbstractDescriptor descriptor) {
        Map<String, Object> params = new HashMap<>();
        if ("input".equals(resourceName)) {
            getVelocityParamsForInput(params);
        } else if ("edit".equals(resourceName)) {
            getVelocityParamsForEdit(params, descriptor);
        } else if ("view".equals(resourceName)) {
            getVelocityParamsForView(params, descriptor);
        }
        return params;
    }

    protected abstract void getVelocityParamsForInput(Map<String, Object> velocityParams);

    protected abstract void getVelocityParamsForEdit(Map<String, Object> velocityParams, AbstractDescriptor descriptor);

    protected abstract void getVelocityParamsForView(Map<String, Object> velocityParams, AbstractDescriptor descriptor);

    /** A form value arrives as a String or as an array of them; the first is taken. */
    protected String extractSingleParam(Map<String, Object> params, String name) {
        Object value = params.get(name);
        if (value instanceof String[]) {
            return ((String[]) value)[0];
        }
        if (value instanceof String) {
            return (String) value;
        }
        throw new IllegalArgumentException("Could not find expected parameter '" + name + "'");
    }
}
