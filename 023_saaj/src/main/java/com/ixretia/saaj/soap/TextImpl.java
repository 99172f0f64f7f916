/*
 * Plain string text node, never a comment, that detaches itself through its parent element's
 * removeChild.
 */
package com.ixretia.saaj.soap;

import javax.xml.soap.Text;

public class TextImpl extends NodeImpl implements Text {

  String text;

  public boolean isComment() {
    return false;
  }

  public String getValue() {
    return text;
  }

  public void detachNode() {
    if (parent != null) {
      ((SOAPElementImpl)parent).removeChild(this);
    }
  }
}
