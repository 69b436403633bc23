// Stand-in for the host's API (Jira): the restriction of a transition, holding its conditions.
package com.opensymphony.workflow.loader;

public class RestrictionDescriptor extends AbstractDescriptor {

    private ConditionsDescriptor conditionsDescriptor;

    public ConditionsDescriptor getConditionsDescriptor() {
        return conditionsDescriptor;
    }

    public void setConditionsDescriptor(ConditionsDescriptor conditionsDescriptor) {
        this.conditionsDescriptor = conditionsDescriptor;
    }
}
