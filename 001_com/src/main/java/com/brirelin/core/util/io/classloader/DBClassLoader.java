/*
 * Loads classes and resources for each mandant from jar files stored as database rows, falling
 * back to a shared SYSTEM loader and then to the loader that defined this class. A single static
 * SYSTEM instance keeps a registry of per-mandant loaders, which are created on demand by mandant
 * name or by user. A mandant loader without its own connection manager borrows the SYSTEM one. On
 * its first lookup each loader reads every jar that matches its mandant prefix, keeps class bytes
 * in a byte cache keyed by path and stores other entries as resources, then defines a class from
 * those bytes when the class is asked for. Defined classes and failed lookups stay cached per
 * loader until a release call clears them, after which the next lookup reads the jars again.
 */
package com.brirelin.core.util.io.classloader;

import com.brirelin.core.access.IUser;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.util.io.IConnectionManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * DBClassLoader
 * This classloader is loading class data from DB resources and jar files from resources
 */
public final class DBClassLoader extends ClassLoader {
    /**
     * Maps a class name to its defined Class or to the CLASS_NOT_FOUND marker, so a name that
     * failed is not looked up again until release.
     */
    private Map _classesCache = new Hashtable();
    /**
     * Class bytes read from jars, keyed by "classes/<mandant>/<path without .class>"; an entry is
     * removed when its bytes are handed out for definition.
     */
    private Map _classByteCache = new Hashtable();
    /**
     * Database IDs of the jar rows that preloadJars read for this loader.
     */
    private List _loadedJars = new Vector();
    private IConnectionManager _cManager = null;
    /**
     * The SYSTEM loader; every mandant loader is created through it and registered in its
     * _classloaders map.
     */
    private static final DBClassLoader _instance = new DBClassLoader();
    /**
     * Compared by reference in doFindClass and getInstantiatedDBClasses, which works because only
     * this field's value is ever stored as the marker.
     */
    private static String CLASS_NOT_FOUND = "CNF";
    private boolean _jarsLoaded = false;
    private String _mandantName;
    private String _mandantID = "0";
    /**
     * Total length of the bytes still in _classByteCache; raised in preLoadClassBytes and lowered
     * when bytes are handed out.
     */
    private long _jarByteCacheSize;
    /**
     * Read by the registry methods only on the SYSTEM instance: maps a mandant name to its
     * DBClassLoader.
     */
    private Map _classloaders = new Hashtable();
    private boolean _isSystemLoader = false;
    /**
     * Static, so turning it on through any instance's setter makes every loader query single class
     * rows when the bytes are not in its jar cache.
     */
    private static boolean _singleClassDBResolution = false;
    private boolean _hasClasses = false;
    /**
     * When true, doFindClass tries the parent first for every loader.
     */
    public static boolean _isFileMode = false;
    /**
     * Non-class jar entries keyed by their name inside the jar; created lazily by getResources.
     */
    private Map _resources = null;

    private static final String SLASH = "/";
    private static final String SEARCH_MASK_CLASSES_JAR = "%.jar";
    private static final String SYSTEM_MANDANT_NAME = "SYSTEM";
    private static final String CLASSES_SYSTEM = "classes/SYSTEM/";
    private static final String CLASSES_TRAIL = "classes/";
    private static final String CLASS_EXT = ".class";

    /**
     * Builds the SYSTEM singleton, which has no connection manager until setConnectionManager is
     * called.
     */
    private DBClassLoader() {
        super(DBClassLoader.class.getClassLoader());
        _mandantName = SYSTEM_MANDANT_NAME;
        _mandantID = "0";
        _isSystemLoader = true;
    }

    protected DBClassLoader(ClassLoader parent) {
        super(parent);
    }

    private DBClassLoader(IConnectionManager conMan) {
        super(DBClassLoader.class.getClassLoader());
        setConnectionManager(conMan);
        _mandantName = SYSTEM_MANDANT_NAME;
        _isSystemLoader = true;
    }

