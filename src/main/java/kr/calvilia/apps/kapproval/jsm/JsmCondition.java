/*
 * Web-fragment condition that always shows its item; init and shouldDisplay only log the map they
 * receive.
 */
package kr.calvilia.apps.kapproval.jsm;

import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.Condition;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * jsm 버튼 보이기/숨기기 조건
 */

public class JsmCondition implements Condition {

	private static final Logger log = LoggerFactory.getLogger(JsmCondition.class);

	@Override
	public void init(Map<String, String> map) throws PluginParseException {
		log.info("init" + map);
	}

	@Override
	public boolean shouldDisplay(Map<String, Object> map) {
		log.info("init" + map);

		// The context is never inspected, so every visitor, anonymous ones included, sees the
		// item.
		return true;
	}

}
