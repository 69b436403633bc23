/*
 * Acts as a plugin web-fragment condition whose shouldDisplay returns false for every context map,
 * so the fragment it guards is hidden; init accepts the configured parameters and keeps none of
 * them.
 */
package kr.calvilia.apps.kapproval.userprofile;

import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.web.Condition;

import java.util.Map;

@Scanned
public class ProfilePanelCondition implements Condition {
	@ComponentImport
	private final UserManager userManager;

	public ProfilePanelCondition(UserManager userManager) {

		this.userManager = userManager;

	}

	public void init(Map<String, String> paramMap) throws PluginParseException {
		
	}

	public boolean shouldDisplay(Map<String, Object> paramMap) {

		return false;
	}

}