    /**
     * Mandant loader; _mandantID stays "0" until setMandantID is called, and its connection
     * manager falls back to the SYSTEM one.
     */
    private DBClassLoader(String mandantName) {
        super(DBClassLoader.class.getClassLoader());
        _mandantName = mandantName;
    }

    private DBClassLoader(ClassLoader parentCL, String mandantName) {
        super(parentCL);
        _mandantName = mandantName;
    }

    /**
     * Goes through findClass, so the lookup starts with the jar cache unless file mode is on; a
     * class that cannot be found comes back as null rather than as a thrown
     * ClassNotFoundException.
     */
    public Class loadClass(String className) throws ClassNotFoundException {
        return findClass(className);
    }

    /**
     * Replaces the ClassLoader delegation; resolve is passed on and only matters when the class is
     * defined from jar bytes here.
     */
    public Class loadClass(String className, boolean resolve) throws ClassNotFoundException {
        return doFindClass(className, true, resolve);
    }

    public Class findClass(String className) {
        return doFindClass(className, true, false);
    }

    /**
     * Order: parent first (if not inverted or in file mode), then this loader's jars, then the
     * SYSTEM loader for mandant loaders, then the parent. Class.forName here uses the loader that
     * defined DBClassLoader, not this instance. Runs under this loader's lock, as a class's jar
     * bytes are handed out once and a second caller must find the class in the cache.
     */
    public synchronized Class doFindClass(String className, boolean invertFindSequence, boolean resolve) {
        // invertFindSequence is true for every call made in this class, so this parent-first
        // branch runs only in file mode.
        if(!invertFindSequence || _isFileMode) {
            try {
                Class resultClass = Class.forName(className);
                if (LogRegistry.getInstance().logInfos()) {
                    LogRegistry.getInstance().info(getClass(), "load as Class.forName(" + className + ")  mandant: " + _mandantName + " found:" + (resultClass != null), LogRegistry.FILTER_CONTEXT.Classloader, _mandantID);
                }
                return resultClass;
            }
            catch(ClassNotFoundException e1) {
                try {
                    // findSystemClass asks the system class loader, a second chance when the
                    // loader that defined DBClassLoader does not see the class.
                    Class resultClass = findSystemClass(className);
                    if (LogRegistry.getInstance().logInfos()) {
                        LogRegistry.getInstance().info(getClass(), "load as  findSystemClass(" + className + ")  mandant: " + _mandantName + " found:" + (resultClass != null), LogRegistry.FILTER_CONTEXT.Classloader, _mandantID);
                    }
                    return resultClass;
                }
                catch(Exception e) {}

            }
        }

        byte[] classByte = null;
        // For a mandant loader without its own manager this returns the SYSTEM manager, so its
        // jars are read over the shared connection.
        if (getConnectionManager() != null) {
            if (!_jarsLoaded) {
                // Runs once per loader until release; with mandant "M1" the LIKE pattern is
                // "classes/M1/%.jar".
                preloadJars(getConnectionManager(), CLASSES_TRAIL + _mandantName + SLASH + SEARCH_MASK_CLASSES_JAR);
            }

            // False when no jar yielded class bytes; the cache and the single class query are then
            // skipped and the lookup goes straight to delegation.
            if (_hasClasses) {
                Object cached = _classesCache.get(className);
                // Empty branch: a name already marked as not found falls through to delegation
                // without another read.
                if (CLASS_NOT_FOUND == cached) {
                }
                else {
                    // A class this loader defined before a hard release is no longer cached, but
                    // cannot be defined again, so the loader's own record of it is used.
                    Class result = cached != null ? (Class) cached : findLoadedClass(className);
                    if (result != null) {
                        if (LogRegistry.getInstance().logInfos()) {
                            LogRegistry.getInstance().info(getClass(), "load as cached dbClass: " + className + " mandant: " + _mandantName + " found: " + true, LogRegistry.FILTER_CONTEXT.Classloader, _mandantID);
                        }
                        return result;
                    }
                    try {
                        // The bytes are taken out of _classByteCache, so if defineClass fails
                        // below they are gone and the name stays marked as not found.
                        classByte = loadClassData(className, getConnectionManager(), _mandantName);
                        if (classByte != null) {
                            // The classes this one refers to are later resolved through this
                            // loader's loadClass, so they follow the same lookup order.
                            result = defineClass(className, classByte, 0, classByte.length);
                            if (LogRegistry.getInstance().logInfos()) {
                                LogRegistry.getInstance().info(getClass(), "load initial as dbClass: " + className + " mandant: " + _mandantName + " found: " + (result != null), LogRegistry.FILTER_CONTEXT.Classloader, _mandantID);
                            }

                            // resolve is false when the call came through findClass or
                            // loadClass(String).
                            if (resolve) {
                                resolveClass(result);
                            }
                            _classesCache.put(className, result);
                            return result;
                        }
                        else {
                            // Neither the jar cache nor a single class row had bytes, so later
                            // lookups skip this loader's read.
                            _classesCache.put(className, CLASS_NOT_FOUND);
                        }
                    }
                    catch (java.lang.UnsupportedClassVersionError e) {
                        // Thrown when the bytes target a newer class file version; the class name
                        // and its version dump are logged when logging is enabled.
                        _classesCache.put(className, CLASS_NOT_FOUND);
                        if (classByte != null) {
                            try {
                                if (BrireLinProperties.LOG_ENABLED) {
                                    LogRegistry.getInstance().error(getClass(), e.getMessage() + " " + DumpClassVersions.dump(className, classByte));
                                }
                            }
                            catch (Exception ex) {
                            }
                        }
                    }
                    catch (java.lang.Throwable e) {
                        // Also catches LinkageError and other errors from defineClass, so a bad
                        // class is only marked and the lookup moves on to delegation.
                        _classesCache.put(className, CLASS_NOT_FOUND); // mark that it is not possible to resolve class
                        if (LogRegistry.getInstance().logInfos()) {
                            LogRegistry.getInstance().info(getClass(), e.getMessage());
                        }
                    }
                }
            }
        }

        try {
            // A mandant loader returns whatever the SYSTEM loader finds, null included, so the
            // parent step below runs for a mandant loader only if that call throws.
            if(!_isSystemLoader) {
                // The SYSTEM loader's synchronized lookup takes its lock while this loader's lock
                // is still held.
                return getInstance().loadClass(className);
            }
        }
        catch (Exception e1) {
        }

        // True for every call made in this class; this is the normal parent step after the jar
        // lookups for the SYSTEM loader.
        if (invertFindSequence) {
            try {
                Class resultClass = Class.forName(className);
                if (LogRegistry.getInstance().logInfos()) {
                    LogRegistry.getInstance().info(getClass(), "load as Class.forName(" + className + ")  mandant: " + _mandantName + " found:" + (resultClass != null), LogRegistry.FILTER_CONTEXT.Classloader, _mandantID);
                }
                return resultClass;
            }
            catch (ClassNotFoundException e1) {
                try {
                    Class resultClass = findSystemClass(className);
                    if (LogRegistry.getInstance().logInfos()) {
                        LogRegistry.getInstance().info(getClass(), "load as findSystemClass(" + className + ") mandant: " + _mandantName + " found:" + (resultClass != null), LogRegistry.FILTER_CONTEXT.Classloader, _mandantID);
                    }
                    return resultClass;
                }
                catch (Exception ef) {
                }

            }
        }
        // Null when the jars, the SYSTEM loader and the parent all fail to supply the name;
        // callers must check for it.
        return null;
    }

