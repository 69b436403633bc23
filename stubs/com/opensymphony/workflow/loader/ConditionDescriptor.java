// Stand-in for the host's API (Jira): a condition on a transition: its type and arguments (class.name for a class condition).
package com.opensymphony.workflow.loader;

import java.util.HashMap;
import java.util.Map;

public class ConditionDescriptor extends AbstractDescriptor {

    private String type;
    private final Map args = new HashMap();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map getArgs() {
        return args;
    }
}
