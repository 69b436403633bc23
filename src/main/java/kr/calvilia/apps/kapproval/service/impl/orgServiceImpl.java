/*
 * Manages the organization data behind the approval plugin: departments, each user's department,
 * position and leader flag, a position list, and the LDAP connection settings, all stored in
 * Active Objects tables. The interface methods forward one-to-one to helpers, which read Jira
 * users, fields and constants and answer with a KappResult whose resultData holds maps or lists.
 * The department and position tables are rebuilt by deleting every row and inserting the new set,
 * while user rows are updated in place by USERNAME or created when absent. Saving LDAP settings
 * first runs a full directory sync, then stores the settings under setting key 4 and reschedules a
 * cluster-wide cron job. Data arrives from admin forms, CSV uploads that reach this code as JSON
 * row lists, or that LDAP sync.
 */
package kr.calvilia.apps.kapproval.service.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.bc.user.search.UserSearchParams;
import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.issue.IssueConstant;
import com.atlassian.jira.issue.context.IssueContextImpl;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.customfields.option.Options;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.SearchableField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.Page;
import com.atlassian.jira.util.PageRequest;
import com.atlassian.jira.util.PageRequests;
import com.atlassian.jira.util.Pages;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.SchedulerServiceException;
import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;
import com.atlassian.scheduler.config.RunMode;
import com.atlassian.scheduler.config.Schedule;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;
import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.entity.ConfigDetail;
import kr.calvilia.apps.kapproval.entity.ConfigDetailEntity;
import kr.calvilia.apps.kapproval.entity.ConfigFileds;
import kr.calvilia.apps.kapproval.entity.ConfigFiledsEntity;
import kr.calvilia.apps.kapproval.entity.LineList;
import kr.calvilia.apps.kapproval.entity.LineListEntity;
import kr.calvilia.apps.kapproval.entity.LineSeqEntity;
import kr.calvilia.apps.kapproval.entity.SettingEntity;
import kr.calvilia.apps.kapproval.entity.SettingMng;
import kr.calvilia.apps.kapproval.entity.config;
import kr.calvilia.apps.kapproval.entity.configEntity;
import kr.calvilia.apps.kapproval.entity.orgEntity;
import kr.calvilia.apps.kapproval.entity.orgMng;
import kr.calvilia.apps.kapproval.entity.orgPosiEntity;
import kr.calvilia.apps.kapproval.entity.orgUserEntity;
import kr.calvilia.apps.kapproval.entity.orgUserMng;
import kr.calvilia.apps.kapproval.entity.signUserMngEntity;
import kr.calvilia.apps.kapproval.jobs.LdapSyncScheduler;
import kr.calvilia.apps.kapproval.service.orgService;

import net.java.ao.DBParam;
import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.Query;
import net.java.ao.RawEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service @Named @Preload
public class orgServiceImpl implements orgService {
	private static final Logger log = LoggerFactory.getLogger(orgServiceImpl.class);
	
	/**
	 * The department and user markers are compared with the first cell of the first CSV row to
	 * pick the import type, and any row whose first cell equals either marker is dropped before
	 * saving.
	 */
	private final static String CSV_DEPARTMENT_DATA_NAME ="K-Approval Orgnization Import Department Data";
	private final static String CSV_USER_DATA_NAME ="K-Approval Orgnization Import User Data";
	/**
	 * Compared exactly with each custom field's stored type key, so only fields of this one type
	 * key are listed as user pickers.
	 */
	private final static String CUSTOM_USERPICKER_KEY ="com.atlassian.jira.plugin.system.customfieldtypes:userpicker";
	
	/**
	 * Every org, position, setting, sign-user and approval-line table in this class is read and
	 * written through this handle.
	 */
	@ComponentImport private final ActiveObjects activeObjects;
	@ComponentImport private final GroupManager groupManager;
	@ComponentImport private final UserSearchService userSearchService;
	@ComponentImport private final LocaleManager localeManager;
	@ComponentImport private final FieldManager fieldManager;
	/**
	 * Stays null after construction and is fetched from the Spring context the first time
	 * saveLdapJob runs, then reused as the registered job runner.
	 */
	private LdapSyncScheduler ldapSyncSchedulerJob;
	/**
	 * Used only to look up the LdapSyncScheduler bean for the scheduled sync.
	 */
	private ApplicationContext context;
	@ComponentImport private final SchedulerService schedulerService;
	@ComponentImport private final AvatarService avatarService;
	
	@Autowired private SettingServiceImpl settingService;

	@Inject
	public orgServiceImpl(ActiveObjects activeObjects, GroupManager groupManager, AvatarService avatarService,
			UserSearchService userSearchService, LocaleManager localeManager,  SchedulerService schedulerService,
			FieldManager fieldManager,SettingServiceImpl settingService, ApplicationContext context) {
		this.activeObjects	= activeObjects;
		this.groupManager	= groupManager;
		this.userSearchService = userSearchService;
		this.localeManager	= localeManager;
		this.fieldManager	= fieldManager;
		this.settingService = settingService;
		this.context = context;
		this.schedulerService = schedulerService;
		this.avatarService = avatarService;
	}
	
	/**
	 * Each override passes its arguments straight to one helper below and returns that helper's
	 * result unchanged.
	 */
	@Override public KappResult getMemberInfo(String option, String value) throws KappExceptionHandler, Exception {return searchUserInfo(option,value);}
	@Override public KappResult getAllUser(int page) throws KappExceptionHandler, Exception {return searchAlluser(page);}
	@Override public KappResult  saveUserList(Object obj) throws KappExceptionHandler, Exception {return setUserList(obj);}
	@Override public KappResult updateUser(Object obj) throws KappExceptionHandler, Exception {return ChangeUser(obj);}
	@Override public KappResult saveOrgList(Object obj) throws KappExceptionHandler, Exception{ return setOrgList(obj); };
	@Override public KappResult getOrgList() throws KappExceptionHandler, Exception {return searchOrgList();}
	@Override public KappResult getjiraAllFileds() throws KappExceptionHandler, Exception {return searchJiraFileList(); }
	@Override public KappResult getjiraFiledValue(String fieldName) throws KappExceptionHandler, Exception {return searchJiraFiledValue(fieldName);}
	@Override public KappResult getTypelist(String lineNum) throws KappExceptionHandler, Exception { return  searchTypelist(lineNum);} 
	@Override public KappResult getOrgTeamUsers(String name) throws KappExceptionHandler, Exception { return  getTeamUsers(name); }
	@Override public KappResult deletePosition(String id) throws KappExceptionHandler, Exception {return  removePosition(id);} 
	@Override public KappResult getLocale() throws KappExceptionHandler, Exception { return getLanguage(); }
	@Override public KappResult getLdapinfo() throws KappExceptionHandler, Exception { return getLdapContent() ; }
	@Override public KappResult saveCsvData(Object jsonObject) throws KappExceptionHandler, Exception { return saveCsvJosnData(jsonObject); }
	@Override public KappResult saveLdapBaseInfo(Object data) throws KappExceptionHandler, Exception { return setLdapBaseData(data); }
	@Override public KappResult savePosition(Object obj) throws KappExceptionHandler, Exception { return setPosition(obj); }
	@Override public KappResult getPosition() throws KappExceptionHandler, Exception { return  selectAllPosition();}
	@Override public KappResult getCustomfields() throws KappExceptionHandler, Exception {return  selectAllCustomUserPickerFields();}
	
	/**
	 * 모든 커스텀 필드 중 userPicker형태의 필드만 수집하는 기능
	 * @return
	 * @throws KappExceptionHandler
	 * @throws Exception
	 */
	private KappResult selectAllCustomUserPickerFields() throws KappExceptionHandler, Exception { 
		KappResult ka = new KappResult();
		ArrayList<LinkedHashMap> arrayList = new ArrayList<LinkedHashMap>();
		
		try {
			// Any exception while reading the fields is logged and the list gathered so far is
			// still returned, so a partial list can come back with no error code set.
			List<CustomField> filds = ComponentAccessor.getCustomFieldManager().getCustomFieldObjects();
			for(CustomField field : filds) {
				// The type key is read from the field's raw generic value, and a field whose key
				// differs in any way is left out.
				String filedTykey = (String)field.getGenericValue().get("customfieldtypekey");
				if(CUSTOM_USERPICKER_KEY.equals(filedTykey)) {
					LinkedHashMap map = new  LinkedHashMap();
					map.put("fieldName",field.getFieldName());
					map.put("fieldId",field.getId());
					arrayList.add(map);
				}
			}
		}catch(Exception e) {
			log.error("filds exception  {}",e.getMessage());
		}
		
		ka.setResultData(arrayList);
		return ka;
	}

