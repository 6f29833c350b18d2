package com.brirelin.core.util.io;

import java.io.File;
import java.util.Stack;
import java.util.Vector;

/**
 * This class is used to find all the files under a specific directory (and its sub-directories)
 * and filters them by their extension. If you provide the constructor with null, all
 * files will be returned.
 */
public class FileFinder {
  
  /**
   * Filled once by the constructor; getFiles returns this same Vector, so caller changes also show
   * in print.
   */
  private Vector _files = new Vector();
  
  /**
   * Returns a vector with all the files which have been found when the _files were
   * found with the constructor call.
   * @return A <code>Vector</code>with all the _files
   */
  public Vector getFiles() {
    return _files;
  }
  
  public static void main(String[] args) {
    String[] suffix = {".gif", ".jpg", ".tif"};
    String userDir = System.getProperty("user.dir");
    // Searches the parent of the working directory, including all of its subdirectories.
    String path = new File(userDir).getParent();
    System.out.println("Looking in path:"+path);
    FileFinder ff = new FileFinder(path, suffix);
    ff.print();
    
  }
  
  /**
   * Prints all _files which have been found when the _files were found with the 
   * constructor call
   */
  public void print() {
    int noFiles = _files.size();
    if( noFiles==0 ) {
      System.out.println("No _files found.");
      return;
    }
    
    System.out.print("Found "+noFiles+" file");
    if ( noFiles!=1 )
      System.out.println("s.");
    else
      System.out.println(".");
    
    for(int i=0; i<noFiles; i++)
    {
      String path = ((File)_files.elementAt(i)).getAbsolutePath();
      System.out.println(path);
    }
  }
  
  /* See if the name of the file, s1, matches any
   * of the suffixes in the string array, suffixes.
   * Case is ignored.
   */
  private static boolean match(String s1, String[] suffixes) {
    for(int i = 0; i < suffixes.length; i++) {
      // The length check keeps substring from getting a negative start index; ".gif" matches
      // "a.GIF".
      if(s1.length()>=suffixes[i].length()
        && s1.substring(s1.length()-suffixes[i].length(), s1.length()).equalsIgnoreCase(suffixes[i]))
        return true;
    }
    return false;
  }  
  
  /**
   * Finds all the _files under a specific directory, which matches some extensions. If no extensions
   * is provided then all _files will be returned.
   * @param start The file/directory where the search should start.
   * @param extensions Which extensions to look after. If null is provided then all _files will be found
   */
  public FileFinder(String start, String[] extensions) {
    // An explicit stack replaces recursion, so deep trees cannot overflow the call stack; results
    // come in traversal order, unsorted.
    Stack dirs = new Stack();
    File startdir = new File(start);
    // A plain file or missing path as start yields no results.
    if (startdir.isDirectory())
      dirs.push(new File(start));
    
    while(dirs.size()>0) {
      File dirFiles = (File)dirs.pop();
      String[] s = dirFiles.list();
      // list() returns null for unreadable directories, which are skipped.
      if (s != null) 
        for(int i = 0; i < s.length; i++)
        {
          File file = new File(dirFiles.getAbsolutePath()+File.separator+s[i]);
          if(file.isDirectory())
            dirs.push(file);
          else
          {
            // Null means every file; an empty array matches nothing.
            if (extensions==null) {
              _files.addElement(file);
            } else {
              if(match(s[i], extensions))
                _files.addElement(file);
            }
          }
        }
    }
  }
}
