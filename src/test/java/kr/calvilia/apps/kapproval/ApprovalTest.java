/*
 * Drives the whole approval flow over HTTP against the shared host. One line, built once before
 * all tests, is applied to the Purchase type, and each test creates its own issue by dave, so sign
 * rows and outbox mails stay per issue. Tests read state back through the sign rows, the issue
 * page and mail counts. Settings such as the password check, super users and deputies persist in
 * the shared database, so a test either resets them or relies on a fresh issue.
 */
package kr.calvilia.apps.kapproval;

import org.codehaus.jackson.JsonNode;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Approval on issues of Purchasing / Purchase: alice approves, then bob consents, carol is referenced. */
public class ApprovalTest extends HostTestCase {

    private static final String ALICE = "JIRAUSER10100";
    private static final String BOB = "JIRAUSER10101";
    private static final String CAROL = "JIRAUSER10102";
    private static final String DAVE = "JIRAUSER10103";
    /**
     * Number of the line saved before the class runs; every sign call passes it.
     */
    private static int line;

    @BeforeClass
    public static void applyPurchaseLine() throws Exception {
        // Saved order is the signing order; the ids must match the host's Purchasing project
        // (10000) and Purchase type (10001), which requested() creates issues in as PUR and 10001.
        line = saveLine("Purchases", "1:" + ALICE, "0:" + BOB, "2:" + CAROL);
        applyLine(line, "Purchasing", "10000", "Purchase", "10001");
    }

    /**
     * Every test starts with the password check off; tests that need it switch it on, and the next
     * test's run of this method switches it back.
     */
    @Before
    public void noPassword() throws Exception {
        password("N");
    }

    /** A purchase by dave, sent to approval. */
    private static String requested() throws Exception {
        String key = createIssue("dave", "PUR", "10001", "&customfield_10100=" + DAVE);
        // Transition 11 sends the issue to approval; before it, the steps exist but no approver
        // has been mailed.
        transition("dave", key, 11);
        return key;
    }

    private static String status(String key) throws Exception {
        String page = call("GET", "/host/issue/" + key, "admin", null).body;
        // 18 is the length of the opening status tag, so the text between it and the first closing
        // </p> is returned; the page must have no earlier </p>, or the substring fails.
        return page.substring(page.indexOf("<p class=\"status\">") + 18, page.indexOf("</p>"));
    }

    /**
     * Y makes signing check the signer's password, which is the user name in these tests; N skips
     * the check.
     */
    private static void password(String option) throws Exception {
        get(REST + "setting/save/passwordtype?typeValue=" + option, "admin");
    }

    @Test
    public void createdIssueGetsItsStepsAndTheFirstApproverIsMailed() throws Exception {
        // alice's deputy key names no user (the profile stores any key): she has no deputy
        deputy("alice", LocalDate.now(), "Gone", "JIRAUSER99999");
        // The issue is created but not yet sent, and the line panel already shows on the
        // approver's issue page.
        String key = createIssue("dave", "PUR", "10001", "&customfield_10100=" + DAVE);
        assertTrue(call("GET", "/host/issue/" + key, "alice", null).body.contains("kapproval-line"));
        // A past day ends the deputy again, so later tests see alice without one.
        deputy("alice", "2000-01-01", "Gone", "JIRAUSER99999");
        // There is one row per step; alice's, the first, has its button enabled, and bob's does
        // not.
        assertEquals(3, signRows(key).size());
        assertEquals("Y", signRow(key, ALICE).get("buttonStatus").asText());
        assertEquals("N", signRow(key, BOB).get("buttonStatus").asText());
        transition("dave", key, 11);
        // Sending the issue to approval mails alice, the first approver, exactly once for this
        // key.
        assertEquals(1, mails("alice@localhost", key));
    }

