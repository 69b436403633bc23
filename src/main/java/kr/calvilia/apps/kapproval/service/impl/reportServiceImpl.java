/*
 * Builds paged approval-history reports from the plugin's ActiveObjects tables. Each public method
 * delegates to a private search. One search filters sign rows by issue name or approval line name.
 * The other walks every issue-management row and collects that issue's sign rows. Both keep only
 * rows whose DATATIME falls between the two date strings, copy each entity into a signUserMng with
 * the deputy's display name and key looked up through getReplaceUser, sort by ID with the highest
 * first, and cut the list to a ten-row page returned inside a KappResult map.
 */
package kr.calvilia.apps.kapproval.service.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.Page;
import com.atlassian.jira.util.PageRequest;
import com.atlassian.jira.util.PageRequests;
import com.atlassian.jira.util.Pages;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Named;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.entity.issueMngEntity;
import kr.calvilia.apps.kapproval.entity.replaceUserEntity;
import kr.calvilia.apps.kapproval.entity.signUserMng;
import kr.calvilia.apps.kapproval.entity.signUserMngEntity;
import kr.calvilia.apps.kapproval.service.reportService;

import net.java.ao.Preload;
import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@Named
@Preload
public class reportServiceImpl implements reportService {
	private static final Logger log = LoggerFactory.getLogger(reportServiceImpl.class);

	/**
	 * The only data source in the class; every query, including the per-row deputy lookups, goes
	 * through it.
	 */
	@ComponentImport
	private final ActiveObjects activeObjects;

	@Inject
	public reportServiceImpl(ActiveObjects activeObjects) {
		this.activeObjects = activeObjects;
	}

	@Override
	public KappResult getAllReportData(int pagecnt, String stdate, String eddate) throws KappExceptionHandler, Exception {
		return searchAllReport(pagecnt, stdate, eddate);
	}

	@Override
	public KappResult getReoportSearch(String option, String value, String stdate, String eddate) throws KappExceptionHandler, Exception {
		return searchReport(option, value, stdate, eddate);
	}

