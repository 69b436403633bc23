// Stand-in for the host's API (Jira): the options of a select-list field.
package com.atlassian.jira.issue.customfields.option;

import java.util.ArrayList;
import java.util.List;

public class Options extends ArrayList<Option> {

    public Options(List<Option> options) {
        super(options);
    }
}
