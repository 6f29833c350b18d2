/*
 * Resolves FreeMarker templates from the classpath through the FreeMarker class loader and adds
 * diagnostics around each lookup. findTemplateSource delegates to the superclass. When info
 * logging is on, it logs whether the template was found together with the servlet real path. For a
 * developer login, it also prints found or not found to the console.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinServletContext;

import freemarker.cache.ClassTemplateLoader;

import java.io.IOException;

public class BrireLinClassTemplateLoader extends ClassTemplateLoader
{
  /**
   * Base path given at construction and used only for the log line and toString. It is null with
   * the one-argument constructor, so the logged path then starts with the text null.
   */
  private final String _pathInfo;
  
  public BrireLinClassTemplateLoader(Class loader, String path)
  {
    super(loader, path);
    _pathInfo = path;
  }
  public BrireLinClassTemplateLoader(Class loader)
  {
    super(loader);
    _pathInfo = null;
  }
  
  @Override
  public Object findTemplateSource(String name) throws IOException
  {
    Object result =  super.findTemplateSource(name);
    if (LogRegistry.getInstance().logInfos())
    {
      String fullPath = _pathInfo+"\\"+name;
      String realPath = BrireLinServletContext.getContext().getRealPath(fullPath);
      LogRegistry.getInstance().info(this.getClass(), "Template loaded: ("+(result != null)+") path: "+realPath);
    }
    if (BrireLinServletAdapter.isDeveloperLogin())
    {
      if (result == null)
        System.err.println("try to load (CP) template " + name + " -> not found!");
      else
        System.out.println("try to load (CP) template " + name + " -> found!");
    }
    return result;
}
  
  @Override
  public String toString()
  {
    StringBuilder res = new StringBuilder(this.getClass().getSimpleName());
    res.append(" path: ");
    res.append(_pathInfo);
    return res.toString();
  }
}
