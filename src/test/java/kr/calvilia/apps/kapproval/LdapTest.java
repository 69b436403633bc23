package kr.calvilia.apps.kapproval;

import com.atlassian.scheduler.JobRunnerRequest;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import host.LdapServer;

import kr.calvilia.apps.kapproval.jobs.LdapSyncScheduler;

import org.codehaus.jackson.JsonNode;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LdapTest extends HostTestCase {

    private static final String REST = "/rest/kapproval/1.0/";
    private static InMemoryDirectoryServer directory;

    @BeforeClass
    public static void startDirectory() throws Exception {
        directory = LdapServer.start(0);
    }

    @AfterClass
    public static void stopDirectory() {
        directory.shutDown(true);
    }

    private static JsonNode saveLdap() throws Exception {
        return call("PUT", REST + "org/save/ldapinfo", "admin", "{\"data\":{\"svrName\":\"Local\",\"directory\":\"OpenLDAP\",\"hostname\":\"localhost\","
                + "\"port\":\"" + directory.getListenPort() + "\",\"username\":\"cn=sync,dc=example,dc=com\",\"password\":\"secret\",\"basedn\":\"dc=example,dc=com\","
                + "\"syncTime\":\"3\",\"searchTimeout\":\"5000\",\"searchCount\":\"100\",\"usernameAttr\":\"uid\",\"searchObjectAttrRole\":\"title\","
                + "\"searchObjectAttrLeader\":\"employeeType\",\"searchObjectAttrDivision\":\"ou\",\"searchObjectFilterGroup\":\"(gidNumber=*)\",\"sslChecked\":false}}").json();
    }

    private static String team(String name) throws Exception {
        StringBuilder all = new StringBuilder();
        for (JsonNode user : get(REST + "org/select/OrgTeamUser?name=" + name, "admin").get("resultData")) {
            all.append(user.get("username").asText()).append(':').append(user.get("position").asText()).append(':').append(user.get("orgyn").asText()).append(' ');
        }
        return all.toString().trim();
    }

    /** The sync fills the org chart, the org users and one position per user's role; the settings are kept. */
    @Test
    public void syncFillsOrgFromTheDirectory() throws Exception {
        assertEquals("SUCESS", saveLdap().get("resultMsg").asText());
        JsonNode chart = get(REST + "org/select/orgList", "admin").get("resultData");
        assertEquals("Finance Sales:1", chart.get(0).get("name").asText() + " " + chart.get(1).get("name").asText() + ":" + chart.get(1).get("parent").asInt());
        assertEquals("alice:Manager:Y bob:Staff:N", team("Sales"));
        assertEquals("carol:Director:Y", team("Finance"));
        assertEquals(3, get(REST + "org/select/position", "admin").get("resultData").size());
        assertEquals("localhost", get(REST + "org/get/Ldapinfo", "admin").get("resultData").get(0).get("hostname").asText());
    }

    /** Saving schedules the daily job at syncTime; the job and the start button sync again. */
    @Test
    public void dailyJobAndSyncStartSyncAgain() throws Exception {
        saveLdap();
        SchedulerService scheduler = host.spring.getBean(SchedulerService.class);
        JobId job = JobId.of(LdapSyncScheduler.class.getName());
        assertEquals("0 0 3 1/1 * ? *", scheduler.getJobConfig(job).getSchedule().getCronExpression());

        directory.modify("uid=bob,ou=Sales,dc=example,dc=com", new Modification(ModificationType.REPLACE, "title", "Lead"));
        scheduler.getJobRunner(JobRunnerKey.of(LdapSyncScheduler.class.getName())).runJob(new JobRunnerRequest());
        assertEquals("alice:Manager:Y bob:Lead:N", team("Sales"));

        directory.modify("uid=bob,ou=Sales,dc=example,dc=com", new Modification(ModificationType.REPLACE, "title", "Staff"));
        assertEquals("SUCESS", get(REST + "org/get/getLDapySyncStart", "admin").get("resultMsg").asText());
        assertEquals("alice:Manager:Y bob:Staff:N", team("Sales"));
    }

    /** The password option and the LDAP settings are both kept, whichever is saved first. */
    @Test
    public void passwordOptionAndLdapSettingsKeepEachOther() throws Exception {
        get(REST + "setting/save/passwordtype?typeValue=N", "admin");
        saveLdap();
        StringBuilder settings = new StringBuilder();
        for (JsonNode row : get(REST + "setting/get/settingInfo", "admin").get("resultData")) {
            settings.append(row.get("settingName").asText()).append(':').append(row.path("approvalLineTy").asText()).append(' ');
        }
        assertTrue(settings.toString(), settings.indexOf("APPROVAL_PASSWORD:N") >= 0 && settings.indexOf("LDAP") < 0);
        get(REST + "setting/save/passwordtype?typeValue=Y", "admin");
        assertEquals(1, get(REST + "org/get/Ldapinfo", "admin").get("resultData").size());
    }
}
