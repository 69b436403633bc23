/*
 * Builds one shared set of Purchasing tasks in distinct approval states and checks, as different
 * users, what each JQL function, page and report endpoint shows for them. Setup first creates a
 * task before any line applies. It then saves a three-step line, binds it to Purchasing tasks and
 * raises four requests that it leaves pending, approves at every step, rejects at the first step
 * and has a deputy sign. Tests only read this state, apart from the report test, which sets
 * alice's deputy. Searches, the issue page, the history tab, the workflow condition's factory and
 * the reports all see the same issues.
 */
package kr.calvilia.apps.kapproval;

import org.junit.BeforeClass;
import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** JQL functions, the approval field, the history tab, the workflow condition and reports, on Purchasing tasks drafted by dave. */
public class ModulesTest extends HostTestCase {

    private static final String ALICE = "JIRAUSER10100";
    private static final String CAROL = "JIRAUSER10102";
    private static int line;
    private static String pending;
    private static String approved;
    private static String rejected;
    private static String delegated;
    /** Created before any line applies to Purchasing tasks: it has no sign rows. */
    private static String noLine;

    @BeforeClass
    public static void issuesInEveryState() throws Exception {
        // The approval field customfield_10100 is given dave's key; since no line is bound yet,
        // this task has no steps.
        noLine = createIssue("dave", "PUR", "10000", "&customfield_10100=JIRAUSER10103");
        // Steps for alice, carol and bob's key JIRAUSER10101; bob's entry is the one
        // KA_ApprovalRefer later finds for him.
        line = saveLine("Tasks", "1:" + ALICE, "0:" + CAROL, "2:JIRAUSER10101");
        applyLine(line, "Purchasing", "10000", "Task", "10000");
        get(REST + "setting/save/passwordtype?typeValue=N", "admin");
        // Raised and sent into approval but never signed.
        pending = requested();
        approved = requested();
        // Alice signs the first step and carol the second, so the task is approved at every step.
        sign("alice", "", approved, line, ALICE, "", "Y");
        sign("carol", "", approved, line, CAROL, "", "Y");
        rejected = requested();
        // Rejected at the first step, so carol's step is never reached.
        sign("alice", "", rejected, line, ALICE, "", "X");
        String today = LocalDate.now().toString();
        // Carol names dave as deputy from today, so he can sign her step on the next task.
        deputy("carol", today, "Dave", "JIRAUSER10103");
        delegated = requested();
        sign("alice", "", delegated, line, ALICE, "", "Y");
        // Dave signs carol's step passing his own key as the deputy.
        sign("dave", "", delegated, line, CAROL, "JIRAUSER10103", "Y");
        // The deputy date is set back to a past day once the delegated sign is done.
        deputy("carol", "2000-01-01", "Dave", "JIRAUSER10103");
    }

    /**
     * Creates a Purchasing task as dave with the approval field set and moves it through
     * transition 11, which sends it into approval.
     */
    private static String requested() throws Exception {
        String key = createIssue("dave", "PUR", "10000", "&customfield_10100=JIRAUSER10103");
        transition("dave", key, 11);
        return key;
    }

    /**
     * Builds "issue in F()" with the spaces URL-encoded and answers the matched issues as JSON
     * text, checked with contains on the issue key.
     */
    private static String search(String function, String user) throws Exception {
        return get("/host/search?jql=issue%20in%20" + function + "()", user).get("issues").toString();
    }

    @Test
    public void pendingApproval() throws Exception {
        assertTrue(search("KA_PendingApproval", "carol").contains(pending));
        assertFalse(search("KA_PendingApproval", "carol").contains(approved));
    }

    @Test
    public void approvalApproved() throws Exception {
        assertTrue(search("KA_ApprovalApproved", "dave").contains(approved));
        assertFalse(search("KA_ApprovalApproved", "dave").contains(rejected));
    }

    @Test
    public void approvalRequested() throws Exception {
        assertTrue(search("KA_ApprovalRequested", "dave").contains(pending));
    }

    @Test
    public void approvalRejected() throws Exception {
        assertTrue(search("KA_ApprovalRejected", "dave").contains(rejected));
        assertFalse(search("KA_ApprovalRejected", "dave").contains(approved));
    }

    @Test
    public void rejectedApproval() throws Exception {
        assertTrue(search("KA_RejectedApproval", "alice").contains(rejected));
    }

    @Test
    public void approvedApproval() throws Exception {
        assertTrue(search("KA_ApprovedApproval", "alice").contains(approved));
        assertFalse(search("KA_ApprovedApproval", "alice").contains(rejected));
    }

    @Test
    public void approvalRefer() throws Exception {
        assertTrue(search("KA_ApprovalRefer", "bob").contains(pending));
    }

