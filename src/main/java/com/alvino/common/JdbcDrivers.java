package com.alvino.common;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The <tt>JdbcDrivers</tt> class discovers the definitions for the JDBC
 * driver packs found in the file system and provides
 * <tt>java.sql.Driver</tt> instances loaded from them.
 */
public final class JdbcDrivers
{

  /*
   * Table of the encoded strings used by this class.
   */
  private static String[] stringTable;

  static
  {
    stringTable = new String[27];
    stringTable[0] = buildString(xorChars(""));
    stringTable[1] = buildString(xorChars(""));
    stringTable[2] = buildString(xorChars(""));
    stringTable[3] = buildString(xorChars(""));
    stringTable[4] = buildString(xorChars(""));
    stringTable[5] = buildString(xorChars(""));
    stringTable[6] = buildString(xorChars(""));
    stringTable[7] = buildString(xorChars(""));
    stringTable[8] = buildString(xorChars(""));
    stringTable[9] = buildString(xorChars(""));
    stringTable[10] = buildString(xorChars(""));
    stringTable[11] = buildString(xorChars(""));
    stringTable[12] = buildString(xorChars(""));
    stringTable[13] = buildString(xorChars(""));
    stringTable[14] = buildString(xorChars(""));
    stringTable[15] = buildString(xorChars(""));
    stringTable[16] = buildString(xorChars(""));
    stringTable[17] = buildString(xorChars(""));
    stringTable[18] = buildString(xorChars(""));
    stringTable[19] = buildString(xorChars(""));
    stringTable[20] = buildString(xorChars(""));
    stringTable[21] = buildString(xorChars(""));
    stringTable[22] = buildString(xorChars(""));
    stringTable[23] = buildString(xorChars(""));
    stringTable[24] = buildString(xorChars(""));
    stringTable[25] = buildString(xorChars(""));
    stringTable[26] = buildString(xorChars(""));
  }

  /**
   * The discovered <tt>JdbcDriverPack</tt> instances keyed by engine and
   * version.
   */
  private static HashMap driversByKey;

  /**
   * The lock held while scanning for the JDBC drivers.
   */
  private static final String scanLock = buildString(xorChars(""));

  /**
   * The file name that will be found in the root of all the JDBC driver's
   * folders.
   * <p>
   * This is used to confirm that a folder contains a JDBC driver definition.
   */
  private static final String indicatorFileName = buildString(xorChars(""));

  /**
   * The name of the JDBC driver class to be loaded.
   */
  private static final String driverClassName = buildString(xorChars(""));

  /**
   * The names of the files that make up a JDBC driver pack.
   */
  private static final String[] requiredFileNames = { indicatorFileName,
      buildString(xorChars("")), buildString(xorChars("")),
      buildString(xorChars("")), buildString(xorChars("")) };

  /**
   * Answers the version of the JDBC Driver if it can be determined.
   *
   * @return the driver version reported by the driver class, otherwise one
   *         built from the driver's major and minor versions.
   */
  public static String getDriverVersion(Driver driver)
  {
    /*
     * Attempt to request the JDBC Driver version using reflection
     */
    String version;
    try
    {
      Method method = driver.getClass().getMethod(stringTable[0], null);
      version = (String) method.invoke(null, emptyObjects);
    }
    catch (Exception e)
    {
      /*
       * Create the version using the drivers Major / Minor version attributes
       */
      int majorVersion = driver.getMajorVersion();
      int minorVersion = driver.getMinorVersion();

      StringBuffer versionBuffer = new StringBuffer();
      versionBuffer.append("");
      versionBuffer.append(majorVersion);
      versionBuffer.append("");
      versionBuffer.append(minorVersion);
      version = versionBuffer.toString();
    }

    return version;
  }

  /**
   * JdbcDrivers constructor comment.
   */
  private JdbcDrivers()
  {
  }

