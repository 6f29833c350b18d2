/*
 * Runtime exception for a missing license. It prints a fixed notice to standard output each time
 * it is built and can open a license dialog. The dialog class is loaded by name and built by
 * reflection, so this class needs no compile-time link to it, and the dialog, once built, is
 * cached and reused.
 */
package com.brirelin.core.util;

import java.lang.reflect.Constructor;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * This exception indicates that no valid license is installed.
 */
public class LicenseErrorException extends RuntimeException
{
    public static final String MESSAGE = "No valid BrireLin license installed.";

    private JDialog _dialog;

    public LicenseErrorException()
    {
        // The message appends the user home directory and the configured license location; string
        // concatenation prints a null location as "null".
        this("No valid BrireLin license installed. " +
                "(looking for brirelin-properties.xml in " +
                System.getProperty("user.home") + ", lic-location: )" +
                BrireLinProperties.getInstance().getLicenseLocation()
        );
    }

    public LicenseErrorException(String message)
    {
        super(message);
        // The printing happens in the constructor, so every creation of this exception writes the
        // notice, whether or not it is thrown.
        System.out.println(MESSAGE);
        System.out.println(" --> ====================================================================");

        System.out.println(" --> please install a brirelin license (.lic)");
        System.out.println(" --> license may be ordererd at info@vendor.example");

        System.out.println(" --> ====================================================================");
        System.out.println(" --> (c) Example Software Ltd - www.vendor.example");

    }

    public void showLicenseDialog(JFrame parentFrame)
    {
        // Built only once; later calls show the cached dialog.
        if (_dialog == null)
        {
            // Any failure to load or build the dialog is ignored. _dialog then stays null, nothing
            // is shown, and the next call tries again.
            try
            {
                Class dialogClass = Class.forName("com.brirelin.swing.ui.tools.LicenseCheckerDialog");
                if (dialogClass != null)
                {
                    // Takes the first public constructor getConstructors returns and passes the
                    // parent frame, a title, Boolean.TRUE and -1 as its four arguments.
                    Constructor constructor = dialogClass.getConstructors()[0];
                    if (constructor != null)
                    {
                        Object[] parameters = new Object[4];
                        parameters[0] = parentFrame;
                        parameters[1] = "BrireLin License Manager (www.demo.vendor.example)";
                        parameters[2] = Boolean.TRUE;
                        parameters[3] = new Integer(-1);
                        _dialog = (JDialog) constructor.newInstance(parameters);
                    }
                }
            }
            catch (Exception ex)
            {
            }
        }

        if (_dialog != null)
        {
            _dialog.show();
        }
    }

}
