/*
 * Command-line entry point that takes a licence file path or URL and an optional integer seed,
 * then hands both to License.ReportLicense to print the decoded licence.
 */
package com.alvibex.lic;

public class LicenseCheck {

  public static void main( String args[] )
    {
    String lic_File = null;
    String lic_Val = null;
    int lic_Key = 0;
    int ArgsCount = 0;

    try {
        // An empty first argument has length 0 and is rejected like a missing one.
        ArgsCount =args[0].length();                // obtain the filespec
        }
    catch (ArrayIndexOutOfBoundsException ArrayOOBV) {
        ArgsCount =0;
        }
    if (ArgsCount == 0)
        {
        System.out.println( "Filespec missing.");
        System.exit(0);
        }

    try {                                           // obtain the seed
        lic_Val = args[1];
        }
    catch (ArrayIndexOutOfBoundsException ArrayOOBV) {
        // This text also marks an omitted seed, which leaves the key at 0; a seed that fails to
        // parse also falls back to 0 and is shown as "format error".
        lic_Val = new String("0 (implied)");
        }
    if (!lic_Val.equals("0 (implied)"))
        {
        try {
            lic_Key = Integer.parseInt(lic_Val);
            }
        catch (NumberFormatException NumErr) {
            lic_Key = 0;
            lic_Val = new String("format error");
            }
        }

    lic_File =args[0];
    System.out.println( "\nChecking : " + lic_File + "  seed: " + lic_Val);

    License.ReportLicense( lic_File, lic_Key);
    }

}
