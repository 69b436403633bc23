// Stand-in for the host's API (Jira): one page of values.
package com.atlassian.jira.util;

import java.util.List;

public class Page<T> {

    private final long start;
    private final long total;
    private final List<T> values;

    public Page(long start, long total, List<T> values) {
        this.start = start;
        this.total = total;
        this.values = values;
    }

    public long getStart() {
        return start;
    }

    public int getSize() {
        return values.size();
    }

    public Long getTotal() {
        return total;
    }

    public List<T> getValues() {
        return values;
    }

    public boolean isLast() {
        return start + values.size() >= total;
    }
}
