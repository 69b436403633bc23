// Stand-in for the host's API (Jira): a transition of a workflow step and the step it leads to.
package com.opensymphony.workflow.loader;

public class ActionDescriptor extends AbstractDescriptor {

    private final String name;
    private final int targetStepId;
    private RestrictionDescriptor restriction;

    public ActionDescriptor(int id, String name, int targetStepId) {
        setId(id);
        this.name = name;
        this.targetStepId = targetStepId;
    }

    public String getName() {
        return name;
    }

    /**
     * Real descriptors give this through getUnconditionalResult().getStep().
     */
    public int getTargetStepId() {
        return targetStepId;
    }

    public RestrictionDescriptor getRestriction() {
        return restriction;
    }

    public void setRestriction(RestrictionDescriptor restriction) {
        this.restriction = restriction;
    }
}
