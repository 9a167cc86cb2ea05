/*
 * Keeps the program's registry of database drivers, the list of open sessions, and the connection
 * listeners, and runs every step of connecting and disconnecting. A connect request first checks
 * the connect restrictions, then either reuses a matching idle or shared session or asks the
 * driver for a new or reconnected one, and records it in the shared session list. Listeners hear
 * about connects, reconnects and disconnects through the two notify helpers; a listener can veto a
 * disconnect only on the ordered path. The login and profile dialogs share one
 * ConnectionManagerDialog held in a static field. String constants are stored encoded and are
 * built at class load through preDecode and then decodeString.
 */
package com.alvino.ifxstudio.api.db;

import com.alvino.common.Folders;
import com.alvino.global.KeepAliveManager;
import com.alvino.global.KeepAliveSubject;
import com.alvino.ifxstudio.ConnectDialog;
import com.alvino.ifxstudio.ConnectionManagerDialog;
import com.alvino.ifxstudio.SentinelProfiles;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.config.ConfigFile;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.informix.InformixFeatures;
import com.alvino.ifxstudio.informix.env.Environment;
import com.alvino.ifxstudio.options.RegionalSettingOptions;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.SSJEDialog;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.Cursor;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The ConnectionManager class is the central management class for all
 * connection-related concerns and operations.
 *
 */
public final class ConnectionManager implements ProfileManagerListener
{
    /**
     * Bit flags for the connect and dialog calls; the caller ORs them together, and connect reads
     * bit 1 (this flag) to try a direct connect before any dialog opens.
     */
    public static final int AVOID_DIALOG = 0X01;
    public static final int ONE_SERVER = 0X02;
    /**
     * connect tests bit 4 (this flag) and, when it is set, passes false for session sharing so
     * that an in-use session is not handed out again.
     */
    public static final int FORCE_NEW_CONNECTION = 0X04;
    public static final int BLANK_FIELDS = 0X08;
    public static final int NEW_PROFILE = 0X10;
    public static final int PREFERRED_PROFILE = 0X20;
    /**
     * 0x60 is 0x20 | 0x40, so setting LOCK_PROFILE always sets the PREFERRED_PROFILE bit as well.
     */
    public static final int LOCK_PROFILE = 0X60;

    /**
     * Bookkeeping entry for one session in the sessions list; inUse false means the session is
     * idle and waiting for reuse.
     */
    private static final class SessionInfo
    {
        DatabaseDriver driver;
        DatabaseSession session;
        /**
         * Read by recycleSession: when false, the session is disconnected on release instead of
         * being kept idle.
         */
        boolean isRecyclable;
        boolean inUse;
        /**
         * When false, findReusableSession never returns this entry and findSession hands out a
         * clone instead of the session itself.
         */
        boolean isShareable;
    }

    /**
     * Orders drivers by the number made of the digits in their short names, highest first, so a
     * newer numbered driver comes before an older one.
     */
    private static class DriverSorter implements Comparator
    {
        public boolean equals (Object o1)
        {
            return super.equals (o1);
        }

        /**
         * Joins every digit of the name in order and parses the result; "abc12x3" gives 123, and a
         * name with no digits, or with more digits than an int holds, makes valueOf throw and
         * gives 0.
         */
        private int extractDigits (String _driver)
        {
            StringBuffer buffer = new StringBuffer();
            int j = _driver.length();
            for (int i = 0; i < j; i++)
            {
                char c = _driver.charAt (i);
                if (Character.isDigit (c))
                    buffer.append (c);
            }

            try
            {
                return Integer.valueOf (buffer.toString()).intValue();
            } 
            catch (Exception e)
            {
                return 0;
            }
        }

        /* (non-Javadoc)
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        public int compare (Object o1, Object o2)
        {
            // Nulls compare as equal, and objects that are not drivers fall back to plain string
            // order.
            if (o1 == null || o2 == null)
                return 0;
            if (!(o1 instanceof DatabaseDriver) || !(o2 instanceof DatabaseDriver))
                return o1.toString().compareTo (o2.toString());
        
            DatabaseDriver driver1 = (DatabaseDriver) o1;
            DatabaseDriver driver2 = (DatabaseDriver) o2;
        
            int d1 = extractDigits(driver1.getShortDriverName());
            int d2 = extractDigits(driver2.getShortDriverName());
        
            // Descending order: for digits 4 and 10 the result is 10 - 4 = 6, which is positive,
            // so the driver with 10 sorts first.
            return d2 - d1;
        }
    }

    /**
     * More dialog flags; connect tests bit 0x20000000 (SENTINEL_MODE) to take the profile from
     * SentinelProfiles and bit 0x40000000 (SILENT_MODE) to never show the dialog.
     */
    public static final int HIDE_DATABASE_FIELD = 0X0080;
    public static final int EXTENSION_MODE = 0X1000;
    /**
     * Indicates the ConnectDialog should appear in EDIT mode.
     */
    public static final int EDIT_MODE = 0X2000;
    public static final int CUSTOM_TITLE = 0X4000;
    /**
     * Runtime property key; when a profile or parameter set carries Boolean.TRUE under it, the
     * connect and reconnect paths do not fire their connection events.
     */
    public static final Object PROPERTY_HOLD_CONNECTION_EVENTS = 
        decodeString(
            preDecode(""));
    public static final int SENTINEL_MODE = 0X20000000;
    public static final int SILENT_MODE = 0X40000000;
    /**
     * 0x80000000 is the sign bit of an int, so this flag on its own gives a negative value.
     */
    public static final int HIDE_APPLY_LOGIN_TO_ALL_BUTTON = 0X80000000;
    /**
     * One dialog instance shared by every dialog entry point; invokeConnectionManagerDialog
     * replaces it when the owner frame has changed.
     */
    static ConnectionManagerDialog loginDialog;
    /**
     * Counts sessions created since load; each new session gets the next number, starting at 1.
     */
    private static int sessionCount = 0;
    /**
     * Set while disconnectSessionsForProfile runs; recycleSession then leaves released sessions
     * alone, so it does not change the list being walked.
     */
    private static boolean disconnecting = false;
    private static ConnectionManager instance = new ConnectionManager();
    /**
     * At most this many idle sessions are kept for reuse; releasing one more disconnects it.
     */
    private static int maxRecycledSessions = 4;
    /**
     * Number of sessions currently idle; recycleSession raises it and a reuse in createSession
     * lowers it.
     */
    private static int recycledCount = 0;
    /**
     * Registry of drivers; registerDriver replaces the array with a larger copy, so readers always
     * see a complete array.
     */
    private static DriverInfo[] installedDrivers = new DriverInfo[0];
    /**
     * SessionInfo entries in the order they were added; getAnySession returns the last one.
     */
    private static Vector sessions = new Vector();
    private static String defaultDriverName;
    private static String dialogHint = "";
    private static String cachedText;
    /**
     * Profile that the last dialog reported as newly created, or null after a connect that opened
     * no dialog.
     */
    private static LoginProfile lastCreatedProfile;
    /**
     * Assigned in the static block at the end of the class, which runs after all these field
     * initialisers.
     */
    private static Vector listeners;
    /**
     * Encoded text constants used by index throughout the class; the array is built before the
     * static block reads element 22.
     */
    private static String[] strings = {
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode("")),
        decodeString(preDecode(""))
    };

