package com.alvibex.lic;

import com.alvibex.Tools.aseTools;
import com.brirelin.core.util.URLHelper;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class License {

  /**
   * Construct a License object from the lic.key file in the
   * {@code java.home} tree.  If not found, all fields keep their defaults.
   *
   */
  public License ()
    {
    String foundFilespec = aseTools.getJavaHomeFile("lic.key");
    if (foundFilespec != null)
        {
        SeedKey = -166563881;
        if (validateLicense(foundFilespec, false) > 0)
            SeedKey = aseTools.hashValue(Line2);
        else
            {
            SeedKey = 0;
            if (validateLicense(foundFilespec, false) > 0)
                SeedKey = aseTools.hashValue(Line2);
            }
        Line1 = null;
        Line2 = null;
        Product = null;
        Customer = null;
        ExDate = null;
        Version = 0;
        SubVersion = 0;
        LicenseVal = 0;
        Option1 = false;
        Option2 = false;
        Option3 = false;
        Option4 = false;
        }
    }


  /**
   * Construct a License object with initialized public variables.
   * No default file will be read.
   *
   * @param SeedKeyIn seed value used in encode/decode of the License file
   */
  public License ( int SeedKeyIn)
    {
    SeedKey = SeedKeyIn;
    Line1 = null;
    Line2 = null;
    Product = null;
    Customer = null;
    ExDate = null;
    Version = 0;
    SubVersion = 0;
    LicenseVal = 0;
    Option1 = false;
    Option2 = false;
    Option3 = false;
    Option4 = false;
    }


  /**
   * Utility call.  Reports the content of a licence key file to the console.
   *
   * @param FSpec full filespec or URL of the licence key file
   * @param iVarChoice seed value used to decode the file
   */
  public static void ReportLicense(String FSpec, int iVarChoice)
    {
    License myLicense = new License( iVarChoice);
    int rc = myLicense.validateLicense(FSpec, true);
    if (rc > 0)
        {
        String sVerOpt = Integer.toHexString( rc);
        sVerOpt = sVerOpt.toUpperCase();
	    System.out.println( "\tVersion+Options(Hex/Dec): " + sVerOpt + "/" + String.valueOf( rc));
        }
    }


  // IN: Filespec or URL of the license key file
  // OUT:     version and option bits (low 12 bits of the license value)
  // on failure,
  //           -1    - Missing license file spec
  //           -2    - License file will not open
  //           -3    - Bad key file:  product line missing
  //           -4    - Bad key file:  customer line missing
  //           -5    - Temporary license expired
  //           -6    - Bad key file:  fails bitwise verify
  //
  // sets public variables as side effect
  //
  private int validateLicense(String Filespec, boolean printsw )
    {
    _fileLocation = Filespec; // set locally
    
    if (Filespec == null)
        {
        if (printsw)
            System.out.println("Error #1: Missing File Specification.");
        return -1;
        }
    
    DataInputStream dis = null;
    try
      {
      if (URLHelper.isUrl(Filespec))
        {
        URL url = new URL(Filespec);
        dis = new DataInputStream(URLHelper.openStream(url));
        }
      else
        {
        dis = new DataInputStream(new FileInputStream(Filespec));
        }
      }
    catch( IOException ioex )
      {
      if (printsw) System.out.println("Error #2: Missing License File.");
      return -2;
      }
    
    return validateLicense( dis, printsw);
    }

  private int validateLicense( DataInputStream dis, boolean printsw )
    {
    boolean tempLicense = false;

    Line1 = null;
    Line2 = null;
    ExDate = null;
    LicenseVal = 0;
  
    String inPara = aseTools.readScrambledText( dis, SeedKey);
    if ( inPara.length() < 1 )
        {
        if (printsw)
            System.out.println("Error #3: Missing Line1.");
        return -3;
        }
    int xKey = aseTools.hashValue( inPara);
    Line1 = new String(inPara);
    if (printsw)
	    System.out.println( "\tProduct : " + inPara);
    if (inPara.endsWith("Temporary-License"))
        tempLicense = true;

    inPara = aseTools.readScrambledText( dis, xKey);
    if ( inPara.length() < 1 )
        {
        if (printsw)
            System.out.println("Error #4: Missing Line2.");
        return -4;
        }
    int hValue = aseTools.hashValue( inPara);
    Line2 = new String(inPara);
    if (printsw)
        System.out.println( "\tCustomer: " + inPara);

    if ( tempLicense )
        {
        inPara = aseTools.readScrambledText( dis, xKey);
	    if (printsw)
	        System.out.println( "\tLicense Expires: " + inPara);

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date today = new Date();
        Date ExpirationDate = null;
        try {
            ExpirationDate = sdf.parse(inPara);
            }
        catch (ParseException e)
            {
            ExpirationDate = new Date();
            try {
                Thread.sleep(1000);
                }
            catch (InterruptedException iex)
                {}
            }
        ExDate = new String(inPara);

        if (today.after(ExpirationDate))
            {
            if (printsw)
                System.out.println("Error #5: License has expired.");
            return -5;
            }
        }
    else
        ExDate = new String("none");

    int versionOpt = 0;
    try {
        versionOpt = dis.readInt();
        }
    catch (IOException e)
        {
        versionOpt = 0;
        }
    try {
        dis.close();
        }
    catch (IOException e)
        {
        versionOpt = 0;
        }
    versionOpt = (hValue ^ versionOpt);
    LicenseVal = versionOpt;
    if (printsw)
	    System.out.println( "\tRaw License: " + String.valueOf( versionOpt));
    int Key1 = xKey & 0X7FFFF000;
    if ( versionOpt > Key1 && versionOpt <= (Key1 | 0X00000FFF) )
        {
        int padValue = versionOpt & 0X00000FFF;

        Product = Line1;
        Customer = Line2;
        Version = padValue >> 8;
        SubVersion = (padValue & 0X000000F0) >> 4;
        int hValue2 = padValue & 0XF;
        if ((hValue2 & 0X1) > 0)
            Option4 = true;
        if ((hValue2 & 0X2) > 0)
            Option3 = true;
        if ((hValue2 & 0X4) > 0)
            Option2 = true;
        if ((hValue2 & 0X8) > 0)
            Option1 = true;

        return padValue;
        }
    else
        {
        if (printsw)
            System.out.println("Error #6: Invalid License.");
        return -6;
        }
    }

  public boolean verifyLicenseFile(String FSpec)
    {
    LicenseVal = validateLicense( FSpec, false);
    return ( LicenseVal > 0 );
    }

  public boolean verifyLicenseFile(DataInputStream dis)
    {
    LicenseVal = validateLicense( dis, false);
    return ( LicenseVal > 0 );
    }

  private String _fileLocation;

  public String ExDate = null;
  public String Line1 = null;
  public String Line2 = null;
    
  public String Product = null;
  public String Customer = null;

  public int LicenseVal = 0;

  public int SeedKey = 0;
  public int Version, SubVersion;
  public boolean Option1, Option2, Option3, Option4;


  public String getFileLocation()
    {
      return _fileLocation;
    }
}
