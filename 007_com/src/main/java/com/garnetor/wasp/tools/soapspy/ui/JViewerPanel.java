/*
 * Displays one HTTPCall at a time across three views. A title line shows the type and URL, plus
 * the operation name for a SOAP call that has one. Request and response text sit in read-only
 * areas, stacked on a Messages tab. The validator messages appear one per line on a Validation
 * tab. viewCall replaces all of these together, and the getters return the text the areas
 * currently hold.
 */
package com.garnetor.wasp.tools.soapspy.ui;

import com.garnetor.wasp.tools.soapspy.HTTPCall;
import com.garnetor.wasp.tools.soapspy.SOAPCall;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Shows one call: its URL (and SOAP operation), the request above the
 * response, and the messages of its validation.
 */
public class JViewerPanel extends JPanel
{
   /**
    * The label starts as a single space rather than empty so that it keeps its row height in the
    * layout; viewCall(null) resets it the same way.
    */
   private JLabel titleLabel = new JLabel(" ");
   private JTextArea requestArea = new JTextArea();
   private JTextArea responseArea = new JTextArea();
   private JTextArea validatorArea = new JTextArea();

   public JViewerPanel()
   {
      setLayout(new BorderLayout());
      add(titleLabel, BorderLayout.NORTH);
      requestArea.setEditable(false);
      responseArea.setEditable(false);
      validatorArea.setEditable(false);
      JPanel request = titled("Request", requestArea);
      JPanel response = titled("Response", responseArea);
      JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, request, response);
      // When the panel is resized, extra height is shared equally between request and response.
      split.setResizeWeight(0.5);
      JTabbedPane tabs = new JTabbedPane();
      tabs.addTab("Messages", split);
      tabs.addTab("Validation", new JScrollPane(validatorArea));
      add(tabs, BorderLayout.CENTER);
   }

   private static JPanel titled(String title, JTextArea area)
   {
      JPanel p = new JPanel(new BorderLayout());
      p.add(new JLabel(title), BorderLayout.NORTH);
      p.add(new JScrollPane(area), BorderLayout.CENTER);
      return p;
   }

   public void setFont(Font font)
   {
      super.setFont(font);
      // The JPanel constructor can call setFont before the field initialisers have run, while the
      // areas are still null; this check skips them in that case.
      if (requestArea != null)
      {
         // The message areas get a monospaced font of the same size, while the title and
         // validation area take the font as given.
         requestArea.setFont(new Font("Monospaced", Font.PLAIN, font.getSize()));
         responseArea.setFont(new Font("Monospaced", Font.PLAIN, font.getSize()));
         validatorArea.setFont(font);
         titleLabel.setFont(font);
      }
   }

   /** Shows the call, or clears the viewer for null. */
   public void viewCall(HTTPCall call)
   {
      if (call == null)
      {
         titleLabel.setText(" ");
         requestArea.setText("");
         responseArea.setText("");
         validatorArea.setText("");
         return;
      }
      String title = call.getType() + "  " + call.getURL();
      if (call instanceof SOAPCall && ((SOAPCall) call).getOperation() != null)
      {
         title = title + "  (" + ((SOAPCall) call).getOperation() + ")";
      }
      titleLabel.setText(title);
      requestArea.setText(call.getRequest());
      // Moving the caret to 0 scrolls each area back to the top of the new text.
      requestArea.setCaretPosition(0);
      responseArea.setText(call.getResponse());
      responseArea.setCaretPosition(0);
      StringBuffer b = new StringBuffer();
      String[] messages = call.getValidatorMessages();
      // An empty message array leaves the Validation tab blank.
      for (int i = 0; i < messages.length; i++)
      {
         b.append(messages[i]).append('\n');
      }
      validatorArea.setText(b.toString());
   }

   /** Returns the request shown. */
   public String getRequestText()
   {
      return requestArea.getText();
   }

   /** Returns the response shown. */
   public String getResponseText()
   {
      return responseArea.getText();
   }
}
