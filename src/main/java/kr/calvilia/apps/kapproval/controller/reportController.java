/*
 * Exposes two JSON GET endpoints under /report that pass their query parameters to the report
 * service and serialize the returned KappResult with Gson. When the service throws, the result
 * gets code 400 and the exception message, but the HTTP response is still built with ok (200).
 * Both methods follow the same try/catch shape.
 */
package kr.calvilia.apps.kapproval.controller;

import com.google.gson.Gson;

import javax.inject.Named;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.service.impl.reportServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/* reportController 설명
 * 
 * 결재현황관리 
 * 
 * ********* 수정 방법 *********** 
 * 
 * reportService 안에 메소드를 만들어주세요 
 * 
 * 
 */
@Named
@Path("/report")
@Consumes("application/json")
@Produces("application/json")
public class reportController {
	
	private static final Logger log = LoggerFactory.getLogger(reportController.class);
	
	@Autowired
	private reportServiceImpl reportService;
	
	/**
	 * A single Gson instance is reused by both endpoints to turn KappResult into the JSON response
	 * body.
	 */
	private Gson gson = new Gson();
	
	public reportController() {}
	
	/**
	 * @param int pagecnt, String stdate,eddate
	 * @return 결재문서현황관리(일일,월간,총 결재문서 현황)
	 * @throws KappExceptionHandler
	 */
	@GET
	@Path("/get/all/Report")
	public Response getAllReport(@QueryParam("pagecnt") int pagecnt,@QueryParam("start_date") String stdate,@QueryParam("end_date") String eddate) throws KappExceptionHandler
	{
		
		// Created up front so the catch block has an object to mark when the service call throws
		// before assigning a result.
		KappResult result = new KappResult();
		try {
			// pagecnt is a primitive int query parameter, so JAX-RS supplies 0 when the request
			// omits it; the date strings arrive as null when omitted.
			result = reportService.getAllReportData(pagecnt,stdate,eddate);
		}catch (Exception e) {
			// The error is reported only inside the JSON body (resultCode 400, errorCode set to
			// the message), so clients must check resultCode rather than the HTTP status.
			result.setResultCode(400);
			result.setErrorCode(e.getMessage());
		}
		return Response.ok(gson.toJson(result)).build();
	}

	/**
	 * @param String option,value,stdate,eddate
	 * @return 검색 조건에 따른 결재현황 조회 결과
	 * @throws KappExceptionHandler
	 */
	@GET
	@Path("/search/info")
	public Response getReoportSearch(@QueryParam("option") String option,@QueryParam("value") String value
			,@QueryParam("start_date") String stdate,@QueryParam("end_date") String eddate
			) throws KappExceptionHandler
	{
		KappResult result = new KappResult();
		try {
			// Same error contract as getAllReport: option, value and the two dates go to the
			// service unchanged.
			result = reportService.getReoportSearch(option, value, stdate, eddate);
		}catch (Exception e) {
			result.setResultCode(400);
			result.setErrorCode(e.getMessage());
		}
		return Response.ok(gson.toJson(result)).build();
	}
}
