package com.alvino.common;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;

/**
 * A <tt>JdbcDriverPack</tt> instance contains a definition for a JDBC Driver.
 * The definition consists of all the files (JAR and ZIP files) required to
 * load a JDBC Driver class.
 * Each <tt>JdbcDriverPack</tt> instance also contains a <tt>ClassLoader</tt>
 * for loading the <tt>java.sql.Driver</tt> instance that can be initialised
 * by the JDBC driver classes within the JDBC driver files.
 */
public class JdbcDriverPack
{

  /**
   * The name of the database engine supported by the driver.
   */
  String m_engine;

  /**
   * The version of the database engine supported by the driver.
   */
  String m_version;

  /**
   * The name of the Vendor of the JDBC Driver.
   */
  String m_vendor;

  /**
   * The JDBC Driver folder that houses the JDBC driver definition.
   */
  File m_folder;

  /**
   * The files, (Jar and Zip files) required to use the JDBC driver
   */
  File[] m_files;

  /**
   * The <tt>ClassLoader</tt> containing the definition for the Driver class.
   */
  URLClassLoader m_classLoader;

  /**
   * Contains the loaded classes per class name.
   */
  HashMap m_classes;

  /**
   * Initialises this <tt>JdbcDriverPack</tt> instance with the all the files
   * and attributes required to load the <tt>java.sql.Driver</tt> class.
   *
   * @param folder the JDBC Driver folder that houses the JDBC driver definition.
   * @param engineName the name of the database engine supported by the driver.
   * @param vendorName the name of the Vendor of the JDBC Driver.
   * @param version the version of the database engine supported by the driver.
   * @param files the files, (Jar and Zip files) required to use the JDBC driver.
   */
  JdbcDriverPack(File folder, String engineName, String vendorName, String version, File[] files)
  {
    /*
     * Initialise this instance with the all the files required to initialise
     * the JDBC driver class
     */
    m_folder = folder;
    m_engine = engineName;
    m_vendor = vendorName;
    m_version = version;
    m_files = files;
  }

  /**
   * Creates and answers a new <tt>ClassLoader</tt>, the <tt>ClassLoader</tt>
   * will have added all the files that are needed for the driver's definition.
   */
  URLClassLoader createClassLoader()
    throws MalformedURLException
  {
    /*
     * Create an array containing the URL to each of the driver's files
     */
    URL[] urls = new URL[m_files.length];
    int index = 0;
    for (int size = m_files.length; index < size; index++)
    {
      urls[index] = m_files[index].toURL();
    }

    /*
     * Create and answer a new ClassLoader for the driver
     */
    return new URLClassLoader(urls);
  }

  /**
   * Answers the <tt>ClassLoader</tt> that contains all the driver definitions
   * (JDBC Driver files) for this <tt>JdbcDriverPack</tt> instance.
   */
  URLClassLoader provideClassLoader()
    throws MalformedURLException
  {
    /*
     * Is there a need to initialise a new ClassLoader for the driver's files?
     */
    if (m_classLoader == null)
    {
      /*
       * Yes - Create the driver's ClassLoader to be used to load the classes
       */
      m_classLoader = createClassLoader();
    }

    /*
     * Answer the driver's ClassLoader (there should only be one per JDBC Driver Pack)
     */
    return m_classLoader;
  }

  /**
   * Answers the fully qualified file names for all driver's files.
   */
  public String getClassPath()
  {
    /*
     * Retrieve the fully qualified file names for all driver's files
     */
    StringBuffer classPath = new StringBuffer();
    if (m_files != null)
    {
      int index = 0;
      for (int size = m_files.length; index < size; index++)
      {
        File file = m_files[index];
        if (classPath.length() > 0) classPath.append(File.pathSeparator);
        classPath.append(file.getAbsolutePath());
      }
    }

    /*
     * Answer the fully qualified file names for all driver files, separated
     * by the platform's path separator
     */
    return classPath.toString();
  }

  /**
   * Answers the folder that contains the JDBC driver and library files.
   */
  public File getFolder()
  {
    return m_folder;
  }

  /**
   * Answers the files required to connect to JDBC driver.
   */
  public File[] getFiles()
  {
    return m_files;
  }

  /**
   * Answers the version of the JDBC Driver's database engine.
   */
  public String getVersion()
  {
    return m_version;
  }

  /**
   * Answers the name of the JDBC Driver's vendor.
   */
  public String getVendor()
  {
    return m_vendor;
  }

  /**
   * Answers the the JDBC Driver's database engine name.
   */
  public String getEngine()
  {
    return m_engine;
  }

  /**
   * Loads the class with the given <tt>className</tt>, caching it for later calls.
   *
   * @return the loaded <tt>java.lang.Class</tt> instance.
   *
   * @throws MalformedURLException should any of the driver's file fail conversions to URLs
   * @throws ClassNotFoundException should the driver class <tt>className</tt>
   *  not be known.
   */
  public Class provideClass(String className)
    throws MalformedURLException, ClassNotFoundException
  {
    /*
     * Does the Class for the given className currently exist?
     */
    if (m_classes != null)
    {
      Class _class = (Class) m_classes.get(className);
      if (_class != null) return _class;
    }

    /*
     * No - Let the ClassLoader attempt to load and initialise the driver class
     */
    Class _class = provideClassLoader().loadClass(className);

    /*
     * Add the Class definition to the driver class collection
     */
    if (m_classes == null) m_classes = new HashMap();
    m_classes.put(className, _class);

    /*
     * Answer the newly loaded Java class
     */
    return _class;
  }

}