	/**
	 * Lists every stored position as a position/positionid pair in the order the query returns
	 * them.
	 */
	private KappResult selectAllPosition() {
		KappResult ka = new KappResult();
		orgPosiEntity[]  entity = activeObjects.find(orgPosiEntity.class);
		ArrayList<LinkedHashMap> arrayList = new ArrayList<LinkedHashMap>();
		
		for(orgPosiEntity ae : entity) {
			LinkedHashMap map  = new  LinkedHashMap();
			map.put("position",ae.getPosition());
			map.put("positionid",ae.getPositionid());
			arrayList.add(map);
		}
		
		ka.setResultData(arrayList);
		return ka;
	}

	/**
	 * Replaces the whole position table with the names sent under "lineList", taking each entry's
	 * tblorgnm as one position.
	 */
	private KappResult setPosition(Object obj) {
		KappResult ka = new KappResult();
		ArrayList<HashMap> lineList = (ArrayList<HashMap>) ((LinkedHashMap)obj).get("lineList");
		orgPosiEntity[]  entity = activeObjects.find(orgPosiEntity.class);
		
		// All existing rows are deleted first, with a flush after each delete, so an empty
		// lineList leaves the position table empty.
		for(orgPosiEntity ae : entity) {
			activeObjects.delete(ae);
			activeObjects.flushAll();
		}
		
		for(HashMap objcts : lineList) {
			String tblorgnm = (String)objcts.get("tblorgnm");
			
			orgPosiEntity posiEntity = activeObjects.create(orgPosiEntity.class);
			// positionid is set to the row's own generated ID right after create, so the two
			// match, and removePosition deletes by this value.
			posiEntity.setPositionid(posiEntity.getID());
			posiEntity.setPosition(tblorgnm);
			posiEntity.save();
		}
		
		ka.setResultData("SUCESS");
		return ka;
	}
	
	/**
	 * CSV 관련 동작 CSV 부서정보와 사용자 정보를 저장한다
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */
	private KappResult saveCsvJosnData(Object jsonObject) throws Exception {
		
		KappResult res = new KappResult();	
		// "file" holds the uploaded rows, each a list of cell strings, and the first row decides
		// what kind of data follows.
		ArrayList fileList =(ArrayList) (((LinkedHashMap)jsonObject).get("file"));
		
		// An empty upload throws before any table is touched.
		if(fileList.size() <=0 ) {throw new IllegalArgumentException("size is 0");}
		
		//CSV 업로드 타입은 항상 첫번째 로우의 첫번째 값을 기준으로 한다! 
		String csvTy = (String)((ArrayList)fileList.get(0)).get(0);
		// Runs after csvTy is read because the marker row itself is removed here; for example rows
		// [marker], [No, ...], [1, Sales, 0] leave only [1, Sales, 0]. Header rows starting with
		// "No" and rows with an empty first cell go too.
		fileList.removeIf(idx -> ((ArrayList)idx).get(0).equals("No") || ((ArrayList)idx).get(0).equals(CSV_DEPARTMENT_DATA_NAME)
				|| ((ArrayList)idx).get(0).equals(CSV_USER_DATA_NAME)
				|| ((ArrayList)idx).get(0).equals("") );

		//CSV 부서정보 저장
		if(csvTy.equals(CSV_DEPARTMENT_DATA_NAME)) {
			// When the first cell matches neither marker nothing is saved and an empty result is
			// returned.
			saveDepartmentCsvData(fileList);
		}else if(csvTy.equals(CSV_USER_DATA_NAME)) {
			//CSV 사용자정보 저장
			saveUserCsvData(fileList);
		}
		
		return res;
	}

	/**
	 * Expects each row as no, department, username, role, leader flag, email; the position table
	 * is cleared first and then refilled with one row per matched user, so users sharing a role
	 * give repeated positions.
	 */
	private void saveUserCsvData(ArrayList filelist) throws Exception {
		orgPosiEntity[] entity = activeObjects.find(orgPosiEntity.class);
		
		for(orgPosiEntity ae : entity) {
			activeObjects.delete(ae);
			activeObjects.flushAll();
		}
		
		filelist.forEach(item ->{
			String no = (String) ((ArrayList)item).get(0);
			String dept = (String) ((ArrayList)item).get(1);
			String userName = (String) ((ArrayList)item).get(2);
			String role = (String) ((ArrayList)item).get(3);
			String leaderYn = (String) ((ArrayList)item).get(4);
			String email = (String) ((ArrayList)item).get(5);
			
			// Rows whose username is not a Jira user are skipped completely, so they add neither a
			// user row nor a position.
			ApplicationUser appUser = ComponentAccessor.getUserManager().getUserByName(userName);
			
			if(appUser != null) {
				orgPosiEntity posiEntity = activeObjects.create(orgPosiEntity.class);
				posiEntity.setPositionid(posiEntity.getID());
				posiEntity.setPosition(role);
				posiEntity.save();
				
				// Every stored row with this username is updated and marked "csvuser"; a new row
				// is created only when none exists.
				orgUserEntity[] oe = activeObjects.find(orgUserEntity.class, Query.select().where("USERNAME = ? ",userName));
				String userKey = appUser.getKey();

				if(oe.length > 0) {
					 for (orgUserEntity userEntity : oe) {
						 userEntity.setUsername(userName);
						 userEntity.setPosition(role);
						 userEntity.setOrgname(dept);
						 userEntity.setOrgYn(leaderYn);
						 userEntity.setUserKey(userKey);
						 userEntity.setEmail(email);
						 userEntity.setUsertype("csvuser");
						 userEntity.save();
					}
				}else {
					orgUserEntity userEntity = activeObjects.create(orgUserEntity.class);
					userEntity.setPosition(role);
					userEntity.setOrgname(dept);
					userEntity.setOrgYn(leaderYn);
					userEntity.setUsername(userName);
					userEntity.setUserKey(userKey);
					userEntity.setEmail(email);
					userEntity.setUsertype("csvuser");
					userEntity.save();
				}
			}
		});
	}

	/**
	 * Rewrites the department table from LDAP groups sorted by gid. Ids are given in sorted order
	 * from 1 and each parent is the previous id, so the departments form one chain: gids 500, 200,
	 * 300 become orgid 1 (200, parent 0), 2 (300, parent 1), 3 (500, parent 2).
	 */
	private void saveDepartmentLDapData(List<orgMng> groupList) throws Exception {
		orgEntity[] orgEntities  = activeObjects.find(orgEntity.class);
		
		for(orgEntity ae : orgEntities) {
			activeObjects.delete(ae);
			activeObjects.flushAll();
		}
		
		// An AtomicInteger serves as the counter because the lambda below cannot reassign a local
		// int.
		AtomicInteger idx = new AtomicInteger();
		
		groupList.stream().sorted(Comparator.comparing(orgMng::getid)).forEach(item ->{
			idx.addAndGet(1);
			String  dept = item.getname();
			orgEntity orgRow = activeObjects.create(orgEntity.class);
			orgRow.setOrgid(idx.get());
			orgRow.setname(dept);
			orgRow.setparent(idx.get() - 1);
			orgRow.save();
		});
	}

	/**
	 * Each row is read as id, name, parent; id and parent go through Integer.parseInt, so a
	 * non-numeric cell throws after the old department rows are already deleted.
	 */
	private void saveDepartmentCsvData(ArrayList filelist) throws Exception {
		orgEntity[] orgEntities  = activeObjects.find(orgEntity.class);
		
		for(orgEntity ae : orgEntities) {
			activeObjects.delete(ae);
			activeObjects.flushAll();
		}
		
		filelist.forEach(item ->{
			String id = (String) ((ArrayList)item).get(0);
			String  dept = (String) ((ArrayList)item).get(1);
			String  parent = (String) ((ArrayList)item).get(2);
			
			orgEntity orgRow = activeObjects.create(orgEntity.class);
			orgRow.setOrgid(Integer.parseInt(id));
			orgRow.setname(dept);
			orgRow.setparent(Integer.parseInt(parent));
			orgRow.save();
		});
	}

