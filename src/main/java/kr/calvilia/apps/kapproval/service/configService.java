package kr.calvilia.apps.kapproval.service;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;

/**
 * Approval line definitions, their mapping to project, issue type and workflow, and
 * pending-approval handling.
 */
public interface configService
{
	public KappResult saveApprovalLine(Object obj) throws KappExceptionHandler,Exception; //결재라인 저장
	
	public KappResult getApprovalList() throws KappExceptionHandler,Exception; //결재라인 목록 가져오기 
	
	public KappResult removeLine(String num) throws KappExceptionHandler,Exception; //결재라인 삭제 
	
	public KappResult editApprovalLine(String num) throws KappExceptionHandler,Exception; //결재라인 수정
	
	/**
	 * Maps an approval line to a project and issue type.
	 */
	public KappResult saveApprovalApplyLine(Object obj) throws KappExceptionHandler,Exception; //결재라인 맵핑 저장
	
	public KappResult getProjects() throws KappExceptionHandler,Exception; //프로젝트 가져오기 
	
	public KappResult getIssueType(int id) throws KappExceptionHandler,Exception; //이슈유형 가져오기 
	
	public KappResult getWorkFlows(String prjid,String id) throws KappExceptionHandler,Exception; //워크 플로우 가져오기 
	
	public KappResult getTransApproval(String id,String value,String wfnm) throws KappExceptionHandler,Exception; //결재 과정 가져오기 
	
	public KappResult getEditLindList(int seq) throws KappExceptionHandler,Exception; //결재선 정보 가져오기 
	
	public KappResult deleteTypeLine(int seq) throws KappExceptionHandler, Exception; //맵핑 삭제 
	
	/**
	 * Edits every part of a line at once, in contrast to the name-only and description-only saves
	 * below.
	 */
	public KappResult editApprovalAllLine(String num) throws KappExceptionHandler, Exception; //결재선 전체 정보 수정
	
	public KappResult saveApprovalLineName(String key,String name) throws KappExceptionHandler, Exception; 
	
	public KappResult saveApprovalLineDesc(String key,String desc) throws KappExceptionHandler, Exception; 
	
	public KappResult getAllPendingList() throws KappExceptionHandler, Exception; //처리 대기현황 가져오기 
	
	public KappResult bulkApprovalList(Object obj) throws KappExceptionHandler, Exception; //처리 대기현황 일괄처리 
	
	/**
	 * Approves or rejects an issue from outside the issue screen, by issue key and user key.
	 */
	public KappResult externalApproval(String ty,String issukey,String userkey,String path,String dcrmk) throws KappExceptionHandler, Exception; //외부 결재 처리 
	
	public KappResult getApprovalLineInfo(String issuekey,String userkey) throws KappExceptionHandler, Exception; //결재선의 정보 가져오기 
	
	public KappResult getCustomFiledApprovalLine(String filedname,String fieldvalue) throws KappExceptionHandler, Exception; //커스텀에 선택된 결재선 정보
}
