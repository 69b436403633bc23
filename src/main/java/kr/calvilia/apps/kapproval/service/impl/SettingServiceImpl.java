/*
 * Keeps the approval plug-in's global settings as SettingEntity rows, told apart by a numeric
 * setting key: key 1 holds the approval-line type, key 2 the password-sync option, and key 3 one
 * row per superuser. The two single-value settings are saved by deleting every row with their key
 * and inserting one fresh row. The superuser list is replaced as a whole by setSuperusers and
 * trimmed one row at a time by removeSuperuser. getSettingLineInfo reads all three keys back into
 * one SettingMng list, and the interface methods only delegate to these helpers.
 */
package kr.calvilia.apps.kapproval.service.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.entity.SettingEntity;
import kr.calvilia.apps.kapproval.entity.SettingMng;
import kr.calvilia.apps.kapproval.service.SettingService;

import net.java.ao.DBParam;
import net.java.ao.Preload;
import net.java.ao.Query;
import net.java.ao.RawEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@Named
@Preload
public class SettingServiceImpl implements SettingService
{
	 private static final Logger log = LoggerFactory.getLogger(SettingServiceImpl.class);  
	 
	 /**
	  * Name and key pairs: every row saved under key 1 also records APPROVAL_LINE as its setting
	  * name, and the pairs below follow the same pattern for keys 2 and 3.
	  */
	 private static final  String SETTING_NAME = "APPROVAL_LINE";
	 
	 private static final int SETTING_APPROVAL_KEY = 1;
	 
	 private static final  String SETTING_PASSWORD_NAME = "APPROVAL_PASSWORD";
	 
	 private static final int SETTING_APPROVAL_PASSWORD_KEY = 2;
	 
	 private static final String SETTING_SUPERUSERS_NAME = "APPROVAL_SUPERUSERS";
	 
	 private static final int SETTING_APPROVAL_SUPERUSERS_KEY = 3;
	 
	   /**
	    * Storage for all setting rows; every method here reads or writes SettingEntity through it.
	    */
	   @ComponentImport
	 private final ActiveObjects activeObjects;
	    
	    @Inject
		public SettingServiceImpl(ActiveObjects activeObjects) 
		{
	    	this.activeObjects = activeObjects;
		}
	    
	    
	    @Override
		public KappResult saveLineSetting(String lineTy) throws KappExceptionHandler,Exception
		{
			return saveLineTy(lineTy);
		}
	    
	    @Override
		public KappResult savePasswordSetting(String passwordTy) throws KappExceptionHandler,Exception
		{
			return savePasswordTy(passwordTy);
		}
	    
	    @Override
	    public KappResult selectSettingValue() throws KappExceptionHandler,Exception
	    {
	    	return getSettingLineInfo();
	    }
	    
	    @Override
	    public KappResult saveSuperUsers(Object obj) throws KappExceptionHandler,Exception
	    {
	    	return setSuperusers(obj);
	    }
	    
	    @Override
	    public KappResult deleteSuperuser(String id) throws KappExceptionHandler,Exception
	    {
	    	return removeSuperuser(id);
	    }
	    
	    @Override
	    public KappResult selectAllSuperUser() throws KappExceptionHandler,Exception
	    {
	    	// Unlike selectSettingValue, this returns only the key 3 rows, one SettingMng each.
	    	// The row ID is exposed as the superuser line number so that a caller can pass it to
	    	// deleteSuperuser.
	    	KappResult ka = new KappResult();
	    	List<SettingMng> arryListSetting = new ArrayList<>();
	    	SettingEntity[] settingEntities = activeObjects.find(SettingEntity.class, Query.select().where("SETTING_KEY = ? ", SETTING_APPROVAL_SUPERUSERS_KEY));
	    	for(SettingEntity entity :settingEntities)
			{
	    		SettingMng settingSuperuserdMng = new SettingMng();
	    		settingSuperuserdMng.setApprovalLineTy(entity.getApprovalLineTy());
	    		settingSuperuserdMng.setUsername(entity.getUsername());
	    		settingSuperuserdMng.setSettingKey(entity.getSettingKey());
	    		// The superuser row keeps the email in its password column, so this copies the
	    		// email back out.
	    		settingSuperuserdMng.setPassword(entity.getPassword());
	    		settingSuperuserdMng.setSettingName(entity.getSettingName());
	    		settingSuperuserdMng.setSuperuserLineNum(entity.getID());
	    		arryListSetting.add(settingSuperuserdMng);
			}
	    	ka.setResultData(arryListSetting);
	    	
	    	return ka;
	    }
	    
	    
	    
