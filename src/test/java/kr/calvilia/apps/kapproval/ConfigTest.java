/*
 * Exercises the admin side of approval lines through the REST config endpoints, acting as admin.
 * It covers saving, listing, editing, renaming and deleting a line, lines chosen by organisation
 * or by field value, the host lookups the editor uses, and applying a line to a workflow. Each
 * test saves its own line and finds it again by number, since other tests and classes share the
 * database.
 */
package kr.calvilia.apps.kapproval;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConfigTest extends HostTestCase {

    private static final String CONFIG = REST + "config/";

    /**
     * Scans the full list for the number; null means the line is gone, which the delete check
     * relies on.
     */
    private static JsonNode line(int lineNum) throws Exception {
        for (JsonNode line : get(CONFIG + "select/approvalList", "admin").get("resultData")) {
            if (line.get("lineNum").asInt() == lineNum) {
                return line;
            }
        }
        return null;
    }

    @Test
    public void lineIsSavedListedEditedRenamedAndDeleted() throws Exception {
        int lineNum = saveLine("Travel", "1:JIRAUSER10100", "0:JIRAUSER10101", "2:JIRAUSER10102");
        // saveLine names every step "step", and the list shows a line's step names joined by
        // hyphens in saved order, so three steps give step-step-step.
        assertEquals("step-step-step", line(lineNum).get("lineOrder").asText());
        // a step without its approver's key is not saved as if it were
        assertEquals(400, call("PUT", CONFIG + "save/approvalLine", "admin", "{\"lineName\":\"No key\",\"lineNum\":0,\"locale\":\"en\",\"detailConf\":\"0\",\"editLineSeq\":0,"
                + "\"tpyeEditState\":\"N\",\"lineList\":[{\"approvalOrderNm\":\"step\",\"approvalType\":\"1\",\"approvalPosition\":\"1\",\"approvalFix\":\"fixed\"}]}").json().get("resultCode").asInt());
        JsonNode steps = get(CONFIG + "edit/line?lineNum=" + lineNum, "admin").get("resultData").get("lineListEntity");
        // Type codes come back as names in saved order: 1 is Approval, 0 is Consent and 2 is
        // Reference.
        assertEquals("Approval", steps.get(0).get("approvalType").asText());
        assertEquals("Consent", steps.get(1).get("approvalType").asText());
        assertEquals("Reference", steps.get(2).get("approvalType").asText());

        get(CONFIG + "save/line/name?lineNum=" + lineNum + "&lineNm=Trips", "admin");
        get(CONFIG + "save/line/desc?lineNum=" + lineNum + "&lineDesc=abroad", "admin");
        // Name and description are changed by GET requests with query parameters and read back
        // from the list.
        assertEquals("Trips", line(lineNum).get("lineName").asText());
        assertEquals("abroad", line(lineNum).get("lineDesc").asText());

        // Takes the seq of the first type-line group; its three steps are read back, then the
        // group is removed and the line has none left.
        int seq = get(CONFIG + "editAll/line?lineNum=" + lineNum, "admin").get("resultData").get("approvalLineList").get(0).get("seq").asInt();
        assertEquals(3, get(CONFIG + "select/getEditTypelLine?seq=" + seq, "admin").get("resultData").get("lineListEntity").size());
        get(CONFIG + "delete/removeTypeLine?seq=" + seq, "admin");
        assertEquals(0, get(CONFIG + "editAll/line?lineNum=" + lineNum, "admin").get("resultData").get("approvalLineList").size());

        // Deleting takes HTTP DELETE with the number in the query.
        call("DELETE", CONFIG + "delete/line?lineNum=" + lineNum, "admin", null);
        assertEquals(null, line(lineNum));
    }

    @Test
    public void orgAndFieldLinesFindTheirApprovers() throws Exception {
        // A fixed line saved first, so the later re-save can be checked not to touch its detail
        // rows.
        int plain = saveLine("Plain", "1:JIRAUSER10100");
        // Org tree: Board (1) with Buying (2) under it; admin is Staff in Buying, and dave is CEO
        // of Board with the org flag Y.
        call("PUT", REST + "org/save/orgList", "admin", "{\"orglist\":[{\"id\":1,\"name\":\"Board\",\"parent\":0},{\"id\":2,\"name\":\"Buying\",\"parent\":1}]}");
        call("PUT", REST + "org/save/userList", "admin", "{\"lineList\":[{\"userid\":\"admin\",\"tblorgPosition\":\"Staff\",\"tblorgnm\":\"Buying\",\"tblorgyn\":\"N\"},"
                + "{\"userid\":\"dave\",\"tblorgPosition\":\"CEO\",\"tblorgnm\":\"Board\",\"tblorgyn\":\"Y\"}]}");
        // Shared tail of the two saves below, carrying the step's order name and type and the
        // locale; each save adds its own position, fixed value and key.
        String body = "\"lineDesc\":\"\",\"locale\":\"en\",\"editLineSeq\":0,\"tpyeEditState\":\"N\",\"lineList\":[{\"approvalOrderNm\":\"Chief\",\"approvalType\":\"1\",";
        // detailConf 1 ties the line to org 2, Buying; the step asks for position 2 with the fixed
        // value CEO and no key.
        int org = call("PUT", CONFIG + "save/approvalLine", "admin", "{\"lineName\":\"Org chief\",\"lineNum\":0,\"detailConf\":\"1\",\"orgList\":[\"2\"],\"filed\":\"\","
                + "\"filedValues\":[]," + body + "\"approvalPosition\":\"2\",\"approvalFix\":\"CEO\",\"apprvoalUserkey\":\"\"}]}")
                .json().get("resultData").get("entity").get("lineNum").asInt();
        JsonNode group = get(CONFIG + "editAll/line?lineNum=" + org, "admin").get("resultData").get("approvalLineList").get(0);
        assertEquals("Buying", group.get("orgList").get(0).get("orgName").asText());
        // The saved step names JIRAUSER10103, the key of dave, who is CEO of Board, the parent of
        // Buying.
        assertEquals("JIRAUSER10103", group.get("lineList").get(0).get("apprvoalUserkey").asText());

        // the same line, now by the Cost Center field: only this line's org rows go, the plain line keeps its own
        JsonNode saved = call("PUT", CONFIG + "save/approvalLine", "admin", "{\"lineName\":\"Org chief\",\"lineNum\":" + org + ",\"detailConf\":\"2\",\"orgList\":[],"
                + "\"filed\":\"customfield_10102\",\"filedValues\":[\"10200\"]," + body + "\"approvalPosition\":\"1\",\"approvalFix\":\"bob\","
                + "\"apprvoalUserkey\":\"JIRAUSER10101\"}]}").json();
        // This re-saves the same number with detailConf 2, field customfield_10102 with value
        // 10200, and bob by key as a fixed approver.
        assertEquals(200, saved.get("resultCode").asInt());
        for (JsonNode listed : saved.get("resultData").get("arrayConfigList")) {
            // Only the plain line is checked here: its detail code must still be 0 in the list the
            // save returns.
            if (listed.get("lineNum").asInt() == plain) {
                assertEquals("0", listed.get("detailCode").asText());
            }
        }
        // The plain line also keeps its single detail row.
        assertEquals(1, get(CONFIG + "edit/line?lineNum=" + plain, "admin").get("resultData").get("detailArrayList").size());
        // Asking for a line by field and value presets bob's key as the first approver; a value
        // with no line gets an empty list.
        JsonNode preset = get(CONFIG + "approvalLine?fieldname=customfield_10102&fieldvalue=10200", "admin").get("resultData").get("arraySignList");
        assertEquals("JIRAUSER10101", preset.get(0).get("apprvoalUserkey").asText());
        assertEquals(0, get(CONFIG + "approvalLine?fieldname=customfield_10102&fieldvalue=10201", "admin").get("resultData").get("arraySignList").size());
    }

    @Test
    public void lookupsComeFromTheHost() throws Exception {
        // The host has three projects, and the second issue type of project 10000 is Purchase.
        assertEquals(3, get(CONFIG + "select/all/projects", "admin").get("resultData").size());
        assertEquals("Purchase", get(CONFIG + "select/issueType?id=10000", "admin").get("resultData").get(1).get("name").asText());
        JsonNode workflow = get(CONFIG + "select/getWorkFlows?prjid=10000&issueid=10001", "admin").get("resultData");
        // Project 10000 with issue type 10001 uses Approval Workflow, whose second step is In
        // Approval.
        assertEquals("Approval Workflow", workflow.get("arrayWorknm").asText());
        assertEquals("In Approval", workflow.get("arraySteps").get(1).get("name").asText());
        JsonNode actions = get(CONFIG + "select/getTransApproval?id=10000&value=In%20Approval&workflowNm=Approval%20Workflow", "admin")
                .get("resultData").get("actions");
        // The transitions out of In Approval are listed with Approve first, then Return, the two
        // that applyLine names.
        assertEquals("Approve", actions.get(0).get("name").asText());
        assertEquals("Return", actions.get(1).get("name").asText());
    }

    @Test
    public void appliedLineIsListedAndGuardsItsTransitions() throws Exception {
        int lineNum = saveLine("HR line", "1:JIRAUSER10100");
        // Applied to Human Resources (10001) and Task (10000), at In Approval with Approve and
        // Return as its transitions.
        applyLine(lineNum, "Human Resources", "10001", "Task", "10000");
        assertEquals("Human Resources", get(CONFIG + "edit/line?lineNum=" + lineNum, "admin").get("resultData").get("applyListEntity").get(0).get("prjname").asText());
        // The list summarises the apply as project(type,status->approve transition).
        assertTrue(line(lineNum).get("lineApplyInfo").asText().startsWith("Human Resources(Task,In Approval->Approve)"));
        JsonNode inApproval = get("/host/workflow/Approval%20Workflow", "admin").get("steps").get(1);
        // After applying, each transition out of the In Approval step must have the plug-in's line
        // condition as its first condition.
        for (JsonNode action : inApproval.get("actions")) {
            assertEquals("kr.calvilia.apps.kapproval.workflow.condition.ApprovalLineCondition", action.get("conditions").get(0).asText());
        }
    }
}
