package com.brirelin.swing.ui.beans;

import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.URLHelper;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An image swing bean that shows the image found for the given file name.
 * If no image can be found, nothing is rendered.
 *
 */
public class ImageView extends JPanel
{
  private String _fileName;
  private URL _fileUrl;
  private ImageIcon _image;

  /**
   *@param fileName The file name (may be an URI) of the image.
   */
  public ImageView(String fileName)
  {
    _fileName = fileName;

    init();
  }

  /**
   * Runs again on every setFileURL. The label replaces earlier content only when the new image
   * loads.
   */
  private void init()
  {
    if(_fileName != null)
    {
      _image = BrireLinProperties.getImageIcon(_fileName);
    }
    _fileUrl = URLHelper.getUserURL(_fileName);
    // Falls back to the two-argument lookup, with null as the first argument, when the
    // one-argument lookup yields null.
    _fileUrl = (_fileUrl!= null ? _fileUrl : URLHelper.getUserURL(null, _fileName));

    if(_image != null)
    {
      this.removeAll();
      JLabel label = new JLabel(_image);
      this.setLayout(new BorderLayout());
      this.add(label, BorderLayout.CENTER);                          
    }
  }

  public void setFileURL(String urlS)
  {
    _fileName = urlS;
    init();
  }

  /**
   * Returns the name as given, not the resolved URL.
   */
  public String getFileURL()
  {
    return _fileName;
  }


}