	/**
	 * Only option "issueType" (substring of ISSUE_NAME) and "approvalPathname" (substring of
	 * LINE_NAME) run a query. Any other option gives an empty report, and a null option throws
	 * NullPointerException at the first equals call.
	 */
	private KappResult searchReport(String option, String value, String stdate, String eddate) throws Exception {
		KappResult ka = new KappResult();
		// SimpleDateFormat is not thread-safe, so each call builds its own instead of sharing one
		// across requests.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final ArrayList<signUserMng> arraySignList = new ArrayList<signUserMng>();

		// Starts as an empty array so an unrecognised option, or a failed line-name query, leads
		// to an empty report rather than a null array in the loop.
		signUserMngEntity[] signUserMngEntitys = new signUserMngEntity[0];

		if (option.equals("issueType")) {
			// The value is wrapped in % for a substring match, so % or _ inside it also act as
			// LIKE wildcards. The ?::timestamp casts use PostgreSQL syntax to turn the date
			// strings into timestamps, and BETWEEN includes both ends.
			signUserMngEntitys = activeObjects.find(
					signUserMngEntity.class,
					Query.select().where("ISSUE_NAME like ? AND DATATIME BETWEEN ?::timestamp AND ?::timestamp",
							"%" + value + "%", stdate, eddate));
		} else if (option.equals("approvalPathname")) {

			// Only this query is guarded. A failure is logged and leaves the empty array, while a
			// failure of the issueType query propagates to the caller.
			try {
				signUserMngEntitys = activeObjects.find(
						signUserMngEntity.class,
						Query.select().where("LINE_NAME LIKE ? AND DATATIME BETWEEN ?::timestamp AND ?::timestamp",
								"%" + value + "%", stdate, eddate));

			} catch (Exception e) {
				log.error("signUserMngEntitys error  ::::::" + e.getMessage());
				e.printStackTrace();
			}

		}

		// Each row costs two more queries, because getReplaceUser runs once for the display name
		// and once for the key.
		for (signUserMngEntity se : signUserMngEntitys) {
			signUserMng sm = new signUserMng();
			// The formatted yyyy-MM-dd HH:mm:ss string goes to approvalTime, and the raw DATATIME
			// value is kept separately through setDatatime.
			String regDatetime = sdf.format(se.getDatatime());
			sm.setPkid(se.getID());
			sm.setApprovalType(se.getApprovalType());
			sm.setApprovalUser(se.getApprovalUser());
			sm.setApprovalOrderNm(se.getApprovalOrderNm());
			sm.setApprvoalUserkey(se.getApprvoalUserkey());
			sm.setReplaceUser(this.getReplaceUser(se.getApprvoalUserkey(), "display"));
			sm.setReplaceUserKey(this.getReplaceUser(se.getApprvoalUserkey(), "key"));
			sm.setYnReplaceApprvoal(se.getYnReplaceApprvoal());
			sm.setLastApprovalUser(se.getLastApprovalUser());
			sm.setYnCompleted(se.getYnCompleted());
			sm.setDatatime(se.getDatatime());
			sm.setDcRmk(se.getDcRmk());
			sm.setStatus(se.getStatus());
			sm.setWorkflowStatusId(se.getWorkflowStatusId());
			sm.setIssueid(se.getIssueid());
			sm.setIssueKey(se.getIssueKey());
			sm.setLineNum(se.getLineNum());
			sm.setPrjid(se.getPrjid());
			sm.setApprovalTime(regDatetime);
			sm.setButtonStatus(se.getButtonStatus());
			sm.setPrjName(se.getPrjName());
			sm.setIssueName(se.getIssueName());
			sm.setLineName(se.getLineName());
			sm.setApprovalPath(se.getApprovalPath());
			arraySignList.add(sm);
		}

		// Sorting happens before paging so the page holds the highest IDs. b2 minus b1 puts the
		// larger pkid first, e.g. IDs 3, 9, 5 become 9, 5, 3.
		Collections.sort(arraySignList, new Comparator<signUserMng>() {
			@Override
			public int compare(signUserMng b1, signUserMng b2) {
				return b2.getPkid() - b1.getPkid();
			}
		});

		// Fixed start of 0 and limit of 10, so later matches beyond the tenth are counted in
		// TOTAL_COUNT but never returned.
		PageRequest pageRequest = PageRequests.request(0L, 10);
		Page<signUserMng> isuePage = Pages.toPage(arraySignList, pageRequest);
		Collection<signUserMng> pageResult = isuePage.getValues();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("TOTAL_COUNT", isuePage.getTotal());
		// Divides the total by the size reported for the returned page rather than by a fixed
		// number.
		map.put("TOTAL_PAGE", (int) Math.ceil(isuePage.getTotal() * 1.0 / isuePage.getSize()));
		map.put("PAGE_SIZE", isuePage.getSize());
		map.put("PAGE_START", isuePage.getStart());
		// NEXT carries the page's isLast() value.
		map.put("NEXT", isuePage.isLast());
		map.put("arraySignList", pageResult);

		ka.setResultData(map);

		return ka;

	}

