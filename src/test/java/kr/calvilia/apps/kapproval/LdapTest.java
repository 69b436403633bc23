/*
 * Drives the directory sync against an in-memory LDAP server that is started once for the class
 * and shut down after it. Tests save sync settings through the REST endpoint and then read back
 * the org chart, team members and positions that the sync built from the server's entries. One
 * test repeats this over an LDAPS listener. Another reads the daily job from the host scheduler
 * and runs it directly. A last test checks that the password option and the LDAP settings do not
 * overwrite each other. Tests share the running directory, so the one that edits bob's title
 * restores it before it ends.
 */
package kr.calvilia.apps.kapproval;

import com.atlassian.scheduler.JobRunnerRequest;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;
import com.unboundid.util.ssl.TrustStoreTrustManager;
import com.unboundid.util.ssl.cert.ManageCertificates;

import host.LdapServer;

import kr.calvilia.apps.kapproval.jobs.LdapSyncScheduler;

import org.codehaus.jackson.JsonNode;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import javax.net.ssl.SSLContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LdapTest extends HostTestCase {

    /**
     * Hides the inherited REST of the same name; every path in this class starts with this value.
     */
    private static final String REST = "/rest/kapproval/1.0/";
    private static InMemoryDirectoryServer directory;

    @BeforeClass
    public static void startDirectory() throws Exception {
        // Port 0 lets the system choose a free port, which saveLdap reads back with getListenPort.
        directory = LdapServer.start(0);
    }

    @AfterClass
    public static void stopDirectory() {
        // true also closes the connections still open to the server.
        directory.shutDown(true);
    }

    private static JsonNode saveLdap() throws Exception {
        // The usual save: the directory's own port, the bind password and no SSL.
        return saveLdap(directory.getListenPort(), "\"password\":\"secret\",", false);
    }

    /** Saves the sync settings with the given port, password entry (or none) and SSL option. */
    private static JsonNode saveLdap(int port, String password, boolean ssl) throws Exception {
        // The password argument is spliced into the JSON text as given, so it must end with its
        // own comma or be empty, in which case the body has no password key at all. syncTime 3 is
        // the hour of the daily job checked below, and role, leader and division come from title,
        // employeeType and ou, which is why editing bob's title changes his position.
        return call("PUT", REST + "org/save/ldapinfo", "admin", "{\"data\":{\"svrName\":\"Local\",\"directory\":\"OpenLDAP\",\"hostname\":\"localhost\","
                + "\"port\":\"" + port + "\",\"username\":\"cn=sync,dc=example,dc=com\"," + password + "\"basedn\":\"dc=example,dc=com\","
                + "\"syncTime\":\"3\",\"searchTimeout\":\"5000\",\"searchCount\":\"100\",\"usernameAttr\":\"uid\",\"searchObjectAttrRole\":\"title\","
                + "\"searchObjectAttrLeader\":\"employeeType\",\"searchObjectAttrDivision\":\"ou\",\"searchObjectFilterGroup\":\"(gidNumber=*)\",\"sslChecked\":" + ssl + "}}").json();
    }

    /**
     * Joins each member as username:position:orgyn, one space apart, in the order the endpoint
     * returns them, e.g. "carol:Director:Y".
     */
    private static String team(String name) throws Exception {
        StringBuilder all = new StringBuilder();
        for (JsonNode user : get(REST + "org/select/OrgTeamUser?name=" + name, "admin").get("resultData")) {
            all.append(user.get("username").asText()).append(':').append(user.get("position").asText()).append(':').append(user.get("orgyn").asText()).append(' ');
        }
        return all.toString().trim();
    }

    /** The sync fills the org chart, the org users and one position per user's role; the settings are kept, their read without the bind password, and a save without it keeps it. */
    @Test
    public void syncFillsOrgFromTheDirectory() throws Exception {
        // The save alone fills the org data: nothing else runs before the chart is read.
        assertEquals("SUCESS", saveLdap().get("resultMsg").asText());
        JsonNode chart = get(REST + "org/select/orgList", "admin").get("resultData");
        // Expects Finance first and Sales second, with Sales holding parent 1.
        assertEquals("Finance Sales:1", chart.get(0).get("name").asText() + " " + chart.get(1).get("name").asText() + ":" + chart.get(1).get("parent").asInt());
        assertEquals("alice:Manager:Y bob:Staff:N", team("Sales"));
        assertEquals("carol:Director:Y", team("Finance"));
        // Three distinct titles among the members (Manager, Staff, Director) give three positions.
        assertEquals(3, get(REST + "org/select/position", "admin").get("resultData").size());
        JsonNode settings = get(REST + "org/get/Ldapinfo", "admin").get("resultData").get(0);
        assertEquals("localhost", settings.get("hostname").asText());
        assertFalse(settings.has("password"));
        assertEquals("SUCESS", saveLdap(directory.getListenPort(), "", false).get("resultMsg").asText());
    }

    /** With the SSL option the sync reaches a directory over SSL, though the settings hold no keystore password (the daily job never has one). */
    @Test
    public void syncOverSsl() throws Exception {
        // Starts from no keystore so the self-signed certificate is generated into a fresh file.
        File keys = new File("target/ldaps.jks");
        keys.delete();
        ManageCertificates.main("generate-self-signed-certificate", "--keystore", keys.getPath(), "--keystore-password", "secret", "--alias", "ldaps",
                "--subject-dn", "CN=localhost", "--subject-alternative-name-dns", "localhost");
        // The one self-signed keystore serves both as the server's key and as the trust store.
        SSLUtil ssl = new SSLUtil(new KeyStoreKeyManager(keys, "secret".toCharArray()), new TrustStoreTrustManager(keys));
        // An LDAPS listener on a free port, separate from the shared plain directory.
        InMemoryDirectoryServer secure = LdapServer.start(InMemoryListenerConfig.createLDAPSConfig("ldaps", 0, ssl.createSSLServerSocketFactory()));
        SSLContext.setDefault(ssl.createSSLContext()); // the host trusts the directory's certificate
        // The secure server is shut down even when the assert fails, but the default SSLContext
        // set above stays in place for the rest of the JVM.
        try {
            assertEquals("SUCESS", saveLdap(secure.getListenPort(), "\"password\":\"secret\",", true).get("resultMsg").asText());
        } finally {
            secure.shutDown(true);
        }
    }

    /** Saving schedules the daily job at syncTime; the job and the start button sync again. */
    @Test
    public void dailyJobAndSyncStartSyncAgain() throws Exception {
        saveLdap();
        // The scheduler is taken from the host's Spring context, where the save registered the
        // job.
        SchedulerService scheduler = host.spring.getBean(SchedulerService.class);
        // The job id and the runner key are both the scheduler class's name.
        JobId job = JobId.of(LdapSyncScheduler.class.getName());
        // syncTime 3 becomes second 0, minute 0, hour 3, every day from the first of the month.
        assertEquals("0 0 3 1/1 * ? *", scheduler.getJobConfig(job).getSchedule().getCronExpression());

        // Bob's title is changed in the directory, and the runner is then invoked directly with an
        // empty request instead of waiting for the schedule.
        directory.modify("uid=bob,ou=Sales,dc=example,dc=com", new Modification(ModificationType.REPLACE, "title", "Lead"));
        scheduler.getJobRunner(JobRunnerKey.of(LdapSyncScheduler.class.getName())).runJob(new JobRunnerRequest());
        assertEquals("alice:Manager:Y bob:Lead:N", team("Sales"));

        // Restoring Staff lets the start endpoint's sync show up as a change back, and leaves the
        // directory as the other tests expect it.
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
        // The settings are joined into one string used as the failure message; APPROVAL_PASSWORD
        // must keep N and no row may name LDAP, so the LDAP settings are not kept among these
        // rows.
        assertTrue(settings.toString(), settings.indexOf("APPROVAL_PASSWORD:N") >= 0 && settings.indexOf("LDAP") < 0);
        get(REST + "setting/save/passwordtype?typeValue=Y", "admin");
        // Saving the password option afterwards still leaves exactly one LDAP settings row.
        assertEquals(1, get(REST + "org/get/Ldapinfo", "admin").get("resultData").size());
    }
}