    @Test
    public void approvalsMoveTheIssueOnWithThePasswordChecked() throws Exception {
        password("Y");
        String key = requested();
        // A wrong password is refused with passwordFail; with the right one alice signs, and
        // approvalCompleted stays N because bob's consent is still due.
        assertEquals("passwordFail", sign("alice", "wrong", key, line, ALICE, "", "Y").get("errorCode").asText());
        assertEquals("N", sign("alice", "alice", key, line, ALICE, "", "Y").get("resultData").get("approvalCompleted").asText());
        // After alice's signature bob, next in line, is mailed, and the issue stays In Approval.
        assertEquals(1, mails("bob@localhost", key));
        assertEquals("In Approval", status(key));
        // carol's reference step is not hers to sign
        sign("carol", "carol", key, line, CAROL, "", "Y");
        assertEquals("N", signRow(key, CAROL).get("status").asText());
        // bob's consent is the last signing step, so the line completes and the issue moves to
        // Approved; carol's reference step does not hold it back.
        assertEquals("Y", sign("bob", "bob", key, line, BOB, "", "Y").get("resultData").get("approvalCompleted").asText());
        assertEquals("Approved", status(key));
        assertTrue(call("GET", "/host/issue/" + key, "admin", null).body.contains("completed</span> the approval"));
    }

    @Test
    public void rejectionReturnsTheIssueAndMailsTheDrafter() throws Exception {
        String key = requested();
        // The password check is off, so an empty password is accepted; X rejects, the issue goes
        // to Rejected and dave, who drafted it, is mailed.
        sign("alice", "", key, line, ALICE, "", "X");
        assertEquals("Rejected", status(key));
        assertEquals(1, mails("dave@localhost", key));
    }

    @Test
    public void pendingListShowsAnApproverHisStepsAndAnySuperUserAll() throws Exception {
        String key = requested();
        // Saves carol and the user with key JIRAUSER10104 as super users; this setting stays in
        // the database for later tests.
        call("PUT", REST + "setting/save/superusers", "admin", "{\"lineList\":[{\"usernm\":\"carol\",\"userkey\":\"" + CAROL + "\",\"email\":\"\"},"
                + "{\"usernm\":\"erin\",\"userkey\":\"JIRAUSER10104\",\"email\":\"\"}]}");
        assertTrue(get(REST + "config/all/pendingList", "alice").toString().contains(key));
        assertTrue(get(REST + "config/all/pendingList", "carol").toString().contains(key));
        assertTrue(call("GET", "/host/issue/" + key, "carol", null).body.contains("data-superuser=\"Y\""));
        // bob's step comes after alice's, which is still unsigned, so the issue is not yet on his
        // list.
        assertTrue(!get(REST + "config/all/pendingList", "bob").toString().contains(key));
    }

    @Test
    public void bulkApprovalSignsEachListedStep() throws Exception {
        password("Y");
        String first = requested();
        String second = requested();
        // The JSON ends with an open pw value, so each request appends the password and the
        // closing brace.
        String bulk = "{\"bulkList\":[{\"issuekey\":\"" + first + "\",\"approvalUserKey\":\"" + ALICE + "\"},{\"issuekey\":\"" + second
                + "\",\"approvalUserKey\":\"" + ALICE + "\"}],\"approvalType\":\"Y\",\"dcrmk\":\"\",\"pw\":\"";
        // With the wrong password the whole batch answers 400.
        assertEquals(400, call("PUT", REST + "config/bulk/approval", "alice", bulk + "bad\"}").json().get("resultCode").asInt());
        call("PUT", REST + "config/bulk/approval", "alice", bulk + "alice\"}");
        assertEquals("Y", signRow(first, ALICE).get("status").asText());
        assertEquals("Y", signRow(second, ALICE).get("status").asText());
    }

