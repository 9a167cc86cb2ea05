/*
 * Holds the application-wide static state for the studio: the running application object, the
 * current workspace, the JavaHelp help set and broker, a property table, and the list of shutdown
 * processes. Help is set up by setMainHelpFile and addHelpSet, which both go through loadHelpSet;
 * getHelpBroker then builds the broker lazily, and the showHelp and listener methods use it or
 * fall back to an "unavailable" dialog. shutdown runs a fixed sequence: save configuration, close
 * connections, notify listeners, clean up, then either relaunch a process or run the registered
 * shutdown processes and exit. Startup checks (checkJavaVersion, checkFileChooserCrash) show
 * dialogs that marker files can suppress. Every user-visible text comes from the strings table and
 * the two support texts, all built during class initialization.
 */
package com.alvino.ifxstudio.api.workspace;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.RestartConfig;
import com.alvino.ifxstudio.ProcessLauncher;
import com.alvino.ifxstudio.util.CrashGuard;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.ShutdownCleanup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * The master control class.  It maintains the workspaces and documents and
 * fires events for them.
 */
public abstract class StudioApplication {

  /**
   * The tile vertically flag for tileWorkspaces().
   */
  public static final int TILE_VERTICALLY = 1;

  /**
   * The tile horizontally flag for tileWorkspaces().
   */
  public static final int TILE_HORIZONTALLY = 2;

  /**
   * The tile cascade flag for tileWorkspaces().
   */
  public static final int TILE_CASCADE = 3;

  private static final PrintStream stdOut = System.out;

  /**
   * A list of all the event listeners registered with this application.
   * <p/>
   * A subclass can access this in order to create a for loop when
   * event distribution is needed.
   */
  public EventListenerList listeners = new EventListenerList();

  /**
   * Only one slot exists; runShutDownProcesses runs it after every registered process, so a later
   * setLastShutDownProcess call replaces the earlier one.
   */
  private static ApplicationShutDownProcess lastShutDownProcess = null;
  /**
   * Static and shared by all instances; processes run in registration order, and the same process
   * is run once for each time it was registered.
   */
  private static Vector shutDownProcesses = new Vector();
  /**
   * May be null before a workspace is set; the help and dialog code checks for null before using
   * it.
   */
  protected static StudioWorkspace currentWorkspace = null;
  /**
   * Holds the raw name until setMainHelpFile replaces it with an absolute path.
   */
  private static String mainHelpFile = ("");
  /**
   * Set once by shutdown and never cleared, so only the first shutdown call does any work.
   */
  private static boolean shuttingDown = false;
  /**
   * This is a blank final, assigned in the static block at the end of the class; getSupportText
   * picks between this and defaultSupportText.
   */
  private static final String windowsSupportText;

  private static final String defaultSupportText;

  /**
   * The base JavaHelp HelpSet.
   */
  protected static HelpSet mainHelpSet = null;

  /**
   * The base JavaHelp HelpBroker.
   */
  protected static HelpBroker mainHelpBroker = null;

  /**
   * A Hashtable cannot hold null keys or values, which is why setProperty turns a null value into
   * a removal.
   */
  private static Hashtable properties = new Hashtable(1);
  /**
   * Handed to ProcessLauncher.launch when shutdown relaunches the application.
   */
  private static Object lock = new Object();

  /**
   * A ServerStudio only that allows access to ServerStudio's internals.
   */
  protected static StudioApplication serverStudioApplication = null;

  /**
   * Starts false and is only ever switched on, by allowPrinting.
   */
  protected static boolean printingSupported;

  /**
   * Sets the base JavaHelp help file name.
   */
  protected static void setMainHelpFile(String helpFile) {
    // The raw name is stored first, so if resolving the full path below throws, the raw name is
    // what gets loaded.
    mainHelpFile = helpFile;

    // Resolves to <folder>/<build id>/<helpFile>. Any failure is swallowed and the raw name stays
    // in place.
    try {
      String jCoreBuild = ConfigurationManager.getConfigState().getJCoreBuild();
      File hfd = new File(Folders.get(strings[54]), jCoreBuild);
      File hfm = new File(hfd, helpFile);
      mainHelpFile = hfm.getAbsolutePath();
    }
    catch (Exception e) {
    }

    // This overwrites mainHelpSet, including any sets merged earlier through addHelpSet, and
    // loadHelpSet may return null.
    mainHelpSet = loadHelpSet(mainHelpFile);
  }