    /**
     * Defines a class from bytes supplied by the caller and caches it like a jar class; a name
     * this loader already defined makes defineClass throw LinkageError, and null bytes only mark
     * the name as not found.
     */
    public Class getClass(String className, byte[] classBytes) {
        Class result = null;
        if (classBytes != null) {
            result = defineClass(className, classBytes, 0, classBytes.length);
            _classesCache.put(className, result);
        }
        else {
            _classesCache.put(className, CLASS_NOT_FOUND); // mark that it is not possible to resolve class
        }
        return result;
    }

    /**
     * Reads a whole file whose path is the argument, sizing the buffer from File.length cast to
     * int; a missing file makes the stream constructor throw FileNotFoundException.
     */
    private byte[] loadClassData(String className) throws IOException {
        File f = new File(className);
        int size = (int) f.length();
        byte buff[] = new byte[size];
        FileInputStream fis = new FileInputStream(f);
        DataInputStream dis = new DataInputStream(fis);
        dis.readFully(buff);
        dis.close();
        return buff;
    }

    /**
     * Returns the jar-cached bytes for a path key once, since a second call for the same key finds
     * nothing; handing out 4,096 cached bytes lowers _jarByteCacheSize by 4,096.
     */
    private byte[] loadByteDataFromDB(IConnectionManager conMan, String id) {
        byte[] classBytes = (byte[])_classByteCache.get(id);
        if(classBytes != null) {
            _classByteCache.remove(id);
            _jarByteCacheSize -= classBytes.length;
            return classBytes;
        }

        // Only when enabled: reads the single row whose ID is the key plus ".class", for example
        // "classes/M1/a/b/Foo.class".
        if(_singleClassDBResolution) {
            Connection con = null;
            try {
                con = conMan.getConnection("DBClassloader.loadByteDataFromDB");
                PreparedStatement ps = con.prepareStatement("SELECT DATA FROM JAX_FORM_RESOURCES WHERE ID = ?");
                ps.setString(1, id + CLASS_EXT);

                ResultSet rs = conMan.queryDB2(ps);
                if (rs.next()) {
                    classBytes = rs.getBytes("DATA");
                }
                rs.close();
                conMan.close(ps);
            }
            catch(Exception e) {
                // Any database error is swallowed and yields null, which the caller records as not
                // found.
                return classBytes;
            }
            finally {
                conMan.close(con);
            }
        }
        return classBytes;
    }

