// Stand-in for the company's LDAP directory: UnboundID's in-memory server with ldap-data.ldif, bind cn=sync,dc=example,dc=com / secret.
package host;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

public class LdapServer {

    /** Starts the directory on localhost:port (0: any free port, see getListenPort()). */
    public static InMemoryDirectoryServer start(int port) throws Exception {
        return start(InMemoryListenerConfig.createLDAPConfig("ldap", port));
    }

    /** Starts the directory with that listener (plain LDAP or LDAPS). */
    public static InMemoryDirectoryServer start(InMemoryListenerConfig listener) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.setSchema(null); // gidNumber (RFC 2307) is not in its default schema
        config.setListenerConfigs(listener);
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, new LDIFReader(LdapServer.class.getResourceAsStream("/ldap-data.ldif")));
        server.startListening();
        return server;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("LDAP server on ldap://localhost:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 10389).getListenPort());
    }
}
