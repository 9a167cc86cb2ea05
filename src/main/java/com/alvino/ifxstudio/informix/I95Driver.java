/*
 * Extends the Informix driver with a check that runs before a support test or a new session.
 * isSupported and createSession both read a Map stored as an application property and put an entry
 * into it, keyed by the shared static moduleRef. Each then looks up a StudioAction under a stored
 * string plus moduleRef.toString() and calls its getCode. Any exception along the way makes
 * isSupported return false and createSession return null, including a missing map, missing action
 * or wrong cast. Otherwise createSession hands off to the superclass. The key strings come from
 * decode when the class is initialized.
 */
package com.alvino.ifxstudio.informix;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseDriver;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginParameters;
import com.alvino.ifxstudio.api.module.StudioModule;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Map;

public class I95Driver extends InformixDriver implements DatabaseDriver {

    private static final PrintStream out = System.out;

    static final String SHORT_DRIVER_NAME = decode("");

    static final String DRIVER_NAME = decode("");

    public static StudioModule moduleRef = new I95Module();

    DatabaseSession sampleSess;
    private static String[] strings = I95Driver.__init(new String[0x3]);


    /**
     * Module stub: loaded and setEnabled both return true whatever the argument.
     */
    static class I95Module implements StudioModule {

        public boolean loaded() {
			return true;
		}

        public boolean setEnabled(boolean enabled) {
			return true;
		}

	}

    public void setModule(StudioModule ref) {
        // The field is static, so this changes the module, and the action key built from its
        // toString, for every instance.
        I95Driver.moduleRef = ref;
	}

    public String getShortDriverName() {
        return SHORT_DRIVER_NAME;
    }

    public String getInternalName() {
        return strings[0];
    }

    public boolean isSupported(DatabaseAccessor accessor) {
        Map cache = (Map)StudioApplication.getProperty(strings[1]);

        try {
            String moduleName = moduleRef.toString();

            // A null map throws here, and so does a map that refuses the entry; the catch below
            // turns either into false.
            cache.put(moduleRef, accessor);

            StudioAction action = (StudioAction)StudioApplication.getProperty(strings[2] + moduleName);

            // Only the lookup and cast matter here: a missing action throws NullPointerException,
            // a wrong type throws ClassCastException, and the return value is discarded.
            action.getCode();

        } catch (Exception x) {
            return false;
        }
        return true;
    }

    public DatabaseSession createSession(LoginParameters parms) throws SQLException {

        Map cache = (Map)StudioApplication.getProperty(strings[1]);

        try {
            String moduleName = moduleRef.toString();

            cache.put(moduleRef, sampleSess);

            StudioAction action = (StudioAction)StudioApplication.getProperty(strings[2] + moduleName);

            action.getCode();
        } catch (Exception x) {
            // Failure gives a null session rather than an SQLException, so callers must check for
            // null.
            return null;
        }

        return super.createSession(parms);
    }

    private static String[] __init(String[] a) {
        a[0] = decode("");
        a[1] = decode("");
        a[2] = decode("");
        return a;
    }

    // XORs each character with a five-value repeating key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int ix = 0; ix < chars.length; ix++) {
            char c = chars[ix];
            // The character's position modulo 5 picks the key, so index 7 takes the case-2 key.
            // XOR is its own inverse, and intern returns the pooled instance for equal text.
            switch (ix % 5) {
                case 0:
                    c ^= 78;
                    break;
                
                case 1:
                    c ^= 21;
                    break;
                
                case 2:
                    c ^= 19;
                    break;
                
                case 3:
                    c ^= 44;
                    break;
                
                default:
                    c ^= 40;
                    break;
            }
            chars[ix] = c;
        }
        return new String(chars).intern();
    }

}
