package kr.calvilia.apps.kapproval.service;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;

/**
 * Reporting over submitted approvals within a date range.
 */
public interface reportService
{
	/**
	 * pagecnt is the offset of the first row returned, ten rows a page.
	 */
	public KappResult getAllReportData(int pagecnt,String startDate,String endDate) throws KappExceptionHandler,Exception; //결재 상신 데이터  
	
	public KappResult getReoportSearch(String option,String value,String startDate,String endDate) throws KappExceptionHandler,Exception; //결재 상신 데이터  신청 사유 검색 
	
}
