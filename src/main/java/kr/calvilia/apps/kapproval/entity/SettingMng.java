/*
 * Carries a settings record outside the persistence layer as a Serializable bean with the same
 * accessor names and types as SettingEntity. The record holds the setting key and name, the
 * superuser line number, the approval line type and the registration date. It also holds the
 * server, host, port, credentials, basedn, sync time, object and group class and filter strings,
 * attribute names, search limits and an SSL flag. Every accessor reads or writes one field
 * directly, with no validation, conversion or copying.
 */
package kr.calvilia.apps.kapproval.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class structure.
 * Adding, removing or retyping a field changes that value, and previously serialized instances
 * then fail to deserialize.
 */
public class SettingMng implements Serializable {

    /**
     * Fields have package access and no initializers. settingKey and superuserLineNum start at 0
     * and every other field at null, and same-package classes can change them without using the
     * setters.
     */
    int settingKey;
    int superuserLineNum;
    String settingName;
    String approvalLineTy;
    /**
     * The Date passed to setRegLineDate is stored and later returned as the same object, so a
     * caller that mutates it changes this bean as well.
     */
    Date regLineDate;

    String severname;
    String directoryTy;
    String hostname;
    /**
     * Port, searchTimeout and searchCount are held as text, so converting them to numbers and
     * rejecting bad values happens outside this class if at all.
     */
    String port;
    String username;
    String password;
    String basedn;

    String synctime;
    String objectClass;
    String objectFilter;
    String objectAttrRole;
    String objectAttrLeader;
    String searchTimeout;
    String searchCount;
    String usernameAttr;

    String objectAttrDivision;
    /**
     * Boolean wrapper that stays null until set, so code unboxing getSslChecked into a boolean
     * gets a NullPointerException on an unset bean.
     */
    Boolean sslChecked;

    String objectGroupClass;
    String objectGroupFilter;

    public int getSettingKey() {
        return settingKey;
    }

    public void setSettingKey(int settingKey){
        this.settingKey= settingKey;
    }

    public int getSuperuserLineNum(){
        return superuserLineNum;
    }
    public void setSuperuserLineNum(int superuserLineNum){
        this.superuserLineNum = superuserLineNum;
    }


    public String getSettingName() {
        return settingName;
    }
    /**
     * The parameter name differs from the field, but the value always lands in settingName.
     */
    public void setSettingName(String name){
        this.settingName = name;
    }
    public String getApprovalLineTy() {
        return approvalLineTy;
    }
    /**
     * The type argument is stored in approvalLineTy, and no check limits which strings are
     * accepted.
     */
    public void setApprovalLineTy(String type){
        this.approvalLineTy = type;
    }


    public Date getRegLineDate() {
        return regLineDate;
    }
    /**
     * The regDate argument fills regLineDate by reference, with no copy.
     */
    public void setRegLineDate(Date regDate){
        this.regLineDate = regDate;
    }


    public String getSevername() {
        return severname;
    }
    public void setSevername(String severname){
        this.severname = severname;
    }

    public String getSearchTimeout() {
        return searchTimeout;
    }
    public void setSearchTimeout(String searchTimeout){
        this.searchTimeout = searchTimeout;
    }
    public String getSearchCount() {
        return searchCount;
    }
    public void setSearchCount(String searchCount){
        this.searchCount = searchCount;
    }

    public String getDirectoryTy() {
        return directoryTy;
    }
    public void setDirectoryTy(String directoryTy){
        this.directoryTy = directoryTy;
    }
    public String getHostname() {
        return hostname;
    }
    public void setHostname(String hostname){
        this.hostname = hostname;
    }
    public String getPort() {
        return port;
    }
    public void setPort(String port){
        this.port = port;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username){
        this.username = username;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password){
        this.password = password;
    }
    public String getBasedn() {
        return basedn;
    }
    public void setBasedn(String basedn){
        this.basedn = basedn;
    }

    public String getSynctime() {
        return synctime;
    }
    public void setSynctime(String synctime){
        this.synctime = synctime;
    }
    public String getObjectClass() {
        return objectClass;
    }
    public void setObjectClass(String objectClass){
        this.objectClass = objectClass;
    }
    public String getObjectFilter() {
        return objectFilter;
    }
    public void setObjectFilter(String objectFilter){
        this.objectFilter = objectFilter;
    }
    public String getObjectAttrRole() {
        return objectAttrRole;
    }
    public void setObjectAttrRole(String objectAttrRole){
        this.objectAttrRole = objectAttrRole;
    }
    public String getObjectAttrLeader() {
        return objectAttrLeader;
    }
    public void setObjectAttrLeader(String objectAttrLeader){
        this.objectAttrLeader = objectAttrLeader;
    }

    public String getUsernameAttr() {
        return usernameAttr;
    }
    /**
     * The lower-case usernameattr parameter fills the camel-case usernameAttr field.
     */
    public void setUsernameAttr(String usernameattr){
        this.usernameAttr = usernameattr;
    }


    public String getObjectGroupClass() {
        return objectGroupClass;
    }
    /**
     * Parameter names here and in the next two setters (groupObjectClass, groupFilter,
     * userDepartmentAttr) differ from the fields they fill, which are objectGroupClass,
     * objectGroupFilter and objectAttrDivision.
     */
    public void setObjectGroupClass(String groupObjectClass){
        this.objectGroupClass = groupObjectClass;
    }

    public String getObjectGroupFilter() {
        return objectGroupFilter;
    }
    public void setObjectGroupFilter(String groupFilter){
        this.objectGroupFilter = groupFilter;
    }

    public String getObjectAttrDivision() {
        return objectAttrDivision;
    }
    public void setObjectAttrDivision(String userDepartmentAttr){
        this.objectAttrDivision = userDepartmentAttr;
    }

    public Boolean getSslChecked() {
        return sslChecked;
    }
    public void setSslChecked(Boolean isssl){
        this.sslChecked = isssl;
    }


}
