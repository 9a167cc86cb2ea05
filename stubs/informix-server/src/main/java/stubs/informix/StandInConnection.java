/*
 * Stand-in for the database server, which cannot run here: one session of the stand-in
 * server. It answers the statements the program's own code sends about the server (the
 * list of databases, DATABASE, CLOSE DATABASE, CREATE DATABASE, the server's version and
 * name, the live check, the id of a table, procedure or trigger by its name) and passes any
 * other SQL to the H2 database of the current database.
 */
package stubs.informix;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.SimpleResultSet;

/** A session: a Connection proxy over the H2 connection of its current database. */
class StandInConnection implements InvocationHandler {
    private final String server;
    private final String user;
    private Connection home;      // H2 connection used while no database is open
    private Connection current;   // H2 connection of the current database, or null
    private boolean closed;
    private Boolean autoCommit;
    private Integer isolation;

    StandInConnection(String server, String user) throws SQLException {
        this.server = server;
        this.user = user;
        home = DriverManager.getConnection(StandInDriver.h2Url(server, null));
    }

    private Connection proxy;

    Connection proxy() {
        if (proxy == null)
            proxy = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, this);
        return proxy;
    }

    private Connection target() {
        return current != null ? current : home;
    }

    private Connection database() throws SQLException {
        if (current == null) throw new SQLException("Database not selected yet.", "HY000", -349);
        return current;
    }

    void openDatabase(String db) throws SQLException {
        String name = db.toLowerCase();
        if (!StandInDriver.databases(server).contains(name))
            throw new SQLException("Database not found or no system permission.", "IX000", -329);
        Connection c = DriverManager.getConnection(StandInDriver.h2Url(server, name));
        if (autoCommit != null) c.setAutoCommit(autoCommit);
        if (isolation != null) c.setTransactionIsolation(isolation);
        closeDatabase();
        current = c;
    }

    private void closeDatabase() throws SQLException {
        if (current != null) current.close();
        current = null;
    }

    void close() throws SQLException {
        closed = true;
        closeDatabase();
        home.close();
    }

    public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
        String n = m.getName();
        switch (n) {
            case "close": close(); return null;
            case "isClosed": return closed;
            // The timeout argument is ignored, so a negative one gives a result here, where JDBC's
            // Connection.isValid throws SQLException.
            case "isValid": return !closed;
            case "equals": return proxy == a[0];
            case "hashCode": return System.identityHashCode(proxy);
            case "toString": return "stand-in session of " + user + "@" + server;
            // Gives null for any interface, where JDBC's unwrap throws SQLException when the
            // object does not implement or wrap that interface.
            case "unwrap": return null;
            case "isWrapperFor": return false;
        }
        if (closed) throw new SQLException("The connection is closed.", "08003", -79730);
        if (n.equals("setAutoCommit")) autoCommit = (Boolean) a[0];
        if (n.equals("setTransactionIsolation")) isolation = (Integer) a[0];
        if (n.equals("createStatement"))
            return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Statement.class }, new StatementHandler(m, a));
        if (n.startsWith("prepare")) {
            Matcher id = CATALOG_ID.matcher(((String) a[0]).trim());
            if (id.matches())
                return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { PreparedStatement.class },
                        new IdLookup(id.group(2).toUpperCase(), database()));
            return call(database(), m, a);
        }
        return call(target(), m, a);
    }

    private static Object call(Object target, Method m, Object[] a) throws Throwable {
        try {
            return m.invoke(target, a);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** The answer to a statement about the server, or null when H2 is to run it. */
    private Object special(String sql) throws SQLException {
        String s = sql.trim().replaceAll(";$", "").replaceAll("\\s+", " ");
        String u = s.toUpperCase();
        String[] w = s.split(" ");
        if (u.startsWith("DATABASE ")) {
            openDatabase(w[1]);
            return 0;
        }
        if (u.equals("CLOSE DATABASE")) {
            closeDatabase();
            return 0;
        }
        if (u.startsWith("CREATE DATABASE ")) {
            String db = w[2].toLowerCase();
            TreeSet<String> dbs = StandInDriver.databases(server);
            synchronized (StandInDriver.class) {
                if (!db.matches("[a-z_][a-z0-9_$]*") || !dbs.add(db))
                    throw new SQLException("Cannot create or rename the database.", "IX000", -330);
            }
            openDatabase(db);
            return 0;
        }
        if (u.contains("SYSMASTER:SYSDATABASES")) {
            SimpleResultSet rs = new SimpleResultSet();
            rs.addColumn("name", Types.VARCHAR, 128, 0);
            synchronized (StandInDriver.class) {
                for (String d : StandInDriver.databases(server)) rs.addRow(d);
            }
            return rs;
        }
        if (u.contains("DBINFO('VERSION'")) return row("version", System.getProperty("standin.version", "14.10.FC1"));
        if (u.contains("DBSERVERNAME")) return row("name", server);
        return null;
    }

    /** The catalog lookups of an object's id by its name (and owner), as the program's accessor sends them. */
    private static final Pattern CATALOG_ID = Pattern.compile(
            "SELECT (\\w+) FROM (systables|sysprocedures|systriggers) WHERE \\w+ = \\?( AND owner = \\?)?", Pattern.CASE_INSENSITIVE);

    /** The ids given to the objects of each H2 database, as a server numbers its catalog rows (from 100). */
    private static final Map<String, Map<String, Integer>> IDS = new HashMap<>();

    /** A prepared id lookup: answers the id of the named object if the current database holds it. */
    private class IdLookup implements InvocationHandler {
        private final String catalog;
        private final Connection db;
        private String name;

        IdLookup(String catalog, Connection db) {
            this.catalog = catalog;
            this.db = db;
        }

        public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
            String n = m.getName();
            if (n.equals("setString") && (Integer) a[0] == 1) name = (String) a[1];
            if (!n.equals("executeQuery")) return n.equals("getConnection") ? proxy() : null;
            String view = catalog.equals("SYSTABLES") ? "TABLES WHERE UPPER(TABLE_NAME)"
                    : catalog.equals("SYSPROCEDURES") ? "ROUTINES WHERE UPPER(ROUTINE_NAME)" : "TRIGGERS WHERE UPPER(TRIGGER_NAME)";
            SimpleResultSet rs = new SimpleResultSet();
            rs.addColumn("id", Types.INTEGER, 10, 0);
            try (PreparedStatement ps = db.prepareStatement("SELECT COUNT(*) FROM INFORMATION_SCHEMA." + view + " = UPPER(?)")) {
                ps.setString(1, name);
                ResultSet found = ps.executeQuery();
                if (!found.next() || found.getInt(1) == 0) return rs;
            }
            synchronized (IDS) {
                Map<String, Integer> ids = IDS.computeIfAbsent(db.getMetaData().getURL(), k -> new HashMap<>());
                Integer id = ids.get(catalog + "." + name.toUpperCase());
                if (id == null) ids.put(catalog + "." + name.toUpperCase(), id = 100 + ids.size());
                rs.addRow(id);
            }
            return rs;
        }
    }

    private static ResultSet row(String column, String value) {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn(column, Types.VARCHAR, 128, 0);
        rs.addRow(value);
        return rs;
    }

    /** A statement: answers the server statements itself and runs the rest in the current database. */
    private class StatementHandler implements InvocationHandler {
        private final Method create;
        private final Object[] createArgs;
        private Statement h2;
        private ResultSet result;
        private int updateCount = -1;
        private boolean own;

        StatementHandler(Method create, Object[] createArgs) {
            this.create = create;
            this.createArgs = createArgs;
        }

        /** The H2 statement on the connection of the current database (made again after a switch). */
        private Statement statement(Connection c) throws Throwable {
            if (h2 == null || h2.getConnection() != c) {
                if (h2 != null) h2.close();
                h2 = (Statement) call(c, create, createArgs);
            }
            return h2;
        }

        public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
            String n = m.getName();
            if (n.startsWith("execute") && a != null && a.length > 0 && a[0] instanceof String) {
                Object r = special((String) a[0]);
                if (r == null) {
                    own = false;
                    return call(statement(database()), m, a);
                }
                own = true;
                result = r instanceof ResultSet ? (ResultSet) r : null;
                updateCount = result == null ? 0 : -1;
                if (n.equals("executeQuery")) {
                    if (result == null) throw new SQLException("The statement returns no rows.", "HY000", -79701);
                    return result;
                }
                if (n.startsWith("executeUpdate") || n.startsWith("executeLargeUpdate")) return updateCount;
                if (n.equals("execute")) return result != null;
                return new int[] { updateCount };
            }
            if (own && n.equals("getResultSet")) return result;
            if (own && n.equals("getUpdateCount")) return updateCount;
            if (own && n.equals("getMoreResults")) { result = null; updateCount = -1; return false; }
            if (n.equals("getConnection")) return proxy();
            if (n.equals("close") && h2 == null) return null;
            return call(statement(h2 != null ? h2.getConnection() : target()), m, a);
        }
    }
}