  /**
   * Answers the display version for the given JDBC <tt>driverFolder</tt>.
   */
  private static String readVersion(File driverFolder)
  {
    /*
     * Does the folder name carry the version after its prefix?
     */
    String folderName = driverFolder.getName();
    if (folderName.startsWith(stringTable[25])) return folderName.substring(5);

    /*
     * Is there a version file in the JDBC driver folder from where the
     * version information can be determined?
     */
    try
    {
      File versionFile = new File(driverFolder, stringTable[26]);
      if (!versionFile.canRead()) return folderName;

      /*
       * Yes - Read the JDBC Driver version from the version file after
       * stripping spaces
       */
      char[] fileContents = new char[80];
      FileReader serverFileReader = new FileReader(versionFile);
      try
      {
        serverFileReader.read(fileContents);
      }
      finally
      {
        serverFileReader.close();
      }

      String version = new String(fileContents).trim();
      if (version.length() <= 0) return folderName;

      return version;
    }
    catch (IOException e)
    {
    }

    /*
     * The version file could not be read so fall back to the folder name
     */
    return folderName;
  }

  /**
   * Scan the file system for JDBC driver definitions.
   */
  private static void scanDrivers()
  {
    /*
     * Determine the folder to be scanned
     */
    File scanRoot = Folders.get(stringTable[4]);
    File scanFolder1 = new File(scanRoot, stringTable[2]);
    if (!scanFolder1.isDirectory()) scanFolder1 = new File(scanRoot, stringTable[7]);
    if (scanFolder1.isDirectory()) scanRoot = scanFolder1;

    File scanFolder2 = new File(scanRoot, stringTable[6]);
    if (scanFolder2.isDirectory()) scanRoot = scanFolder2;

    File scanFolder3 = new File(scanRoot, stringTable[7]);
    if (scanFolder3.isDirectory()) scanRoot = scanFolder3;

    /*
     * Scan the JDBC Driver folders
     */
    try
    {
      File[] jdbcDriverFolders = scanRoot.listFiles();
      if (jdbcDriverFolders != null)
      {
        /*
         * Scan through the list of JDBC folders and load all driver definitions
         */
        for (File driverFolder : jdbcDriverFolders)
        {
          /*
           * The current scanned file object is a folder?
           */
          if (driverFolder.isDirectory())
          {
            /*
             * Yes - Does driver folder contain the indicator file? If not, the
             * folder does not contain a JDBC driver definition.
             */
            File indicatorFile = new File(driverFolder, indicatorFileName);
            if (indicatorFile.isFile())
            {
              /*
               * Rebuild the valid driver's file list.
               */
              Vector driverFoundFiles = new Vector();
              for (int index = 0, size = requiredFileNames.length; index < size; index++)
              {
                /*
                 * Include the current driver file in the valid driver's file
                 * list?
                 */
                File driverFile = new File(driverFolder, requiredFileNames[index]);
                if (driverFile.isFile())
                {
                  /*
                   * Yes - Add to the driver's file list
                   */
                  driverFoundFiles.add(driverFile);
                }
              }

              /*
               * Create and initialise the JDBC driver information
               */
              String version = readVersion(driverFolder);
              String engine = stringTable[6];
              String vendor = stringTable[5];
              File[] driverFiles = (File[]) driverFoundFiles.toArray(new File[driverFoundFiles.size()]);
              JdbcDriverPack driverPack = new JdbcDriverPack(driverFolder, engine, vendor, version, driverFiles);

              /*
               * Add the driver to the list of JDBC Drivers
               */
              if (driversByKey == null) driversByKey = new HashMap();
              StringBuffer keyBuffer = new StringBuffer();
              keyBuffer.append(engine);
              keyBuffer.append("");
              keyBuffer.append(version);
              String key = keyBuffer.toString();
              driversByKey.put(key, driverPack);

              /*
               * Make the newly found JDBC driver the default driver when the
               * default has not been set (or is the excluded version) or the
               * current one is the latest version
               */
              if (defaultPack == null || defaultPack.getVersion().trim().equals(stringTable[3]))
              {
                defaultPack = driverPack;
              }
              else
              {
                /*
                 * Is this version not excluded from becoming the default?
                 */
                if (!(version.trim().equals(stringTable[3])))
                {
                  /*
                   * Yes - Does the newly discovered driver version exceed the
                   * currently registered default?
                   */
                  if (compareVersions(version, defaultPack.getVersion()) > 0)
                  {
                    /*
                     * Yes - The newly discovered driver must be set as the
                     * default
                     */
                    defaultPack = driverPack;
                  }
                }
              }
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Compares two driver versions number by number (so 10.1 follows 9.2), then
   * as text.
   */
  private static int compareVersions(String version1, String version2)
  {
    String[] numbers1 = version1.split("\\D+");
    String[] numbers2 = version2.split("\\D+");
    for (int i = 0; i < numbers1.length && i < numbers2.length; i++)
    {
      String number1 = numbers1[i].replaceFirst("^0+", "");
      String number2 = numbers2[i].replaceFirst("^0+", "");
      int result = number1.length() != number2.length() ? number1.length() - number2.length() : number1.compareTo(number2);
      if (result != 0) return result;
    }
    return version1.compareTo(version2);
  }

  /**
   * The <tt>JdbcDriverPack</tt> instance that contains the JDBC driver with
   * the latest version found.
   */
  private static JdbcDriverPack defaultPack;

  /**
   * Scan the file system for JDBC driver definitions if the scan process has
   * not yet been completed.
   */
  private static void ensureScanned()
  {

    /*
     * Make this method thread safe
     */

    synchronized (scanLock)
    {
      /*
       * Has the scan process for drivers not yet been run?
       */
      if (driversByKey == null)
      {
        scanDrivers();
      }
    }
  }

  /*
   * Constant array that will be re-used to all calls to Method.invoke() methods
   * that take no parameters.
   */
  static final Object[] emptyObjects = new Object[0];

  /**
   * Answers all the registered JDBC Drivers.
   */
  public static JdbcDriverPack[] getAllDrivers()
  {
    /*
     * Scan the file system for JDBC driver definitions
     */
    ensureScanned();
    if (driversByKey == null) return new JdbcDriverPack[0];

    /*
     * Create and answer an array containing all the JDBC Driver information
     */
    return (JdbcDriverPack[]) driversByKey.values().toArray(new JdbcDriverPack[driversByKey.size()]);
  }

  /**
   * Creates a <tt>java.sql.Driver</tt> instance that can be
   * used to connect to a JDBC data source.
   *
   * @return the provided <tt>java.sql.Driver</tt> instance.
   *
   * @param engineName
   *          the name of the database engine supported by the JDBC Driver (a
   *          default is used if null).
   * @param vendorName
   *          the name of the JDBC Driver provider. This information is
   *          currently only needed when the <tt>version</tt> is not provided
   *          (can be null).
   * @param driverVersion
   *          the version of the JDBC driver to return. If null or zero length,
   *          a version derived from the vendor name or the default version is used.
   *
   * @throws SQLException
   *           should the SQL driver necessary for database communication fail
   *           to load.
   */
  public static Driver provideDriver(String engineName, String vendorName, String driverVersion)
      throws SQLException
  {
    /*
     * Scan the file system for JDBC driver definitions
     */
    ensureScanned();

    /*
     * Has a driver version number been provided and when not answer the version
     * based on the provided vendor
     */
    String version = driverVersion;
    if (version == null || version.length() == 0)
    {
      /*
       * Does the vendor's name provide information about the driver version?
       */
      if (vendorName != null)
      {
        /*
         * Yes - Derive the version number from the vendor name
         */
        if (vendorName.equals(stringTable[23])
            || vendorName.equals(stringTable[21])
            || vendorName.equals(stringTable[15])
            || vendorName.equals(stringTable[17])
            || vendorName.equals(stringTable[10]))
        {
          version = stringTable[24];
        }
        else if (vendorName.equals(stringTable[16]))
        {
          version = stringTable[1];
        }
        else if (vendorName.equals(stringTable[14]))
        {
          version = stringTable[22];
        }
        else
        {
          version = stringTable[12];
        }
      }
    }

    /*
     * Ensure that an engine name is provided
     */
    if (engineName == null) engineName = stringTable[6];
    String key = engineName.toLowerCase();

    /*
     * Have any drivers been initialised?
     */
    if (driversByKey == null || driversByKey.isEmpty())
    {
      /*
       * No - Report that no drivers were found in the base folder
       */
      File baseFolder = Folders.get(stringTable[4]);
      throw new SQLException(stringTable[9] + baseFolder, stringTable[19], 120101);
    }

    /*
     * Has a driver version been required?
     */
    JdbcDriverPack driverPack;
    if (version != null && version.length() > 0)
    {
      /*
       * Yes - Attempt to find the driver for the given JDBC driver version
       */
      StringBuffer keyBuffer = new StringBuffer();
      keyBuffer.append(key);
      keyBuffer.append("");
      keyBuffer.append(version);
      driverPack = (JdbcDriverPack) driversByKey.get(keyBuffer.toString());

      /*
       * Has the JDBC driver required for the given version not been found?
       */
      if (driverPack == null)
      {
        /*
         * Yes - Default to using the latest driver
         */
        driverPack = defaultPack;
      }
    }
    else
    {
      /*
       * No - Default to using the latest driver
       */
      driverPack = defaultPack;
    }

    try
    {
      /*
       * Load and initialise the JDBC driver class through the driver pack
       */
      Class driverClass = driverPack.provideClass(driverClassName);
      Driver driver = (Driver) driverClass.newInstance();

      /*
       * Write the creation of the JDBC driver to the log files
       */
      StringBuffer infoBuffer = new StringBuffer();
      infoBuffer.append(vendorName);
      infoBuffer.append(stringTable[8]);
      infoBuffer.append(Integer.toHexString(driverClass.hashCode()));
      infoBuffer.append(stringTable[20]);
      infoBuffer.append(driverPack.getFolder());

      Logger logger = null;
      if (jdbcDriversClass != null)
        logger = Logger.getLogger(jdbcDriversClass);
      else
      {
        jdbcDriversClass = classForName(stringTable[11]);
        logger = Logger.getLogger(jdbcDriversClass);
      }
      logger.debug(infoBuffer.toString());

      /*
       * Answer the JDBC Driver
       */
      return driver;
    }
    catch (Throwable exception)
    {
      exception.printStackTrace();

      /*
       * Report that the SQL Driver necessary for database communication failed
       * to load.
       */
      throw new SQLException(stringTable[13]
          + exception.getClass().getName()
          + stringTable[18]
          + exception.getMessage(), "",
          120102);
    }
  }

  /**
   * Creates a <tt>java.sql.Driver</tt> instance that can be
   * used to connect to a JDBC data source.
   *
   * @return the provided <tt>java.sql.Driver</tt> instance.
   *
   * @param engineName
   *          the name of the database engine supported by the JDBC Driver (a
   *          default is used if null).
   * @param driverVersion
   *          the version of the JDBC driver to return. If null, a default
   *          version is used.
   *
   * @throws SQLException
   *           should the SQL driver necessary for database communication fail
   *           to load.
   */
  public static Driver provideDriver(String engineName, String driverVersion)
      throws SQLException
  {
    /*
     * Default the driver version if none is given
     */
    if (driverVersion == null) driverVersion = stringTable[1];

    /*
     * Answer the JDBC driver for the given engine and driver version
     */
    return provideDriver(engineName, null, driverVersion);
  }

  static Class classForName(java.lang.String className)
  {
    try
    {
      return java.lang.Class.forName(className);
    }
    catch (java.lang.ClassNotFoundException exception)
    {
      throw new java.lang.NoClassDefFoundError(exception.getMessage());
    }
  }

  static Class jdbcDriversClass;

  private static char[] xorChars(String text)
  {
    char[] chars = text.toCharArray();

    if (chars.length < 2)
    {
      if (chars.length == 0) return chars;
      chars[0] = (char) (chars[0] ^ 26);
    }
    return chars;
  }

  private static String buildString(char[] chars)
  {
    int i = 0;
    for (int length = chars.length; i < length; i++)
    {
      int j;
      switch (i % 5)
      {
      case 0:
        j = 33;
        break;
      case 1:
        j = 39;
        break;
      case 2:
        j = 17;
        break;
      case 3:
        j = 109;
        break;
      default:
        j = 26;
        break;
      }
      chars[i] = (char) (chars[i] ^ j);
    }

    return new String(chars).intern();
  }

}