    /**
     * Same hand-out-once read of the jar byte cache as loadByteDataFromDB, without the database
     * query.
     */
    private byte[] loadByteDataFromFile(IConnectionManager conMan, String id) {
        byte[] classBytes = (byte[])_classByteCache.get(id);
        if(classBytes != null) {
            _classByteCache.remove(id);
            _jarByteCacheSize -= classBytes.length;
            return classBytes;
        }

        return classBytes;
    }


    /**
     * Builds the cache key from a binary class name: "a.b.Foo" or "a.b.Foo.class" with mandant
     * "M1" both become "classes/M1/a/b/Foo"; the 6 stripped characters are ".class".
     */
    private byte[] loadClassData(String className, IConnectionManager conMan, String mandant) throws IOException, SQLException {
        if (className.endsWith(CLASS_EXT)) {
            className = className.substring(0, className.length()-6);
        }
        String classPath = CLASSES_TRAIL + mandant + SLASH + className.replace('.', '/');
        byte[] classBytes = loadByteDataFromDB(conMan, classPath);
        return classBytes;
    }

    public void setConnectionManager(IConnectionManager mngr) {
        _cManager = mngr;
    }

    /**
     * A mandant loader with no manager of its own borrows the SYSTEM instance's current manager on
     * each call.
     */
    public IConnectionManager getConnectionManager() {
        if(_cManager == null && !(_isSystemLoader)) {
            return getInstance().getConnectionManager();
        }
        return _cManager;
    }

