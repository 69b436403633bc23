/*
 * Checks, as admin and as the ordinary user alice, that the plug-in's servlet pages, admin menu
 * and host fragments show or hide themselves while the plug-in is unlicensed. Every request goes
 * through HostTestCase.call against the shared host.
 */
package kr.calvilia.apps.kapproval;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AdminPagesTest extends HostTestCase {

    @Test
    public void licensedPagesShowTheLicenceMessage() throws Exception {
        // Each of the five licensed pages must render for admin with the unlicensed notice; the
        // expected text, double space included, must match the page exactly.
        for (String page : new String[] {"config", "org", "setting", "report", "bulk"}) {
            Reply reply = call("GET", "/plugins/servlet/kapproval/" + page, "admin", null);
            assertEquals(200, reply.status);
            assertTrue(page, reply.body.contains("K-Approval License is  Unlicensed."));
        }
    }

    @Test
    public void webSudoPagesRenderForAnAdminOnly() throws Exception {
        assertTrue(call("GET", "/plugins/servlet/kapproval/global", "admin", null).body.contains("global settings"));
        assertTrue(call("GET", "/plugins/servlet/kapproval/connect", "admin", null).body.contains("connect"));
        assertTrue(call("GET", "/plugins/servlet/kapproval/popup", "admin", null).body.contains("request approval"));
        // alice is not an admin, so the same global page answers 401 instead of rendering.
        assertEquals(401, call("GET", "/plugins/servlet/kapproval/global", "alice", null).status);
    }

    @Test
    public void adminMenuShowsItsItemsToAnAdminOnly() throws Exception {
        JsonNode items = get("/host/admin-menu", "admin");
        // admin sees five items, the first linking to the config page; alice gets an empty list.
        assertEquals(5, items.size());
        assertEquals("/plugins/servlet/kapproval/config", items.get(0).get("link").asText());
        assertEquals(0, get("/host/admin-menu", "alice").size());
    }

    @Test
    public void licenceAndProfileConditionsHideTheirFragments() throws Exception {
        assertFalse(get("/host/web-resources", "admin").get("kapproval-resources").asBoolean());
        assertFalse(call("GET", "/host/profile", "alice", null).body.contains("profile-deputy-panel"));
    }
}
