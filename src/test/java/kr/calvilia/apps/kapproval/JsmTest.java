/*
 * Exercises the service-desk side of approvals through the host's HTTP endpoints as different
 * users. A class-wide setup saves a two-step line, binds it to the desk's Service Request type and
 * loads the portal create page once. Each test then raises its own requests as dave and checks the
 * JQL list endpoint, the portal panels, the approver pick, step reassignment and the viewer's
 * locale. All tests share the static line number and the host's users. A test that changes a
 * shared setting, such as the superuser list or carol's deputy, sets it back before it ends.
 */
package kr.calvilia.apps.kapproval;

import org.junit.BeforeClass;
import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Service desk SD (portal 1): alice approves each request, then the approver the customer picked on the portal. */
public class JsmTest extends HostTestCase {

    /**
     * Host user keys, which differ from the login names (alice, carol, dave), so calls below pass
     * the login name as the caller and the key in payloads and sign-row lookups.
     */
    private static final String ALICE = "JIRAUSER10100";
    private static final String CAROL = "JIRAUSER10102";
    private static final String DAVE = "JIRAUSER10103";
    /**
     * Portal 1's create page for request type 10002; it is fetched both to scrape the random key
     * and to check the panels.
     */
    private static final String CREATE = "/host/portal/1/create/10002";
    /**
     * Number returned by saveLine in setup and shared by every test that signs or reassigns a
     * step.
     */
    private static int line;

    @BeforeClass
    public static void applyDeskLine() throws Exception {
        // Entries are written as "number:value"; the second entry stands for the approver picked
        // on the portal, as the class comment describes.
        line = saveLine("Desk", "1:" + ALICE, "1:직접선택");
        // Binds the line to the IT Service Desk project and its Service Request type, both 10002,
        // so requests created afterwards carry a step for alice.
        applyLine(line, "IT Service Desk", "10002", "Service Request", "10002");
        call("GET", CREATE, "dave", null);
    }

    /**
     * Each call raises a new SD request of type 10002 as dave with no extra fields, so no two
     * tests share an issue key.
     */
    private static String request() throws Exception {
        return createIssue("dave", "SD", "10002", "");
    }

    /**
     * Answers alice's list for the given state as JSON text; tests check membership with contains
     * on the issue key.
     */
    private static String jqlList(String value) throws Exception {
        return get(REST + "jsm/get/jqlList?value=" + value + "&userKey=" + ALICE, "alice").get("resultData").toString();
    }

    @Test
    public void jqlListSortsRequestsByAlicesSign() throws Exception {
        // Only approved and rejected go through transition 11 and get signed, so waiting stays
        // unsigned at alice's step.
        String waiting = request(), approved = request(), rejected = request();
        transition("dave", approved, 11);
        transition("dave", rejected, 11);
        // "Y" approves and "X" rejects, which the APPROVED and REJECT lists below confirm.
        sign("alice", "alice", approved, line, ALICE, "", "Y");
        sign("alice", "alice", rejected, line, ALICE, "", "X");
        assertTrue(jqlList("ALL").contains(waiting) && jqlList("ALL").contains(approved) && jqlList("ALL").contains(rejected));
        assertTrue(jqlList("WAIT").contains(waiting) && !jqlList("WAIT").contains(approved));
        assertTrue(jqlList("APPROVED").contains(approved) && !jqlList("APPROVED").contains(rejected));
        assertTrue(jqlList("REJECT").contains(rejected) && !jqlList("REJECT").contains(waiting));
        // Same query and userKey but called by dave: the result is empty, so the list depends on
        // the caller and not on the userKey parameter alone.
        assertEquals("[]", get(REST + "jsm/get/jqlList?value=ALL&userKey=" + ALICE, "dave").get("resultData").toString());
    }