	/**
	 * Unlike searchReport, there is no text filter: every issue-management row contributes the
	 * sign rows for its issue key inside the date range.
	 */
	private KappResult searchAllReport(int pagecnt, String stdate, String eddate) throws Exception {

		KappResult ka = new KappResult();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final ArrayList<signUserMng> arraySignList = new ArrayList<signUserMng>();
		// One sign query runs per issue-management row, so the work grows with the number of
		// issues. A key stored in several rows adds its sign rows once per row.
		issueMngEntity[] issueMngEntities = activeObjects.find(issueMngEntity.class);
		Arrays.asList(issueMngEntities).stream().forEach(entity -> {
			signUserMngEntity[] signUserMngEntitys = activeObjects.find(signUserMngEntity.class,
					Query.select().where("ISSUE_KEY = ? AND DATATIME BETWEEN ?::timestamp AND ?::timestamp",
							entity.getIssueKey(), stdate, eddate));
			for (signUserMngEntity se : signUserMngEntitys) {
				signUserMng sm = new signUserMng();
				String regDatetime = sdf.format(se.getDatatime());
				sm.setPkid(se.getID());
				sm.setApprovalType(se.getApprovalType());
				sm.setApprovalUser(se.getApprovalUser());
				sm.setApprovalOrderNm(se.getApprovalOrderNm());
				sm.setApprvoalUserkey(se.getApprvoalUserkey());
				// The forEach lambda cannot throw the checked Exception that getReplaceUser
				// declares, so each call is caught here. On failure that setter is skipped and the
				// row is still added.
				try {
					sm.setReplaceUser(this.getReplaceUser(se.getApprvoalUserkey(), "display"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					sm.setReplaceUserKey(this.getReplaceUser(se.getApprvoalUserkey(), "key"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				sm.setYnReplaceApprvoal(se.getYnReplaceApprvoal());
				sm.setLastApprovalUser(se.getLastApprovalUser());
				sm.setYnCompleted(se.getYnCompleted());
				sm.setDatatime(se.getDatatime());
				sm.setDcRmk(se.getDcRmk());
				sm.setStatus(se.getStatus());
				sm.setWorkflowStatusId(se.getWorkflowStatusId());
				sm.setIssueid(se.getIssueid());
				sm.setIssueKey(se.getIssueKey());
				sm.setLineNum(se.getLineNum());
				sm.setPrjid(se.getPrjid());
				sm.setApprovalTime(regDatetime);
				sm.setButtonStatus(se.getButtonStatus());
				sm.setPrjName(se.getPrjName());
				sm.setIssueName(se.getIssueName());
				sm.setLineName(se.getLineName());
				sm.setApprovalPath(se.getApprovalPath());
				arraySignList.add(sm);
			}
		});

		Collections.sort(arraySignList, new Comparator<signUserMng>() {
			@Override
			public int compare(signUserMng b1, signUserMng b2) {
				return b2.getPkid() - b1.getPkid();
			}
		});

		// pagecnt becomes the start value of the request, with a limit of 10 rows.
		PageRequest pageRequest = PageRequests.request((long) pagecnt, 10);
		Page<signUserMng> isuePage = Pages.toPage(arraySignList, pageRequest);
		Collection<signUserMng> pageResult = isuePage.getValues();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("TOTAL_COUNT", isuePage.getTotal());
		// A fixed divisor of 10 matches the limit. For example, 23 rows give ceil(2.3) = 3 pages,
		// and 0 rows give 0.
		map.put("TOTAL_PAGE", (int) Math.ceil(isuePage.getTotal() * 1.0 / 10));
		map.put("PAGE_SIZE", isuePage.getSize());
		map.put("PAGE_START", isuePage.getStart());
		map.put("NEXT", isuePage.isLast());
		map.put("arraySignList", pageResult);

		ka.setResultData(map);

		return ka;
	}

	/**
	 * Looks up replace-user rows for userkey. ty "key" returns the Jira user key, and any other
	 * value returns the display name. Rows whose replace-user key has no Jira user are skipped. If
	 * several rows resolve, the last one read wins, and with none the result is the empty string.
	 */
	private String getReplaceUser(String userkey, String ty) throws Exception {
		replaceUserEntity[] replaceUserEntities = activeObjects.find(replaceUserEntity.class,
				Query.select().where("LOGIN_USERKEY = ? ", userkey));
		String retValue = "";
		SimpleDateFormat catdate = new SimpleDateFormat("yyyy-MM-dd");

		for (replaceUserEntity entity : replaceUserEntities) {
			// A replace-user key with no existing Jira user names no deputy.
			ApplicationUser appuser = ComponentAccessor.getUserManager().getUserByKey(entity.getReplaceUserkey());
			if (appuser == null) {
				continue;
			}
			if (ty.equals("key")) {
				retValue = appuser.getKey();
			} else {
				retValue = appuser.getDisplayName();
			}
		}
		return retValue;
	}
}
