/*
 * Checks the org endpoints through their REST paths as admin: user search and paging, positions,
 * team members, the org chart, CSV import, host field lookups and the groups of a saved line. Two
 * helpers read back one field from every row of resultData and join the values with commas in the
 * order returned, so each assertion compares a whole list as one string. saveOrgUsers turns short
 * "user position yn" specs into the JSON that the save endpoint takes. lineGroups saves a new line
 * and answers its groups, so the last test can check how a group's seq is carried onto its org and
 * field entries.
 */
package kr.calvilia.apps.kapproval;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OrgTest extends HostTestCase {

    private static final String ORG = "/rest/kapproval/1.0/org/";

    /**
     * Commas go only between values, so one row gives its bare value and no rows give an empty
     * string.
     */
    private static String texts(JsonNode rows, String field) {
        StringBuilder all = new StringBuilder();
        for (JsonNode row : rows) {
            all.append(all.length() > 0 ? "," : "").append(row.get(field).asText());
        }
        return all.toString();
    }

    private static String list(String path, String field) throws Exception {
        return texts(get(ORG + path, "admin").get("resultData"), field);
    }

    /** Saves the team's users, given as "user position yn" each. */
    private static void saveOrgUsers(String team, String... users) throws Exception {
        // Each spec is split on single spaces into user id, position and yn, so none of the three
        // may contain a space; every row gets the same team.
        StringBuilder rows = new StringBuilder();
        for (String user : users) {
            String[] u = user.split(" ");
            rows.append(rows.length() > 0 ? "," : "").append(String.format("{\"userid\":\"%s\",\"tblorgPosition\":\"%s\",\"tblorgnm\":\"%s\",\"tblorgyn\":\"%s\"}", u[0], u[1], team, u[2]));
        }
        call("PUT", ORG + "save/userList", "admin", "{\"lineList\":[" + rows + "]}");
    }

    @Test
    public void userSearchFindsByNameMailAndTeam() throws Exception {
        // The partial "ali" matches alice alone.
        assertEquals("alice", list("user/search/info?option=username&value=ali", "username"));
        assertEquals("Carol Choi", list("user/search/info?option=email&value=carol@localhost", "displayname"));
        // After dave is saved into Audit, a team search finds him with his position.
        saveOrgUsers("Audit", "dave Auditor Y");
        assertEquals("Auditor", list("user/search/info?option=team&value=Audit", "orgPosition"));
    }

    @Test
    public void allUsersArePagedAndOneIsShownForEditing() throws Exception {
        JsonNode page = get(ORG + "user/getAllUser?page=0", "admin").get("resultData");
        // Page 0 holds all six host users, ordered by username.
        assertEquals(6, page.get("TOTAL_COUNT").asInt());
        assertEquals("admin,alice,bob,carol,dave,erin", texts(page.get("userArryList"), "username"));
        assertEquals("alice@localhost", get(ORG + "user/search/info/modify?username=alice", "admin").get("resultData").get("address").asText());
    }

    @Test
    public void positionsAreSavedListedAndRemoved() throws Exception {
        call("PUT", ORG + "save/position", "admin", "{\"lineList\":[{\"tblorgnm\":\"Head\"},{\"tblorgnm\":\"Member\"}]}");
        JsonNode saved = get(ORG + "select/position", "admin").get("resultData");
        assertEquals("Head,Member", texts(saved, "position"));
        get(ORG + "remove/position?id=" + saved.get(0).get("positionid").asInt(), "admin");
        assertEquals("Member", list("select/position", "position"));
    }

    @Test
    public void orgUsersAreSavedAndShownPerTeam() throws Exception {
        saveOrgUsers("Quality", "alice Lead Y", "bob Tester N");
        assertEquals("alice,bob", list("select/OrgTeamUser?name=Quality", "username"));
        assertEquals("Lead,Tester", list("select/OrgTeamUser?name=Quality", "position"));
        assertEquals("Y,N", list("select/OrgTeamUser?name=Quality", "orgyn"));
    }

    @Test
    public void orgChartIsSavedAndListed() throws Exception {
        // HQ is the root with parent 0, and Plant points to HQ's id 1.
        call("PUT", ORG + "save/orgList", "admin", "{\"orglist\":[{\"id\":1,\"name\":\"HQ\",\"parent\":0},{\"id\":2,\"name\":\"Plant\",\"parent\":1}]}");
        assertEquals("HQ,Plant", list("select/orgList", "name"));
        assertEquals("0,1", list("select/orgList", "parent"));
    }

    @Test
    public void csvImportFillsOrgChartAndOrgUsers() throws Exception {
        String upload = "/rest/kapproval/1.0/file/csv/upload";
        // The file is given as rows of cells; the title row selects a department import here and a
        // user import below, both through the same upload path, and the second row is the header.
        call("POST", upload, "admin", "{\"file\":[[\"K-Approval Orgnization Import Department Data\"],[\"No\",\"Dept\",\"Parent\"],"
                + "[\"1\",\"Company\",\"0\"],[\"2\",\"Legal\",\"1\"]]}");
        assertEquals("Company,Legal", list("select/orgList", "name"));
        call("POST", upload, "admin", "{\"file\":[[\"K-Approval Orgnization Import User Data\"],[\"No\",\"Dept\",\"User\",\"Role\",\"Leader\",\"Email\"],"
                + "[\"1\",\"Legal\",\"carol\",\"Counsel\",\"Y\",\"carol@localhost\"],[\"2\",\"Legal\",\"nobody\",\"Clerk\",\"N\",\"x@localhost\"]]}");
        // The row for nobody leaves no member, so Legal lists carol alone.
        assertEquals("carol:Counsel", list("select/OrgTeamUser?name=Legal", "username") + ":" + list("select/OrgTeamUser?name=Legal", "position"));
    }

    @Test
    public void jiraFieldsTheirValuesUserPickersAndLanguage() throws Exception {
        // The field list gives these ids in this order.
        assertEquals("issuetype,priority,status,customfield_10100,customfield_10101,customfield_10102", list("select/jiraFileds", "id"));
        // A select field's options come back by name.
        assertEquals("Seoul,Busan", list("select/jiraFiledsValue?filed=customfield_10102", "name"));
        assertEquals("High,Medium,Low", list("select/jiraFiledsValue?filed=priority", "name"));
        // customfield_10101 is the only field listed under this path.
        assertEquals("customfield_10101", list("all/customfield", "fieldId"));
        assertEquals("ko", get(ORG + "select/getLanguage", "bob").get("resultData").asText());
    }

    /** The groups of the line saved with that detail (by org or by field value). */
    private static JsonNode lineGroups(String detail) throws Exception {
        // Saves a new line (lineNum 0) with one step fixed to carol plus the given detail, then
        // looks up its groups by the lineNum in the saved entity.
        JsonNode saved = call("PUT", "/rest/kapproval/1.0/config/save/approvalLine", "admin", "{\"lineNum\":0,\"lineDesc\":\"\",\"locale\":\"en\","
                + "\"editLineSeq\":0,\"tpyeEditState\":\"N\",\"lineList\":[{\"approvalOrderNm\":\"carol\",\"approvalType\":\"1\","
                + "\"approvalPosition\":\"0\",\"approvalFix\":\"carol\",\"apprvoalUserkey\":\"JIRAUSER10102\"}]," + detail + "}").json();
        return get(ORG + "select/apprvoalTypelist?lineNum=" + saved.get("resultData").get("entity").get("lineNum").asInt(), "admin").get("resultData");
    }

    @Test
    public void lineGroupsCarryTheirSeq() throws Exception {
        // detailConf 1 groups by org; the org entry's lineSeq must equal its group's seq.
        JsonNode byOrg = lineGroups("\"lineName\":\"By org\",\"detailConf\":\"1\",\"orgList\":[\"2\"]").get(0);
        assertEquals(byOrg.get("seq").asInt(), byOrg.get("orgList").get(0).get("lineSeq").asInt());
        // detailConf 2 groups by field value; the saved option id 10200 is shown by its name.
        JsonNode byField = lineGroups("\"lineName\":\"By field\",\"detailConf\":\"2\",\"filed\":\"customfield_10102\",\"filedValues\":[\"10200\"]").get(0);
        assertEquals("Seoul", byField.get("filedsList").get(0).get("filedValue").asText());
        assertEquals(byField.get("seq").asInt(), byField.get("filedsList").get(0).get("lineSeq").asInt());
    }
}
