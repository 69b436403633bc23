/*
 * Declares two operations, each returning a KappResult: one takes a Jira issue and a line name,
 * the other an untyped object.
 */
package kr.calvilia.apps.kapproval.service;

import com.atlassian.jira.issue.Issue;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;

public interface issueRegService {
	
	public KappResult saveIssueApprvoal(Issue issue,String linenm) throws KappExceptionHandler,Exception; //이절상신정보  
	
	public KappResult saveSignInfo(Object obj) throws KappExceptionHandler,Exception; //이슈상태 업데이트 	
}