	/**
	 * Reads a file line by line and splits each line on every comma with no quote handling, so a
	 * quoted comma splits a cell; read errors are printed and the rows read so far are returned.
	 */
	public List<List<String >> readCSV(){
	    List<List<String >> csvList = new ArrayList<List<String >>();
	    File csv = new File("여기에 .csv파일의 절대경로를 입력한다"); // CSV 데이터 파일
	    BufferedReader br = null;
	    String line = "";
	    
	    try {
	      br = new BufferedReader(new FileReader(csv));
	      while ((line = br.readLine()) != null) { // readLine은 파일에서 개행된 한 줄의 데이터를 읽어온다.
	        List<String> aLine = new ArrayList < String > ();
	        String[] lineArr = line.split(","); // CSV 파일의 데이터 속성은 ','로 구분된다.
	        // Arrays.asList gives a fixed-size list backed by the split array, so callers cannot
	        // add or remove cells.
	        aLine = Arrays.asList(lineArr);
	        csvList.add(aLine); // csvList는 반환용 리스트
	      }
	    } catch (FileNotFoundException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    } finally {
	      if (br != null) {
	        try {
	          br.close();
	        } catch (IOException e) {
	          e.printStackTrace();}
	      }
	    }
	    return csvList;
	}
	
	/**
	 * Returns every setting row named "LDAP" copied into SettingMng objects; a query failure is
	 * logged and an empty or partial list is returned.
	 */
	public KappResult getLdapContent() throws Exception,KappExceptionHandler {
		KappResult ka = new  KappResult();
		ArrayList settingArrList = new ArrayList();
		
		try {
			SettingEntity[] settingEntities = activeObjects.find(SettingEntity.class, Query.select().where("SETTING_NAME = ? ","LDAP"));
			
			for(SettingEntity entity : settingEntities) {
				SettingMng ldap = new SettingMng();
				ldap.setSettingName(entity.getSettingName());
				ldap.setSettingKey(entity.getSettingKey());
				ldap.setSevername(entity.getSevername());
				ldap.setBasedn(entity.getBasedn());
				ldap.setHostname(entity.getHostname());
				ldap.setDirectoryTy(entity.getDirectoryTy());
				ldap.setObjectAttrLeader(entity.getObjectAttrLeader());
				ldap.setObjectAttrRole(entity.getObjectAttrRole());
				ldap.setUsername(entity.getUsername());
				ldap.setObjectClass(entity.getObjectClass());
				ldap.setObjectFilter(entity.getObjectFilter());
				ldap.setPassword(null); // the bind password is not sent back; a save without one keeps it
				ldap.setPort(entity.getPort());
				ldap.setSearchCount(entity.getSearchCount());
				ldap.setSearchTimeout(entity.getSearchTimeout());
				ldap.setSynctime(entity.getSynctime());
				ldap.setUsernameAttr(entity.getUsernameAttr());
				ldap.setSslChecked(entity.getSslChecked());
				ldap.setObjectAttrDivision(entity.getObjectAttrDivision());
				ldap.setObjectGroupClass(entity.getObjectGroupClass());
				ldap.setObjectGroupFilter(entity.getObjectGroupFilter());
				
				settingArrList.add(ldap);
			}
				
		}catch (Exception e) {
			e.getStackTrace();
			log.error("getLdapContent :::::"+e.getMessage());
		}
		ka.setResultData(settingArrList);
		
		return ka;
	}
	
	/**
	 * Loads the LDAP settings stored under key 4 into the same map keys the settings form sends
	 * and runs a full sync with them, including the stored password.
	 */
	public KappResult LDapSyncSchedulerStart() throws Exception {
		int Setting_key = 4;
		HashMap ldap = null;
		KappResult result = new KappResult();
		SettingEntity[] settingEntities = activeObjects.find(SettingEntity.class, Query.select().where("SETTING_KEY = ? ", Setting_key));
		
		if(settingEntities.length > 0) {
			// ldap is replaced on each pass, so when several rows share key 4 the last one
			// returned is the one used.
			for(SettingEntity entity: settingEntities) {
				ldap = new HashMap();
				ldap.put("svrName",entity.getSevername());
				ldap.put("directory",entity.getDirectoryTy());
				ldap.put("hostname",entity.getHostname());
				ldap.put("port",entity.getPort());
				ldap.put("username",entity.getUsername());
				ldap.put("password",entity.getPassword());
				ldap.put("basedn",entity.getBasedn());
				ldap.put("syncTime",entity.getSynctime());
				ldap.put("searchTimeout",entity.getSearchTimeout());
				ldap.put("searchCount",entity.getSearchCount());
				ldap.put("searchObjClass",entity.getObjectClass());
				ldap.put("searchObjectAttrRole",entity.getObjectAttrRole());
				ldap.put("searchObjectAttrLeader",entity.getObjectAttrLeader());
				ldap.put("searchObjectFilter",entity.getObjectFilter());
				ldap.put("usernameAttr",entity.getUsernameAttr());
				ldap.put("sslChecked",entity.getSslChecked());
				ldap.put("searchObjectAttrDivision",entity.getObjectAttrDivision());
				ldap.put("searchObjectFilterGroup",entity.getObjectGroupFilter());
				ldap.put("searchObjectClassGroup",entity.getObjectGroupClass());
				
			}
			result = SEARCH_LDAP(ldap);
		}else {
			result.setResultMsg("empty");
			result.setResultCode(400);
		}
		
		return result;
	}
	/**
	 * 로컬라이징 정보 가져오기
	 * @return
	 * @throws Exception
	 * @throws KappExceptionHandler
	 */
	public KappResult getLanguage() throws Exception,KappExceptionHandler {
		// Needs a logged-in user, since getUser() supplies the key; the answer is the language
		// code of that user's locale, such as "en".
		KappResult ka = new  KappResult();
		ApplicationUser appUser =  ComponentAccessor.getUserManager().getUserByKey(ComponentAccessor.getJiraAuthenticationContext().getUser().getKey());
		Locale locale = localeManager.getLocaleFor(appUser);
		String language = locale.getLanguage();
		ka.setResultData(language);
		
		return ka;
	}
	
	/**
	 * Lists the users whose stored ORGNAME equals name exactly, adding an avatar URL looked up
	 * with the current user as viewer.
	 */
	private KappResult getTeamUsers(String name) throws Exception {
		KappResult ka = new KappResult();
		ApplicationUser appUser = ComponentAccessor.getJiraAuthenticationContext().getUser();
		orgUserEntity[] orgUserEntities = activeObjects.find(orgUserEntity.class, Query.select().where("ORGNAME = ? ",name));
		ArrayList<orgUserMng> orgUserMngs = new ArrayList<orgUserMng>();
		
		for(orgUserEntity entity : orgUserEntities) {
			orgUserMng userMng = new orgUserMng();
			userMng.setUsername(entity.getUsername());
			userMng.setPosition(entity.getPosition());
			userMng.setOrgyn(entity.getOrgYn());
			userMng.setOrgname(entity.getOrgname());
			userMng.setUserKey(entity.getUserKey());
			userMng.setAvatarUrl(getAvatarUrl(appUser,entity.getUserKey()));
			orgUserMngs.add(userMng);
		}
		ka.setResultData(orgUserMngs);
		return ka;
	}

	private KappResult removePosition(String id) throws Exception {
		KappResult ka = new KappResult();
		// id must be numeric; the result data is the number of rows deleted, 0 when no position
		// has that id.
		int cnt = activeObjects.deleteWithSQL(orgPosiEntity.class, "POSITIONID = ? ",Integer.parseInt(id));
		ka.setResultData(cnt);
		return ka;
	}

