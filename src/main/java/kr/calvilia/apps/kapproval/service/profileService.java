/*
 * Declares the profile operations that profileServiceImpl implements: uploading a file, and saving
 * and reading the current user's replacement settings. Each returns a KappResult and may throw
 * KappExceptionHandler.
 */
package kr.calvilia.apps.kapproval.service;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;

import org.springframework.web.multipart.MultipartFile;

public interface profileService {
	
	public KappResult uploadFile(MultipartFile multipartFile) throws KappExceptionHandler,Exception; //프로파일 사진 업로드 저장 
	
	public KappResult saveReplaceInfo(Object obj) throws KappExceptionHandler,Exception; //대결 정보 저장  
	
	public KappResult getReplaceInfo() throws KappExceptionHandler,Exception; //대결 정보 가져오기  
	
}
