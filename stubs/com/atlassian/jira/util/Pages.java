// Stand-in for the host's API (Jira): cuts a page out of a collection.
package com.atlassian.jira.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Pages {

    public static <T> Page<T> toPage(Collection<T> values, PageRequest request) {
        List<T> all = new ArrayList<>(values);
        int from = (int) Math.min(request.getStart(), all.size());
        int to = Math.min(from + request.getLimit(), all.size());
        return new Page<>(request.getStart(), all.size(), new ArrayList<>(all.subList(from, to)));
    }
}