	    /*******************************************************************************************************************************************
		 * 
		 * 설징명  : removeSuperuser(String id) 
		 * 기능 설명: 수퍼관리자 삭제
		 * 
		 *******************************************************************************************************************************************/
		private KappResult removeSuperuser(String id) throws Exception
	    {
	    	KappResult ka = new KappResult();
	    	// The ID string must parse as an integer, or NumberFormatException is thrown before
	    	// anything is deleted. The match is on ID alone, and the returned count is 0 when no
	    	// row has that ID.
	    	int cnt = activeObjects.deleteWithSQL(SettingEntity.class, "ID = ? ",Integer.parseInt(id));
	    	ka.setResultData(cnt);
	    	return ka;
	    }
	    
		 /*******************************************************************************************************************************************
		 * 
		 * 설징명  : private KappResult setSuperusers(Object obj) 
		 * 기능 설명: 수퍼관리자 목록 전체 교체 저장
		 * 
		 *******************************************************************************************************************************************/
		private KappResult setSuperusers(Object obj)
	    {
	    	KappResult ka = new KappResult();
	    	// Expects a map whose lineList entry is a list of maps with usernm, userkey and email
	    	// keys. A missing lineList makes the loop below throw a NullPointerException.
	    	ArrayList<HashMap> lineList = (ArrayList<HashMap>) ((LinkedHashMap) obj).get("lineList");
	    	SettingEntity[] settingEntities =  activeObjects.find(SettingEntity.class, Query.select().where("SETTING_KEY = ? ", SETTING_APPROVAL_SUPERUSERS_KEY));
	    	// Every existing superuser row is removed first, so the saved list replaces the old
	    	// one entirely. An empty lineList leaves no superusers at all.
	    	if(settingEntities.length > 0 )
	    	{
		    	 for(SettingEntity ae : settingEntities)
		    	 {
		    		  activeObjects.delete(ae);
		    		  // Flushing after each delete pushes pending changes to the database before
		    		  // the new rows are created.
		    		  activeObjects.flushAll();
				 }
	    	}
	    	 	for(HashMap objcts : lineList)
		    	{
		    		String usernm = (String) objcts.get("usernm");
		    		String userkey = (String) objcts.get("userkey");
		    		String email = (String) objcts.get("email");		    		
		    		SettingEntity settingEntity = activeObjects.create(SettingEntity.class);
		    		// Right after create, the row already has its generated ID, which is copied
		    		// into the superuser line number. The user key and email go into the
		    		// approval-line-type and password columns.
		    		settingEntity.setSuperuserLineNum(settingEntity.getID());
		    		settingEntity.setSettingKey(SETTING_APPROVAL_SUPERUSERS_KEY);
		    		settingEntity.setUsername(usernm);
		    		settingEntity.setSettingName(SETTING_SUPERUSERS_NAME);
		    		settingEntity.setApprovalLineTy(userkey);
		    		settingEntity.setPassword(email);
		    		settingEntity.save();
		    	} 
	    	// Returned whenever the method finishes, with no count of the rows written.
	    	ka.setResultData("SUCESS");
	    	return ka;
	    }
	    
	    /*******************************************************************************************************************************************
		 * 
		 * 설징명  : private KappResult saveLineTy(String option) 
		 * 기능 설명: 결재선 구성 설정 저장
		 * 
		 *******************************************************************************************************************************************/
		 private KappResult saveLineTy(String option) throws Exception
		    {
			 KappResult res = new KappResult();
		    	SettingEntity[] settingEntities =  activeObjects.find(SettingEntity.class, Query.select().where("SETTING_KEY = ? ", SETTING_APPROVAL_KEY));
		    	
		    	 // deleteWithSQL removes every key 1 row, so even duplicate rows are cleared
		    	 // before the single new row is written.
		    	 if(settingEntities.length > 0 )
		    	 {
		    		 activeObjects.deleteWithSQL(SettingEntity.class, "SETTING_KEY = ? ",SETTING_APPROVAL_KEY);
				 }
		    	 
		    	 	SettingEntity insert = activeObjects.create(SettingEntity.class);
		    	 	// The save time is stamped from the clock and returned later as the
		    	 	// registration date.
		    	 	insert.setRegLineDate(new Date(System.currentTimeMillis()));
		    	 	insert.setApprovalLineTy(option);
		    	 	insert.setSettingKey(SETTING_APPROVAL_KEY);
		    	 	insert.setSettingName(SETTING_NAME);
		    	 	insert.save();
		    	 	
		    	 	
		    	// No result data is set, so callers get an empty KappResult on success.
		    	return res;
		    }
		 
