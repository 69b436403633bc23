// Stand-in for the host's API (Jira): the base of the workflow descriptors (the host's own workflow loader).
package com.opensymphony.workflow.loader;

public abstract class AbstractDescriptor {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