	/**
	 * Replaces the department table with the "orglist" entries; each entry's id and parent must
	 * arrive as Integer values for the int casts to work.
	 */
	private KappResult setOrgList(Object obj) throws Exception {
		KappResult ka = new KappResult();
		@SuppressWarnings("unchecked")
		ArrayList<HashMap> orglist = (ArrayList<HashMap>)((LinkedHashMap)obj).get("orglist");
		
		orgEntity[] orgEntities = activeObjects.find(orgEntity.class);
		
		// The old rows are deleted before the new list is read, so a failing entry leaves only the
		// entries inserted before it.
		for(orgEntity ae:orgEntities) {
			activeObjects.delete(ae);
			activeObjects.flushAll();
		}
		
		for(HashMap objcts :orglist) {
			int id = (int)objcts.get("id");
			String name = (String)objcts.get("name");
			int parent = (int)objcts.get("parent");
			
			orgEntity orgRow = activeObjects.create(orgEntity.class);
			orgRow.setOrgid(id);
			orgRow.setname(name);
			orgRow.setparent(parent);
			orgRow.save();
		}
		
		return ka;
	}
	
	/**
	 * Works in two modes chosen by jsmRandomKey: without it, it changes the approver on one
	 * sign-user row of an issue; with it, it records which user key goes with that random key.
	 */
	private KappResult ChangeUser(Object obj) throws Exception {
		KappResult ka = new KappResult();
		String usernm = (String)((LinkedHashMap)obj).get("usernm");
		String userkey= (String)((LinkedHashMap)obj).get("userkey");
		String issuekey = (String)((LinkedHashMap)obj).get("issuekey");
		String lineNum = (String)((LinkedHashMap)obj).get("lineNum");
		// selectline must arrive as an Integer and lineNum as a numeric string, or the cast or
		// parse throws before anything is saved.
		int selectline= (int)((LinkedHashMap)obj).get("selectline");
		String jsmRandomKey = (String)((LinkedHashMap)obj).get("jsmRandomKey");
		String potalId = (String)((LinkedHashMap)obj).get("potalId");
		
		if(jsmRandomKey == null) {
			//이슈고유키
			signUserMngEntity[] smEntity = activeObjects.find(signUserMngEntity.class, Query.select().where("ISSUE_KEY = ? AND LINE_NUM = ?",issuekey,Integer.parseInt(lineNum)));//그리고 line넘버로 조회 합니다
			
			// Only the first row whose rowNum equals selectline is changed, and if none matches
			// nothing is saved.
			for(signUserMngEntity sm : smEntity) {
				if(selectline == sm.getRowNum()){
					sm.setApprovalUser(usernm);
					sm.setApprvoalUserkey(userkey);
					sm.save();
					break;
				}
			}
		}else {
			// Every stored row with a non-empty user key is removed before the new pairing is
			// written, so at most one such row remains afterwards.
			LineSeqEntity[] lineSeqEntity = activeObjects.find(LineSeqEntity.class,Query.select().where("USER_KEY != ?",""));
			
			for(LineSeqEntity se :lineSeqEntity) {
				// Deletes by user key, so rows sharing a key all go on the first call and later
				// calls for the same key delete nothing.
				activeObjects.deleteWithSQL(LineSeqEntity.class, "USER_KEY = ? ", se.getUserKey()); 
			}
			
			LineSeqEntity seqEntity = activeObjects.create(LineSeqEntity.class);
			seqEntity.setRandomKey(jsmRandomKey);
			seqEntity.setUserKey(userkey);
			seqEntity.save();
		}

		return ka;
	}

	/**
	 * Resolves the user by key and asks the avatar service for that user's URL as seen by viewer,
	 * at the size Avatar.Size.biggerThan(100) picks.
	 */
	public String getAvatarUrl(ApplicationUser viewer, String userKey) {
		ApplicationUser user = ComponentAccessor.getUserManager().getUserByKey(userKey);
		return avatarService.getAvatarURL(viewer, user, Avatar.Size.biggerThan(100)).toString();
	}
	
	/**
	 * Saves position, department name and leader flag for each "lineList" entry, updating existing
	 * rows by username or creating one; the email is always copied from the Jira user, never from
	 * the request.
	 */
	private KappResult setUserList(Object obj) throws Exception {
		KappResult ka = new KappResult();
		@SuppressWarnings("unchecked")
		ArrayList<HashMap> lineList = (ArrayList<HashMap>)((LinkedHashMap)obj).get("lineList");
		for(HashMap objcts :lineList) {
			String tblorgPosition = (String)objcts.get("tblorgPosition");
			String tblorgnm = (String)objcts.get("tblorgnm");
			String tblorgyn = (String)objcts.get("tblorgyn");
			String userid  = (String)objcts.get("userid");
			
			orgUserEntity[] oe = activeObjects.find(orgUserEntity.class, Query.select().where("USERNAME = ? ",userid));
			ApplicationUser appUser = ComponentAccessor.getUserManager().getUserByName(userid);
			if(appUser == null) {continue;} // a user no longer in Jira is skipped, the rest are saved
			String userKey = appUser.getKey();
			if(oe.length > 0) {
				for (orgUserEntity entity : oe) {
					entity.setUsername(userid);
					entity.setPosition(tblorgPosition);
					entity.setOrgname(tblorgnm);
					entity.setOrgYn(tblorgyn);
					entity.setEmail(appUser.getEmailAddress());
					entity.setUsername(userid);
					entity.setUserKey(userKey);
					entity.save();
				}
			}else {
				//초기 초기화
				orgUserEntity userEntity = activeObjects.create(orgUserEntity.class);
				userEntity.setPosition(tblorgPosition);
				userEntity.setOrgname(tblorgnm);
				userEntity.setOrgYn(tblorgyn);
				userEntity.setUsername(userid);
				userEntity.setUserKey(userKey);
				userEntity.setEmail(appUser.getEmailAddress());
				userEntity.save();				
			}
		}
		return ka;
	}
	
	/**
	 * Builds the view of one approval line: its config row plus, for each distinct LINE_SEQ among
	 * its line rows, the steps, org conditions, field conditions and detail code.
	 */
	private KappResult searchTypelist(String lineNum) throws Exception {
		KappResult ka = new KappResult();
		
		if(lineNum.equals("") || lineNum == null) {lineNum="";}
		
		HashMap map = new HashMap();
		// lineNum is used as the config row's primary key and parsed as an int, so a blank or
		// non-numeric value throws NumberFormatException.
		configEntity entity = activeObjects.get(configEntity.class, Integer.parseInt(lineNum));
		LineListEntity[] lineListEntity = activeObjects.find(LineListEntity.class, Query.select().where("LINE_NUM = ? ",Integer.parseInt((lineNum))));
		config conf  = new config();
		conf.setLineName(entity.getLineName());
		conf.setLineNum(entity.getLineNum());
		conf.setLineDesc(entity.getLineDesc());
		conf.setRegDateTime(entity.getRegDateTime());
		conf.setLineApprovaUser(entity.getLineApprovaUser());
		conf.setDetailCode(entity.getDetailCode());
		map.put("entity",conf);
		
		LinkedList<Integer> seq = new LinkedList<Integer>();
		ArrayList<Integer> resSeq  = new ArrayList<Integer>();
		ArrayList approvalLineList = new ArrayList();
		
		for(LineListEntity p : lineListEntity){
			seq.add(p.getLineSeq());
		}
		
		// distinct keeps the first time each sequence appears, so sequences 3, 3, 5, 3 give 3 then
		// 5.
		resSeq = (ArrayList)seq.stream().distinct().collect(Collectors.toList());
		
		for(Integer lineSeq : resSeq) {
			HashMap obj = new HashMap();
			obj.put("seq",lineSeq);
			obj.put("lineList",getLineList(lineSeq));
			obj.put("orgList",getOrgInfo(lineSeq));
			obj.put("filedsList",getFiledsInfo(lineSeq));
			// The org and field lists are queried again here to work out the detail code for this
			// sequence.
			obj.put("detailCode",getDetailConde(getOrgInfo(lineSeq),getFiledsInfo(lineSeq)));
			approvalLineList.add(obj);
		}
		
		ka.setResultData(approvalLineList);
		return ka;
	}
	
	/**
	 * Prefers the detail code of the first org condition, then that of the first field condition,
	 * and gives "0" when both lists are empty; no org rows with field codes "2" and "3" give "2".
	 */
	public String getDetailConde(ArrayList<ConfigDetail> configDetails,ArrayList<ConfigFileds> configFileds){
		String code ="";
		
		if(configDetails.size() > 0) {
			code =configDetails.stream().map(ConfigDetail::getDetailCode).collect(Collectors.toList()).get(0);
		}else if(configFileds.size() > 0) {
			code = configFileds.stream().map(ConfigFileds::getDetailCode).collect(Collectors.toList()).get(0);
		}else {
			code="0";
		}
		
		return code;
	}
	