    /**
     * Pairs a registered driver with a copy of the last parameters that connected or reconnected
     * through it.
     */
    private static class DriverInfo
    {
        public DatabaseDriver instance;
        public LoginParameters lastParameters;
    }

    private ConnectionManager()
    {
    }

    /**
     * Listeners are kept in registration order, and the same listener can be added more than once.
     */
    public static void addConnectionListener (ConnectionListener _listener)
    {
        listeners.add (_listener);
    }

    public static void removeConnectionListener (ConnectionListener _listener)
    {
        listeners.remove (_listener);
    }

    /**
     * Reconnects an existing session in place with new parameters and refreshes its bookkeeping. A
     * null session is refused with a SQLException using error code -99993. The status text and
     * cursor are always restored in the finally block, even when the driver fails.
     */
    public static DatabaseSession reconnectSession (LoginParameters _parameters, DatabaseSession _session) throws SQLException
    {
        if (_session == null)
        {
            throw new SQLException (strings[26], strings[28], -99993);
        } 
        else
        {
            StudioWorkspace workspace = StudioApplication.getApplication().getCurrentWorkspace();
            Cursor cursor = workspace.getFrame().getCursor();
            Cursor customCursor = Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR);
            // When the frame already shows the wait cursor, an outer operation is busy; restoring
            // the default cursor afterwards keeps it from being stuck as a wait cursor.
            if (cursor.equals (customCursor))
                cursor = Cursor.getDefaultCursor();
            Object held = _parameters.getRuntimeProperty (PROPERTY_HOLD_CONNECTION_EVENTS);
            // Anything other than a Boolean under the hold key counts as false, so events are
            // fired.
            Boolean hold = held instanceof Boolean ? (Boolean) held : null;
            if (hold == null)
                hold = Boolean.FALSE;
            try
            {
                workspace.pushStatusText (strings[29] + _parameters.getParameterValue (strings[25]) + strings[27], true);
                workspace.getFrame().setCursor (customCursor);
                DatabaseDriver driver = _session.getDriver();
                driver.reconnectSession (_parameters, _session);
                LoginProfile profile;
                // The new parameters are merged into the session's own profile first, and then
                // into a copy that is passed to the RECONNECTED event.
                _session.getProfile().borrowData (_parameters);
                profile = new LoginProfile (_session.getProfile().getProfileName(), (String) _session.getProperty (strings[8]));
                profile.replaceContents (_session.getProfile());
                profile.borrowData (_parameters);
                // The entry is removed and created again, which resets inUse to true; the sharing
                // and recycling flags are copied from the old entry so that they survive the
                // reconnect.
                SessionInfo oldInfo = findSessionInfo (_session);
                removeSessionInfo (_session);
                SessionInfo info = getOrCreateSessionInfo (_session.getDriver(), _session);
                if (oldInfo != null)
                {
                    info.isShareable = oldInfo.isShareable;
                    info.isRecyclable = oldInfo.isRecyclable;
                }
                DriverInfo driverInfo = findDriverInfo (_session.getDriver().getClass());
                driverInfo.lastParameters = _parameters.duplicate();
                if (!hold.booleanValue())
                    fireConnectionEvent (new ConnectionEvent (ConnectionEvent.RECONNECTED, profile, _session));
            } 
            finally
            {
                workspace.popStatusText();
                workspace.getFrame().setCursor (cursor);
            }
            return _session;
        }
    }

    /**
     * Tells every listener about the event in order; a DisconnectVetoException from a listener is
     * ignored here, so nothing can stop these events.
     */
    private static void fireConnectionEvent (ConnectionEvent _event)
    {
        for (int i = 0; i < listeners.size(); i++)
        {
            ConnectionListener listener = (ConnectionListener) listeners.elementAt (i);
            if (listener != null)
            {
                try
                {
                    listener.connectionActionPerformed (_event);
                } 
                catch (DisconnectVetoException e)
                {
                } 
            }
        }
    }

    /**
     * Notifies the listeners that are not StudioNode instances first, then the StudioNode ones in
     * their original order. A DisconnectVetoException from any listener stops the loop and reaches
     * the caller, and the remaining listeners are not told.
     */
    private static void notifyListenersOrdered (ConnectionEvent _event) throws DisconnectVetoException
    {
        Vector postponed = new Vector (2);
        int size = listeners.size();
        for (int i = 0; i < listeners.size(); i++)
        {
            // A listener may remove itself while it handles the event. If the list shrank, the
            // index steps back one place: with 3 listeners, removal at index 1 turns i = 2 back
            // into 1, which now holds the former third listener.
            if (size > listeners.size())
            {
                i--;
                size = listeners.size();
                if (listeners.size() == 0)
                    break;
            }
            ConnectionListener listener = (ConnectionListener) listeners.elementAt (i);
            if (listener instanceof StudioNode)
                postponed.add (listener);
            else if (listener != null)
                listener.connectionActionPerformed (_event);
        }

        size = postponed.size();
        for (int i = 0; i < size; i++)
        {
            ConnectionListener listener = (ConnectionListener) postponed.elementAt (i);
            if (listener != null)
                listener.connectionActionPerformed (_event);
        }
        postponed.clear();
        postponed = null;
    }

    /**
     * Returns a new sorted array, so the registry order itself is never changed by the sort.
     */
    public static DatabaseDriver[] getInstalledDrivers()
    {
        DatabaseDriver result[] = new DatabaseDriver[installedDrivers.length];
        int size = installedDrivers.length;
        for (int i = 0; i < size; i++)
            result[i] = installedDrivers[i].instance;

        Arrays.sort (result, new DriverSorter());
        return result;
    }

    /**
     * Looks a driver up by its short driver name, not by class name, despite the parameter name.
     */
    private static DriverInfo findDriverInfo (String _className)
    {
        int size = installedDrivers.length;
        for (int i = 0; i < size; i++)
            if (installedDrivers[i].instance.getShortDriverName().equals (_className))
                return installedDrivers[i];

        return null;
    }

    public static DatabaseDriver getDriver (String _className)
    {
        // One short name listed in strings[13] is treated as another name (strings[12]) before the
        // search, so both resolve to the same driver.
        if (_className != null && _className.equals (strings[13]))
            _className = strings[12];
        int size = installedDrivers.length;
        for (int i = 0; i < size; i++)
            if (installedDrivers[i].instance.getShortDriverName().equals (_className))
                return installedDrivers[i].instance;

        return null;
    }

    private static DriverInfo findDriverInfo (Class _driverClass)
    {
        int size = installedDrivers.length;
        for (int i = 0; i < size; i++)
            if (installedDrivers[i].instance.getClass().equals (_driverClass))
                return installedDrivers[i];

        return null;
    }

    public static DatabaseDriver getDriver (Class _driverClass)
    {
        int size = installedDrivers.length;
        for (int i = 0; i < size; i++)
            if (installedDrivers[i].instance.getClass().equals (_driverClass))
                return installedDrivers[i].instance;

        return null;
    }

    /**
     * Adds a driver only once per class; a second instance of an already registered class is
     * silently ignored.
     */
    public static void registerDriver (DatabaseDriver _driver)
    {
        if (findDriverInfo (_driver.getClass()) != null)
            return;
        DriverInfo driverInfo[] = new DriverInfo[installedDrivers.length + 1];
        int size = installedDrivers.length;
        for (int i = 0; i < size; i++)
            driverInfo[i] = installedDrivers[i];

        driverInfo[installedDrivers.length] = new DriverInfo();
        driverInfo[installedDrivers.length].instance = _driver;
        driverInfo[installedDrivers.length].lastParameters = null;
        installedDrivers = driverInfo;
    }

    public static ConnectionManager getConnectionManager()
    {
        return instance;
    }

    public static DatabaseSession createSession (Class _driverClass, LoginParameters _parameters) throws SQLException
    {
        return createSession (_driverClass, _parameters, true);
    }

    /**
     * Returns a session for the given driver and parameters, either by reusing a recorded one or
     * by opening a new one. It throws when the class is not registered or the connect restrictions
     * refuse the host. Errors from the driver get extra explanatory exceptions chained to them
     * before they are rethrown. It is synchronized with recycleSession and
     * disconnectSessionsForProfile, so changes to the shared session bookkeeping do not interleave
     * between them.
     */
    public synchronized static DatabaseSession createSession (Class _driverClass, LoginParameters _parameters, boolean _allowSessionSharing) throws SQLException
    {
        StudioWorkspace workspace = null;
        DatabaseSession newSession = null;
        try
        {
            DatabaseDriver driver = getDriver (_driverClass);
            boolean reconnectMode = false;
            if (driver == null)
                throw new SQLException ((new StringBuilder()).append(strings[31]).append(_driverClass.getName()).append(strings[39]).toString());
            checkConnectRestrictions (_parameters);
            // With sharing off, only sessions that are not in use are candidates; with sharing on,
            // an in-use shared session can be handed to a second caller.
            SessionInfo reusedInfo = findReusableSession (_driverClass, _parameters, _allowSessionSharing);
            // A live and connected match is returned at once, with no status text, cursor change
            // or event.
            if (reusedInfo != null && reusedInfo.session.isAlive() && reusedInfo.session.isConnected())
            {
                reusedInfo.inUse = true;
                recycledCount--;
                String _database = _parameters.getParameterValue (strings[4]);
                // The database is switched when one is named, or when the reused session has none
                // yet; in that second case the requested value (null or empty) is passed
                // unchanged.
                if ((_database != null && !"".equals(_database)) || reusedInfo.session.getCurrentDatabase() == null)
                    reusedInfo.session.switchDatabase (_database);
                return reusedInfo.session;
            }
            // A match that is dead or disconnected is reconnected through the driver rather than
            // replaced by a new session.
            reconnectMode = reusedInfo != null;
            Cursor oldCursor;
            workspace = StudioApplication.getApplication().getCurrentWorkspace();
            oldCursor = workspace.getFrame().getCursor();
            try
            {
                String _profileName = _parameters.getParameterValue (strings[25]);
                workspace.pushStatusText (strings[38] + _profileName + strings[27], true);
                workspace.getFrame().setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
                applyDbDateFormat (_parameters);
                if (reconnectMode)
                {
                    if (_parameters == null)
                        throw new SQLException (strings[40], strings[28], -99991);
                    newSession = driver.reconnectSession (_parameters, reusedInfo.session);
                } 
                else
                {
                    newSession = driver.createSession (_parameters);
                }
                // Makes sure the profile-name property under strings[0] is set. The session's own
                // value comes first, then the LoginProfile name, then the parameter strings[0],
                // and last the name of the parameter set.
                String profileName = (String) newSession.getProperty (strings[0]);
                if (profileName == null)
                {
                    if (_parameters instanceof LoginProfile)
                    {
                        profileName = ((LoginProfile) _parameters).getProfileName();
                    } 
                    else
                    {
                        profileName = _parameters.getParameterValue (strings[0]);
                        if (profileName == null)
                            profileName = _parameters.getName();
                    }
                    newSession.setProperty (strings[0], profileName);
                }
                try
                {
                    // The check on the new session's accessor is optional, so any failure in it is
                    // swallowed and the connect goes on.
                    InformixFeatures.warnFC6Bug (newSession.createAccessor());
                } 
                catch (Throwable t) { }
            } 
            finally
            {
                workspace.popStatusText();
                workspace.getFrame().setCursor (oldCursor);
            }
            if (newSession != null)
            {
                // Sessions that support keep-alive are registered here, and every disconnect path
                // in this class that removes a session unregisters them again.
                if (newSession instanceof KeepAliveSubject)
                    KeepAliveManager.registerSession ((KeepAliveSubject) newSession);
                try
                {
                    DatabaseAccessor tmpAcc = newSession.createAccessor();
                    // Runs a fixed statement once on each new or reconnected session; a SQL error
                    // from it does not fail the connect.
                    tmpAcc.executeImmediate (strings[45]);
                } 
                catch (SQLException e) { }
            }
            // A reconnected session takes the place of the old one in the existing entry and keeps
            // its session number, flags and listeners; it does not pass the numbering below.
            if (reconnectMode)
            {
                reusedInfo.session = newSession;
                DriverInfo driverInfo = findDriverInfo (_driverClass);
                driverInfo.lastParameters = _parameters.duplicate();
                return newSession;
            }
            if (newSession == null)
                return null;
            newSession.sessionNumber = ++sessionCount;
            LoginProfile profile = newSession.getProfile();
            if (profile != null)
                profile.updateLastAccess();
            SessionInfo info = getOrCreateSessionInfo (driver, newSession);
            // Without sharing, a newly created session is also kept out of reuse and is
            // disconnected when it is released.
            if (!_allowSessionSharing)
            {
                info.isRecyclable = false;
                info.isShareable = false;
            }
            DriverInfo driverInfo = findDriverInfo (_driverClass);
            driverInfo.lastParameters = _parameters.duplicate();
            try
            {
                String serverName = newSession.getServerName();
                if (serverName != null && serverName.length() > 0)
                {
                    // The server name enters the stored text only as the hex form of its hashCode.
                    String _serverName = Integer.toHexString (serverName.hashCode());
                    if (newSession != null)
                    {
                        Map out = (Map) StudioApplication.getProperty (strings[9]);
                        String dbServerName = (String) newSession.getProperty (strings[42]);
                        if (dbServerName != null)
                            out.put (StudioApplication.getApplication(), (new StringBuilder()).append(strings[32]).append(_serverName).append("").append(dbServerName.trim()).toString());
                    }
                }
            } 
            catch (Exception _ex) { }
            return newSession;
        } 
        catch (SQLException _sql)
        {
            String msg = _sql.getMessage();
            if (msg == null)
                msg = "";
            // The driver's message is searched without regard to case, and a match adds a further
            // SQLException to the end of the chain, keeping the original exception as the one
            // thrown.
            if (ServerStudioUtils.indexOfIgnoreCase (msg, strings[43], 0) > -1 || ServerStudioUtils.indexOfIgnoreCase (msg, strings[41], 0) > -1)
                _sql.setNextException (new SQLException (strings[36]));
            else
            if (ServerStudioUtils.indexOfIgnoreCase (msg, strings[33], 0) > -1)
                _sql.setNextException (new SQLException (strings[36]));
            // Error -908 always gets one added explanation, and a second one when the server name
            // looks local and the platform is Windows.
            if (_sql.getErrorCode() == -908)
                _sql.setNextException (new SQLException (strings[44]));
            if (_sql.getErrorCode() == -908)
            {
                String _server = _parameters.getParameterValue (strings[35]).trim().toLowerCase();
                String _host = _parameters.getParameterValue (strings[37]).trim().toLowerCase();
                String extraTxt = strings[34];
                if (isLocalHost (_server) && ServerStudioUtils.isWindows())
                    _sql.setNextException (new SQLException (extraTxt));
            }
            throw _sql;
        } 
    }

    /**
     * Prefix match, ignoring case, against the computer name or strings[11]; with computer name
     * "WS01", the server "ws01_tcp" counts as local.
     */
    protected static boolean isLocalHost (String _server)
    {
        return _server.startsWith (ServerStudioUtils.getComputerName().toLowerCase()) || _server.toLowerCase().startsWith (strings[11]);
    }

    /**
     * Fills DBDATE from the regional settings only when the profile leaves it empty. The value
     * goes in as a runtime property, so the stored parameter itself stays empty.
     */
    private static void applyDbDateFormat (LoginParameters _parameters)
    {
        String dbDate = Environment.DBDATE.getParameterName();
        String profileDbDate = _parameters.getParameterValue (dbDate);
        if (ServerStudioUtils.isEmpty (profileDbDate))
        {
            String value = RegionalSettingOptions.getIfxDBDateFormat();
            if (!ServerStudioUtils.isEmpty (value))
                _parameters.setRuntimeProperty (dbDate, value);
        }
    }

    /**
     * When the extension library is missing, or its call fails or returns something other than a
     * Boolean, the answer is false: there are no restrictions.
     */
    private static boolean hasConnectRestrictions()
    {
        boolean result = false;
        ExtensionLibrary lib = ExtensionManager.getLibrary (strings[30]);
        if (lib != null)
            try
            {
                Boolean bool = (Boolean) lib.invokeMethod (1, null, null);
                result = bool.booleanValue();
            } 
            catch (Throwable t)
            {
                result = false;
            }
        return result;
    }

    /**
     * If the library is missing or fails, every host is permitted.
     */
    private static boolean isHostPermitted (String host)
    {
        boolean result = true;
        ExtensionLibrary lib = ExtensionManager.getLibrary (strings[14]);
        if (lib != null)
            try
            {
                Boolean bool = (Boolean) lib.invokeMethod (1, new Object[] {
                    host
                }, null);
                result = bool.booleanValue();
            } 
            catch (Throwable t)
            {
                result = true;
            }
        return result;
    }

    /**
     * Refuses only when all three checks agree: restrictions are active, the connection is not
     * generally allowed, and the host is not permitted. The library calls are short-circuited in
     * that order.
     */
    static void checkConnectRestrictions (LoginParameters parameters) throws SQLException
    {
        if (hasConnectRestrictions() && !isConnectionAllowed() && !isHostPermitted (parameters.getHostName()))
            throw new SQLException ((String) (new ConnectRestrictionNotice()).getText());
        else
            return;
    }

    /**
     * If the library is missing or fails, connecting is allowed.
     */
    private static boolean isConnectionAllowed()
    {
        boolean result = true;
        ExtensionLibrary lib = ExtensionManager.getLibrary (strings[10]);
        if (lib != null)
            try
            {
                Boolean bool = (Boolean) lib.invokeMethod (1, null, null);
                result = bool.booleanValue();
            } 
            catch (Throwable t)
            {
                result = true;
            }
        return result;
    }

    /**
     * Opens a second session with the same driver and parameters, with sharing off. Without
     * overrides, the parameters object returned by getLoginParameters is changed directly when the
     * profile name is set; with overrides, a duplicate is changed instead. The original session's
     * properties are then shared with the new one.
     */
    public static DatabaseSession duplicateSession (DatabaseSession _session, Properties _overwrite) throws SQLException
    {
        Class driverClassName = _session.getDriver().getClass();
        LoginParameters parameters = _session.getLoginParameters();
        DatabaseSession newSession = null;
        if (_overwrite != null)
        {
            parameters = parameters.duplicate();
            for (Iterator iter = _overwrite.keySet().iterator(); iter.hasNext();)
            {
                String key = (String) iter.next();
                parameters.setParameterValue (key, _overwrite.getProperty (key));
            }

        }
        parameters.setParameterValue (strings[0], _session.getProfileName());
        newSession = createSession (driverClassName, parameters, false);
        _session.shareProperties (newSession);
        return newSession;
    }

    public static DatabaseSession duplicateSession (DatabaseSession _session) throws SQLException
    {
        return duplicateSession (_session, null);
    }

    /**
     * Returns the most recently recorded session, or null when none exist.
     */
    public static DatabaseSession getAnySession()
    {
        if (sessions.size() == 0)
            return null;
        else
            return ((SessionInfo) sessions.lastElement()).session;
    }

    /**
     * Releases a caller's hold on a session. A recyclable session stays connected and becomes idle
     * while fewer than maxRecycledSessions (4) sessions are idle; otherwise it is removed,
     * disconnected and unregistered from keep-alive. A SQL error from the disconnect is only
     * printed.
     */
    public synchronized static void recycleSession (DatabaseSession _session)
    {
        try
        {
            SessionInfo info = findSessionInfo (_session);
            boolean recyclable = info != null && info.isRecyclable;
            if (!recyclable || recycledCount >= maxRecycledSessions)
            {
                // During a profile disconnect, sessions that would be closed here are left
                // untouched, because that loop is already closing them.
                if (!disconnecting)
                {
                    removeSessionInfo (_session);
                    _session.disconnect();
                    if (_session instanceof KeepAliveSubject)
                        KeepAliveManager.unregisterSession ((KeepAliveSubject) _session);
                }
                
            } 
            else
            if (info != null)
            {
                info.inUse = false;
                recycledCount++;
            }
        } 
        catch (SQLException e)
        {
            e.printStackTrace();
        } 
    }

    /**
     * Disconnects every recorded session on the named server, or every session when the name is
     * null, and returns how many were closed. It walks a clone of the list because
     * removeSessionInfo changes the real list during the walk. Listeners are told only after each
     * session has closed, so a veto stops the walk but the current session is already closed and
     * the rest stay open.
     */
    public static int disconnectSessionsForServer (String _serverName) throws DisconnectVetoException
    {
        int disconnectCount = 0;
        Iterator iter = ((Vector) sessions.clone()).iterator();
        do
        {
            if (iter == null || !iter.hasNext())
                break;
            SessionInfo info = (SessionInfo) iter.next();

            if (info != null)
            {
                DatabaseSession session = info.session;
                if (_serverName == null || session.getServerName().equals (_serverName))
                    try
                    {
                        removeSessionInfo (session);
                        session.disconnect();
                        if (session instanceof KeepAliveSubject)
                            KeepAliveManager.unregisterSession ((KeepAliveSubject) session);
                        notifyListenersOrdered (new ConnectionEvent (ConnectionEvent.DISCONNECTED, ProfileManager.getProfile ((String) session.getProperty (strings[0])), session));
                        // This removes the entry only from the clone being iterated; the real list
                        // was already updated by removeSessionInfo.
                        iter.remove();
                        disconnectCount++;
                    } 
                    catch (SQLException e)
                    {
                        e.printStackTrace();
                    } 
            }
        } while (true);
        return disconnectCount;
    }

    public static int disconnectAllSessions() throws DisconnectVetoException
    {
        return disconnectSessionsForServer (null);
    }

    /**
     * Closes every session whose profile-name property equals _profileName. It runs in two passes:
     * the first asks all listeners for each matching session and stops before anything closes when
     * one vetoes, resetting the disconnecting flag; the second disconnects and removes them
     * through the live iterator. The flag set at the start keeps recycleSession from changing the
     * list meanwhile.
     */
    public synchronized static int disconnectSessionsForProfile (String _originalProfileName, String _profileName) throws DisconnectVetoException
    {
        if (_originalProfileName == null)
            _originalProfileName = "";
        int disconnectCount = 0;
        Iterator iter = sessions.iterator();
        disconnecting = true;
        do
        {
            if (iter == null || !iter.hasNext())
                break;
            SessionInfo sessionInfo = (SessionInfo) iter.next();

            if (sessionInfo != null)
            {
                DatabaseSession session = sessionInfo.session;
                String profileName = (String) session.getProperty (strings[0]);
                String serverName = (String) session.getProperty (strings[8]);
                if (serverName == null)
                    serverName = "";
                if (_profileName.equals (profileName))
                    try
                    {
                        notifyListenersOrdered (new ConnectionEvent (ConnectionEvent.DISCONNECTED, ProfileManager.getProfile (_profileName), session));
                    } 
                    catch (DisconnectVetoException e)
                    {
                        disconnecting = false;
                        throw e;
                    } 
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    } 
            }
        } while (true);
        iter = sessions.iterator();
        do
        {
            if (iter == null || !iter.hasNext())
                break;
            SessionInfo sessionInfo = (SessionInfo) iter.next();

            if (sessionInfo != null)
            {
                DatabaseSession session = sessionInfo.session;
                String profileName = (String) session.getProperty (strings[0]);
                String serverName = (String) session.getProperty (strings[8]);
                if (serverName == null)
                    serverName = "";
                if (_profileName.equals (profileName))
                    try
                    {
                        session.disconnect();
                        if (session instanceof KeepAliveSubject)
                            KeepAliveManager.unregisterSession ((KeepAliveSubject) session);
                        iter.remove();
                        disconnectCount++;
                    } 
                    catch (SQLException e)
                    {
                        e.printStackTrace();
                    } 
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
            }
        } while (true);
        disconnecting = false;
        return disconnectCount;
    }

    /**
     * Adds up the reference counts that each session on the named server reports, not the number
     * of sessions.
     */
    public static int getServerReferenceCount (String _serverName)
    {
        int referenceCount = 0;
        Iterator iter = sessions.iterator();
        do
        {
            if (iter == null || !iter.hasNext())
                break;
            SessionInfo info = (SessionInfo) iter.next();

            if (info.session.getServerName().equals (_serverName))
                referenceCount += info.session.getReferenceCount();
        } while (true);
        return referenceCount;
    }

    /**
     * Same sum, grouped by the profile-name property of each session.
     */
    public static int getProfileReferenceCount (String _profileName)
    {
        int referenceCount = 0;
        Iterator iter = sessions.iterator();
        do
        {
            if (iter == null || !iter.hasNext())
                break;
            SessionInfo info = (SessionInfo) iter.next();
            if (_profileName.equals ((String) info.session.getProperty (strings[0])))
                referenceCount += info.session.getReferenceCount();
        } while (true);
        return referenceCount;
    }

    /**
     * New entries start in use, shareable and recyclable; the driver's session list is not checked
     * for duplicates, because an existing entry for the same session object is returned as it is.
     */
    private static SessionInfo getOrCreateSessionInfo (DatabaseDriver _driver, DatabaseSession _session)
    {
        SessionInfo result = findSessionInfo (_session);
        if (result == null)
        {
            result = new SessionInfo();
            result.driver = _driver;
            result.session = _session;
            result.inUse = true;
            result.isShareable = true;
            result.isRecyclable = true;
            sessions.add (result);
        }
        return result;
    }

    private static void removeSessionInfo (DatabaseSession _session)
    {
        SessionInfo info = findSessionInfo (_session);
        if (info != null)
            sessions.remove (info);
    }

    /**
     * On a profile rename, every session that carries the old name in its profile-name property is
     * given the new name, so later lookups by name still find it.
     */
    public void profileActionPerfomed (ProfileActionEvent _evt)
    {
        if (_evt.getActionCode() == ProfileActionEvent.PROFILE_RENAMED)
        {
            Iterator iter = sessions.iterator();
            do
            {
                if (iter == null || !iter.hasNext())
                    break;
                SessionInfo sessionInfo = (SessionInfo) iter.next();

                if (sessionInfo != null)
                {
                    DatabaseSession session = sessionInfo.session;
                    String profileName = (String) session.getProperty (strings[0]);
                    String serverName = (String) session.getProperty (strings[8]);
                    if (serverName == null)
                        serverName = "";
                    if (_evt.getOriginalLoginProfile().getProfileName().equals (profileName))
                        session.setProperty (strings[0], _evt.getModifiedLoginProfile().getProfileName());
                }
            } while (true);
        }
    }

    public static void setSessionRecycleMode (DatabaseSession _session, boolean _mode)
    {
        SessionInfo info = findSessionInfo (_session);
        if (info != null)
        {
            info.isRecyclable = _mode;
        }
    }

    public static void setSessionSharingMode (DatabaseSession _session, boolean _mode)
    {
        SessionInfo info = findSessionInfo (_session);
        if (info != null)
        {
            info.isShareable = _mode;
        }
    }

    /**
     * Matches by object identity, not equals, so two sessions with equal contents stay separate
     * entries.
     */
    private static SessionInfo findSessionInfo (DatabaseSession _session)
    {
        int size = sessions.size();
        for (int i = 0; i < size; i++)
            if (((SessionInfo) sessions.get (i)).session == _session)
                return (SessionInfo) sessions.get (i);

        return null;
    }

    /**
     * Looks for a recorded session of the same driver class that may serve the given parameters.
     * In-use sessions are skipped unless _shareInUse is set, and non-shareable ones are always
     * skipped. The driver's compareParameters decides whether the parameters match, and then the
     * profile names must be equal. An empty requested name accepts any profile, so a parameter set
     * without a name can get any matching session.
     */
    private static SessionInfo findReusableSession (Class _driverClass, LoginParameters _parameters, boolean _shareInUse)
    {
        SessionInfo result = null;
        String _profileName = "";
        String _serverName = "";
        String _newHostName = "";
        String _newServerAlias = "";
        if (_parameters instanceof LoginProfile)
        {
            _profileName = ((LoginProfile) _parameters).getProfileName();
            _newHostName = ((LoginProfile) _parameters).getParameterValue (strings[3]);
        } 
        else
        {
            _profileName = _parameters.getName();
            if (_profileName == null)
                _profileName = "";
            _newHostName = _parameters.getParameterValue (strings[3]);
        }
        int size = sessions.size();
        for (int i = 0; i < size; i++)
        {
            SessionInfo info = (SessionInfo) sessions.get (i);
            if (info.driver.getClass().equals (_driverClass))
            {
                if (!_shareInUse && info.inUse)
                    continue;
                if (!info.isShareable)
                    continue;
                LoginParameters parameters = info.session.getLoginParameters();
                if (info.driver.compareParameters (parameters, _parameters, 10092))
                {
                    String profileName = (String) info.session.getProperty (strings[0]);
                    String serverName = (String) info.session.getProperty (strings[8]);
                    if (profileName == null)
                        profileName = "";
                    if (_profileName.equals (profileName) || "".equals (_profileName))
                        return info;
                }
            }
        }
        return result;
    }

    /**
     * Finds a session of the profile's driver whose profile-name property equals the profile's
     * name. A shareable match is returned itself; a non-shareable one is cloned when asked, or
     * else skipped while the search goes on. Null comes back for a null profile, an unknown
     * driver, no match or a failed clone.
     */
    public static DatabaseSession findSession (LoginProfile _profile, boolean _cloneIfNotShareable)
    {
        if (_profile == null)
            return null;
        DatabaseDriver d = getDriver (_profile.getDriverName());
        if (d == null)
            return null;
        Class myClass = d.getClass();
        int size = sessions.size();
        for (int i = 0; i < size; i++)
        {
            SessionInfo info = (SessionInfo) sessions.get (i);
            if (!info.driver.getClass().equals (myClass))
                continue;
            DatabaseDriver infoDriver = info.driver;
            String _profileName = (String) info.session.getProperty (strings[0]);
            if (!_profile.getProfileName().equals (_profileName))
                continue;
            if (info.isShareable)
                return info.session;
            if (_cloneIfNotShareable)
                try
                {
                    return cloneSession (info.session);
                } 
                catch (SQLException e)
                {
                    e.printStackTrace();
                    return null;
                }
        }

        return null;
    }

    /**
     * Builds the profiles from the sections of the profile configuration file. Action events are
     * frozen during the load, so listeners do not hear about each profile as it is added. After
     * the load this manager registers as a profile listener, to follow renames, and the profile
     * colours are set up. When no profile file exists, nothing is loaded and no listener is added.
     */
    public static void setupProfiles()
    {
        Vector tobeProfiles = new Vector (0);
        ConfigFile profileConfig = ConfigurationManager.getProfileFile();
        if (profileConfig == null)
            return;
        ProfileManager.freezeActionFire = true;
        ProfileManager.serverGroups.reread (profileConfig);
        Iterator iter = profileConfig.getAllSections().iterator();
        do
        {
            if (!iter.hasNext())
                break;
            String sectionName = (String) iter.next();
            if (sectionName.startsWith (strings[15]))
            {
                // The first eight characters of the section name are dropped to get the profile
                // name.
                String profileName = sectionName.substring (8);
                String className = profileConfig.getString (sectionName, strings[23], strings[22]);
                if (className.trim().length() == 0)
                    className = strings[22];
                // The indexOf tests need a match after position 0, so a class name that starts
                // with the searched text is not replaced.
                if (className.indexOf (strings[17]) > 0)
                    className = strings[12];
                if (className.indexOf (strings[16]) > 0)
                    className = strings[20];
                LoginProfile newProfile = new LoginProfile (profileName, className);
                Set keys = profileConfig.getAllKeys (sectionName);
                for (Iterator keyIter = keys.iterator(); keyIter.hasNext();)
                {
                    String key = (String) keyIter.next();
                    String value = profileConfig.getStringOrNull (sectionName, key);
                    newProfile.setParameterValue (key, value);
                }

                // The driver-name parameter is rewritten with the resolved driver name, replacing
                // whatever the file held under that key.
                newProfile.setParameterValue (strings[23], newProfile.getDriverName());
                // The password is only read from the file when the stored-password parameter
                // equals strings[19], ignoring case.
                newProfile.setPasswordStored (newProfile.getParameterValue (strings[21]).equalsIgnoreCase (strings[19]));
                if (newProfile.isPasswordStored())
                    newProfile.setPassword (newProfile.getParameterValue (strings[18]));
                ProfileManager.addProfile (newProfile);
                String groupName = newProfile.getParameterValue (strings[3]);
                if (groupName != null && groupName.length() > 0)
                    ProfileManager.addServerGroup (groupName);
            }
        } while (true);
        ProfileManager.addProfileManagerListener (getConnectionManager());
        ProfileManager.freezeActionFire = false;
        ProfileManager.initProfileColorPallete();
    }

    public static final void initialize()
    {
    }

    public static DatabaseSession connect (String _requestedProfile, DatabaseSession _originalSession)
    {
        return connect (_requestedProfile, _originalSession, 0);
    }

    /**
     * Duplicates the session and then marks the copy neither shareable nor recyclable, so no one
     * else is given it and recycleSession closes it on release.
     */
    public static DatabaseSession cloneSession (DatabaseSession _session) throws SQLException
    {
        DatabaseSession newSession = duplicateSession (_session);
        SessionInfo newSessionInfo = findSessionInfo (newSession);
        if (newSessionInfo != null)
        {
            newSessionInfo.isRecyclable = false;
            newSessionInfo.isShareable = false;
        }
        return newSession;
    }

    public static LoginProfile getLastCreatedProfile()
    {
        return lastCreatedProfile;
    }

    public static DatabaseSession connect (String _requestedProfile, DatabaseSession _originalSession, int _flags)
    {
        return connect (_requestedProfile, _originalSession, _flags, (SSJEDialog) null);
    }

    /**
     * Gets a session for a profile, first without a dialog when flag bit 1 or silent mode is set,
     * and otherwise through ConnectDialog. The status of the automatic-login action decides
     * whether a directly created session is returned or the dialog opens after all. Silent mode
     * never opens the dialog and returns null on failure. A dialog that yields a session always
     * fires event 1001; the direct path fires it only when the profile does not hold events. The
     * original session is stored in the application map before anything else, so the dialog can
     * see it.
     */
    public static DatabaseSession connect (String _requestedProfile, DatabaseSession _originalSession, int _flags, SSJEDialog _dialog)
    {
        Map out = (Map) StudioApplication.getProperty (strings[9]);
        DatabaseSession currentSession = null;
        StudioAction autoLoginAction = null;
        lastCreatedProfile = null;
        boolean creation = (_flags & 0X20000000) != 0;
        boolean silentMode = (_flags & 0X40000000) != 0;
        if (_requestedProfile != null && _requestedProfile.length() == 0)
            _requestedProfile = null;
        if (out != null)
            out.put (StudioApplication.getApplication(), _originalSession);
        // The action is found under a key made from strings[7] and the application's toString. If
        // the action is missing, or reading its code fails, the connect is refused.
        autoLoginAction = (StudioAction) StudioApplication.getProperty (strings[7] + StudioApplication.getApplication().toString());
        boolean autoLogin = false;
        try
        {
            autoLogin = autoLoginAction.getCode() != 0;
        } 
        catch (Exception _ex)
        {
            if (!silentMode)
                showRefusal (null);
            return null;
        }
        if ((_flags & 1) != 0 || silentMode)
        {
            LoginProfile simpleProfiles[] = null;
            // Both branches build an array of exactly one profile, which may be null; a null
            // profile skips the direct attempt.
            if (creation)
                simpleProfiles = (new LoginProfile[] {
                    SentinelProfiles.getProfile (null, _requestedProfile)
                });
            else
                simpleProfiles = (new LoginProfile[] {
                    ProfileManager.getProfile (_requestedProfile)
                });
            if (simpleProfiles.length == 1)
            {
                int currentProfileIdx = 0;
                int len = simpleProfiles.length;
                do
                {
                    if (currentProfileIdx >= len)
                        break;
                    LoginProfile simpleProfile = simpleProfiles[currentProfileIdx];
                    if (simpleProfile != null)
                    {
                        String _driverName = simpleProfile.getDriverName();
                        if (_driverName == null || "".equals(_driverName))
                            _driverName = defaultDriverName;
                        DatabaseDriver dr = getDriver (_driverName);
                        Boolean hold = (Boolean) simpleProfile.getRuntimeProperty (PROPERTY_HOLD_CONNECTION_EVENTS);
                        if (hold == null)
                            hold = Boolean.FALSE;
                        try
                        {
                            boolean allowRecycle = (_flags & 4) == 0;
                            String asyncConnectionSetting = Folders.getConfigProperty (strings[2]);
                            String timeout = Folders.getConfigProperty (strings[6]);
                            // An empty setting counts as asynchronous, so the async path is the
                            // default.
                            boolean async = ServerStudioUtils.isEmpty (asyncConnectionSetting) || strings[5].equalsIgnoreCase (asyncConnectionSetting);
                            if (async)
                            {
                                // The callback opens the connection with the configured timeout in
                                // seconds, if one is set; a timeout value that does not parse is
                                // printed and ignored.
                                AsyncConnectionCallback cb = new AsyncConnectionCallback (simpleProfile, allowRecycle);
                                try
                                {
                                    if (!ServerStudioUtils.isEmpty (timeout))
                                        cb.setTimeout (Integer.parseInt (timeout));
                                } 
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                } 
                                cb.start();
                                cb.createSession();
                                currentSession = cb.returnConnection();
                            } 
                            else
                            {
                                currentSession = createSession (dr.getClass(), simpleProfile, allowRecycle);
                            }
                            if (currentSession != null && !autoLoginAction.isChecked() && autoLogin)
                            {
                                currentSession.setProperty (strings[0], simpleProfile.getProfileName());
                                currentSession.setProperty (strings[8], simpleProfile.getParameterValue (strings[3]));
                                DatabaseAccessor acc = currentSession.createAccessor();
                                String databases[] = null;
                                try
                                {
                                    databases = acc.getDatabases();
                                } 
                                catch (SQLException ex)
                                {
                                    String dbName = simpleProfile.getParameterValue (strings[4]);
                                    // Only error -387 is tolerated, and only when the profile
                                    // names a database. Then that single database stands in for
                                    // the list; every other error goes on to the catch below.
                                    if (ex.getErrorCode() != -387 || dbName == null || dbName.length() <= 0)
                                        throw ex;
                                    databases = (new String[] {
                                        dbName
                                    });
                                } 
                                simpleProfiles[currentProfileIdx].setDatabaseList (databases);
                                String db = currentSession.getCurrentDatabase();
                                if (!hold.booleanValue())
                                    fireConnectionEvent (new ConnectionEvent (1001, simpleProfiles[currentProfileIdx], currentSession));
                                try
                                {
                                    // db was read from this same session just above, so the switch
                                    // runs only if the event listeners changed the current
                                    // database meanwhile.
                                    if (db != null && !"".equals(db) && !db.equals (currentSession.getCurrentDatabase()))
                                        currentSession.switchDatabase (db);
                                } 
                                catch (SQLException _ex)
                                {
                                    System.out.println (strings[1]);
                                    _ex.printStackTrace();
                                } 
                                return currentSession;
                            }
                            //the session is not handed out (the dialog below opens its own): it is released
                            if (currentSession != null)
                                recycleSession (currentSession);
                        } 
                        catch (SQLException sqe)
                        {
                            // A failed direct attempt releases any session it made; outside silent
                            // mode the loop ends and the dialog opens.
                            if (currentSession != null)
                                recycleSession (currentSession);
                            if (silentMode)
                                return null;
                            break;
                        } 
                    }
                    currentProfileIdx++;
                } while (true);
            }
        }
        if (currentSession == null && silentMode)
            return null;
        try
        {
            if (!autoLoginAction.isChecked() && autoLogin)
                ;
            // ProfileManager's value is read before the dialog opens, so this reflects any earlier
            // dialog rather than the one shown here.
            lastCreatedProfile = ProfileManager.getLastCreatedProfile();
            dialogHint = "";
            DatabaseSession databasesession = ConnectDialog.invokeConectDialog (_dialog, _requestedProfile, _originalSession == null ? null : _originalSession.getCurrentDatabase(), _flags);
            if (databasesession != null)
            {
                String db = databasesession.getCurrentDatabase();
                fireConnectionEvent (new ConnectionEvent (1001, ProfileManager.getProfile ((String) databasesession.getProperty (strings[0])), databasesession));
                // db comes from the session just before the event, so the switch restores it if a
                // listener changed the database.
                if (db != null && !db.equals (databasesession.getCurrentDatabase()))
                    try
                    {
                        databasesession.switchDatabase (db);
                    } 
                    catch (Exception _ex) { }
            }
            return databasesession;
        } 
        catch (Exception handshakeExc)
        {
            // Any failure in the dialog path is printed and the caller gets null.
            handshakeExc.printStackTrace();
        } 
        return null;
    }

    /**
     * The hint is kept in dialogHint for this call only; the dialog path clears it again.
     */
    public static DatabaseSession connect (String _requestProfile, DatabaseSession _originalSession, int _flags, String _hint)
    {
        dialogHint = _hint;
        return connect (_requestProfile, _originalSession, _flags);
    }

    /**
     * Closes every recorded session and empties the list, ignoring SQL errors from each
     * disconnect. It neither notifies listeners nor unregisters keep-alive, and sessions that are
     * idle are closed like any other.
     */
    public static void shutdown()
    {
        try
        {
            SessionInfo sessionInfos[] = (SessionInfo[]) sessions.toArray (new SessionInfo[0]);
            for (int i = 0; i < sessionInfos.length; i++)
            {
                SessionInfo connection = (SessionInfo) sessions.elementAt (i);
                try
                {
                    connection.session.disconnect();
                } 
                catch (SQLException _ex) { }
            }

            sessions.removeAllElements();
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Defers the dialog to the Swing event thread, so it can be asked for from any thread; the
     * session it returns is discarded.
     */
    public static void invokeConnectionManagerDialogAsync (final String sname, final String selId, final int mode)
    {
        SwingUtilities.invokeLater (new Runnable()
        {

            public void run()
            {
                invokeConnectionManagerDialog (sname, selId, mode);
            }
        }
        );
    }

    /**
     * Shows the connection manager dialog for a server name (empty counts as none) and selection,
     * and returns the session that the dialog produced, or null. A successful session is stored in
     * the application map and announced with event 1001. When the automatic-login action cannot be
     * read, the session is closed through showRefusal and null is returned.
     */
    public static DatabaseSession invokeConnectionManagerDialog (String sname, String selId, int mode)
    {
        if ("".equals (sname))
            sname = null;
        try
        {
            DatabaseSession databasesession = null;
            JFrame app = StudioApplication.getCurrentFrame();
            // The shared dialog is reused only while it belongs to the current frame; a different
            // frame gets a new dialog.
            if (loginDialog == null)
                loginDialog = new ConnectionManagerDialog (app);
            else
            if (loginDialog.getOwner() != app)
                loginDialog = new ConnectionManagerDialog (app);
            // The marker is cleared before the dialog opens, so afterwards it reflects only a
            // profile that this dialog created.
            ProfileManager.setLastCreatedProfile (null);
            loginDialog.showDialog (app, mode, sname, selId, 0, null);
            lastCreatedProfile = ProfileManager.getLastCreatedProfile();
            dialogHint = "";
            databasesession = loginDialog.getSession();
            if (databasesession != null)
            {
                Map out = (Map) StudioApplication.getProperty (strings[9]);
                if (out != null)
                    out.put (StudioApplication.getApplication(), databasesession);
                StudioAction autoLoginAction = (StudioAction) StudioApplication.getProperty (strings[7] + StudioApplication.getApplication().toString());
                boolean autoLogin = false;
                try
                {
                    autoLogin = autoLoginAction.getCode() != 0;
                } 
                catch (Exception ex)
                {
                    showRefusal (databasesession);
                    return null;
                }
                fireConnectionEvent (new ConnectionEvent (1001, ProfileManager.getProfile ((String) databasesession.getProperty (strings[0])), databasesession));
            }
            return databasesession;
        } 
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the shared dialog to edit one profile, with editing forced and the profile locked, and
     * returns the dialog's own result code. The owner frame is only used when the dialog does not
     * exist yet; an existing dialog is kept.
     */
    public static int invokeProfileEditor (LoginProfile profile, int flags, int mode, String path)
    {
        JFrame _owner = null;
        StudioWorkspace window = StudioApplication.getApplication().getCurrentWorkspace();
        if (window != null)
            _owner = window.getFrame();
        if (loginDialog == null)
            loginDialog = new ConnectionManagerDialog (_owner);
        flags |= EDIT_MODE | LOCK_PROFILE;
        String name = null;
        if (profile != null)
            name = profile.getProfileName();
        int result = loginDialog.showDialog (_owner, flags, name, "", mode, path);
        return result;
    }

    /**
     * Opens the shared dialog in sentinel, custom-title and edit mode to pick or edit a profile
     * from the given collection. A result of 0 returns the selected profile; any other result
     * returns null. The title set here stays on the shared dialog for later uses.
     */
    public static LoginProfile invokeSentinelProfilePicker (LoginProfile inputProfile, String title, int flags, String _profileCollection, String _selectedProfile)
    {
        JFrame _owner = StudioApplication.getCurrentFrame();
        StudioWorkspace window = StudioApplication.getApplication().getCurrentWorkspace();
        if (window != null && _owner == null)
            _owner = window.getFrame();
        if (loginDialog == null)
            loginDialog = new ConnectionManagerDialog (_owner);
        if (title != null)
            loginDialog.setTitle (title);
        String name = null;
        if (inputProfile != null)
            name = inputProfile.getProfileName();
        // The runtime property under strings[24] replaces the profile name, even when it is null;
        // then the fields are blank and the profile is not locked.
        if (inputProfile != null)
            name = (String) inputProfile.getRuntimeProperty (strings[24]);
        flags |= SENTINEL_MODE | CUSTOM_TITLE | EDIT_MODE;
        if (name == null)
            flags |= BLANK_FIELDS;
        else
            flags |= LOCK_PROFILE;
        if (_selectedProfile != null)
            loginDialog.selectProfile (_selectedProfile);
        int saved = loginDialog.showDialog (_owner, flags, name, "", 0, _profileCollection);
        if (saved != 0)
        {
            return null;
        } 
        else
        {
            LoginProfile result = loginDialog.getSelectedProfile();
            return result;
        }
    }

    /**
     * Like the sentinel picker but without sentinel mode or locking; _at goes to the dialog's
     * position argument, and a result other than 0 means nothing was chosen.
     */
    public static LoginProfile invokeProfilePicker (LoginProfile inputProfile, String _title, int _flags, int _at, String _profileCollection)
    {
        JFrame _owner = null;
        StudioWorkspace window = StudioApplication.getApplication().getCurrentWorkspace();
        if (window != null)
            _owner = window.getFrame();
        if (loginDialog == null)
            loginDialog = new ConnectionManagerDialog (_owner);
        if (_title != null)
            loginDialog.setTitle (_title);
        String name = null;
        if (inputProfile != null)
            name = inputProfile.getProfileName();
        _flags |= CUSTOM_TITLE | EDIT_MODE;
        if (name == null)
            _flags |= BLANK_FIELDS;
        int saved = loginDialog.showDialog (_owner, _flags, name, "", _at, _profileCollection);
        if (saved != 0)
            return null;
        LoginProfile result = loginDialog.getSelectedProfile();
        return result;
    }

    /**
     * Resolves the profile's driver by name, falling back to the default driver when the name is
     * empty, and then takes the general createSession path.
     */
    protected static DatabaseSession createSession (LoginProfile _profile, boolean _allowSessionSharing) throws SQLException
    {
        String _driverName = _profile.getDriverName();
        if (_driverName == null || "".equals (_driverName))
            _driverName = defaultDriverName;
        DatabaseDriver dr = getDriver (_driverName);
        return createSession (dr.getClass(), _profile, _allowSessionSharing);
    }

    // The licence check refused a connection: the session opened for it (if any) is closed and the user is told.
    private static void showRefusal (DatabaseSession _session)
    {
        if (_session != null)
            try
            {
                removeSessionInfo (_session);
                if (_session instanceof KeepAliveSubject)
                    KeepAliveManager.unregisterSession ((KeepAliveSubject) _session);
                _session.disconnect();
            }
            catch (SQLException e) { }
        // Without a display, the refusal is not shown; the session is still closed.
        if (!java.awt.GraphicsEnvironment.isHeadless())
            NarrowOptionPane.showErrorDialogAsync (StudioApplication.getCurrentFrame(), "The connection is refused: the licence check of this program does not pass, so it cannot connect to a server.");
    }

    /**
     * Lets the dialog reload its list of database systems, for example after drivers change; when
     * no dialog exists yet, there is nothing to refresh.
     */
    public static void refreshConnectionManagerDBMSList()
    {
        if (loginDialog != null)
            loginDialog.refreshDBMSList();
    }

    // First decoding step of the stored string constants: single characters get an extra mask.
    private static char[] preDecode (String _text)
    {
        // Only a one-character array is changed, by masking its first character with 0x50; empty
        // and longer arrays are returned unchanged.
        char[] chars = _text.toCharArray();
        int length;
        do
        {
            length = chars.length;
            if (length >= 2 || length == 0)
                return chars;
        } while (length == 0);
        chars[0] ^= 0x50;
        return chars;
    }

    // Second decoding step: each character is masked with a value chosen by its position.
    private static String decodeString (char[] _chars)
    {
        // The array is changed in place and turned into an interned String, so equal results share
        // one instance.
        if (_chars.length == 0)
            return "";
        int i = 0;
        do
        {
            int mask;
            // The mask repeats every five positions; for example, position 7 gives 7 % 5 = 2 and
            // mask 100, and position 10 starts again with mask 119.
            switch (i % 5)
            {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 52;
                    break;
                default:
                    mask = 80;
                    break;
            }
            _chars[i] = (char) (_chars[i] ^ mask);
            i++;
        } while (i < _chars.length);
        return new String (_chars).intern();
    }

    static 
    {
        // The default driver name used when a profile names no driver; it depends on the strings
        // array, which is filled before this block runs.
        defaultDriverName = strings[22];
        listeners = new Vector (10);
    }
}
