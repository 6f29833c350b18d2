/*
 * Fills a target with XSD or XUI source text for the event source's document. It reads from the
 * fingerprint's URLs when an XSD URL exists, otherwise from the JAX document's resource info or
 * its stored content.
 */
package com.brirelin.core.util;

import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.UserActionImpl;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.io.FileHelper;

import java.net.URL;
import java.util.EventObject;

public class ShowSourceCodeAction extends UserActionImpl {
  public ShowSourceCodeAction() {
  }
  
  public void perform(Type eventSource, Type target, EventObject event) {
    try {
      URL lookupUrl = eventSource.getDOM().getFingerPrint().getXSDURL();
      // Any target name containing "xui" selects the XUI source; every other name selects the XSD
      // source.
      boolean showXUISourceCode = target.getName().indexOf("xui")!=-1;
      String content = null;
      if (lookupUrl!=null) {
        if (showXUISourceCode)
          lookupUrl = eventSource.getDOM().getFingerPrint().getXUIURL();
        content = FileHelper.readFileAsString(lookupUrl);
      }
      else {
        // Without an XSD URL, the text comes from the fingerprint's JAX document; if that document
        // is null, content stays null and the target is set to null.
        Document jaxformsDOM = eventSource.getDOM().getFingerPrint().getJAXDOM();
        if (jaxformsDOM!=null) {
          ResourceInfo info = ResourceInfo.getResourceInfoFrom(jaxformsDOM);
          if (info!=null) {
            if (showXUISourceCode)
              content = FileHelper.readFileAsString(info.getXuiInput());
            else
              content = FileHelper.readFileAsString(info.getXsdInput());
          }
          else {
            // With no resource info, the text kept in the JAX document's fingerprint is used
            // instead of reading a file.
            if (showXUISourceCode)
              content =  jaxformsDOM.getFingerPrint().getXUIJAXContent();
            else
              content = jaxformsDOM.getFingerPrint().getXSDJAXContent();
          }
        }
      }
      
      ((SimpleType)target).setValue(content);
    }
    catch (Throwable t) {
    }
  }
}