	/**
	 * Copies each field condition of one sequence and swaps the stored field id and value for
	 * their display names.
	 */
	public ArrayList<ConfigFileds> getFiledsInfo(int seq){
		ArrayList<ConfigFileds> filedsArrayList  = new ArrayList<>();
		ConfigFiledsEntity[] configFiledsEntities = activeObjects.find(ConfigFiledsEntity.class,Query.select().where("LINE_SEQ = ? " ,seq));
		
		for(ConfigFiledsEntity configFiledsEntity :configFiledsEntities) {
			ConfigFileds configFileds = new ConfigFileds();
			configFileds.setDetailCode(configFiledsEntity.getDetailCode());
			configFileds.setLineName(configFiledsEntity.getLineName());
			configFileds.setLineNum(configFiledsEntity.getLineNum());
			configFileds.setFiledName(getFieldToName(configFiledsEntity.getFiledName()));
			configFileds.setFiledValue(getFieldValueToName(configFiledsEntity.getFiledName(),configFiledsEntity.getFiledValue()));
			configFileds.setLineSeq(configFiledsEntity.getLineSeq());
			filedsArrayList.add(configFileds);
		}
		return filedsArrayList;
	}
	
	private String getFieldToName(String filedName) {
		// A non-null answer is treated as a constant type such as issue type or priority; a null
		// answer makes the name be read as a custom field id.
		Collection<IssueConstant> issueConstants = ComponentAccessor.getConstantsManager().getConstantObjects(filedName);
		
		if(issueConstants != null) {
			for(IssueConstant issueConstant :issueConstants) {
				// For a constant type the name is returned only when some constant's name equals
				// the field name itself, and "" otherwise.
				if(issueConstant.getName().equals(filedName)) {
					return issueConstant.getName();
				}
			}
			return "";
		}else {
			CustomField cfiled = ComponentAccessor.getCustomFieldManager().getCustomFieldObject(filedName);
			return cfiled.getFieldName();
		}
	}
	
