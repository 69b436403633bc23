package kr.calvilia.apps.kapproval;

import host.Host;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.BeforeClass;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Base64;

/**
 * Starts the host with the plug-in once, on an emptied database, and talks to it over HTTP as its users.
 */
public abstract class HostTestCase {

    /**
     * The port comes from the test.port property, 2991 by default. call uses it for every request.
     */
    protected static final int PORT = Integer.getInteger("test.port", 2991);
    protected static Host host;

    @BeforeClass
    public static void startHost() throws Exception {
        // host is static and shared by every subclass, so the schema is dropped and the host
        // started only once per JVM.
        if (host == null) {
            try (Connection db = DriverManager.getConnection(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/kapproval"), "kapproval", "kapproval")) {
                // Drops everything in public, so the run starts with no data.
                db.createStatement().execute("DROP SCHEMA public CASCADE; CREATE SCHEMA public");
            }
            // Mails are written as files under target/outbox, where mails() reads them. This must
            // be set before the host starts.
            System.setProperty("host.outbox", "target/outbox");
            host = new Host(PORT);
        }
    }

    /** The status and body of a request, sent as that user (password = user name); a JSON, multipart (boundary b) or form body when body is not null. */
    protected static Reply call(String method, String path, String user, String body) throws IOException {
        // Only spaces in the path are escaped. Every other character is sent as given.
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + PORT + path.replace(" ", "%20")).openConnection();
        http.setRequestMethod(method);
        if (user != null) {
            http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
        }
        if (body != null) {
            http.setDoOutput(true);
            // The body's start picks the content type: "{" is JSON, "--b" is multipart, and
            // anything else, even an empty body, is a form.
            http.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json"
                    : body.startsWith("--b") ? "multipart/form-data; boundary=b" : "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // A status of 400 or above carries its body on the error stream, because getInputStream
        // would throw.
        InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
        }
        return new Reply(http.getResponseCode(), text.toString("UTF-8"));
    }

    protected static JsonNode get(String path, String user) throws IOException {
        return call("GET", path, user, null).json();
    }

    protected static final String REST = "/rest/kapproval/1.0/";

    /** Saves a new line with steps of "type:userKey" (type 0 consent, 1 approval, 2 reference) and answers its number. */
    protected static int saveLine(String name, String... steps) throws IOException {
        StringBuilder list = new StringBuilder();
        for (String step : steps) {
            // A step splits at the colon: "1:JIRAUSER10100" gives type 1 and that key.
            String[] typeAndKey = step.split(":");
            list.append(list.length() == 0 ? "" : ",").append("{\"approvalOrderNm\":\"step\",\"approvalType\":\"").append(typeAndKey[0])
                    .append("\",\"approvalPosition\":\"1\",\"approvalFix\":\"fixed\",\"apprvoalUserkey\":\"").append(typeAndKey[1]).append("\"}");
        }
        // lineNum 0 asks for a new line, and the answer's entity carries the number it was given.
        return call("PUT", REST + "config/save/approvalLine", "admin", "{\"lineName\":\"" + name + "\",\"lineDesc\":\"\",\"lineNum\":0,\"locale\":\"en\","
                + "\"detailConf\":\"0\",\"orgList\":[],\"filed\":\"\",\"filedValues\":[],\"editLineSeq\":0,\"tpyeEditState\":\"N\",\"lineList\":[" + list + "]}")
                .json().get("resultData").get("entity").get("lineNum").asInt();
    }

    /** Applies a line to the project / issue type at the In Approval status: Approve and Return are its transitions. */
    protected static void applyLine(int lineNum, String project, String projectId, String issueType, String issueTypeId) throws IOException {
        // The workflow and status are fixed to Approval Workflow's In Approval, whatever project
        // is passed.
        call("PUT", REST + "config/save/approvalApplyLine", "admin", "{\"lineNum\":" + lineNum + ",\"lineList\":[{\"prjname\":\"" + project
                + "\",\"prjId\":\"" + projectId + "\",\"issueType\":\"" + issueType + "\",\"issueTypeId\":\"" + issueTypeId
                + "\",\"workflownm\":\"Approval Workflow\",\"workflowstatus\":\"In Approval\",\"workflowstatusid\":\"10000\","
                + "\"convertapproval\":\"Approve\",\"returnapproval\":\"Return\",\"isapply\":true}]}");
    }

