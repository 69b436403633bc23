/*
 * Stores and reads the logged-in user's replacement settings as replaceUserEntity rows matched on
 * the current user's key: the replacement user's name and key plus start and end dates.
 * saveReplaceConf updates the rows already held for that key, or creates one when none exist.
 * selectReplaceInfo reads them back. Both take the user from Jira's authentication context, so
 * they need a logged-in request.
 */
package kr.calvilia.apps.kapproval.service.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Date;
import java.util.LinkedHashMap;

import javax.inject.Inject;
import javax.inject.Named;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.entity.replaceUserEntity;
import kr.calvilia.apps.kapproval.entity.replaceUserMng;
import kr.calvilia.apps.kapproval.service.profileService;

import net.java.ao.DBParam;
import net.java.ao.Preload;
import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
@Named
@Preload
public class profileServiceImpl implements profileService
{
	 private static final Logger log = LoggerFactory.getLogger(profileServiceImpl.class);  
	
	   @ComponentImport
	 private final ActiveObjects activeObjects;
	 
	   @Autowired
	   private configServiceImpl configService;
	   
	    @Inject
		public profileServiceImpl(ActiveObjects activeObjects,configServiceImpl configService) 
		{
			this.configService = configService;
	    	this.activeObjects = activeObjects;
		}
	    
	    
	    
	    @Override
		public KappResult uploadFile(MultipartFile multipartFile) throws KappExceptionHandler,Exception
		{
			return saveFile(multipartFile);
		}
	    
	    @Override
		public KappResult saveReplaceInfo(Object obj) throws KappExceptionHandler,Exception 
		{
	    	return saveReplaceConf(obj);
		}
	    
	    @Override
		public KappResult getReplaceInfo() throws KappExceptionHandler,Exception // 대결 정보 가져오기 
		{
	    	return selectReplaceInfo();
		}
	    
	    private KappResult selectReplaceInfo() throws KappExceptionHandler,Exception 
	    {
			KappResult ka = new KappResult();
			
			ApplicationUser appUser = ComponentAccessor.getJiraAuthenticationContext().getUser();
			// Only rows whose login user key equals the caller's key are returned. With no
			// logged-in user, appUser is null and this line throws.
			replaceUserEntity[] replaceUserEntities = activeObjects.find(replaceUserEntity.class, Query.select().where("LOGIN_USERKEY = ? ", appUser.getKey()));
			
			if(replaceUserEntities.length > 0)
			{
				for(replaceUserEntity entity : replaceUserEntities)
				{
					 replaceUserMng user = new replaceUserMng();
					 user.setEndDate(entity.getEndDate());
					 user.setStartDate(entity.getStartDate());
					 user.setReplaceUserName(entity.getReplaceUserName());
					 user.setReplaceUserkey(entity.getReplaceUserkey());
					 // Each row overwrites the result data, so with several matching rows the
					 // caller sees only the last one. With none, no result data is set.
					 ka.setResultData(user);
				}
			}
			return ka;
	    }
	    
	    private KappResult saveReplaceConf(Object obj) throws KappExceptionHandler,Exception //대결 설정 저장 
	    {
	    	KappResult ka = new KappResult();
	    	
	    	// obj must be a LinkedHashMap with stDate, edDate, replaceUserName and replaceUserKey.
	    	// A missing date makes the replace calls below throw.
	    	String stDate = (String) ((LinkedHashMap) obj).get("stDate");
	    	String edDate = (String) ((LinkedHashMap) obj).get("edDate");
	    	String replaceUserName = (String) ((LinkedHashMap) obj).get("replaceUserName");
	    	String replaceUserKey = (String) ((LinkedHashMap) obj).get("replaceUserKey");
	    	ApplicationUser appUser = ComponentAccessor.getJiraAuthenticationContext().getUser();
	    	String loginUsernm = appUser.getUsername();
	    	String loginUserKey = appUser.getKey();
	    	replaceUserEntity[] replaceUserEntities = activeObjects.find(replaceUserEntity.class, Query.select().where("LOGIN_USERKEY = ? ", loginUserKey));
	    	if(replaceUserEntities.length > 0)
	    	{
	    		// Every existing row for this user is overwritten with the same values and a new
	    		// registration time. The login user key itself is left as found.
	    		for(replaceUserEntity info : replaceUserEntities)
	    		{
	    			info.setReplaceUserName(replaceUserName);
	    			info.setReplaceUserkey(replaceUserKey);
	    			// Dashes are stripped, so a yyyy-MM-dd value is kept as yyyyMMdd.
	    			info.setStartDate(stDate.replace("-",""));
	    			info.setEndDate(edDate.replace("-",""));
	    			info.setRegDate(new Date(System.currentTimeMillis()));
	    			info.setLoginUserName(loginUsernm);
	    			info.save();
	    		}
	    	}
	    	else
	    	{
	    		// On the first save for this user, one new row holds both the login name and key,
	    		// and later lookups match on that key.
	    		replaceUserEntity entity = activeObjects.create(replaceUserEntity.class);
	    		entity.setLoginUserName(loginUsernm);
	    		entity.setLoginUserkey(loginUserKey);
	    		entity.setStartDate(stDate.replace("-",""));
	    		entity.setEndDate(edDate.replace("-",""));
	    		entity.setReplaceUserkey(replaceUserKey);
	    		entity.setReplaceUserName(replaceUserName);
	    		entity.setRegDate(new Date(System.currentTimeMillis()));
	    		entity.save();
	    	}
	    	
	    	// No result data is set on either path.
	    	return  ka;
	    }
	    
	    private KappResult saveFile(MultipartFile multipartFile)
	    {
	    	 KappResult ka = new KappResult();
	    	 return ka;
	    }
}
