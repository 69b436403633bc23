// Stand-in for the host's API (Jira): the conditions of a transition, all of which must pass.
package com.opensymphony.workflow.loader;

import java.util.ArrayList;
import java.util.List;

public class ConditionsDescriptor extends AbstractDescriptor {

    private final List conditions = new ArrayList();

    public List getConditions() {
        return conditions;
    }
}
