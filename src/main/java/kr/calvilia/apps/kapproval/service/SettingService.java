package kr.calvilia.apps.kapproval.service;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;

/**
 * Global approval settings: line type, password sync option and the super-admin list.
 */
public interface SettingService {
	
	public KappResult saveLineSetting(String lineTy) throws KappExceptionHandler,Exception; //결재선 변동 기본 구성 설정 

	public KappResult selectSettingValue() throws KappExceptionHandler,Exception; //설징 값 가져오기 
	
	public KappResult savePasswordSetting(String passwordTy) throws KappExceptionHandler,Exception; //비멀번호 연동 정보 저장 
	
	/**
	 * Replaces the whole super-admin list with the given one.
	 */
	public KappResult saveSuperUsers(Object obj) throws KappExceptionHandler,Exception; //수퍼관리자 저장
	
	public KappResult deleteSuperuser(String id) throws KappExceptionHandler,Exception; //수퍼관리자 삭제
	
	public KappResult selectAllSuperUser() throws KappExceptionHandler,Exception; //수퍼관리자 시전정보 가져옴 
		
}