    @Test
    public void mailLinksAndTheOutsideSystemSign() throws Exception {
        String key = requested();
        // a signature the service refuses is no success
        password("Y");
        // With the password check on, a signature sent to the outside system's endpoint without
        // any login is answered with 400.
        assertEquals(400, call("POST", REST + "mirae/sign/approval", null, "{\"approvalty\":\"Y\",\"issuekey\":\"" + key + "\",\"userkey\":\"" + ALICE
                + "\",\"path\":\"system\",\"comment\":\"\"}").json().get("resultCode").asInt());
        password("N");
        String link = "/plugins/servlet/kapproval/email?issuekey=" + key + "&userkey=" + ALICE + "&ty=Y";
        String rest = REST + "config/email/approval?ty=Y&issuekey=" + key + "&userkey=" + ALICE;
        // The mail link needs the approver herself: no login and another user both get 403, and
        // admin's REST call gets 400 without touching alice's row.
        assertEquals(403, call("GET", link, null, null).status);
        assertEquals(403, call("GET", link, "dave", null).status);
        assertEquals(400, get(rest, "admin").get("resultCode").asInt());
        assertEquals("N", signRow(key, ALICE).get("status").asText());
        // alice's link signs her step; the REST form for the same step then answers with the
        // message completed.
        assertTrue(call("GET", link, "alice", null).body.contains("<td>200 Success</td>"));
        assertEquals("completed", get(rest, "alice").get("resultMsg").asText());
        // bob's step is signed through the outside system with path erp and no login, which
        // completes the line.
        call("POST", REST + "mirae/sign/approval", null, "{\"approvalty\":\"Y\",\"issuekey\":\"" + key + "\",\"userkey\":\"" + BOB + "\",\"path\":\"erp\",\"comment\":\"ok\"}");
        assertEquals("Approved", status(key));
    }

    @Test
    public void deputySeesAndSignsThePrincipalsStepAndIsMailed() throws Exception {
        String today = LocalDate.now().toString();
        deputy("alice", today, "Erin", "JIRAUSER10104");
        deputy("bob", today, "Dave", DAVE);
        // bob's profile reports dave's key as his deputy for today.
        assertEquals(DAVE, get(REST + "profile/select/getInfo", "bob").get("resultData").get("replaceUserkey").asText());
        String key = requested();
        sign("alice", "", key, line, ALICE, "", "Y");
        // Once alice signs, the mail for bob's step goes to dave, his deputy; mails() needs a
        // non-digit after the key, so mail for another issue whose key only starts the same way
        // does not count.
        assertEquals(1, mails("dave@localhost", key));
        assertTrue(get(REST + "config/all/pendingList", "dave").toString().contains(key));
        // dave signs bob's step, passing his own key as the deputy key, and the row records that a
        // deputy signed it.
        sign("dave", "", key, line, BOB, DAVE, "Y");
        assertEquals("Y", signRow(key, BOB).get("ynReplaceApprvoal").asText());
        assertEquals("Approved", status(key));
        // Ends bob's deputy again so later tests mail bob himself.
        deputy("bob", "2000-01-01", "Dave", DAVE);
    }

    @Test
    public void deletedIssueLosesItsRowsAndLeftoverEndpointsAnswer() throws Exception {
        String key = requested();
        call("DELETE", "/host/issue/" + key, "dave", null);
        // Deleting the issue removes every sign row stored for its key.
        assertEquals(0, count("SELECT COUNT(*) FROM SIGN_USER_MNG_ENTITY WHERE ISSUE_KEY = '" + key + "'"));
        // with no issue it registers nothing, and says so
        assertEquals(400, call("PUT", REST + "issueDoc/save/issue/approval", "admin", null).json().get("resultCode").asInt());
        // A part named file with a small text body; call() sends it as multipart with boundary b
        // because the body starts with --b.
        String multipart = "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\nhi\r\n--b--\r\n";
        assertEquals(200, call("POST", "/plugins/servlet/kapproval/upload", "admin", multipart).status);
        assertEquals(200, call("POST", REST + "profile", "admin", multipart).status);
    }
}
