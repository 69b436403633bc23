/*
 * Persists one settings record through ActiveObjects, and the framework maps each getter and
 * setter pair to a column. The record holds a setting key and name, a superuser line number, an
 * approval line type and a registration date. It also holds the server name, directory type, host,
 * port, username, password, basedn, sync time, object and group classes and filters, several
 * attribute names, search limits and an SSL flag.
 */
package kr.calvilia.apps.kapproval.entity;

import java.util.Date;

import net.java.ao.Entity;

public interface SettingEntity extends Entity {


    public int getSettingKey();

    public void setSettingKey(int settingKey);

    public int getSuperuserLineNum();

    public void setSuperuserLineNum(int superuserLineNum);

    public String getSettingName();

    public void setSettingName(String name);

    public String getApprovalLineTy();

    public void setApprovalLineTy(String type);

    public Date getRegLineDate();

    public void setRegLineDate(Date date);

    public String getSevername();

    public void setSevername( String severname);

    public String getDirectoryTy();

    public void setDirectoryTy( String directoryTy);

    public String getHostname();

    public void setHostname( String hostname);

    /**
     * Port, search timeout and search count are stored as strings, so nothing at this level parses
     * or range-checks them.
     */
    public String getPort();

    public void setPort( String port);

    public String getUsername();

    public void setUsername( String username);

    public String getPassword();

    public void setPassword( String password);

    public String getBasedn();

    public void setBasedn( String basedn);

    public String getSynctime();

    public void setSynctime( String synctime);

    public String getObjectClass();

    public void setObjectClass( String objectClass);

    public String getObjectFilter();

    public void setObjectFilter( String objectFilter);

    public String getObjectAttrRole();

    public void setObjectAttrRole( String objectAttrRole);

    public String getObjectAttrLeader();

    public void setObjectAttrLeader( String objectAttrLeader);

    public String getSearchTimeout();

    public void setSearchTimeout(String searchTimeout);

    public String getSearchCount();

    public void setSearchCount(String searchCount);

    public String getUsernameAttr();

    public void setUsernameAttr(String usernameattr);

    public String getObjectAttrDivision();

    /**
     * The stored property takes its name from the accessor, ObjectAttrDivision, not from the
     * userDepartmentAttr parameter; the same holds for the group class and filter setters below.
     */
    public void setObjectAttrDivision(String userDepartmentAttr);

    public String getObjectGroupClass();

    public void setObjectGroupClass(String groupObjectClass);

    public String getObjectGroupFilter();

    public void setObjectGroupFilter(String groupFilter);

    /**
     * Declared as the Boolean wrapper, so the value can be null, and unboxing a null result into a
     * boolean throws NullPointerException.
     */
    public Boolean getSslChecked();

    public void setSslChecked(Boolean isssl);


}
