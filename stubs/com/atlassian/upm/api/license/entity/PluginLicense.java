// Stand-in for the host's API (Jira): a plug-in licence.
package com.atlassian.upm.api.license.entity;

import com.atlassian.fugue.Option;

public interface PluginLicense {

    Option<LicenseError> getError();
}