  /**
   * The JavaHelp HelpBroker that can be used for invoking specific help items.
   */
  public static HelpBroker getHelpBroker() {
    // The broker is created at most once, and only if a help set is loaded at the time of the
    // first call; until then the method returns null.
    if (mainHelpBroker == null) {
      if (mainHelpSet != null)
        mainHelpBroker = mainHelpSet.createHelpBroker();
    }
    return mainHelpBroker;
  }

  public static void allowPrinting() {
    // There is no matching call to turn printing back off.
    printingSupported = true;
  }

  public static void performDocumentAction(int action) {
    // Works on the singleton, so serverStudioApplication must already be set or this dereferences
    // null.
    StudioApplication sa = serverStudioApplication;
    StudioWorkspace[] workspaces = sa.getWorkspaces();
    // Visits every document of every workspace. A Throwable from one document is printed and the
    // loop goes on to the next.
    for (int i = 0; i < workspaces.length; i++) {
      StudioDocument[] docs = workspaces[i].getDocuments();
      if (docs != null) {
        for (int j = 0; j < docs.length; j++) {
          try {
            docs[j].performAction(action);
          }
          catch (Throwable e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  public static void setProperty(String key, Object value) {
    // A null value deletes the key, because Hashtable.put rejects null values. A null key fails in
    // both branches.
    if (value == null) {
      properties.remove(key);
    }
    else {
      properties.put(key, value);
    }
  }

  public static Object getProperty(String key) {
    // An absent key and a removed key both give null.
    if (properties.containsKey(key)) {
      return properties.get(key);
    }
    return null;
  }

  public static boolean isPrintingSupported() {
    return printingSupported;
  }

  /**
   * Adds an additional JavaHelp HelpSet to the base set.
   */
  public static void addHelpSet(String fileName) {
    // The first set that loads becomes the main set, and later ones are merged into it. A set that
    // fails to load (null) is ignored.
    HelpSet hsTemp = loadHelpSet(fileName);
    if (mainHelpSet == null)
      mainHelpSet = hsTemp;
    else if (hsTemp != null)
      mainHelpSet.add(hsTemp);
  }

  /**
   * Shows a help topic.
   */
  public static void showHelp(String ID) {
    // The two-argument version resolves the null parent to the current frame.
    showHelp(null, ID);
  }

  /**
   * Shows a help topic.
   */
  public static void showHelp(Component parent, String ID) {
    // getHelpBroker also creates the broker if needed, so mainHelpBroker is non-null inside this
    // branch.
    if (getHelpBroker() != null) {
      ActionListener listener = new CSH.DisplayHelpFromSource(mainHelpBroker);

      // parent can still be null here when no workspace is current.
      if (parent == null) {
        parent = getCurrentFrame();
      }

      try {
        // The ID is set on both the broker and the component because DisplayHelpFromSource reads
        // the help ID from the event source, which is parent.
        mainHelpBroker.setCurrentID(ID);
        CSH.setHelpIDString(parent, ID);
        listener.actionPerformed(new ActionEvent(parent, ActionEvent.ACTION_FIRST, strings[37]));
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    else {
      showHelpUnavailable();
    }
  }

  /**
   * Passes a help ID to an object (e.g. toolbar button, menu item).
   */
  public static void assignHelpTopicID(Object component, String ID) {
    // Anything that is not a JComponent is cast to java.awt.MenuItem, so callers may pass only
    // those two kinds of object.
    if (component instanceof JComponent) {
      CSH.setHelpIDString((JComponent) component, ID);
    }
    else {
      CSH.setHelpIDString((MenuItem) component, ID);
    }
  }

  /**
   * Returns an object for responding to help requests.
   */
  public static ActionListener createHelpEventListener() {
    // The choice is made when the listener is created. A listener built before any help set is
    // loaded keeps showing the "unavailable" dialog even after help loads later.
    if (getHelpBroker() != null) {
      ActionListener l = new ActionListener() {

        // Computed once per listener by decryptStatusText, then shown for the duration of each
        // help request.
        private final String statusText = decryptStatusText("".toCharArray());

        public void actionPerformed(ActionEvent e) {
          ActionListener listener = new CSH.DisplayHelpFromSource(StudioApplication.mainHelpBroker);
          // The status text is pushed before display and popped afterwards. The pop still happens
          // when display throws, because that exception is caught in between.
          if (currentWorkspace != null) {
            currentWorkspace.pushStatusText(statusText, true);
          }
          try {
            listener.actionPerformed(e);
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          if (currentWorkspace != null) {
            currentWorkspace.popStatusText();
          }
        }
      };

      return l;
    }
    else {
      // Fallback used when no broker exists: each action only reports that help is unavailable.
      ActionListener l = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          showHelpUnavailable();
        }
      };
      return l;
    }
  }

  /**
   * Enables a keystroke for displaying the component with help from the main HelpSet.
   */
  public static void enableContextSensitiveHelp(Component component) {
    // Does nothing when no help set is loaded; otherwise it binds the help key to the main set for
    // this component.
    if (getHelpBroker() != null) {
      mainHelpBroker.enableHelpKey(component, strings[36], mainHelpSet);
    }
  }

  /**
   * The dialog parent is the current workspace frame, or null when there is no workspace.
   */
  private static void showHelpUnavailable() {
    JFrame jf = null;
    if (currentWorkspace != null) {
      jf = currentWorkspace.getFrame();
    }
    JOptionPane.showMessageDialog(jf, strings[34], StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
  }

  // Loads the specified HelpSet
  // and prints an error message if it cannot be located or parsed.
  private static HelpSet loadHelpSet(String fileName) {
    // The extension check is case-insensitive, and the suffix is appended only when it is missing.
    File file = null;
    if (fileName.toLowerCase().endsWith(strings[50]))
      file = new File(fileName);
    else
      file = new File(fileName + strings[50]);

    // A relative name is placed in the default help folder. Only its last name part is kept, so
    // any relative directories are dropped.
    if (!file.isAbsolute()) {
      File hdpr = new File(Folders.get(strings[40]), strings[37]);
      file = new File(hdpr, file.getName());
    }

    String url = file.getAbsolutePath();
    String hsName = file.getName();
    // The text after the last dot is stripped. Because the test is index > 0, a name whose only
    // dot is at position 0 is kept whole.
    int index = hsName.lastIndexOf('.');
    if (index > 0)
      hsName = hsName.substring(0, index);

    try {
      URL hsURL;
      URLClassLoader urlC;
      HelpSet hs = null;

      hsURL = file.toURL();

      // A class loader rooted at the help file's URL lets HelpSet.findHelpSet look up the resource
      // named by the base name plus a suffix.
      urlC = new URLClassLoader(new URL[]{hsURL});

      String cname = hsName + strings[49];

      URL hsURL2 = HelpSet.findHelpSet(urlC, cname);
      // The loader is closed right after the lookup; from then on only the returned URL is used.
      urlC.close();
      // A failed lookup is turned into an exception so that it takes the same
      // print-and-return-null path as the other failures.
      if (hsURL2 == null) throw new Exception();


      // The HelpSet is built with the class loader of a class looked up by name, which is cached
      // in studioApplicationClass after the first lookup.
      hs = new HelpSet(
          (studioApplicationClass == null ? (studioApplicationClass = classForName(strings[48])) : studioApplicationClass)
              .getClassLoader(), hsURL2);
      return hs;
    }
    catch (Exception ee) {
      // The message includes both the resolved path and the base name that was used for the
      // lookup.
      System.err.println(strings[53] + url + "" + hsName + strings[52]);
      return null;
    }

    // Catch any other exception we might want to know about.
    catch (ExceptionInInitializerError ee) {
      // ExceptionInInitializerError is an Error, not an Exception, so the handler above does not
      // catch it; the underlying cause is printed.
      System.err.println(strings[51] + fileName);
      ee.getException().printStackTrace();
      return null;
    }
  }

  /**
   * Returns the current application object.
   */
  public static StudioApplication getApplication() {
    // Returns null until a subclass assigns serverStudioApplication.
    return serverStudioApplication;
  }

  /**
   * Returns an array of the open workspaces in this application.
   */
  public abstract StudioWorkspace[] getWorkspaces();

  /**
   * Exits the application gracefully (or forcefully).
   */
  public abstract void close();

  /**
   * Adds a new workspace (and its frame) to the desktop.
   */
  public abstract StudioWorkspace createNewWorkspace();

  /**
   * Tiles all the workspace windows in the format defined by:
   * - StudioApplication.TILE_VERTICALLY,
   * - StudioApplication.TILE_HORIZONTALLY,
   * - StudioApplication.TILE_CASCADE.
   */
  public abstract void tileWorkspaces(int tilingMetric);

  /**
   * Removes a workspace from the desktop.
   */
  public abstract void removeWorkspace(StudioWorkspace workspace);

  /**
   * Lazily filled cache for the classForName lookup used by loadHelpSet.
   */
  static Class studioApplicationClass;

  /**
   * Adds an ApplicationListener to receive ApplicationEvents.
   */
  public void addApplicationListener(ApplicationListener l) {
    // EventListenerList stores listeners keyed by a class. The key class is looked up once and
    // cached, so add, remove and fire all use the same Class object.
    Class cl = applicationListenerClass == null ? (applicationListenerClass =
        classForName(strings[0])) : applicationListenerClass;
    this.listeners.add(cl, l);
  }

  /**
   * Removes an ApplicationListener.
   */
  public void removeApplicationListener(ApplicationListener l) {
    Class cl = applicationListenerClass == null ? (applicationListenerClass =
        classForName(strings[0])) : applicationListenerClass;
    this.listeners.remove(cl, l);
  }

  /**
   * Registers an additional shutdown process.
   */
  public void registerShutDownProcess(ApplicationShutDownProcess process) {
    // No duplicate check is made; each registration adds one more run.
    shutDownProcesses.add(process);
  }

  /**
   * Allows the last shutdown before this app ends.
   */
  public void setLastShutDownProcess(ApplicationShutDownProcess process) {
    lastShutDownProcess = process;
  }

  /**
   * Runs each registered process in order; an exception from one is printed and the rest still
   * run. The last process runs after them, and the JVM exits with status 0 whatever happened.
   */
  private static void runShutDownProcesses() {
    try {
      for (int i = 0; i < shutDownProcesses.size(); i++) {
        try {
          ((ApplicationShutDownProcess) shutDownProcesses.elementAt(i)).processShutDown();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      if (lastShutDownProcess != null)
        lastShutDownProcess.processShutDown();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    System.exit(0);
  }

  /**
   * Sets the current workspace.
   */
  public static void setCurrentWorkspace(StudioWorkspace cw) {
    // Only the field is changed; no event is fired.
    currentWorkspace = cw;
  }

  /**
   * Returns the current workspace.
   */
  public static StudioWorkspace getCurrentWorkspace() {
    return currentWorkspace;
  }

  /**
   * Returns the currently selected frame.
   */
  public static JFrame getCurrentFrame() {
    StudioWorkspace workspace = getCurrentWorkspace();
    if (workspace == null) {
      return null;
    }
    else {
      return workspace.getFrame();
    }
  }

  private static String getSupportText() {
    // Chooses the support text for the platform; both texts were assembled during class
    // initialization.
    if (ServerStudioUtils.isWindows()) {
      return windowsSupportText;
    }
    else {
      return defaultSupportText;
    }
  }

  /**
   * When a restart is requested, either by commandLine or by the restart marker file, the
   * application relaunches through ProcessLauncher and returns. Otherwise it ends by running the
   * shutdown processes on a new thread, or by exiting at once when none are registered.
   */
  public static void shutdown(String[] commandLine) {
    // A second call returns immediately, even if it passes a different command line.
    if (shuttingDown) {
      return;
    }

    shuttingDown = true;

    //save out the configuration state
    try {
      // Each cleanup step has its own try block, so a failure in one step does not skip the steps
      // after it.
      ConfigurationManager.saveAllParameters();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    //cleanup all the database connections
    try {
      ConnectionManager.shutdown();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    //tell the application listeners
    try {
      // fireStudioApplicationEvent notifies every listener before it rethrows the first failure,
      // so one bad listener does not hide the event from the others.
      if (serverStudioApplication != null)
        serverStudioApplication.fireStudioApplicationEvent(
            new StudioApplicationEvent(serverStudioApplication, StudioApplicationEvent.APPLICATION_SHUTDOWN));
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    try {
      ShutdownCleanup.run();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    try {
      // The process is relaunched if commandLine was given or the marker file exists. Only when
      // both are absent does control fall through to the normal exit path.
      File f = new File(RestartConfig.getMarkerFilePath());
      if (commandLine == null && !f.exists()) {
        //just run the existing process
      }
      else {
        // A relaunch requested only by the marker file uses the command line stored in
        // RestartConfig.
        if (commandLine == null) {
          commandLine = RestartConfig.getCommandLine();
        }
        try {
          System.out.println(strings[3] + getTitle() + strings[2]);
          ProcessLauncher launcher = new ProcessLauncher(commandLine);
          boolean disableSuicide = false;

          // The visible frame is hidden before launching. When there is no frame, disableSuicide
          // is set to true and passed to the launcher.
          if (getCurrentFrame() != null) {
            getCurrentFrame().setVisible(false);
          }
          else {
            disableSuicide = true;
          }
          // Returning here skips the registered shutdown processes and the exit below; from this
          // point the launcher controls the process.
          launcher.launch(lock, disableSuicide);
          return;
        }
        catch (Exception e) {
          // If launching fails, the JVM exits with status -1 rather than carrying on with the
          // normal shutdown.
          System.exit(-1);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    Thread t = new Thread(new Runnable() {
      public void run() {
        runShutDownProcesses();
      }
    });

    // With nothing registered, the JVM exits at once. Otherwise the processes run on the new
    // thread, which ends with System.exit(0), and this method returns.
    if (shutDownProcesses.size() == 0 && lastShutDownProcess == null) {
      System.exit(0);
    }
    else {
      t.start();
    }
  }

  /**
   * Returns the base title string for the application.
   */
  public static String getTitle() {
    return (strings[1]);
  }

  /**
   * Lazily filled cache for the key class of ApplicationListener entries.
   */
  static Class applicationListenerClass;

  /**
   * Fires a document event to all registered listeners.
   */
  public void fireStudioApplicationEvent(StudioApplicationEvent evt) throws StudioApplicationException {
    // Always dispatches to the singleton's listener list, whichever instance this is called on, so
    // serverStudioApplication must be set.
    StudioApplication app = StudioApplication.serverStudioApplication;
    Object[] listenerList = app.listeners.getListenerList();
    StudioApplicationException failure = null;

    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listenerList.length - 2; i >= 0; i -= 2) {
      // Uses an identity comparison against the cached key class, so only entries added through
      // addApplicationListener match.
      boolean b = listenerList[i] == (applicationListenerClass == null ?
          (applicationListenerClass = classForName(strings[0])) :
          applicationListenerClass);
      if (b) {
        ApplicationListener listener = (ApplicationListener) listenerList[i + 1];
        try {
          listener.applicationEventPerformed(evt);
        }
        catch (Throwable exception) {
          // Only the first failure is kept. The loop goes on so that every listener is called, and
          // the failure is thrown once the loop ends.
          if (failure == null) failure = new StudioApplicationException(exception.toString(), exception);
        }
      }
    }
    if (failure != null) throw failure;
  }

  private static void showErrorDialog(final String errorMessage, final File markerFileName) {
    // Off the event dispatch thread, the call re-enters itself on that thread with invokeAndWait
    // and waits for it to finish. An interrupt abandons the wait without any message.
    if (!SwingUtilities.isEventDispatchThread()) {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            showErrorDialog(errorMessage, markerFileName);
          }
        });
      }
      catch (InterruptedException ex) {
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      return;
    }

    // A single custom button is used as the only option, and its listener disposes the dialog.
    final JButton button = new JButton(strings[6]);
    JOptionPane optionPane = null;
    Object[] options = {button};
    final JLabel jl = new JLabel();
    // Each newline in the message is replaced with a table entry before the text is wrapped for
    // the label.
    jl.setText(strings[9] + errorMessage.replaceAll("\n", strings[8]) + strings[7]);
    jl.setPreferredSize(new Dimension(350, 200));

    // An existing marker file means the user already chose not to see this dialog again. The check
    // runs after the label is built but before anything is shown.
    if (markerFileName != null && markerFileName.exists()) {
      return;
    }

    JCheckBox dontDisplayAgainCheckBox = null;
    Object[] content = null;

    // The don't-show-again checkbox is offered only when a marker file is given; the message type
    // is a warning in that case and an error otherwise.
    if (markerFileName != null) {
      dontDisplayAgainCheckBox = new JCheckBox(strings[10]);
      content = new Object[]{jl, dontDisplayAgainCheckBox};
    }
    else {
      content = new Object[]{jl};
    }

    optionPane = new JOptionPane(
        content,
        markerFileName != null ? JOptionPane.WARNING_MESSAGE : JOptionPane.ERROR_MESSAGE,
        JOptionPane.DEFAULT_OPTION,
        IconLoader.getIcon(strings[11]),
        options, options[0]);

    // createDialog returns a modal dialog, so setVisible below blocks until the button disposes
    // it.
    final JDialog dialog = optionPane.createDialog(null, StudioApplication.getTitle());

    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dialog.dispose();
      }
    });
    dialog.setVisible(true);

    // If the box was ticked, the marker file is created after the dialog closes, so later calls
    // return early at the marker check.
    if (dontDisplayAgainCheckBox != null) {
      if (dontDisplayAgainCheckBox.isSelected() && markerFileName != null) {
        try {
          markerFileName.createNewFile();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }

    }
  }

  protected static void checkJavaVersion() {
    try {
      // Uses a fixed table text when the system property is missing, so the message always names a
      // JVM.
      String jvm = System.getProperty(strings[25]);
      if (jvm == null) {
        jvm = strings[14];
      }

      int ver = ServerStudioUtils.getJavaVersion();
      String minSupported = System.getProperty(strings[13]);
      // This marker is deleted on every check. The markers passed to showErrorDialog below are
      // separate files and are left in place.
      File markerFileName = Folders.derive(strings[28], strings[26]);
      if (markerFileName.exists()) {
        markerFileName.delete();
      }
      String helpTextJava19 = strings[20];
      // On Windows with a major version of 8 or more there are three tiers: below 1500 and below
      // 1600 give an error dialog that can be suppressed, and 1900 and above gives a warning. For
      // example, 1550 takes the second branch and 1700 shows nothing.
      if (ServerStudioUtils.isWindows() && getMajorVersion() >= 8) {
        String helpTextUrl = strings[22];
        if (ver < 1500) {
          showErrorDialog(
              strings[21] + getTitle() + strings[30] + minSupported + strings[15] + jvm + strings[29] + strings[27]
              + getTitle() + strings[18] + minSupported + strings[15] + jvm + strings[24] + helpTextUrl + "\n"
              + getSupportText(),
              Folders.derive(strings[28], strings[19]));
        }
        else if (ver < 1600) {
          showErrorDialog(
              strings[21] + getTitle() + strings[12] + jvm + strings[17] + strings[23] + helpTextUrl + "\n"
              + getSupportText(),
              Folders.derive(strings[28], strings[19]));
        }
        else if (ver >= 1900 && getMajorVersion() >= 9) {
          // The warning also needs getMajorVersion() >= 9; for example, a release name starting
          // with '$' counts as major 9.
          showJVMWarningFor1_9(helpTextUrl);
        }
      }
      else {
        // On other platforms (or a major version below 8) only the below-1500 case shows a dialog,
        // and it passes no marker, so it cannot be suppressed. The 1500 to 1899 range shows
        // nothing.
        if (ver < 1500) {
          showErrorDialog(
              strings[21] + getTitle() + strings[30] + minSupported + strings[15] + jvm + strings[29] + strings[27]
              + getTitle() + strings[18] + minSupported + strings[15] + jvm + strings[16] + "\n" + getSupportText(),
              null);
        }
        else if (ver >= 1900 && getMajorVersion() >= 9) {
          showJVMWarningFor1_9(helpTextJava19);
        }

      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected static void showJVMWarningFor1_9(String helpTextUrl) {
    // The message is the title wrapped in table texts, followed by the help text passed in and the
    // platform support text; its marker file is separate from the others.
    String plaintextPortion = strings[32] + getTitle() + strings[33];
    String htmlPortion = plaintextPortion + helpTextUrl;
    showErrorDialog(
        htmlPortion + "\n" + getSupportText(),
        Folders.derive(strings[28], strings[31])
    );
  }

  protected static void checkFileChooserCrash() {
    // The marker's presence means a file-chooser crash was recorded. The warning is shown first
    // and the file deleted afterwards, so each recorded crash gives one warning.
    File f = CrashGuard.resolveFileName(strings[4]);
    if (f.exists()) {
      showFileChooserCrashWarning();
      f.delete();
    }
  }

  static void showFileChooserCrashWarning() {
    // Moves itself onto the event dispatch thread in the same way as showErrorDialog, blocking
    // until the dialog has been handled.
    if (!SwingUtilities.isEventDispatchThread()) {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            showFileChooserCrashWarning();
          }
        });
      }
      catch (InterruptedException ex) {
      }
      catch (Throwable e) {
        e.printStackTrace();
      }
      return;
    }

    // The absolute paths of two folders are included in the message.
    String f1 = Folders.getAbsolutePath(strings[43]);
    String f2 = Folders.getAbsolutePath(strings[40]);
    NarrowOptionPane.showMessageDialog(getCurrentFrame(),
        StudioApplication.getTitle() +
        strings[39] +
        strings[44] +
        strings[38] +
        strings[45] +
        strings[41] +
        strings[42] +
        strings[47] +
        f1 + "\n" +
        strings[46] + f2 +
        "",
        getTitle(),
        JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Gets the release name
   */
  public static String getReleaseName() {
    return strings[5];
  }

  /**
   * Returns the major version from the release string
   */
  public static int getMajorVersion() {
    String versionString = getReleaseName();
    // A release name starting with '$' is treated as major version 9.
    if (versionString.length() > 0 && versionString.charAt(0) == '$') {
      return 9;
    }
    // The major version is the text before the first dot, or the whole name when there is no dot.
    // For example, "11.3" gives p = 2 and returns 11, while ".5" gives p = 0 and returns 7.
    int p = versionString.indexOf('.');
    if (p < 0) p = versionString.length();
    if (p == 0) {
      return 7;
    }
    try {
      return Integer.parseInt(versionString.substring(0, p));
    }
    catch (Exception e) {
      // A prefix that is not a number, such as in "beta.1", also falls back to 7.
      return 7;
    }
  }

  /**
   * Returns the minor version from the release string
   */
  public static int getMinorVersion() {
    String versionString = getReleaseName();
    if (versionString.length() > 0 && versionString.charAt(0) == '$') {
      return 0;
    }
    int p = versionString.indexOf('.');
    // No dot, or a dot at position 0, gives minor version 0.
    if (p <= 0) {
      return 0;
    }
    try {
      int end = p + 1;
      // The scan stops at the first character that is not a digit after the dot. For example,
      // "10.2b" gives end = 4 and returns 2, while "10." parses an empty substring, which throws
      // and gives 0.
      for (; end < versionString.length() && Character.isDigit(versionString.charAt(end)); end++) {
      }
      return Integer.parseInt(versionString.substring(p + 1, end));
    }
    catch (Exception e) {
      return 0;
    }
  }

  /*
  * Returns the build number
  */
  public static int getBuildNumber() {
    // A configuration ID that is not numeric gives build number 0.
    String str = ConfigurationManager.getConfigState().getID();
    try {
      return Integer.parseInt(str);
    }
    catch (Exception e) {
      return 0;
    }
  }

  public static String getSupportEmail() {
    return strings[35];
  }

  public static String getWebsite() {
    return strings[55];
  }

  static Class classForName(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException e) {
      if (s.length() == 0) return Object.class; // a blank name: every object belongs to the neutral class
      // The unchecked error lets the caching expressions that call this avoid try blocks.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private static char[] decryptChars(String source) {
    char[] chars = source.toCharArray();
    // A one-character input has that character XORed with '='; inputs of any other length come
    // back unchanged.
    switch (chars.length) {
      default:
        return chars;
      case 1:
        chars[0] ^= '=';
        return chars;
      case 0:
        return chars;
    }
  }

  private static String decryptString(char[] chars) {
    int ii = 0;
    // Each character is XORed with a key that cycles through five values by index mod 5. For
    // example, index 7 gives 7 % 5 = 2, so seed 93 is used. XOR with the same sequence reverses
    // itself.
    for (int len = chars.length; ii < len; ii++) {
      int seed;
      switch (ii % 5) {
        case 0:
          seed = 43;
          break;

        case 1:
          seed = 66;
          break;

        case 2:
          seed = 93;
          break;

        case 3:
          seed = 111;
          break;

        default:
          seed = 61;
          break;
      }
      chars[ii] ^= seed;
    }

    // The result is interned, so equal results share a single String instance.
    return new String(chars).intern();
  }

  // Decodes the status text shown while context sensitive help is active.
  private static String decryptStatusText(char[] chars) {
    int ii = 0;
    // Uses the same cycling XOR scheme as decryptString but with a different five-value key; for
    // example, index 6 gives 6 % 5 = 1, so seed 70 is used.
    for (int len = chars.length; ii < len; ii++) {
      int seed;
      switch (ii % 5) {
        case 0:
          seed = 33;
          break;

        case 1:
          seed = 70;
          break;

        case 2:
          seed = 87;
          break;

        case 3:
          seed = 8;
          break;

        default:
          seed = 21;
          break;

      }
      chars[ii] ^= seed;
    }
    return new String(chars).intern();
  }

  /**
   * Built once during class initialization. Every text in the class is read by a fixed index, so
   * inserting or reordering entries shifts every reference after that point.
   */
  private static String strings[] = {
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars(""))
  };

  static {
    // Static initializers run in source order, so the strings table above is already built when
    // getTitle reads strings[1] here. Each segment is joined with the title in between.
    windowsSupportText = new StringBuffer().append(decryptString(decryptChars(""))).append(getTitle())
        .append(decryptString(decryptChars(""))).append(getTitle())
        .append(decryptString(decryptChars(""))).append(getTitle())
        .append(decryptString(decryptChars(""))).append(getTitle())
        .append(decryptString(decryptChars(""))).append(getTitle())
        .append(decryptString(decryptChars(""))).append(getTitle())
        .append("").toString();
    // Built the same way, with a single title between two segments.
    defaultSupportText = new StringBuffer().append(decryptString(decryptChars(""))).append(getTitle())
        .append(decryptString(decryptChars(""))).toString();
  }
}