    /**
     * Clears every cache and the connection manager and sets _jarsLoaded to false, so the next
     * lookup reads the jars again; on the SYSTEM instance this also empties the mandant registry.
     */
    public void releaseInstance() {
        if (_classesCache != null) {
            _classesCache.clear();
        }
        if (_classByteCache != null) {
            _classByteCache.clear();
        }
        if (_loadedJars != null) {
            _loadedJars.clear();
        }
        _jarsLoaded = false;
        _cManager = null;
        _jarByteCacheSize = 0;
        if(_classloaders != null) {
            _classloaders.clear();
        }
        if(_resources != null) {
            _resources.clear();
        }
    }

    /**
     * Soft drops every mandant loader from the registry, so new ones are built on the next
     * request; hard clears each mandant loader's caches first and then releases the SYSTEM
     * instance, which also empties the registry.
     */
    public static void release(boolean soft) {
        if(_instance != null) {
            if(_instance._isSystemLoader) {
                if(soft) {
                    _instance.getClassLoaders().clear();
                }
                else {
                    Iterator loaders = _instance.getClassLoaders().entrySet().iterator();
                    while (loaders.hasNext()) {
                        Map.Entry entry = (Map.Entry) loaders.next();
                        DBClassLoader loader = (DBClassLoader) entry.getValue();
                        loader.releaseInstance();
                    }
                }
            }

            if(soft) {
                MapHelper.removeValue(_instance.getClassLoaders(), _instance);
            }
            else {
                _instance.releaseInstance();
            }
        }
    }

    /**
     * Unregisters one mandant loader; a hard release also clears its caches, so code still holding
     * that loader reads the jars again on its next lookup.
     */
    public static void release(String mandant, boolean soft) {
        if(_instance != null) {
            if(!soft) {
                 DBClassLoader cl = (DBClassLoader)_instance.getClassLoaders().get(mandant);
                 if(cl != null) {
                     cl.releaseInstance();
                 }
            }
            _instance.getClassLoaders().remove(mandant);
        }
    }

    /**
     * Returns the SYSTEM singleton built when the class is initialised.
     */
    public static synchronized DBClassLoader getInstance() {
        return _instance;
    }

    /**
     * Creates and registers a loader the first time a mandant name is asked for; later calls
     * return the same object until a release removes it.
     */
    private DBClassLoader getMandantInstance(String mandantName) {
        DBClassLoader cl = (DBClassLoader)getClassLoaders().get(mandantName);
        if(cl == null) {
            cl = new DBClassLoader(mandantName);
            getClassLoaders().put(mandantName, cl);
        }
        return cl;
    }

    /**
     * Null and "SYSTEM" both map to the SYSTEM instance.
     */
    public static DBClassLoader getInstance(String mandantName) {
        if (mandantName != null && !(SYSTEM_MANDANT_NAME.equals(mandantName))) {
            return getInstance().getMandantInstance(mandantName);
        }
        return getInstance();
    }

    /**
     * Uses the user's mandant name; a null user gets the SYSTEM instance.
     */
    public static DBClassLoader getInstance(IUser user) {
        if (user != null && !(SYSTEM_MANDANT_NAME.equals(user.getMandantName()))) {
            return getInstance().getMandantInstance(user.getMandantName());
        }
        return getInstance();
    }