    /** Creates an issue as that user (form fields such as "&customfield_10100=...") and answers its key. */
    protected static String createIssue(String user, String project, String issueType, String fields) throws IOException {
        // fields is appended raw, so it must start with "&" and come already encoded.
        return call("POST", "/host/issue", user, "project=" + project + "&issueType=" + issueType + "&summary=Test" + fields).json().get("key").asText();
    }

    /** A user's own transition on an issue; answers the reply. */
    protected static Reply transition(String user, String key, int action) throws IOException {
        // The empty body makes this a form POST.
        return call("POST", "/host/issue/" + key + "?action=" + action, user, "");
    }

    /** Signs the step of approverKey on the issue as user: procType Y approves, X rejects. */
    protected static JsonNode sign(String user, String password, String key, int lineNum, String approverKey, String deputyKey, String procType) throws IOException {
        // issueid is the key's digits alone: "PUR-12" gives "12".
        return call("PUT", REST + "issueDoc/sign/save/approval", user, "{\"dcrmk\":\"\",\"pw\":\"" + password + "\",\"lineName\":\"\",\"lineNum\":\"" + lineNum
                + "\",\"procType\":\"" + procType + "\",\"prjid\":\"\",\"issueid\":\"" + key.replaceAll("\\D", "") + "\",\"issueTynm\":\"\",\"approvalUser\":\"\","
                + "\"apprvoalUserkey\":\"" + approverKey + "\",\"replaceUser\":\"\",\"replaceUserKey\":\"" + deputyKey + "\",\"approvalType\":\"Approval\","
                + "\"approvalOrderNm\":\"\",\"issueKey\":\"" + key + "\"}").json();
    }

    /** Saves that user's deputy (name, key) for one day, given as yyyy-MM-dd. */
    protected static void deputy(String user, Object day, String name, String key) throws IOException {
        // Start and end are the same day. A past day such as 2000-01-01 leaves no deputy in
        // effect.
        call("PUT", REST + "profile/save/replaceInfo", user, "{\"stDate\":\"" + day + "\",\"edDate\":\"" + day + "\",\"replaceUserName\":\"" + name
                + "\",\"replaceUserKey\":\"" + key + "\"}");
    }

    /** The sign rows of an issue, as the outside system reads them. */
    protected static JsonNode signRows(String key) throws IOException {
        // Read with no user, passing userkey admin.
        return get(REST + "mirae/issue/approval-line?issuekey=" + key + "&userkey=admin", null).get("resultData");
    }

    /** The sign row of that approver on the issue. */
    protected static JsonNode signRow(String key, String approverKey) throws IOException {
        for (JsonNode row : signRows(key)) {
            if (row.get("apprvoalUserkey").asText().equals(approverKey)) {
                return row;
            }
        }
        return null;
    }

    /** The count a query on the plug-in's tables answers. */
    protected static int count(String sql) throws Exception {
        try (Connection db = DriverManager.getConnection(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/kapproval"), "kapproval", "kapproval")) {
            java.sql.ResultSet rows = db.createStatement().executeQuery(sql);
            // Reads the first column of the first row, so the query must return a row.
            rows.next();
            return rows.getInt(1);
        }
    }

    /** How many mails in the outbox went to that address and name the issue. */
    protected static long mails(String to, String key) throws IOException {
        java.nio.file.Path outbox = java.nio.file.Paths.get("target/outbox");
        if (!java.nio.file.Files.isDirectory(outbox)) {
            // No outbox yet means no mail has been sent.
            return 0;
        }
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.list(outbox)) {
            return files.map(f -> {
                try {
                    return new String(java.nio.file.Files.readAllBytes(f), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }).filter(m -> m.startsWith("To: " + to + "\n") && m.matches("(?s).*" + key + "\\D.*")).count();
        }
    }

    protected static class Reply {
        public final int status;
        public final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public JsonNode json() throws IOException {
            // Throws on a body that is not JSON, such as an HTML page.
            return new ObjectMapper().readTree(body);
        }
    }
}
