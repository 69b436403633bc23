// Stand-in for the host's API (Jira): a page's start and size.
package com.atlassian.jira.util;

public class PageRequest {

    private final long start;
    private final int limit;

    public PageRequest(long start, int limit) {
        this.start = start;
        this.limit = limit;
    }

    public long getStart() {
        return start;
    }

    public int getLimit() {
        return limit;
    }
}
