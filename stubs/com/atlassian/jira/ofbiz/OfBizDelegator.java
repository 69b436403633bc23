// Stand-in for the host's API (Jira): the host's entity store (nothing of it is called).
package com.atlassian.jira.ofbiz;

public class OfBizDelegator {
}
