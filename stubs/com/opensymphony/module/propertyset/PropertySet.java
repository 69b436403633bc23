// Stand-in for the host's API (Jira): a workflow entry's properties (none are kept here).
package com.opensymphony.module.propertyset;

public interface PropertySet {
}
