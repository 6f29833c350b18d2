/*
 * Finds, verifies and classifies the product license, keeping the result in static fields shared
 * by all callers. When no license is loaded, initializeLicenseInfo searches for a license file in
 * a fixed order. Each verifyLicense call stores a new license and re-runs initializeLicenseInfo,
 * which then only recomputes the flags. initializeLicenseEdition reads the product text to decide
 * whether community mode applies and which edition flags to set. The instance methods report
 * validity, edition and display text from this static state.
 */
package com.brirelin.core.util;

import com.alvibex.lic.License;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.io.FileFinder;

import java.io.DataInputStream;
import java.io.File;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class LicenseChecker
{
    private static LicenseChecker _singleton;
    private static License _currentLicense;
    /**
     * Starts true. It becomes false only for a loaded license whose product text passes the checks
     * in initializeLicenseEdition.
     */
    private static boolean _hasCommunityLicense = true;

    /**
     * These edition flags are written only by initializeLicenseEdition. Each is true when its
     * edition name appears in the bracketed part of the product text.
     */
    private static boolean _isStandardEditionLicense = false;
    private static boolean _isProfessionalEdition = false;
    private static boolean _isEnterpriseEdition = false;
    private static boolean _isEnterpriseStudioEdition = false;

    public static final String COMMUNITY_EDITION = "COMMUNITY";
    public static final String STANDARD_EDITION = "STANDARD";
    public static final String PROFESSIONAL_EDITION = "PROFESSIONAL";
    public static final String ENTERPRISE_EDITION = "ENTERPRISE";
    public static final String ENTERPRISE_STUDIO_EDITION = "JAXFORMS";

    private LicenseChecker()
    {
        initializeLicenseInfo();
    }

    public static LicenseChecker getInstance()
    {
        // Lazy creation, and the constructor runs the license search. The static verifyLicense
        // methods work without an instance, so a license may already be loaded before the first
        // call.
        if (_singleton == null)
        {
            _singleton = new LicenseChecker();
        }
        return _singleton;
    }

    public static License getLicense(){
		return _currentLicense;    	
    }
    
    public static String getVersion() 
    {
        String version = null;
        // Joined as Version.SubVersion, so 3 and 1 give "3.1"; the result is null when no license
        // is loaded.
        if (_currentLicense != null)
            version = (new Integer(_currentLicense.Version).toString())+"."+(new Integer(_currentLicense.SubVersion).toString());
        
        return version;
    }
    
    public static int getEvaluationDaysLeft()
    {
        if (_currentLicense != null)
        {
            String expirationDate = _currentLicense.ExDate;
            if (expirationDate != null)
            {
                // The literal "none" means no expiry, and it shares the -1 result with every
                // failure case in this method.
                if (expirationDate.equals("none"))
                {
                    return -1;
                }
                try
                {
                    // The date text must match month/day/year hours:minutes:seconds exactly;
                    // otherwise parsing fails and the method returns -1.
                    SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    Date expiration = df.parse(expirationDate);
                    long time = expiration.getTime() - new Date().getTime();
                    // Converts milliseconds to whole days with rounding: 36 hours left is 1.5 days
                    // and rounds to 2. After expiry the result is negative.
                    long days = Math.round(time / (24.0 * 60.0 * 60.0 * 1000.0));
                    return Integer.valueOf(String.valueOf(days));
                }
                catch (ParseException ex) {}
            }
        }
        return -1;
    }

	/**
	 * Return true, if a license is loaded and its license value is not negative.
	 */
    public boolean hasValidLicense()
    {
    	return this.hasValidLicenseContext(null);
    }

	/**
	 * Return true, if a license is loaded and its license value is not negative.
	 * If a context is given, the license product must also contain it.
	 */
   public boolean hasValidLicenseContext(final String context)
    {
        boolean valid = _currentLicense != null && _currentLicense.LicenseVal >= 0;
        // The product text must contain the context as a case-sensitive substring, and a null
        // product fails any non-null context.
        if (context != null && valid) {
        	String customer = _currentLicense.Product;
        	if (customer != null) {
            	if (customer.indexOf(context) == -1) valid = false;
            } else {
            	valid = false;
        	}
        }

        return valid;
    }

    public boolean hasValidLicense(String directoryName, final String context)
    {
        Vector files = new Vector();
        // A null or empty directory name leaves the list empty, which clears the current license
        // and so makes the result false.
        if (directoryName != null && directoryName.length() > 0)
        {
            FileFinder ff = new FileFinder(directoryName, new String[]{".lic"});
            files = ff.getFiles();
        }

        if (files.size() > 0)
        {
            // Only the first .lic file found is verified; any other .lic files are ignored.
            verifyLicense(((File) files.get(0)).getPath());
        }
        else
        {
            // The license is cleared without re-running initializeLicenseInfo, so the community
            // and edition flags keep their earlier values.
            _currentLicense = null;
        }

        return hasValidLicenseContext(context);
    }

    public static License verifyLicense(String fileLocation)
    {
        // The previous license is replaced before verification, so the validity checks read
        // whatever verifyLicenseFile leaves in the new object.
        _currentLicense = new License(0);
        _currentLicense.verifyLicenseFile(fileLocation);
        // _currentLicense is non-null at this point, so this call skips the file search and only
        // recomputes the flags. That is what ends the mutual calls between verifyLicense and
        // initializeLicenseInfo.
        initializeLicenseInfo();
        return _currentLicense;
    }

    public static License verifyLicense(DataInputStream dis)
    {
        _currentLicense = new License(0);
        _currentLicense.verifyLicenseFile(dis);
        initializeLicenseInfo();
        return _currentLicense;
    }

    public static void initializeLicenseInfo()
    {
        //lookup brirelin.lic in classpath
        if (_currentLicense == null)
        {
            // Search order: brirelin.lic on the system classpath, then through this class's
            // loader, then the first .lic file in <user.dir>/lic, then the configured license
            // location, and last brirelin-community.lic on the system classpath. The first hit is
            // verified and the remaining sources are skipped.
            URL foundLicURL = ClassLoader.getSystemResource("brirelin.lic");
            if (foundLicURL == null) {
                LogRegistry.getInstance().warn(LicenseChecker.class, "can't load brirelin.lic via: getClass().getClassLoader().getSystemResource(\"brirelin.lic\") ");
                foundLicURL = LicenseChecker.class.getClassLoader().getResource("brirelin.lic");
            }

            if (foundLicURL != null) {
                if (LogRegistry.getInstance().logWarnings()) {
                    LogRegistry.getInstance().warn(LicenseChecker.class, "Resolve lic from; " + foundLicURL.toExternalForm());
                }
                verifyLicense(foundLicURL.toExternalForm());
            } else {
                if (LogRegistry.getInstance().logWarnings())
                    LogRegistry.getInstance().warn(LicenseChecker.class, "can't load brirelin.lic via:  this.getClass().getClassLoader().getResource(\"brirelin.lic\") ");

                String userDir = System.getProperty("user.dir") + File.separator + "lic";
                String errorMessage = "Unable to locate lic-directory (" + userDir + ") or no file with file suffix \'.lic\' found";
                FileFinder ff = new FileFinder(userDir, new String[]{".lic"});
                Vector files = ff.getFiles();

                if (files != null && files.size() > 0) {
                    verifyLicense(((java.io.File) files.get(0)).getPath());
                } else {
                    if (LogRegistry.getInstance().logWarnings()) {
                        LogRegistry.getInstance().warn(LicenseChecker.class, errorMessage);
                    }
                    String licLocation = BrireLinProperties.getInstance().getLicenseLocation();
                    if (licLocation != null) {
                        verifyLicense(licLocation);
                    } else {
                        //last try: community license from the classpath
                        foundLicURL = ClassLoader.getSystemResource("brirelin-community.lic");
                        if (foundLicURL != null) {
                            if (LogRegistry.getInstance().logWarnings()) {
                                LogRegistry.getInstance().warn(LicenseChecker.class, "Resolve lic from; " + foundLicURL.toExternalForm());
                            }
                            verifyLicense(foundLicURL.toExternalForm());
                        }
                    }
                }
            }
        }

        if (_currentLicense != null) {
            String licenseText = _currentLicense.Product;
            // Product text without the "Community Edition" marker goes on to the edition check,
            // which may still turn community mode back on.
            if (licenseText == null || licenseText.indexOf("Community Edition") != -1) {
                _hasCommunityLicense = true;
            } else {
                _hasCommunityLicense = false;
            }
            if (!_hasCommunityLicense) {
                initializeLicenseEdition(licenseText, getVersion());
            }
        } else {
            _hasCommunityLicense = true;
        }
    }

    private static void initializeLicenseEdition(String licenseText, String version)
    {
        // Only the text from the last "(" onward is searched, ignoring case. With no "(" at all,
        // the license counts as community.
        int licAreaStart = licenseText.lastIndexOf("(");
        if (licAreaStart == -1)
        {
            _hasCommunityLicense = true;
            return;
        }
        String licArea = licenseText.substring(licenseText.lastIndexOf("("));
        int htmlIdx = StringUtil.indexOfIgnoreCase(licArea, "HTML", 0);
        int swingIdx = StringUtil.indexOfIgnoreCase(licArea, "SWING", 0);
        int standardIdx = StringUtil.indexOfIgnoreCase(licArea, STANDARD_EDITION, 0);
        int profIdx = StringUtil.indexOfIgnoreCase(licArea, PROFESSIONAL_EDITION, 0);
        int entIdx = StringUtil.indexOfIgnoreCase(licArea, ENTERPRISE_EDITION, 0);
        int studioIdx = StringUtil.indexOfIgnoreCase(licArea, ENTERPRISE_STUDIO_EDITION, 0);
        boolean isRunningAsHTML = TypeVisualizerFactory.getInstance().isHTMLFactory();
        boolean isRunningAsSwing = TypeVisualizerFactory.getInstance().isSwingFactory();

        boolean isHTMLLic = htmlIdx != -1;
        boolean isSwingLic = swingIdx != -1;
        // Community mode applies if the bracket names neither HTML nor SWING, or lacks the
        // platform the UI factory is running. For example, a SWING-only license under the HTML
        // factory is community.
        if (!isHTMLLic && !isSwingLic)
        {
            _hasCommunityLicense = true;
        }
        else
        if (isRunningAsHTML && !isHTMLLic)
        {
            _hasCommunityLicense = true;
        }
        else
        if (isRunningAsSwing && !isSwingLic)
        {
            _hasCommunityLicense = true;
        }

        // Edition flags are set from the bracket whatever the community decision above was.
        _isStandardEditionLicense = standardIdx != -1;
        _isProfessionalEdition = profIdx != -1;
        _isEnterpriseEdition = entIdx != -1;
        _isEnterpriseStudioEdition = studioIdx != -1;

        // When isRunningAsXUIEditor is true, any edition name overrides the platform checks and
        // turns community mode off. The version check below can still turn it back on.
        if (BrireLinProperties.getInstance().isRunningAsXUIEditor())
        {
            if (standardIdx != -1 || profIdx != -1 || entIdx != -1 || studioIdx != -1)
            {
                _hasCommunityLicense = false;
            }
        }

        String runningVersion = "2.99.6";
        // The running major version is the text before the first dot of runningVersion, parsed
        // with -1 passed as the default.
        int runningMajorVersion = TextTools.parseInt(runningVersion.substring(0, runningVersion.indexOf(".")), -1);

        //check for current version
        if (version != null && version.indexOf(".") != -1)
        {
            String majorVersion = version.substring(0, version.indexOf("."));
            String minorVersion = version.substring(version.indexOf(".") + 1);
            if (TextTools.parseInt(majorVersion, -1) < runningMajorVersion)
            {
                _hasCommunityLicense = true;
            }
        }
        else
        {
            _hasCommunityLicense = true;
        }
    }

    public boolean hasCommunityLicense()
    {
        return _hasCommunityLicense;
    }

    public String getLicenseText()
    {
        // Community mode or a missing license gives a fixed text; otherwise the product text is
        // returned.
        if (_hasCommunityLicense || _currentLicense == null)
            return " Community Edition (None Commercial)";
        else
            return _currentLicense.Product;
    }

    public boolean isStandardEdition()
    {
        return _isStandardEditionLicense;
    }

    public boolean isProfessionalEdition() 
    {
        return _isProfessionalEdition;
    }

    public boolean isEnterpriseEdition()
    {
        return _isEnterpriseEdition;
    }

    public boolean isEnterpriseStudioEdition()
    {
        return _isEnterpriseStudioEdition;
    }
}