    /**
     * id is a LIKE pattern; every matching row is treated as a jar, and its entries are split into
     * class bytes and resources.
     */
    private void preloadJars(IConnectionManager conMan, String id) {
        JarInputStream jis = null;
        JarEntry je = null;
        Connection con = null;
        try {
            if (LogRegistry.getInstance().logInfos()) {
                LogRegistry.getInstance().info(getClass(), "Preload jar for:" + id);
            }
            con = conMan.getConnection("DBClassloader.PreloadJars");
            long start = System.currentTimeMillis();
            String sql = "SELECT ID, DATA FROM JAX_FORM_RESOURCES WHERE ID LIKE ?";
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, id);
            ResultSet rs = conMan.queryDB2(ps);
            if (LogRegistry.getInstance().logInfos()) {
                long dif = System.currentTimeMillis() - start;
                LogRegistry.getInstance().infoPerformance(getClass(), LogRegistry.FILTER_CONTEXT.PerformanceDBSQL, dif, sql, id);
            }
            while (rs.next()) {
                String name = rs.getString("ID");
                byte jarBytes[] = rs.getBytes("DATA");
                // A row with null data is read as an empty jar, which yields no entries.
                if(jarBytes == null) {
                    jarBytes = new byte[0];
                }
                // Recorded before the jar is opened, so a jar that cannot be read still appears in
                // getLoadedJars.
                _loadedJars.add(name);
                try {
                    jis = new JarInputStream(new ByteArrayInputStream(jarBytes));
                }
                catch (IOException ioe) {
                    LogRegistry.getInstance().error(getClass(), "Can't open jar file " + name + " message:" + ioe.getMessage());
                }
                if (jis != null) {
                    try {
                        // getNextJarEntry positions the stream at the entry's data, which the
                        // helpers then read up to the end of that entry.
                        while ((je = jis.getNextJarEntry()) != null) {
                            String jarName = je.getName();
                            if (jarName.endsWith(CLASS_EXT)) {
                                preLoadClassBytes(jis, jarName);
                            }
                            else if(!jarName.endsWith(SLASH)) {
                                loadResource(jis, jarName);
                            }
                            jis.closeEntry();
                        }
                    }
                    catch (IOException ioe) {
                        LogRegistry.getInstance().error(getClass(), "Badly formatted jar file");
                    }
                }
            }
            // Computed from the whole byte cache after all rows are read; doFindClass consults the
            // cache only when this is true.
            _hasClasses = _classByteCache.size() > 0;
            rs.close();
            conMan.close(ps);
        }
        catch (Exception e) {
            LogRegistry.getInstance().printStackTrace(e);
        }
        finally {
            conMan.close(con);
        }
        // Set even when the query failed, so a failed preload is not retried until
        // releaseInstance.
        _jarsLoaded = true;
    }

    /**
     * Keys are the entry names inside the jar, without the mandant prefix, so when two jars share
     * an entry name the one read last is kept.
     */
    private void loadResource(JarInputStream jis, String resourceName) {
        BufferedInputStream bis = new BufferedInputStream(jis);
        ByteArrayOutputStream jarOut = new ByteArrayOutputStream();
        try {
            FileHelper.write(jis, jarOut);
            byte[] resourceBytes = jarOut.toByteArray();
            getResources().put(resourceName, resourceBytes);
        }
        catch (IOException ioe) {
            LogRegistry.getInstance().error(getClass(), "Error reading entry " + resourceName);
        }
    }

    /**
     * For example, entry "a/b/Foo.class" for mandant "M1" is stored under "classes/M1/a/b/Foo",
     * the same key loadClassData later builds from "a.b.Foo".
     */
    private void preLoadClassBytes(JarInputStream jis, String className) {
        className = CLASSES_TRAIL + _mandantName + SLASH + className.substring(0, className.length()-6);
        BufferedInputStream bis = new BufferedInputStream(jis);
        ByteArrayOutputStream jarOut = new ByteArrayOutputStream();
        try {
            FileHelper.write(jis, jarOut);
            byte[] classBytes = jarOut.toByteArray();
            _classByteCache.put(className, classBytes);
            _jarByteCacheSize += classBytes.length;
        }
        catch (Exception ioe) {
            LogRegistry.getInstance().error(getClass(), "Error reading entry " + className);
        }
    }

    /**
     * On the SYSTEM instance this returns a new list holding its own jars and those of every
     * registered mandant loader; a mandant loader returns its live list.
     */
    public List getLoadedJars() {
        if(_isSystemLoader) {
            List result = new Vector();
            result.addAll(_loadedJars);
            List loaders = getAllClassLoaders();
            for(int c=0; c<loaders.size(); c++) {
                result.addAll(((DBClassLoader)loaders.get(c)).getLoadedJars());
            }
            return result;
        }
        return _loadedJars;
    }

    /**
     * Copies the registered mandant loaders into a new list for the callers to iterate.
     */
    private List getAllClassLoaders() {
        Vector result = new Vector();
        Iterator clEntries = _classloaders.entrySet().iterator();
        while (clEntries.hasNext()) {
            result.add(((Map.Entry)clEntries.next()).getValue());
        }
        return result;
    }
    /**
     * Keys of class bytes read from jars but not yet defined, since definition removes them; the
     * SYSTEM instance adds the keys of all mandant loaders.
     */
    public List getLoadedJarByteCacheKeys() {
        Vector result = new Vector();
        Iterator clEntries = _classByteCache.entrySet().iterator();
        while (clEntries.hasNext()) {
            result.add(((Map.Entry)clEntries.next()).getKey());
        }
        if(_isSystemLoader) {
            List loaders = getAllClassLoaders();
            for(int c=0; c<loaders.size(); c++) {
                result.addAll(((DBClassLoader)loaders.get(c)).getLoadedJarByteCacheKeys());
            }
        }

        return result;
    }

    /**
     * Bytes still waiting in the jar caches; the total drops as classes get defined.
     */
    public long getJarByteCacheSize() {
        long size = _jarByteCacheSize;
        if(_isSystemLoader) {
            List loaders = getAllClassLoaders();
            for(int c=0; c<loaders.size(); c++) {
                size += ((DBClassLoader)loaders.get(c)).getJarByteCacheSize();
            }
        }
        return size;
    }

    /**
     * Names of classes this loader defined from jars or through getClass, skipping names marked as
     * not found.
     */
    public List getInstantiatedDBClasses() {
        Vector result = new Vector();
        Iterator clEntries = _classesCache.entrySet().iterator();
        while (clEntries.hasNext()) {
            Map.Entry entry = (Map.Entry)clEntries.next();
            String key = (String)entry.getKey();
            Object value = entry.getValue();
            if(value == CLASS_NOT_FOUND) {
                // skip all not found entries
            }
            else {
                result.add(key);
            }
        }
        if(_isSystemLoader) {
            List loaders = getAllClassLoaders();
            for(int c=0; c<loaders.size(); c++) {
                result.addAll(((DBClassLoader)loaders.get(c)).getInstantiatedDBClasses());
            }
        }
        return result;
    }

    /**
     * Created lazily; the registry methods read only the SYSTEM instance's map.
     */
    public Map getClassLoaders() {
        if(_classloaders == null) {
            _classloaders = new Hashtable(5);
        }
        return _classloaders;
    }

    public Map getResources() {
        if(_resources == null) {
            _resources = new Hashtable(5);
        }
        return _resources;
    }

    /**
     * Serves only resources from this loader's own jars and does not ask the parent or start a
     * preload, so it returns null before the first class lookup; each call wraps the same stored
     * array in a new stream.
     */
    public InputStream getResourceAsStream(String name) {

        if(getResources().containsKey(name)) {
            return new ByteArrayInputStream((byte[])getResources().get(name));
        }
        return null;
    }

    /**
     * Static, so it applies to every loader at once.
     */
    public static void setFileMode(boolean isFileMode) {
        _isFileMode = isFileMode;
    }

    /**
     * Writes a static field, so it changes single class lookups for all loaders, not only this
     * one.
     */
    public void setSingleClassDBResolution(boolean singleClassDBResolution) {
        _singleClassDBResolution = singleClassDBResolution;
    }

    /**
     * The ClassLoader default returns null, so getResource finds only what the parent chain finds.
     */
    protected URL findResource(String name) {
        return super.findResource(name);
    }

    /**
     * The ClassLoader default returns an empty enumeration.
     */
    protected Enumeration<URL> findResources(String name) throws IOException {
        return super.findResources(name);
    }

    /**
     * Used here only to tag this loader's log entries.
     */
    public void setMandantID(String mandantID) {
        _mandantID = mandantID;
    }

    public String getMandantID() {
        return _mandantID;
    }

}
