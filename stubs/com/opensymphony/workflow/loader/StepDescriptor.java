// Stand-in for the host's API (Jira): a workflow step, its meta attributes (jira.status.id) and transitions.
package com.opensymphony.workflow.loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepDescriptor extends AbstractDescriptor {

    private final String name;
    private final Map<String, Object> metaAttributes = new HashMap<>();
    private final List<ActionDescriptor> actions = new ArrayList<>();

    public StepDescriptor(int id, String name, String statusId) {
        setId(id);
        this.name = name;
        // Fixes jira.status.id here; real steps read it from the workflow XML's meta elements.
        metaAttributes.put("jira.status.id", statusId);
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getMetaAttributes() {
        return metaAttributes;
    }

    public List<ActionDescriptor> getActions() {
        return actions;
    }
}
