package kr.calvilia.apps.kapproval.service;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;

/**
 * Organisation data: members, positions, teams, locale, field values and LDAP or CSV user import.
 */
public interface orgService
{
	
	public KappResult getMemberInfo(String option,String value) throws KappExceptionHandler,Exception; 
	
	/**
	 * page is the offset of the first user returned, fifty users a page.
	 */
	public KappResult getAllUser(int page) throws KappExceptionHandler,Exception; 
	
	public KappResult getMemberInfoModify(String username) throws KappExceptionHandler,Exception; 
	
	public KappResult savePosition(Object obj) throws KappExceptionHandler,Exception; 
	
	public KappResult saveUserList(Object obj) throws KappExceptionHandler,Exception; 
	
	public KappResult updateUser(Object obj) throws KappExceptionHandler,Exception; 
	
	public KappResult getPosition() throws KappExceptionHandler,Exception; 
	
	public KappResult deletePosition(String id) throws KappExceptionHandler,Exception; 
	
	public KappResult saveOrgList(Object obj) throws KappExceptionHandler,Exception; 
	 
	public KappResult getOrgList() throws KappExceptionHandler,Exception; 
	
	public KappResult getOrgTeamUsers(String name) throws KappExceptionHandler,Exception; 
 
	/**
	 * Returns locale information for the current user.
	 */
	public KappResult getLocale() throws KappExceptionHandler,Exception; 
	
	public KappResult getjiraAllFileds() throws KappExceptionHandler,Exception; //필드 전체 정보 가져오기 
	
	public KappResult getjiraFiledValue(String filedName) throws KappExceptionHandler,Exception; //필드리 실제 값 가져오기
	
	public KappResult getTypelist(String lineNum) throws KappExceptionHandler,Exception; // 멀티 이슈 유형 가져오기 
	
	public KappResult saveCsvData(Object obj) throws KappExceptionHandler,Exception; // 사용자  csv 업로드
	
	public KappResult saveLdapBaseInfo(Object obj) throws KappExceptionHandler,Exception; // LDAP 기본 정보 저장  
	
	public KappResult getLdapinfo() throws KappExceptionHandler,Exception; // LDAP 정보 가져오기 
	
	public KappResult getCustomfields() throws KappExceptionHandler,Exception; // 사용자 커스텀 필드 가져오기 
	
}
