package kr.calvilia.apps.kapproval.License;

import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.web.Condition;

import java.util.Map;

@Scanned
public class IsUserAdminCondition implements Condition {

	// ComponentImport를 통해서 ophion 을 import 하면 @Autowired 는 필요 없음 ( 다른 의견은 @Autowired 도 함께 사용해야함 )
	@ComponentImport
	private final PermissionManager permissionManager;

	// 생성자의 첫번째 parameter에 import 하고자 하는 타입을 정의 
	// setter 메소드를 생성자로 대체
	public IsUserAdminCondition(PermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}
	
	/**
	 * No parameters are read from the module descriptor.
	 */
	@Override
	public void init(Map<String, String> paramMap) throws PluginParseException {
	}

	/**
	 * Expects the viewer under "user". A missing value is passed on as null, and a value of
	 * another type throws ClassCastException on the cast.
	 */
	@Override
	public boolean shouldDisplay(Map<String, Object> paramMap) {
		ApplicationUser applicationUser = (ApplicationUser) paramMap.get("user");
		// 0 : 관리자(ADMINISTER) 권한
		Boolean isAdmin = permissionManager.hasPermission(0, applicationUser);
		return isAdmin;
	}

}
