package com.garnetor.wasp.tools.soapspy.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * The SOAP spy as a program of its own: a window with the spy panel, its
 * proxy started on the port given (4242 by default).
 * <pre>
 *   java com.garnetor.wasp.tools.soapspy.ui.SoapSpy [port]
 * </pre>
 * Clients send their calls through it by using it as their HTTP proxy
 * (http.proxyHost=localhost, http.proxyPort=port).
 */
public class SoapSpy
{
   public static void main(String[] args)
   {
      final JSpyPanel panel = new JSpyPanel();
      if (args.length > 0)
      {
         JSpyPanel.setPort(Integer.parseInt(args[0]));
      }
      JFrame frame = new JFrame("SOAP Spy");
      JMenuBar bar = new JMenuBar();
      JMenu calls = new JMenu("Calls");
      calls.add(panel.getCallRemove());
      calls.add(panel.getCallImport());
      calls.add(panel.getCallExport());
      bar.add(calls);
      frame.setJMenuBar(bar);
      frame.getContentPane().add(panel);
      frame.addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            panel.startSpy(false);
            System.exit(0);
         }
      });
      frame.pack();
      frame.setVisible(true);
      panel.startSpy(true);
      JSpyPanel.setRunning(true);
   }
}