		 /*****************************************************************************************************
		 * 
		 * 설징명  : savePasswordTy(String option) 
		 * 기능 설명: 비밀번호 동기화 시기 설정 
		 * 
		 *****************************************************************************************************/
		 private KappResult savePasswordTy(String option) throws Exception
		    {
			 KappResult res = new KappResult();
		    	// Same delete-then-insert replacement as saveLineTy, but under key 2.
		    	SettingEntity[] settingEntities =  activeObjects.find(SettingEntity.class, Query.select().where("SETTING_KEY = ? ", SETTING_APPROVAL_PASSWORD_KEY));
		    	 if(settingEntities.length >0 )
		    	 {
		    		 activeObjects.deleteWithSQL(SettingEntity.class, "SETTING_KEY = ? ",SETTING_APPROVAL_PASSWORD_KEY);
				 }
		    	 
		    	 	SettingEntity insert = activeObjects.create(SettingEntity.class);
		    	 	insert.setRegLineDate(new Date(System.currentTimeMillis()));
		    	 	insert.setApprovalLineTy(option);
		    	 	insert.setSettingKey(SETTING_APPROVAL_PASSWORD_KEY);
		    	 	insert.setSettingName(SETTING_PASSWORD_NAME);
		    	 	insert.save();
		    		return res;
		    }
		 
		 /*******************************************************************************************************************************************
		 * 
		 * 설징명  : public KappResult getSettingLineInfo() 
		 * 기능 설명 : 설정값 가져오기 
		 * 
		 ******************************************************************************************************/
		 public KappResult getSettingLineInfo() throws Exception
		 {
			 KappResult res = new KappResult();
			 List<SettingMng> arryListSetting = new ArrayList<>();
			 // Three separate queries, one per key, fix the output order: approval-line rows
			 // first, then password rows, then superuser rows. An empty table gives an empty list.
			 SettingEntity[] settingApprovalEntities =  activeObjects.find(SettingEntity.class, Query.select().where("SETTING_KEY = ? ",SETTING_APPROVAL_KEY));
			 SettingEntity[] settingPasswordEntities =  activeObjects.find(SettingEntity.class, Query.select().where("SETTING_KEY = ? ",SETTING_APPROVAL_PASSWORD_KEY));
			 SettingEntity[] settingSupseruserEntities =  activeObjects.find(SettingEntity.class, Query.select().where("SETTING_KEY = ? ",SETTING_APPROVAL_SUPERUSERS_KEY));
				for(SettingEntity entity :settingApprovalEntities)
				{
					SettingMng settingLineMng = new SettingMng();
					settingLineMng.setApprovalLineTy(entity.getApprovalLineTy());
					// Single-value settings carry their type, save date, key and name, but no
					// username or row ID.
					settingLineMng.setRegLineDate(entity.getRegLineDate());
					settingLineMng.setSettingKey(entity.getSettingKey());
					settingLineMng.setSettingName(entity.getSettingName());
					arryListSetting.add(settingLineMng);
				}
				
				for(SettingEntity entity :settingPasswordEntities)
				{
					SettingMng settingPasswordMng = new SettingMng();
					settingPasswordMng.setApprovalLineTy(entity.getApprovalLineTy());
					settingPasswordMng.setRegLineDate(entity.getRegLineDate());
					settingPasswordMng.setSettingKey(entity.getSettingKey());
					settingPasswordMng.setSettingName(entity.getSettingName());
					arryListSetting.add(settingPasswordMng);
				}
				
				for(SettingEntity entity :settingSupseruserEntities)
				{
					SettingMng settingSuperuserdMng = new SettingMng();
					settingSuperuserdMng.setApprovalLineTy(entity.getApprovalLineTy());
					settingSuperuserdMng.setUsername(entity.getUsername());
					settingSuperuserdMng.setSettingKey(entity.getSettingKey());
					settingSuperuserdMng.setPassword(entity.getPassword());
					settingSuperuserdMng.setSettingName(entity.getSettingName());
					// Superuser entries instead carry the username, the email from the password
					// column and the row ID, with no save date, so a caller tells them apart by
					// setting key.
					settingSuperuserdMng.setSuperuserLineNum(entity.getID());
					arryListSetting.add(settingSuperuserdMng);
				}
			 res.setResultData(arryListSetting); 
			 return res;
		 }
}
