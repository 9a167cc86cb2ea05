/*
 * Stand-in for the database server, which cannot run here: a java.sql.Driver for the
 * connection URLs the program's driver builds. Each database of a named server is an
 * in-process H2 database (jdbc:h2:mem:<server>_<db>). The driver checks user and password
 * against the system property "standin.users" ("user:password,...", default dbadmin:secret);
 * the databases each server starts with come from "standin.databases" (default
 * "sysmaster,demo"); "standin.version" sets the version the server reports.
 */
package stubs.informix;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The stand-in server's JDBC driver and the state of its servers (their databases). */
public class StandInDriver implements Driver {
    public static final String PREFIX = "jdbc:informix-sqli:";
    private static final Pattern URL = Pattern.compile("jdbc:informix-sqli://([^:/]*):([^/:]*)(?:/([^:]*))?(?::(.*))?");
    private static final Map<String, TreeSet<String>> SERVERS = new HashMap<>();

    static {
        try {
            DriverManager.registerDriver(new StandInDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The databases of a server (names in lower case), made on first use. */
    static synchronized TreeSet<String> databases(String server) {
        return SERVERS.computeIfAbsent(server.toLowerCase(), s -> {
            TreeSet<String> set = new TreeSet<>();
            for (String d : System.getProperty("standin.databases", "sysmaster,demo").split(","))
                if (!d.isBlank()) set.add(d.trim().toLowerCase());
            return set;
        });
    }

    static String h2Url(String server, String db) {
        return "jdbc:h2:mem:" + server.toLowerCase() + "_" + (db == null ? "" : db.toLowerCase()) + ";DB_CLOSE_DELAY=-1";
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        // Only the database and the properties of the URL are used here, and the host appears only
        // in the login error message. The host and port are never contacted in this stub, whereas
        // the real Informix driver opens a network connection to them.
        Matcher m = URL.matcher(url.trim());
        if (!m.matches()) throw new SQLException("Malformed URL: " + url, "08001", -79706);
        Map<String, String> props = new HashMap<>();
        if (info != null) for (String k : info.stringPropertyNames()) props.put(k.toUpperCase(), info.getProperty(k));
        if (m.group(4) != null)
            for (String kv : m.group(4).split(";")) {
                int i = kv.indexOf('=');
                if (i > 0) props.put(kv.substring(0, i).trim().toUpperCase(), kv.substring(i + 1));
            }
        String server = props.get("INFORMIXSERVER");
        if (server == null || server.isBlank())
            throw new SQLException("Attempt to connect to database server failed: no server name", "08001", -908);
        String user = props.getOrDefault("USER", ""), password = props.getOrDefault("PASSWORD", "");
        if (!checkUser(user, password))
            throw new SQLException("Incorrect password or user " + user + "@" + m.group(1) + " is not known on the database server.", "28000", -951);
        StandInConnection c = new StandInConnection(server.trim(), user);
        String db = m.group(3);
        if (db != null && !db.isBlank()) {
            try {
                c.openDatabase(db.trim());
            } catch (SQLException e) {
                c.close();
                throw e;
            }
        }
        return c.proxy();
    }

    static boolean checkUser(String user, String password) {
        for (String up : System.getProperty("standin.users", "dbadmin:secret").split(",")) {
            int i = up.indexOf(':');
            if (i > 0 && up.substring(0, i).trim().equals(user) && up.substring(i + 1).equals(password)) return true;
        }
        return false;
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
