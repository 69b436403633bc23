/*
 * Serves organization and user administration as JSON REST resources under /org. It covers member
 * lookup and paging, user creation and update, positions and org lists, LDAP settings and sync
 * start, Jira field and custom-field listings, team users and a locale lookup. Each handler
 * forwards its query parameters or untyped JSON body to orgServiceImpl and returns the service's
 * KappResult serialized with Gson. On any Exception a handler instead returns an empty KappResult
 * with resultCode 400 and the message as errorCode; the two LDAP handlers also copy the message
 * into resultMsg. The HTTP status is always 200, and no handler depends on another having run
 * first.
 */
package kr.calvilia.apps.kapproval.controller;

import com.google.gson.Gson;

import javax.inject.Named;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.service.impl.orgServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 조직도, 유저, 시스템 설정
 */
@Named
@CrossOrigin(origins = "*", allowedHeaders = "*")
@Path("/org")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class orgController {

    private static final Logger log = LoggerFactory.getLogger(orgController.class);

    @Autowired
    private orgServiceImpl orgService;

    /**
     * One Gson instance serializes every response body of this controller.
     */
    private Gson gson = new Gson();

    /**
     * 유저 정보 TOP 조직도 하단 부분
     * @param option
     * @param value
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/user/search/info")
    public Response getMemberInfo(@QueryParam("option") String option, @QueryParam("value") String value)
            throws KappExceptionHandler {
        // This stays the empty placeholder only when the service throws; otherwise the service's
        // result replaces it.
        KappResult result = new KappResult();
        try {
            // option and value are forwarded untouched, and either reaches getMemberInfo as null
            // when it is left out of the query.
            result = orgService.getMemberInfo(option, value);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 유저 관리 페이징 TOP 조회
     * @param page
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/user/getAllUser")
    public Response getAllUser(@QueryParam("page") int page)
            throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // page is a primitive int, so a request without it asks for page 0. A non-numeric
            // value is rejected by JAX-RS before this method runs.
            result = orgService.getAllUser(page);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 유저 수정을 위한 유저 정보 가져오기 : 유저관라 - 유저 수정
     * @param username
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/user/search/info/modify")
    public Response getMemberInfoModify(@QueryParam("username") String username)
            throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // The username is passed as given, or as null when the parameter is absent.
            result = orgService.getMemberInfoModify(username);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 조직 관리 - 직위 저장
     * @param obj
     * @return
     * @throws KappExceptionHandler
     */
    @PUT
    @Path("/save/position")
    public Response savePosition(@RequestBody Object obj) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // Position data arrives as an untyped Object, so savePosition must read its structure
            // itself.
            result = orgService.savePosition(obj);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 조직관리 직위 리스트 가저오기
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/select/position")
    public Response getPosition() throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            result = orgService.getPosition();
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 유저 저장 : 조직관리 - 유저 생성 함수에서만 사용
     * @param obj
     * @return
     * @throws KappExceptionHandler
     */
    @PUT
    @Path("/save/userList")
    public Response saveUserList(@RequestBody Object obj) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // The user list is forwarded as the raw deserialized body; any validation of entries
            // belongs to saveUserList.
            result = orgService.saveUserList(obj);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * Ldap 설정 저장
     * @param obj
     * @return
     * @throws KappExceptionHandler
     */
    @PUT
    @Path("/save/ldapinfo")
    public Response saveLdapBase(@RequestBody Object obj) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // LDAP settings come in the same untyped body form as the other saves.
            result = orgService.saveLdapBaseInfo(obj);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
            // Unlike most handlers, this one also sets resultMsg, so a client that displays
            // resultMsg still sees why the LDAP save failed.
            result.setResultMsg(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 조직관리 직위 리스트의 직위 삭제
     * @param id
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/remove/position")
    public Response deletePosition(@QueryParam("id") String id) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // The position id stays a String, and an absent id reaches deletePosition as null.
            result = orgService.deletePosition(id);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 조직관리 부서 포지션 저장
     * @param obj
     * @return
     * @throws KappExceptionHandler
     */
    @PUT
    @Path("/save/orgList")
    public Response saveOrgList(@RequestBody Object obj) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // The org data is passed as the raw deserialized body to saveOrgList.
            result = orgService.saveOrgList(obj);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 조직관리 조직 포지션 가저오기
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/select/orgList")
    public Response getOrgList() throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            result = orgService.getOrgList();
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * AD 로그인 설정-로그인 필드 선택 시 사용 JIRA 유저필드 ( 유저정보 한정) 가저오기
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/select/jiraFileds")
    public Response getjiraFileds() throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // Takes no input; the field list is whatever getjiraAllFileds builds.
            result = orgService.getjiraAllFileds();
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * AD 로그인 설정-로그인 필드 선택 시 필드 값 가져오기
     * @param filed
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/select/jiraFiledsValue")
    public Response getJiraFiledValueList(@QueryParam("filed") String filed) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // The value is read from the query key spelled "filed", so a client sending "field"
            // delivers null here.
            result = orgService.getjiraFiledValue(filed);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    @GET
    @Path("/select/apprvoalTypelist")
    public Response getApprvoalTypelist(@QueryParam("lineNum") String lineNum) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // lineNum is forwarded to getTypelist as a String, or as null when absent.
            result = orgService.getTypelist(lineNum);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 조직관리- 팀 유저 가져오기
     * @param name
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/select/OrgTeamUser")
    public Response getOrgTeamUsers(@QueryParam("name") String name) throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // The team name is passed unchanged, so matching by name happens in getOrgTeamUsers.
            result = orgService.getOrgTeamUsers(name);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }


    /**
     * 사용자 디폴트 언어 가저오기
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/select/getLanguage")
    public Response getLanguage() throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // No request data is passed, so the locale returned is determined inside the service.
            result = orgService.getLocale();
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 유저 수정 버튼 눌렀을 때 작업 , 유저관리에서 유저 업데이트
     * @param obj
     * @return
     * @throws KappExceptionHandler
     */
    @PUT
    @Path("/user/updateUser")
    public Response updateUser(Object obj) throws KappExceptionHandler {
        // The body binds without @RequestBody because JAX-RS treats the one parameter lacking a
        // JAX-RS annotation as the request entity. The Spring @RequestBody used elsewhere is not a
        // JAX-RS annotation, so those parameters bind the same way.
        KappResult result = new KappResult();
        try {
            result = orgService.updateUser(obj);
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * Ldap 설정 가저오기
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/get/Ldapinfo")
    public Response getLdapinfo() throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // Reads the stored LDAP settings with no request input.
            result = orgService.getLdapinfo();
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 저장한 LDAP 설정으로 동기화 스케줄러 시작
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/get/getLDapySyncStart")
    public Response getLDapySyncStart() throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // Starts the LDAP synchronization through the service on a plain GET request.
            result = orgService.LDapSyncSchedulerStart();
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
            // As with the LDAP save, the failure reason is copied into resultMsg as well as
            // errorCode.
            result.setResultMsg(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }

    /**
     * 필드값 생성할때 모든 필드 리스트 출력
     * @return
     * @throws KappExceptionHandler
     */
    @GET
    @Path("/all/customfield")
    public Response getCustomfield() throws KappExceptionHandler {
        KappResult result = new KappResult();
        try {
            // Takes no input and returns the service's full custom field listing.
            result = orgService.getCustomfields();
        } catch (Exception e) {
            result.setResultCode(400);
            result.setErrorCode(e.getMessage());
        }
        return Response.ok(gson.toJson(result)).build();
    }


}