    @Test
    public void portalPanelsShowTheLineAndTheApproversRequests() throws Exception {
        String key = request();
        String create = call("GET", CREATE, "dave", null).body;
        // The random key is exactly ten lower-case letters; pick() reads it back from this same
        // attribute.
        assertTrue(create.matches("(?s).*data-random-key=\"[a-z]{10}\".*"));
        // The panel gives the request type, the line name and its state, then the drafter's
        // display name with his key.
        assertTrue(create.contains("Service Request: Desk (In Approval), Dave Jung (" + DAVE + ")"));
        assertTrue(create.contains("<td>" + ALICE + "</td>"));
        // Making dave a superuser adds ynSuperuser value Y to his create page; the list is emptied
        // right after so later tests see no superusers.
        call("PUT", REST + "setting/save/superusers", "admin", "{\"lineList\":[{\"usernm\":\"dave\",\"userkey\":\"" + DAVE + "\",\"email\":\"\"},"
                + "{\"usernm\":\"carol\",\"userkey\":\"" + CAROL + "\",\"email\":\"\"}]}");
        assertTrue(call("GET", CREATE, "dave", null).body.contains("name=\"ynSuperuser\" value=\"Y\""));
        call("PUT", REST + "setting/save/superusers", "admin", "{\"lineList\":[]}");
        // Alice's approvals page links the new request under portal/1 followed by its summary.
        String approvals = call("GET", "/host/portal/1/approvals", "alice", null).body;
        assertTrue(approvals.contains("portal/1/" + key + "\">" + key + "</a> Test"));
        // Dave approves nothing, so his page has no approvals panel, while an anonymous request to
        // the same page still answers 200.
        assertFalse(call("GET", "/host/portal/1/approvals", "dave", null).body.contains("jsm-my-approvals-panel"));
        assertEquals(200, call("GET", "/host/portal/1/approvals", null, null).status);
    }

    /** Picks that approver on the portal's create page, as the customer does before sending the request. */
    private static void pick(String user, String userKey) throws Exception {
        // The regex keeps only the captured letters of data-random-key; they go back as
        // jsmRandomKey with portal id 1 and an empty issue key and line, since no issue exists
        // yet.
        String randomKey = call("GET", CREATE, "dave", null).body.replaceAll("(?s).*data-random-key=\"([a-z]+)\".*", "$1");
        call("PUT", REST + "org/user/updateUser", "dave", "{\"usernm\":\"" + user + "\",\"userkey\":\"" + userKey
                + "\",\"issuekey\":\"\",\"lineNum\":\"\",\"selectline\":0,\"jsmRandomKey\":\"" + randomKey + "\",\"potalId\":\"1\"}");
    }

    @Test
    public void portalHandsThePickedApproverAndHisDeputyToTheNextRequest() throws Exception {
        // Carol names dave as deputy from today before the pick, so the sign row made for her step
        // records him.
        deputy("carol", LocalDate.now(), "Dave", DAVE);
        pick("carol", CAROL);
        String key = request();
        // The deputy date is set back before the asserts, yet the row still holds dave, so the
        // deputy is copied onto the row when the request is created.
        deputy("carol", "2000-01-01", "Dave", DAVE);
        assertEquals("Carol Choi", signRow(key, CAROL).get("approvalUser").asText());
        assertEquals("1", signRow(key, CAROL).get("portalId").asText());
        assertEquals(DAVE, signRow(key, CAROL).get("replaceUserKey").asText());
    }

    @Test
    public void approverOfAStepIsChanged() throws Exception {
        String key = request();
        // The rowNum of alice's step becomes the selectline of the update below.
        int row = signRow(key, ALICE).get("rowNum").asInt();
        // An admin update naming the issue, the line and the row swaps that step's approver for
        // dave.
        call("PUT", REST + "org/user/updateUser", "admin", "{\"usernm\":\"Dave Jung\",\"userkey\":\"" + DAVE + "\",\"issuekey\":\"" + key
                + "\",\"lineNum\":\"" + line + "\",\"selectline\":" + row + "}");
        // Alice has no row left and dave holds her rowNum, so the step was replaced in place
        // rather than added.
        assertNull(signRow(key, ALICE));
        assertEquals(row, signRow(key, DAVE).get("rowNum").asInt());
    }

    @Test
    public void panelsSpeakTheLocaleOfAUserWhoseKeyIsNotHisName() throws Exception {
        // Bob's key is JIRAUSER10101, not his name; picking him makes him an approver of the next
        // request so his approvals page lists it.
        pick("bob", "JIRAUSER10101");
        request();
        // Both pages must come out in bob's Korean locale, found through his key rather than his
        // name.
        assertTrue(call("GET", CREATE, "bob", null).body.contains("lang=\"ko\""));
        assertTrue(call("GET", "/host/portal/1/approvals", "bob", null).body.contains("결재대기"));
    }

    @Test
    public void anonymousRequestLeavesTheOthersListed() throws Exception {
        // An anonymous create with no drafter; the next request by dave must still be listed for
        // alice on both the JQL list and the approvals page.
        call("POST", "/host/issue", null, "project=SD&issueType=10002&summary=Anonymous");
        String key = request();
        assertTrue(jqlList("ALL").contains(key));
        assertTrue(call("GET", "/host/portal/1/approvals", "alice", null).body.contains(key));
    }
}
