/*
 * Checks that the setting endpoints store and read back the line type, the password option and the
 * superuser list, where a later save of the same option replaces the earlier one.
 */
package kr.calvilia.apps.kapproval;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class SettingTest extends HostTestCase {

    private static final String SETTING = "/rest/kapproval/1.0/setting";

    @Test
    public void lineTypeAndPasswordOptionAreReadBack() throws Exception {
        // Y is saved first and N after, so the N read back below shows that the last save wins.
        assertEquals(200, get(SETTING + "/save/LineType?typeValue=Y", "admin").get("resultCode").asInt());
        get(SETTING + "/save/passwordtype?typeValue=N", "admin");
        get(SETTING + "/save/LineType?typeValue=N", "admin");

        Map<String, String> byName = new HashMap<>();
        for (JsonNode row : get(SETTING + "/get/settingInfo", "admin").get("resultData")) {
            byName.put(row.get("settingName").asText(), row.get("approvalLineTy").asText());
        }
        assertEquals("N", byName.get("APPROVAL_LINE"));
        assertEquals("N", byName.get("APPROVAL_PASSWORD"));
    }

    @Test
    public void superUsersAreSavedListedAndRemoved() throws Exception {
        call("PUT", SETTING + "/save/superusers", "admin", "{\"lineList\":[{\"usernm\":\"carol\",\"userkey\":\"JIRAUSER10102\",\"email\":\"carol@localhost\"},"
                + "{\"usernm\":\"dave\",\"userkey\":\"JIRAUSER10103\",\"email\":\"dave@localhost\"}]}");
        JsonNode all = get(SETTING + "/all/superuser", "admin").get("resultData");
        assertEquals(2, all.size());
        // The approvalLineTy of a superuser row holds the user's key.
        assertEquals("JIRAUSER10102", all.get(0).get("approvalLineTy").asText());

        JsonNode removed = get(SETTING + "/remove/superuser?id=" + all.get(0).get("superuserLineNum").asInt(), "admin");
        // The remove answers the count of rows deleted, here 1.
        assertEquals(1, removed.get("resultData").asInt());
        JsonNode left = get(SETTING + "/all/superuser", "admin").get("resultData");
        assertEquals(1, left.size());
        assertEquals("dave", left.get(0).get("username").asText());
    }
}
