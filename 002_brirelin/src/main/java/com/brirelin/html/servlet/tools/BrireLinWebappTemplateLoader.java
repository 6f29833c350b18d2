/*
 * Resolves FreeMarker templates from the web application's servlet context. Like its classpath
 * counterpart, it wraps each lookup with an info log of the resolved real path and a console line
 * for a developer login. The constructors that take no context use the shared
 * BrireLinServletContext.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinServletContext;

import freemarker.cache.WebappTemplateLoader;

import java.io.IOException;

import javax.servlet.ServletContext;

public class BrireLinWebappTemplateLoader extends WebappTemplateLoader
{
  
  private final String _pathInfo;
  public BrireLinWebappTemplateLoader()
  {
    super(BrireLinServletContext.getContext(), "/");
    _pathInfo = "/";
  }
  
  /**
   * Only the context reaches the superclass here. The path is kept for logging and toString and
   * does not change where templates are looked up.
   */
  public BrireLinWebappTemplateLoader(ServletContext ctx,String path)
  {
    super(ctx);
    this._pathInfo = path;
  }

  public BrireLinWebappTemplateLoader(ServletContext ctx)
  {
    super(ctx, "/");
    _pathInfo = "/";
  }
  
  public BrireLinWebappTemplateLoader(String path)
  {
    super(BrireLinServletContext.getContext(),path);
    _pathInfo = path;
  }
  
  @Override
  public Object findTemplateSource(String name) throws IOException
  {
    Object result =   super.findTemplateSource(name);
    if (LogRegistry.getInstance().logInfos())
    {
      // Joins the base path and the template name with a backslash and asks the servlet context
      // for the file-system path. The result is used only in the log message.
      String fullPath = _pathInfo+"\\"+name;
      String realPath = BrireLinServletContext.getContext().getRealPath(fullPath);
      LogRegistry.getInstance().info(this.getClass(), "Template loaded: ("+(result != null)+") path: "+realPath);
    }
    if (BrireLinServletAdapter.isDeveloperLogin())
    {
      if (result == null)
        System.err.println("try to load (WebApp) template " + name + " -> not found!");
      else
        System.out.println("try to load (WebApp) template " + name + " -> found!");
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
