// Stand-in for the host's API (Jira): the licence manager; with no licence server here it always answers "no licence".
package com.atlassian.upm.api.license;

import com.atlassian.fugue.Option;
import com.atlassian.upm.api.license.entity.PluginLicense;

public class PluginLicenseManager {

    public Option<PluginLicense> getLicense() {
        return Option.none();
    }
}