    @Test
    public void pendingForDelegatedApproval() throws Exception {
        assertTrue(search("KA_PendingForDelegatedApproval", "dave").contains(delegated));
        assertFalse(search("KA_PendingForDelegatedApproval", "dave").contains(approved));
    }

    @Test
    public void anonymousSearchesMatchNoIssues() throws Exception {
        for (String function : new String[] {"KA_PendingApproval", "KA_ApprovalApproved", "KA_ApprovalRequested", "KA_ApprovalRejected",
                "KA_RejectedApproval", "KA_ApprovedApproval", "KA_ApprovalRefer", "KA_PendingForDelegatedApproval"}) {
            // Each function is run without a user and must match nothing; the function name is the
            // failure message.
            assertEquals(function, "[]", search(function, null));
        }
    }

    @Test
    public void approvalFieldShowsTheStepsInTheViewersLanguageAndNothingWithoutALine() throws Exception {
        String page = call("GET", "/host/issue/" + approved, "bob", null).body;
        // Bob's page uses his Korean locale for the field.
        assertTrue(page.contains("data-language=\"ko\""));
        // The first step shows the signer's display name and Y.
        assertTrue(page.contains("<td>Alice Lee</td><td>Y</td>"));
        String withoutLine = call("GET", "/host/issue/" + noLine, "bob", null).body;
        assertTrue(withoutLine.contains("id=\"customfield_10100\""));
        // A task without sign rows still renders the field but neither the line markup nor any "$"
        // character.
        assertFalse(withoutLine.contains("kapproval-line") || withoutLine.contains("$"));
        // An anonymous viewer sees the same steps.
        assertTrue(call("GET", "/host/issue/" + approved, null, null).body.contains("<td>Alice Lee</td><td>Y</td>"));
    }

    @Test
    public void historyTabNamesTheDrafterAndEachSigner() throws Exception {
        String page = call("GET", "/host/issue/" + rejected, "admin", null).body;
        // The drafter's display name follows the fixed text and a newline, inside a bold span.
        assertTrue(page.contains("created by \n<span style=\"font-weight: 800\">Dave Jung</span>"));
        assertTrue(page.contains("rejected"));
    }

    @Test
    public void conditionClosesAUsersOwnTransitionAndTheFactoryGivesItsScreens() throws Exception {
        String key = requested();
        // Alice is an approver on this line, and the condition refuses her transition 21 with 409.
        assertEquals(409, transition("alice", key, 21).status);
        // The factory's input, edit and view calls answer the parameter name, a form with the
        // saved line selected, and the line as val-approval_line_List.
        assertEquals("approval_line", get("/host/workflow-condition/input", "admin").get("params").get("approval_line").asText());
        assertTrue(get("/host/workflow-condition/edit?approval_line_List=Tasks", "admin").get("html").asText().contains("value=\"Tasks\""));
        assertEquals("Tasks", get("/host/workflow-condition/view?approval_line_List=Tasks", "admin").get("params").get("val-approval_line_List").asText());
    }

    @Test
    public void reportsListAndSearchTheSignRows() throws Exception {
        // The range runs from today 00:00 to tomorrow 00:00, with the space encoded as %20.
        String range = "&start_date=" + LocalDate.now() + "%2000:00:00&end_date=" + LocalDate.now().plusDays(1) + "%2000:00:00";
        org.codehaus.jackson.JsonNode all = get(REST + "report/get/all/Report?pagecnt=0" + range, "admin").get("resultData");
        // Four tasks here with three steps each give twelve sign rows; rows from other tests can
        // add to that, hence at least.
        assertTrue(all.get("TOTAL_COUNT").asInt() >= 12);
        assertEquals(10, all.get("PAGE_SIZE").asInt());
        // A range in the year 2000 holds no rows.
        assertEquals(0, get(REST + "report/get/all/Report?pagecnt=0&start_date=2000-01-01%2000:00:00&end_date=2000-01-02%2000:00:00", "admin")
                .get("resultData").get("TOTAL_COUNT").asInt());
        // a deputy whose key names no user (as the profile stores any key) drops no search
        deputy("alice", "2000-01-01", "Gone", "JIRAUSER99999");
        org.codehaus.jackson.JsonNode byType = get(REST + "report/search/info?option=issueType&value=Task" + range, "admin").get("resultData");
        assertTrue(byType.get("TOTAL_COUNT").asInt() >= 12);
        // Rows made by the line carry the approval path "system".
        assertTrue(byType.toString().contains("\"approvalPath\":\"system\""));
        // Every Task row in the range comes from the Tasks line, so searching by line name must
        // give the same count.
        assertEquals(byType.get("TOTAL_COUNT"), get(REST + "report/search/info?option=approvalPathname&value=Tasks" + range, "admin").get("resultData").get("TOTAL_COUNT"));
    }
}
