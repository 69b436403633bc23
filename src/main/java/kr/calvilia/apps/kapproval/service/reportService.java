package kr.calvilia.apps.kapproval.service;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;

/**
 * Reporting over submitted approvals within a date range.
 */
public interface reportService
{
	/**
	 * size limits how many rows are returned.
	 */
	public KappResult getAllReportData(int size,String startDate,String endDate) throws KappExceptionHandler,Exception; //결재 상신 데이터  
	
	public KappResult getReoportSearch(String projectId,String issueTypeId,String startDate,String endDate) throws KappExceptionHandler,Exception; //결재 상신 데이터  신청 사유 검색 
	
}