	/**
	 * Turns a stored value into its display name: for constant types the value is matched to a
	 * constant id, for custom fields to an option id; no match gives "".
	 */
	private String getFieldValueToName(String filed ,String value) {
		Collection<IssueConstant> issueConstants = ComponentAccessor.getConstantsManager().getConstantObjects(filed);
		
		if(issueConstants != null) {
			for(IssueConstant issueConstant :issueConstants) {
				if(issueConstant.getId().equals(value)) {
					return issueConstant.getName();
				}
			}
		}else {
			CustomField cfiled = ComponentAccessor.getCustomFieldManager().getCustomFieldObject(filed);
			// The options come from the field config for an empty issue context, so options that
			// exist only in a project context may not be found.
			FieldConfig fieldConfig = cfiled.getRelevantConfig(new IssueContextImpl(null, ""));
			Options options = cfiled.getOptions(cfiled.getFieldName(), fieldConfig, null);
			// A custom field value must be numeric, since it is parsed as a Long option id.
			Long filedValue = Long.valueOf(value);
			
			if(options != null) {
				for(Option op :options) {
					if(filedValue.equals(op.getOptionId())) {
						return op.getValue();
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * Copies every org condition row stored for one line sequence.
	 */
	public ArrayList<ConfigDetail> getOrgInfo(int seq){
		ArrayList<ConfigDetail> detailArrayList = new ArrayList<>();
		ConfigDetailEntity[] configDetailEntities = activeObjects.find(ConfigDetailEntity.class,Query.select().where("LINE_SEQ = ? ",seq));
		
		for(ConfigDetailEntity configDetailEntity : configDetailEntities) {
			ConfigDetail configDetail = new ConfigDetail();
			configDetail.setDetailCode(configDetailEntity.getDetailCode());
			configDetail.setLineName(configDetailEntity.getLineName());
			configDetail.setLineNum(configDetailEntity.getLineNum());
			configDetail.setOrgId(configDetailEntity.getOrgId());
			configDetail.setOrgName(configDetailEntity.getOrgName());
			configDetail.setLineSeq(configDetailEntity.getLineSeq());
			detailArrayList.add(configDetail);
		}
		return detailArrayList;
	}
	
	/**
	 * Copies every approval step row stored for one line sequence.
	 */
	public ArrayList<LineList> getLineList(int seq){
		ArrayList<LineList> arrayLineList = new ArrayList<>();
		LineListEntity[] lineListEntity = activeObjects.find(LineListEntity.class, Query.select().where("LINE_SEQ = ? ",seq ));
		
		for(LineListEntity lines :lineListEntity) {
			LineList line = new LineList();
			line.setApprovalOrderNm(lines.getApprovalOrderNm());
			line.setApprovalPosition(lines.getApprovalPosition());
			line.setApprovalType(lines.getApprovalType());
			line.setApprovalFix(lines.getApprovalFix());
			line.setLineNum(lines.getLineNum());
			line.setLineSeq(lines.getLineSeq());
			line.setApprvoalUserkey(lines.getApprvoalUserkey());
			arrayLineList.add(line);
		}
		return arrayLineList;
	}
	
	/**
	 * Lists id and name pairs a field can take: constants for a constant type, or the options of a
	 * custom field in its empty-context config.
	 */
	public KappResult searchJiraFiledValue(String fieldName) throws Exception {
		KappResult ka = new KappResult();
		ArrayList arrContants = new ArrayList();
		ArrayList<HashMap> arrIssueContants = new ArrayList<HashMap>();
		
		if(fieldName.equals("") || fieldName == null) {fieldName="";}
		
		Collection<IssueConstant> issueConstants = ComponentAccessor.getConstantsManager().getConstantObjects(fieldName);
		
		if(issueConstants != null) {
			for(IssueConstant issueConstant :issueConstants) {
				HashMap hm  = new HashMap();
				hm.put("id",issueConstant.getId());
				hm.put("name",issueConstant.getName());
				arrIssueContants.add(hm);
			}
		}else {
			CustomField cfiled = ComponentAccessor.getCustomFieldManager().getCustomFieldObject(fieldName);
		    FieldConfig fieldConfig = cfiled.getRelevantConfig(new IssueContextImpl(null,""));
		    Options options = cfiled.getOptions(cfiled.getFieldName(), fieldConfig, null);
		   
		    if(options != null)
		    {
		      for(Option op :options)
		      {
		    	  HashMap hm  = new HashMap();
					hm.put("id",op.getOptionId());
					hm.put("name",op.getValue());
					arrIssueContants.add(hm);
		      }
		    }
		}
		
		ka.setResultData(arrIssueContants);
		return ka;
	}
	
	/**
	 * Lists id and name for every field Jira reports as searchable.
	 */
	public KappResult searchJiraFileList() throws Exception {
		KappResult ka = new KappResult();
		Set<SearchableField> fields = fieldManager.getAllSearchableFields();
		ArrayList<HashMap> arrFiles = new ArrayList<HashMap>();
		
		for(SearchableField searchableField : fields) {
			HashMap hm = new HashMap();
			hm.put("id",searchableField.getId());
			hm.put("name",searchableField.getName());
			arrFiles.add(hm);
		}
		ka.setResultData(arrFiles);
		return ka;
	}
	
	/**
	 * Lists every department; both id and orgid carry the stored orgid so the caller can use
	 * either.
	 */
	private KappResult searchOrgList() throws Exception {
		KappResult ka = new KappResult();
		orgEntity[] orgEntities = activeObjects.find(orgEntity.class);
		ArrayList<orgMng> orgMngArrayList = new ArrayList<orgMng>();
		
		for(orgEntity entity :orgEntities) {
			orgMng om = new orgMng();
			om.setid(entity.getOrgid());
			om.setOrgid(entity.getOrgid());
			om.setname(entity.getname());
			om.setparent(entity.getparent());
			orgMngArrayList.add(om);
		}
		ka.setResultData(orgMngArrayList);
		return ka;
	}
	
	/**
	 * Loads every active and inactive user in one call, then cuts out 50 of them in memory; page
	 * is passed to PageRequests.request as the start value of that request.
	 */
	private KappResult searchAlluser(int page) throws Exception {
		KappResult ka = new KappResult();

		ArrayList<LinkedHashMap> userArryList = new ArrayList<LinkedHashMap>();
		
		UserSearchParams userSearchParams = UserSearchParams.builder()
				.includeActive(true)
				.includeInactive(true)
				.allowEmptyQuery(true)
				.build();
			
		Collection<ApplicationUser> appUser =userSearchService.findUsers("",userSearchParams);
		PageRequest pageRequest = PageRequests.request((long)page,50);
		Page<ApplicationUser> appUserPage =  Pages.toPage(appUser, pageRequest);
		Collection<ApplicationUser> appUserPageer = appUserPage.getValues();
		
		for(ApplicationUser user : appUserPageer) {
			LinkedHashMap map  = new LinkedHashMap();
			Collection<String> groups = groupManager.getGroupNamesForUser(user.getUsername());
			
			orgUserEntity[] userEntities = activeObjects.find(orgUserEntity.class,Query.select().where("USERNAME = ? ",user.getUsername()));
			
			if(userEntities.length > 0) {
				// When several rows share a username, the last row read decides the department,
				// position and leader flag shown.
				for(orgUserEntity oe :userEntities) {
					map.put("orgname",oe.getOrgname());
					map.put("orgPosition",oe.getPosition());
					map.put("orgYn",oe.getOrgYn());
				}
			}else {
				map.put("orgname","");
				map.put("orgPosition","");
				map.put("orgYn","");
			}
			
			map.put("displayname",user.getDisplayName());
			map.put("username",user.getUsername());
			map.put("userkey",user.getKey());
			map.put("address",user.getEmailAddress());
			map.put("groups",groups);
			userArryList.add(map);
		}
		
		LinkedHashMap hm  = new LinkedHashMap();
		
		hm.put("TOTAL_COUNT", appUserPage.getTotal());//총조회갯수
		// Rounds up so a partial page counts: a total of 120 with size 50 gives 3; with a size of
		// 0 and a total of 0, 0.0/0 is NaN and the cast gives 0.
		hm.put("TOTAL_PAGE", (int) Math.ceil(appUserPage.getTotal() * 1.0 / appUserPage.getSize()));//전체페이지갯수
		hm.put("PAGE_SIZE",appUserPage.getSize());//페이지사이즈
		hm.put("PAGE_START",appUserPage.getStart());//조회시작페이지
		// NEXT carries isLast(), so it is true on the final page.
		hm.put("NEXT",appUserPage.isLast());
		hm.put("userArryList",userArryList);
		ka.setResultData(hm);
		
		return ka;
	}

	@Override
	public KappResult getMemberInfoModify(String username)
			throws KappExceptionHandler, Exception {
		return searchUserInfoModify(username);
	}
	
	/**
	 * Returns one user's details plus every stored position and department name for the edit form;
	 * an unknown username throws "notExist".
	 */
	private KappResult searchUserInfoModify(String username) {
		KappResult ka =  new  KappResult();
		LinkedHashMap map = new  LinkedHashMap();
		ApplicationUser appUser = ComponentAccessor.getUserManager().getUserByName(username);
		
		if(appUser == null) { throw new IllegalArgumentException("notExist");  }
		
		Collection<String> groups = groupManager.getGroupNamesForUser(appUser.getUsername());
		orgPosiEntity[] op = activeObjects.find(orgPosiEntity.class);
		orgEntity[] orgEntities = activeObjects.find(orgEntity.class);
		ArrayList<LinkedHashMap> arrayList = new ArrayList<LinkedHashMap>();
		ArrayList<LinkedHashMap> arrayListOrg = new ArrayList<LinkedHashMap>();
		
		for(orgPosiEntity entity : op) {
			LinkedHashMap hm = new LinkedHashMap();
			hm.put("position", entity.getPosition());
			arrayList.add(hm);
		}
		
		for(orgEntity orgRow : orgEntities) {
			LinkedHashMap hm = new LinkedHashMap();
			hm.put("orgNm", orgRow.getname());
			arrayListOrg.add(hm);
		}
		
		map.put("displayname",appUser.getDisplayName());
		map.put("username",appUser.getUsername());
		map.put("address",appUser.getEmailAddress());
		map.put("groups",groups);
		map.put("positionList", arrayList);
		map.put("orgList", arrayListOrg);
		ka.setResultData(map);
		return ka;
	}
	
	/**
	 * The option picks the search: "username" or "displayname" search Jira for up to 50 users,
	 * "email" searches by address, and any other option reads value as an exact department name.
	 * Each path throws "notExist" when nothing is found.
	 */
	private KappResult searchUserInfo(String option, String value) {
		KappResult ka =  new  KappResult();
		ArrayList<LinkedHashMap> arrayMap = new ArrayList<LinkedHashMap>();
		Collection<ApplicationUser> appUsers = new ArrayList<ApplicationUser>();
		int maxResults = 50; //페이지 사이즈 기본 사이즈
		
		if(option.equals("username") || option.equals("displayname")){
			UserSearchParams userSearchParams = UserSearchParams.builder()
					.includeActive(true)
					.includeInactive(true)
					.allowEmptyQuery(true)
					.maxResults(maxResults)
					.build();
			appUsers = userSearchService.findUsers(value,userSearchParams);
			
			if(appUsers.size() == 0) {throw new IllegalArgumentException("notExist");}
			
		}else if(option.equals("email")){
			appUsers = (Collection<ApplicationUser>) ComponentAccessor.getUserSearchService().findUsersByEmail(value);
			if(appUsers.size() == 0) {throw new IllegalArgumentException("notExist");}
		}else {
			orgUserEntity[] entities = activeObjects.find(orgUserEntity.class, Query.select().where("ORGNAME = ? ",value));
			if(entities.length == 0) {throw new IllegalArgumentException("notExist");}
			// On the department path each stored row is joined to its Jira user by username, and
			// the map is filled from both.
			for(orgUserEntity oe:entities) {
				LinkedHashMap map = new LinkedHashMap();
				ApplicationUser ap = ComponentAccessor.getUserUtil().getUserByName(oe.getUsername());
				Collection<String> groups = groupManager.getGroupNamesForUser(ap.getUsername());
				map.put("orgname",oe.getOrgname());
				map.put("orgPosition",oe.getPosition());
				map.put("orgYn",oe.getOrgYn());
				map.put("displayname",ap.getDisplayName());
				map.put("username",ap.getUsername());
				map.put("userkey",ap.getKey());
				map.put("address",ap.getEmailAddress());
				map.put("groups",groups);
				arrayMap.add(map);
			}
			ka.setResultData(arrayMap);
			return ka;
		}
		
		for(ApplicationUser ap  : appUsers) {
			Collection<String> groups = groupManager.getGroupNamesForUser(ap.getUsername());
			orgUserEntity[] userEntities = activeObjects.find(orgUserEntity.class, Query.select().where("USERNAME = ? ",ap.getUsername()));
			LinkedHashMap map = new LinkedHashMap();
			
			// Users with no stored org row still appear, with empty department, position and
			// leader values.
			if(userEntities.length > 0) {
				for(orgUserEntity oe :userEntities) {
					map.put("orgname",oe.getOrgname());
					map.put("orgPosition",oe.getPosition());
					map.put("orgYn",oe.getOrgYn());
				}
			}else {
				map.put("orgname","");
				map.put("orgPosition","");
				map.put("orgYn","");
			}
			map.put("displayname",ap.getDisplayName());
			map.put("username",ap.getUsername());
			map.put("userkey",ap.getKey());
			map.put("address",ap.getEmailAddress());
			map.put("groups",groups);
			arrayMap.add(map);
		}
		
		ka.setResultData(arrayMap);
		return ka;
	}
	
	/**
	 * Runs a full sync with the submitted settings, then stores them. SEARCH_LDAP reports bind and
	 * connection failures in its result rather than throwing, so the settings are saved and the
	 * job rescheduled even when the test failed.
	 */
	private KappResult setLdapBaseData(Object data) throws Exception,KappExceptionHandler {
		KappResult result = new KappResult();
		HashMap ldap = (HashMap)((LinkedHashMap)data).get("data");
		SettingEntity[] saved = activeObjects.find(SettingEntity.class, Query.select().where("SETTING_KEY = ? ", 4));
		if(saved.length > 0 && (ldap.get("password") == null || "".equals(ldap.get("password")))) {
			ldap.put("password", saved[0].getPassword()); // the read answers no password: the stored one stays
		}
		result = SEARCH_LDAP(ldap);
		saveLdapInfo(ldap); //LDAP 셋팅정보 저장
		return result;
	}
	
	/**
	 * Updates the first row stored under key 4, or creates one when none exists, and then
	 * reschedules the sync job from syncTime.
	 */
	private void saveLdapInfo(HashMap ldap) throws Exception{
		int Setting_key = 4;
		
		try {
			SettingEntity[] entities = activeObjects.find(SettingEntity.class, Query.select().where("SETTING_KEY = ? ",Setting_key));
			
			if(entities.length > 0) {
				  // The first found row's ID is taken and the row fetched again by that ID before
				  // being updated.
				  List<Integer> ldapID = Arrays.stream(entities).map(Entity::getID).collect(Collectors.toList());
					int ldID = ldapID.get(0);
					SettingEntity update = activeObjects.get(SettingEntity.class, ldID);
					
					update.setBasedn((String)ldap.get("basedn"));
					update.setSettingName("LDAP");
					update.setSettingKey(Setting_key);
					update.setSevername((String)ldap.get("svrName"));
					update.setHostname((String)ldap.get("hostname"));
					update.setUsername((String)ldap.get("username"));
					update.setPassword((String)ldap.get("password"));
					update.setPort((String)ldap.get("port"));
					update.setSynctime((String)ldap.get("syncTime"));
					update.setSearchCount((String)ldap.get("searchCount"));
					update.setSearchTimeout((String)ldap.get("searchTimeout"));
					update.setObjectFilter((String)ldap.get("searchObjectFilter"));
					update.setObjectClass((String)ldap.get("searchObjClass"));
					update.setUsernameAttr((String)ldap.get("usernameAttr"));
					update.setDirectoryTy((String)ldap.get("directory"));
					update.setObjectAttrRole((String)ldap.get("searchObjectAttrRole"));
					update.setObjectAttrLeader((String)ldap.get("searchObjectAttrLeader"));
					update.setObjectAttrDivision((String)ldap.get("searchObjectAttrDivision"));
					update.setObjectGroupClass((String)ldap.get("searchObjectClassGroup"));
					update.setObjectGroupFilter((String)ldap.get("searchObjectFilterGroup"));
					update.setSslChecked((Boolean)ldap.get("sslChecked"));
					update.setRegLineDate(new Date(System.currentTimeMillis()));
					update.save();
			}else {
				SettingEntity settingEntity = activeObjects.create(SettingEntity.class);
				settingEntity.setSettingName("LDAP");
				settingEntity.setSettingKey(Setting_key);
				settingEntity.setBasedn((String)ldap.get("basedn"));
				settingEntity.setSevername((String)ldap.get("svrName"));
				settingEntity.setHostname((String)ldap.get("hostname"));
				settingEntity.setUsername((String)ldap.get("username"));
				settingEntity.setPassword((String)ldap.get("password"));
				settingEntity.setPort((String)ldap.get("port"));
				settingEntity.setDirectoryTy((String)ldap.get("directory"));
				settingEntity.setSynctime((String)ldap.get("syncTime"));
				settingEntity.setSearchCount((String)ldap.get("searchCount"));
				settingEntity.setSearchTimeout((String)ldap.get("searchTimeout"));
				settingEntity.setObjectFilter((String)ldap.get("searchObjectFilter"));
				settingEntity.setObjectClass((String)ldap.get("searchObjClass"));
				settingEntity.setUsernameAttr((String)ldap.get("usernameAttr"));
				settingEntity.setObjectAttrRole((String)ldap.get("searchObjectAttrRole"));
				settingEntity.setObjectAttrLeader((String)ldap.get("searchObjectAttrLeader"));
				settingEntity.setObjectAttrDivision((String)ldap.get("searchObjectAttrDivision"));
				settingEntity.setObjectGroupClass((String)ldap.get("searchObjectClassGroup"));
				settingEntity.setObjectGroupFilter((String)ldap.get("searchObjectFilterGroup"));
				settingEntity.setSslChecked((Boolean)ldap.get("sslChecked"));
				settingEntity.setRegLineDate(new Date(System.currentTimeMillis()));
				settingEntity.save();
			}
		}catch (Exception e) {
			e.getStackTrace();
			log.error(e.getMessage());
			throw e;
		}
		saveLdapJob((String)ldap.get("syncTime"));
	}

	private void saveLdapJob(String synctime) throws SchedulerServiceException {
		// The fields are seconds, minutes, hours, day of month, month, day of week and year;
		// syncTime "3" gives "0 0 3 1/1 * ? *", which fires every day at 03:00:00.
		String jobTime = "0 0 hour 1/day * ? *";
		jobTime = jobTime.replace("hour", String.valueOf(synctime));
		jobTime = jobTime.replace("day", "1");
		
		if(ldapSyncSchedulerJob == null) {
			ldapSyncSchedulerJob = context.getBean(LdapSyncScheduler.class);
		}

		// The old job and runner are removed before registering again, so repeated saves replace
		// the schedule instead of adding a second one; the class name is both the job id and the
		// runner key.
		schedulerService.unscheduleJob(JobId.of(LdapSyncScheduler.class.getName()));
		schedulerService.unregisterJobRunner(JobRunnerKey.of(LdapSyncScheduler.class.getName()));
		schedulerService.registerJobRunner(JobRunnerKey.of(LdapSyncScheduler.class.getName()), ldapSyncSchedulerJob);
		
    	log.warn("ldapSyncSchedulerJob JOB Config " + jobTime);
    	
        // RUN_ONCE_PER_CLUSTER makes each firing run on a single node in a cluster.
        JobConfig  jobConfig = JobConfig.forJobRunnerKey(JobRunnerKey.of(LdapSyncScheduler.class.getName()))
                						.withSchedule(Schedule.forCronExpression(jobTime))
                						.withRunMode(RunMode.RUN_ONCE_PER_CLUSTER);
        
        schedulerService.scheduleJob(JobId.of(LdapSyncScheduler.class.getName()), jobConfig);
	}
	
	/**
	 * Binds to the directory with the given settings, rebuilds departments from the group search,
	 * then looks up each Jira user by usernameAttr and overwrites their department, position and
	 * leader flag with what was found.
	 */
	private KappResult SEARCH_LDAP(HashMap ldap)throws Exception {
		KappResult res = new  KappResult();
		String ServerName = (String) ldap.get("svrName");
		String directoryNm = (String) ldap.get("directory");
		String hostname = (String) ldap.get("hostname");
		String port = (String) ldap.get("port");
		String username = (String) ldap.get("username");
		String password = (String) ldap.get("password");
		String basedn = (String) ldap.get("basedn");
		String syncTime = (String) ldap.get("syncTime");
		String searchTimeout = (String) ldap.get("searchTimeout");
		String searchCount = (String) ldap.get("searchCount");
		String searchObjectAttrRole = (String) ldap.get("searchObjectAttrRole");
		String searchObjectAttrLeader = (String) ldap.get("searchObjectAttrLeader");
		String searchObjectFilter = (String) ldap.get("searchObjectFilter");
		String searchObjectAttrDivision = (String) ldap.get("searchObjectAttrDivision");
		String searchObjectFilterGroup = (String) ldap.get("searchObjectFilterGroup");
		String searchObjectClassGroup = (String) ldap.get("searchObjectClassGroup");
		String usernameAttr  = (String) ldap.get("usernameAttr");
		Boolean sslChecked  = (Boolean) ldap.get("sslChecked");
		String KeyStorePAsswd = (String) ldap.get("KeyStorePAsswd");
		
		// Every failure inside is turned into a result with code 500 instead of an exception,
		// which is why setLdapBaseData goes on to save the settings.
		try {
			Hashtable<String, String> env = new Hashtable<String, String>();
			
			// sslChecked must be set; a null value fails on unboxing and is reported as a failed
			// connection.
			if(sslChecked) {
				String keystorePath = System.getProperty("java.home") + "/lib/security/jssecacerts";
				//start
		        System.setProperty("javax.net.ssl.keystore", keystorePath);
		        if(KeyStorePAsswd != null) {System.setProperty("javax.net.ssl.keyStorePassword", KeyStorePAsswd);} //암호
		        env.put(Context.PROVIDER_URL,"ldaps://"+hostname+":"+port);
				env.put(Context.SECURITY_PROTOCOL, "ssl");
		        //end
			}
			
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			env.put(Context.PROVIDER_URL,"ldap://"+hostname+":"+port);
			// Simple bind: username is sent as the principal and password as the credential.
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, username);
			env.put(Context.SECURITY_CREDENTIALS, password);
			
			// Creating the context performs the bind, so wrong credentials throw
			// AuthenticationException here, before any table is changed; this context is closed
			// and a new one opened for the searches.
			DirContext ctx = new InitialDirContext(env);
			ctx.close();
			ctx = new InitialLdapContext( env, null );
			
			List<orgMng> groupList = new ArrayList<orgMng>();
			
			String[] attrsGroup = { searchObjectAttrDivision, "gidNumber"};
			SearchControls controlsGroup = new SearchControls();
			controlsGroup.setSearchScope( SearchControls.SUBTREE_SCOPE );
			controlsGroup.setReturningAttributes( attrsGroup );
			// At most 1000 group entries are read, whatever searchCount holds.
			controlsGroup.setCountLimit(1000);
			NamingEnumeration<SearchResult> results = ctx.search( basedn, searchObjectFilterGroup, controlsGroup);
			
			while(results.hasMore()){
					orgMng mng = new orgMng();
					SearchResult entry = results.next();
					Attributes attrs = entry.getAttributes();
					Attribute groupName = attrs.get(searchObjectAttrDivision);
					Attribute gidNumber = attrs.get("gidNumber");
					// Each group entry needs a numeric gidNumber and the division attribute, or
					// the whole sync is reported as failed; all groups are read before the
					// department table is touched.
					mng.setid(Integer.parseInt(String.valueOf(gidNumber.get())));
					mng.setname((String)groupName.get());
					groupList.add(mng);
			}
			// The department table is replaced even when no groups were found, which leaves it
			// empty.
			saveDepartmentLDapData(groupList);
			
			ArrayList<HashMap> items = new ArrayList<HashMap>();
			
			String[] attrIDs = {searchObjectAttrRole,searchObjectAttrLeader,searchObjectAttrDivision};
			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attrIDs); 
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// searchCount and searchTimeout are stored as strings and parsed here; SearchControls
			// reads the time limit in milliseconds, and a non-numeric value fails the sync after
			// the departments were already rewritten.
			ctls.setCountLimit(Long.parseLong(searchCount));
			ctls.setTimeLimit(Integer.parseInt(searchTimeout));
			
			UserSearchParams userSearchParams = UserSearchParams.builder()
					.includeActive(true)
					.includeInactive(true)
					.allowEmptyQuery(true)
					.build();
			List<ApplicationUser> appUsers = userSearchService.findUsers("",userSearchParams);
			
			for(ApplicationUser user : appUsers) {
				// 사용자명은 필터 인자로 넘겨 이스케이프 처리
				String filter = ("("+usernameAttr + "={0})");
			
				// A failing search for one user is logged and skipped so the remaining users are
				// still looked up.
				try {
					NamingEnumeration e = ctx.search(basedn,filter, new Object[]{user.getUsername()}, ctls);
					
			          while(e.hasMore()){
			        	  HashMap map = new HashMap();
			        	  SearchResult entry = (SearchResult)e.next();
				          Attributes attrs = entry.getAttributes();
				          Attribute role = attrs.get(searchObjectAttrRole);
				          Attribute leader = attrs.get(searchObjectAttrLeader);
				          Attribute division = attrs.get(searchObjectAttrDivision);
				          // A missing attribute is stored as "", and a user matching several
				          // entries adds one item per entry, so the last one written wins.
				          map.put("role", role == null ? "" : (String)role.get());
				          map.put("leader", leader == null ? "" : (String)leader.get());
				          map.put("username",user.getUsername());
				          map.put("division", division == null ? "" : (String)division.get());
				          map.put("userkey", user.getKey());
				          items.add(map);
			          }
				}catch(Exception e) {
					log.error(e.getMessage());
				}
			}
			
			// User rows and positions are rewritten only when at least one user matched; otherwise
			// the stored values stay as they were.
			if(items.size() >  0) {
				UserInfoOrgMapper(items); //조직도 테이블을 엎어쓰기 하는 함수
			}
			
			ctx.close();
			res.setResultMsg("SUCESS");
			return res;
		}catch(AuthenticationException e) {
			String msg = e.getMessage();
			if(msg.indexOf("data 525")>0) {
	            res.setResultMsg("사용자를 찾을 수 없음.");
	            res.setResultCode(500);
	            log.warn("사용자를 찾을 수 없음.");
	            return res;
			}
			else if(msg.indexOf("data 773")>0) {
				log.warn("사용자는 암호를 재설정해야합니다.");
				res.setResultMsg("사용자는 암호를 재설정해야합니다.");
				res.setResultCode(500);
				return res;
			}
			else if(msg.indexOf("data 52e")>0) {
				log.warn("ID와 비밀번호가 일치하지 않습니다.확인 후 다시 시도해 주십시오.");
				res.setResultMsg("ID와 비밀번호가 일치하지 않습니다.확인 후 다시 시도해 주십시오.");
				res.setResultCode(500);
				return res;
			}
			else if(msg.indexOf("data 533")>0) {
				log.warn("입력한 ID는 비활성화 상태 입니다.");
				res.setResultMsg("입력한 ID는 비활성화 상태 입니다.");
				res.setResultCode(500);
				return res;
			}
			else if(msg.indexOf("data 532")>0) {
				log.warn("암호가 만료되었습니다.");
				res.setResultMsg("암호가 만료되었습니다.");
				res.setResultCode(500);
				return res;
			}
			else if(msg.indexOf("data 701")>0) {
				log.warn("Directory 계정이 만료됨");
				res.setResultMsg("계정이 만료됨.");
				res.setResultCode(500);
				return res;
			}else {
				res.setResultMsg(msg);
				res.setResultCode(500);
				return res;
			}
		}catch (Exception ex) {
			log.warn("Directory Connection: FAILED");
			log.error("Directory Connection: FAILED"+ex.getMessage());
			ex.getStackTrace();
			res.setResultMsg("Directory Connection: FAILED");
			res.setResultCode(500);
			
			return res;
		}
		
	}
	
	/**
	 * Clears the position table, then updates or creates each user's org row and adds one position
	 * row per item, even for an empty role; email and user type are not set here, so existing rows
	 * keep theirs.
	 */
	private void UserInfoOrgMapper(ArrayList<HashMap> items) throws Exception {
		orgPosiEntity[] entity = activeObjects.find(orgPosiEntity.class);
		
		for(orgPosiEntity ae : entity) {
			activeObjects.delete(ae);
			activeObjects.flushAll();
		}
		
		items.stream().forEach(item -> {
			   String role = (String)item.get("role");
			   String leaderYn = (String)item.get("leader");
			   String username = (String)item.get("username");
			   String division = (String)item.get("division");
			   String userkey = (String)item.get("userkey");
			   
			   orgUserEntity[] oe = activeObjects.find(orgUserEntity.class, Query.select().where("USERNAME = ? ",username));
			   if(oe.length > 0) {
				   for (orgUserEntity userEntity : oe) {
						userEntity.setUsername(username);
						userEntity.setPosition(role);
						userEntity.setOrgname(division);
						userEntity.setOrgYn(leaderYn);
						userEntity.setUserKey(userkey);
						userEntity.save();
					}
			   }else {
					orgUserEntity userEntity = activeObjects.create(orgUserEntity.class);
					userEntity.setPosition(role);
					userEntity.setOrgname(division);
					userEntity.setOrgYn(leaderYn);
					userEntity.setUsername(username);
					userEntity.setUserKey(userkey);
					userEntity.save();
			   }
				   
			orgPosiEntity posiEntity = activeObjects.create(orgPosiEntity.class);
			posiEntity.setPositionid(posiEntity.getID());
			posiEntity.setPosition(role);
			posiEntity.save();
			
		});
	}

}
