/*
 * Swing panel for an HTTP spy: it runs a local proxy, turns each captured request and response
 * pair into a call object in a shared call list, and shows that list in a table beside a viewer
 * for the selected call. The proxy callback and the import and download handlers only add to the
 * shared list; table rows change only when the list's property-change events are replayed on the
 * Swing event thread. A popup menu removes, imports, downloads, exports and validates calls
 * through pluggable export/import and validator providers, and some menu items are built only when
 * a matching provider is registered. Static fields hold the first panel built, the proxy and the
 * port, so the static setPort can restart a running proxy.
 */
package com.garnetor.wasp.tools.soapspy.ui;

import com.garnetor.debug.Category;
import com.garnetor.wasp.tools.common.ui.CustomFileFilter;
import com.garnetor.wasp.tools.common.ui.JNotifyPane;
import com.garnetor.wasp.tools.common.ui.PopupMouseAdapter;
import com.garnetor.wasp.tools.httpproxy.HttpCall;
import com.garnetor.wasp.tools.httpproxy.HttpProxyEvent;
import com.garnetor.wasp.tools.httpproxy.HttpProxyListener;
import com.garnetor.wasp.tools.soapspy.HTTPCall;
import com.garnetor.wasp.tools.soapspy.HTTPCallFactory;
import com.garnetor.wasp.tools.soapspy.HTTPCallList;
import com.garnetor.wasp.tools.soapspy.SOAPCall;
import com.garnetor.wasp.tools.soapspy.WSDLCall;
import com.garnetor.wasp.tools.soapspy.export.FileInputStreamProvider;
import com.garnetor.wasp.tools.soapspy.export.FileOutputStreamProvider;
import com.garnetor.wasp.tools.soapspy.export.UrlInputStreamProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import org.garnetor.wasp.tools.soapspy.export.ExportImportHelper;
import org.garnetor.wasp.tools.soapspy.export.ExportImportProvider;
import org.garnetor.wasp.tools.validator.Validator;
import org.garnetor.wasp.tools.validator.ValidatorException;
import org.garnetor.wasp.tools.validator.ValidatorHelper;
import org.garnetor.wasp.tools.validator.ValidatorProvider;
import org.garnetor.wasp.tools.validator.ValidatorReport;

public class JSpyPanel extends JPanel
{
   /**
    * Logger used only to warn when the local host name cannot be resolved.
    */
   private static final Category cat = Category.getCategory("com.garnetor.wasp.tools.soapspy.ui.JSpyPanel"); 


   /**
    * Shared by all panels; each constructor call replaces it through setupSpy, and startSpy on any
    * panel drives whichever proxy was built last.
    */
   private static SpyProxy proxy;
   /**
    * Set to the first panel constructed and never replaced, so getInstance and setPort keep
    * pointing at that first panel.
    */
   private static JSpyPanel instance = null;

   public static JSpyPanel getInstance()
   {
      return instance;
   }

   //Action Inner Classes
   private Action callRemoveAction = new CallRemoveAction();

   /**
    * Each action class only sets its label, tooltip and icon and forwards to the matching private
    * handler. The icon is loaded from the classpath when the action is built.
    */
   private class CallRemoveAction extends AbstractAction
   {
      public CallRemoveAction()
      {
         putValue(Action.NAME, "Remove Call");
         putValue(Action.SHORT_DESCRIPTION, "Remove Call");
         putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/com/garnetor/wasp/tools/soapspy/resource/call_remove.gif")));
      }
      public void actionPerformed(ActionEvent e)
      {
         callRemove();
      }
   }

   private Action callImportAction = new CallImportAction();

   private class CallImportAction extends AbstractAction
   {
      public CallImportAction()
      {
         putValue(Action.NAME, "Import Call ...");
         putValue(Action.SHORT_DESCRIPTION, "Import Call ...");
         putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/com/garnetor/wasp/tools/soapspy/resource/call_import.gif")));
      }
      public void actionPerformed(ActionEvent e)
      {
         callImport();
      }
   }

   private Action callDownloadAction = new CallDownloadAction();

   private class CallDownloadAction extends AbstractAction
   {
      public CallDownloadAction()
      {
         putValue(Action.NAME, "Download Call ...");
         putValue(Action.SHORT_DESCRIPTION, "Download Call ...");
         putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/com/garnetor/wasp/tools/soapspy/resource/call_download.gif")));
      }
      public void actionPerformed(ActionEvent e)
      {
         callDownload();
      }
   }

   private Action callExportAction = new CallExportAction();

   private class CallExportAction extends AbstractAction
   {
      public CallExportAction()
      {
         putValue(Action.NAME, "Export Call ...");
         putValue(Action.SHORT_DESCRIPTION, "Export Call ...");
         putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/com/garnetor/wasp/tools/soapspy/resource/call_export.gif")));
      }
      public void actionPerformed(ActionEvent e)
      {
         callExport();
      }
   }

   private Action callValidateAction = new CallValidateAction();

   private class CallValidateAction extends AbstractAction
   {
      public CallValidateAction()
      {
         putValue(Action.NAME, "Validate Call ...");
         putValue(Action.SHORT_DESCRIPTION, "Validate Call ...");
         putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/com/garnetor/wasp/tools/soapspy/resource/call_validate.gif")));
      }
      public void actionPerformed(ActionEvent e)
      {
         callValidate();
      }
   }

   /**
    * Order matters here: initComponents must run first because it creates the menu items the
    * actions are bound to. The import, download and validate items may be null when no provider
    * supports them, hence the checks.
    */
   public JSpyPanel() {
      if (instance == null) instance = this;

      initComponents();
      callRemove.setAction(callRemoveAction);
      if (callImport != null) {
         callImport.setAction(callImportAction);
      }
      if (callDownload != null) {
         callDownload.setAction(callDownloadAction);
      }
      callExport.setAction(callExportAction);
      if (callValidate != null) {
         callValidate.setAction(callValidateAction);
      }
      // Paints the empty area below the last table row in the table's own background color.
      callScrollPane.getViewport().setBackground(callTable.getBackground());

      callScrollPane.addMouseListener(new PopupMouseAdapter(callPopup));
      callTable.addMouseListener(new PopupMouseAdapter(callPopup));

      // Remove, export and validate start disabled because nothing is selected yet;
      // updateCallPopupMenu enables them once rows are selected.
      callRemoveAction.setEnabled(false);
      callExportAction.setEnabled(false);
      if (callValidate != null) {
         callValidateAction.setEnabled(false);
      }
      callTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent evt)
         {
            // Ignores the intermediate events fired while a mouse drag is still extending the
            // selection, so the viewer and menu update once per finished selection.
            if (!evt.getValueIsAdjusting())
            {
               callTableSelectionChanged(evt);
            }
         }
      });

      // Builds the proxy but does not start it; startSpy(true) must be called before traffic is
      // captured.
      setupSpy();
   }

   /**
    * Creates a new proxy on the current host and port and registers a listener on the shared call
    * list. Each call adds one more listener to that list.
    */
   public void setupSpy()
   {
      String host = getHostname();
      int port = getPort();

      proxy = new SpyProxy(new HttpProxyListener()
         {
            public void messageChanged(HttpProxyEvent e)
            {
               HTTPCall httpcall = null;
               // Only events whose type is 1 and whose message is a response are used, so a call
               // is recorded once the exchange has its response, with both messages and the URL.
               if((e.getType()==1)&&(e.getHttpCall().getMessageType()==HttpCall.RESPONSE))
               {
                  HttpCall comm=e.getHttpCall();
                  httpcall = HTTPCallFactory.getInstance().createHTTPCall(comm.getRequestMessage(),comm.getResponseMessage(), comm.getURL());
                  HTTPCallList.getInstance().addHTTPCall(httpcall);
               }
            }
         }, host, port);

      HTTPCallList.getInstance().addPropertyChangeListener(new PropertyChangeListener()
         {
            public void propertyChange(PropertyChangeEvent e)
            {

               // The list may change from the proxy callback, off the Swing event thread, so table
               // updates are posted to that thread instead of being run here.
               SwingUtilities.invokeLater(new RunnableChange(e));
            }
         });

   }

   /**
    * The call currently shown in the viewer; callValidate re-shows it so new validator messages
    * appear.
    */
   private HTTPCall httpCall = null;

   /**
    * Passing null clears the viewer and the remembered call.
    */
   private void viewCall(HTTPCall httpCall) {
      this.httpCall = httpCall;
      viewerPanel.viewCall(httpCall);
   }

    /**
     * Applies one call-list change to the table on the event thread. Any property name other than
     * PROP_CALL_ADDED and PROP_CALL_REMOVED is ignored.
     */
    private class RunnableChange implements Runnable
    {
        PropertyChangeEvent e;

        RunnableChange(PropertyChangeEvent e) {
            this.e = e;
        }

        public void run()
        {
            if(e.getPropertyName().equals("PROP_CALL_ADDED")) {
               callTable.addItem(e.getNewValue());
            }
            if(e.getPropertyName().equals("PROP_CALL_REMOVED")) {
               callTable.removeItem(e.getNewValue());
               // The viewer is cleared on every removal, even when the removed call was not the
               // one on display.
               viewCall(null);
            }
        }
    }

   /**
    * The system property ixretia.proxy.host wins when set; otherwise the local host name is looked
    * up, and if that lookup throws, "localhost" is used and a warning is logged.
    */
   public String getHostname()
   {
      String host = System.getProperty("ixretia.proxy.host", null);
      if(host==null)
      {
         try {
            host = InetAddress.getLocalHost().getHostName();
         } catch(Exception e)
         {
            cat.warn("Hostname resolving failed, set to: localhost");
            host = "localhost";
         }
      }
      return host;
   }
   /**
    * Default listening port; changed only through setPort.
    */
   private static int portNumber = 4242;
   public static int getPort()
   {
      return portNumber;
   }
   /**
    * The new value only takes effect when the proxy is next started, so a running proxy is stopped
    * and started again; startSpy(true) then reads the new port. A stopped proxy just keeps the
    * value for its next start.
    */
   public static void setPort(int portNumber)
   {
      JSpyPanel.portNumber = portNumber;
      if (instance.isStarted) {
         instance.startSpy(false);
         instance.startSpy(true);
      }
   }
   /**
    * These getters expose the same Action objects the popup uses, so another menu or toolbar bound
    * to them shares their enabled state.
    */
   public Action getCallRemove()
   {
      return callRemoveAction;
   }
   public Action getCallDownload()
   {
      return callDownloadAction;
   }
   public Action getCallImport()
   {
      return callImportAction;
   }
   public Action getCallExport()
   {
      return callExportAction;
   }
   public Action getCallValidate()
   {
      return callValidateAction;
   }

   private void initComponents() {


      // Import is offered when at least one provider can read one message or several; the loop
      // stops at the first such provider.
      boolean isImportPresent = false;
      String[] providers = ExportImportHelper.getInstance().getProviders();
      for (int i = 0; i < providers.length; i++) {
         ExportImportProvider provider = ExportImportHelper.getInstance().getProvider(providers[i]);
         if (provider.canReadMessage() || provider.canReadMessages()) {
            isImportPresent = true;
            break;
         }
      }
      // Download is offered only when the provider named "xml-conversation" exists and can read
      // several messages, and validation only when an "xml" validator provider is registered.
      boolean isDownloadPresent = ExportImportHelper.getInstance().getProvider("xml-conversation") != null &&
                                  ExportImportHelper.getInstance().getProvider("xml-conversation").canReadMessages();
      
      boolean isValidatorPresent = ValidatorHelper.getInstance().getProvider("xml") != null;
      


      // The optional items stay null when their feature is unavailable; the constructor checks for
      // null before binding actions.
      callPopup = new JPopupMenu();
      callRemove = new JMenuItem();
      if (isDownloadPresent) {
         callDownload = new JMenuItem();
      }
      if (isImportPresent) {
         callImport = new JMenuItem();
      }
      callExport = new JMenuItem();
      if (isValidatorPresent) {
         callValidate = new JMenuItem();
      }
      splitPane = new JSplitPane();
      callScrollPane = new JScrollPane();
      callTable = new com.garnetor.wasp.tools.soapspy.ui.JCallTable();
      viewerPanel = new com.garnetor.wasp.tools.soapspy.ui.JViewerPanel();
      statusLabel = new JLabel();

      //set call popup menu
      callRemove.setMnemonic('r');
      callRemove.setText("Remove Call");
      callPopup.add(callRemove);

      if (isImportPresent) {
         callImport.setMnemonic('i');
         callImport.setText("Import Call");
         callPopup.add(callImport);
      }

      if (isDownloadPresent) {
         callDownload.setMnemonic('d');
         callDownload.setText("Download Call");
         callPopup.add(callDownload);
      }

      callExport.setMnemonic('e');
      callExport.setText("Export Call");
      callPopup.add(callExport);

      if (isValidatorPresent) {
         callValidate.setMnemonic('v');
         callValidate.setText("Validate Call");
         callPopup.add(callValidate);
      }

      setLayout(new java.awt.BorderLayout());

      // The call list gets 225 of the roughly 575 preferred pixels, and the minimum sizes limit
      // how far the divider can squeeze either side.
      callScrollPane.setPreferredSize(new java.awt.Dimension(225, 400));
      callScrollPane.setMinimumSize(new java.awt.Dimension(100, 75));
      callScrollPane.setViewportView(callTable);
      splitPane.setLeftComponent(callScrollPane);

      viewerPanel.setPreferredSize(new java.awt.Dimension(350, 400));
      viewerPanel.setMinimumSize(new java.awt.Dimension(250, 75));
      viewerPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN,11));
      splitPane.setRightComponent(viewerPanel);

      add(splitPane, BorderLayout.CENTER);

      // Replaced by startSpy with the host and port once the proxy runs.
      statusLabel.setText("proxy not started ...");
      add(statusLabel, BorderLayout.SOUTH);

   }

   private void callTableSelectionChanged(ListSelectionEvent evt)
   {
      // A cleared selection empties the viewer. With several rows selected, the viewer shows
      // whatever getSelectedItem returns.
      if (callTable.getSelectedItem() == null) {
         viewCall(null);
      } else {
         HTTPCall httpCall = (HTTPCall)callTable.getSelectedItem();
         viewCall(httpCall);
      }
      updateCallPopupMenu();
   }

   /**
    * Tracks whether this panel's proxy is listening; it makes repeated startSpy calls with the
    * same argument do nothing.
    */
   private boolean isStarted = false;
   public void startSpy(boolean start) {
      if (start && !isStarted) {
         int port = getPort();
         // The port is re-read on every start so a value changed by setPort while stopped is
         // picked up.
         proxy.setPort(port);

         proxy.start();

         setStatusBarText("proxy @ " + proxy.getHost() + ":" + proxy.getPort()+ " started...");
         isStarted = true;
      } else if (!start && isStarted){
         proxy.stop();

         setStatusBarText("proxy stopped...");
         isStarted = false;
      }
   }

   //Actions handlers
   private void callRemove() {
      // Removes all selected calls from the shared list. The table is not touched here; rows leave
      // it only through the PROP_CALL_REMOVED handler in RunnableChange.
      Object[] toRmv = callTable.getSelectedItems();
      for (int i = 0; i < toRmv.length; i++) {
         HTTPCallList.getInstance().removeHTTPCall((HTTPCall)toRmv[i]);
      }
   }

   /**
    * Built once on the first download and reused for every later dialog.
    */
   private JServerLoginPanel.Parameters downloadParameters = null;
   private void callDownload() {
      String[] providers = ExportImportHelper.getInstance().getProviders();
      List providerLabels = new ArrayList();
      // Each provider may give two entries: its description for reading one message, and the
      // description plus "s" for reading several. For a provider described as "Log" this yields
      // "Log" and "Logs".
      for (int i = 0; i < providers.length; i++) {
         ExportImportProvider provider = ExportImportHelper.getInstance().getProvider(providers[i]);
         if (provider.canReadMessage()) {
            providerLabels.add(provider.getDescription());
         }
         if (provider.canReadMessages()) {
            providerLabels.add(provider.getDescription() + "s");
         }
      }

      if (downloadParameters == null) {
         downloadParameters = new JServerLoginPanel.Parameters();
         downloadParameters.serverType = "Log Type: ";
         downloadParameters.serverTypes = (String[])providerLabels.toArray(new String[providerLabels.size()]);
         downloadParameters.serverTitle = "Log URL: ";
         downloadParameters.serverToolTip = "Enter log URL.";
         // Default text shown in the URL field the first time the dialog opens.
         downloadParameters.serverUrl = "https://localhost:5443/proxy/messages?type=wlm";
      }

      final JServerLoginPanel login = new JServerLoginPanel(downloadParameters);

      int resultValue = JNotifyPane.showCustomDialog(this, login, "Download Messages", JNotifyPane.OK_CANCEL);
      if (resultValue != JNotifyPane.OK) {
         return;
      }

      String url = login.getServer();
      if (url == null || url.length() < 1) {
         JNotifyPane.showMessageDialog(this, "Governor Message Log URL is required.", "Invocation Error", JNotifyPane.ERROR_MESSAGE);
         return;
      }

      String user = login.getUser();
      // The password is only read when a user name was given.
      String pass = user != null ? login.getPass() : null;

      String providerLabel = login.getServerType();
      ExportImportProvider provider = null;
      // Finds the provider whose description starts the chosen label, so both "Log" and "Logs"
      // lead back to the provider described as "Log".
      for (int i = 0; i < providers.length; i++) {
         provider = ExportImportHelper.getInstance().getProvider(providers[i]);
         if (providerLabel.startsWith(provider.getDescription())) break;
      }

      try {
         // The URL stream provider is loaded by name at run time, so a missing class surfaces as
         // ClassNotFoundException and is reported in the same error dialog as I/O failures.
         Class inputClass = Class.forName("com.garnetor.wasp.tools.validator.xml.XmlUrlInputStreamProvider");
         UrlInputStreamProvider inputProvider = (UrlInputStreamProvider) inputClass.newInstance();
         inputProvider.setPath(url);
         inputProvider.setUser(user);
         inputProvider.setPass(pass);

         // An exact match with the description means the single-message entry was picked: one
         // stream is opened, read into one call and closed. Otherwise the "s" entry was picked and
         // the provider reads several calls from the stream provider.
         if (providerLabel.equals(provider.getDescription())) {
            InputStream input = inputProvider.openStream();
            HTTPCall call;
            try {
               call = provider.readMessage(input);
            } finally {
               input.close();
            }
            // Added only after the stream is closed; if reading throws, nothing is added and the
            // error dialog below is shown.
            HTTPCallList.getInstance().addHTTPCall(call);
         } else {
            HTTPCall calls[] = provider.readMessages(inputProvider);
            for (int i = 0; i < calls.length; i++) {
               HTTPCallList.getInstance().addHTTPCall(calls[i]);
            }
         }


      } catch (IOException e) {
            JNotifyPane.showMessageDialog(this, "Call Download IO Error: \n" + e.getMessage(), "Invocation Error", JNotifyPane.ERROR_MESSAGE);
      } catch (ClassNotFoundException e) {
         JNotifyPane.showMessageDialog(this, "Call Download IO Error: \n" + e.getMessage(), "Invocation Error", JNotifyPane.ERROR_MESSAGE);
      } catch (InstantiationException e) {
         JNotifyPane.showMessageDialog(this, "Call Download IO Error: \n" + e.getMessage(), "Invocation Error", JNotifyPane.ERROR_MESSAGE);
      } catch (IllegalAccessException e) {
         JNotifyPane.showMessageDialog(this, "Call Download IO Error: \n" + e.getMessage(), "Invocation Error", JNotifyPane.ERROR_MESSAGE);
      }
   }

   /**
    * Builds one file filter per read mode of each provider, using the same "s" suffix for the
    * multi-message mode as callDownload. The all-files filter is turned off, so the chosen filter
    * always identifies a provider and a mode.
    */
   private void callImport() {
      JFileChooser chooser = new JFileChooser();
      chooser.setAcceptAllFileFilterUsed(false);
      String[] providers = ExportImportHelper.getInstance().getProviders();
      for (int i = 0; i < providers.length; i++) {
         ExportImportProvider provider = ExportImportHelper.getInstance().getProvider(providers[i]);
         if (provider.canReadMessage()) {
            FileFilter filter = new CustomFileFilter(provider.getName(), provider.getExtension(), provider.getDescription());
            chooser.addChoosableFileFilter(filter);
         }
         if (provider.canReadMessages()) {
            FileFilter filter = new CustomFileFilter(provider.getName() + "s", provider.getExtension(), provider.getDescription() + "s");
            chooser.addChoosableFileFilter(filter);
         }
      }

      int ret = chooser.showOpenDialog(this);
      if (ret != JFileChooser.APPROVE_OPTION) return;

      String path = chooser.getSelectedFile().getAbsolutePath();
      // The cast is valid because every filter added above is a CustomFileFilter.
      CustomFileFilter filter = (CustomFileFilter) chooser.getFileFilter();

      ExportImportProvider provider = null;
      // Matches by name prefix, so a filter named "X" or "Xs" selects the provider named "X".
      for (int i = 0; i < providers.length; i++) {
         provider = ExportImportHelper.getInstance().getProvider(providers[i]);
         if (filter.getName().startsWith(provider.getName())) break;
      }

      try {
         // An exact name match means a single-message read from one file stream; the "s" filter
         // instead hands the path to a FileInputStreamProvider for a multi-message read.
         if (filter.getName().equals(provider.getName())) {
            FileInputStream input = new FileInputStream(path);
            try {
               HTTPCall call = provider.readMessage(input);
               HTTPCallList.getInstance().addHTTPCall(call);
            } finally {
               input.close();
            }
         } else {
            FileInputStreamProvider inputProvider = new FileInputStreamProvider(path);
            HTTPCall calls[] = provider.readMessages(inputProvider);
            for (int i = 0; i < calls.length; i++) {
               HTTPCallList.getInstance().addHTTPCall(calls[i]);
            }
         }

      } catch (IOException e) {
            JNotifyPane.showMessageDialog(this, "Call Import IO Error: \n" + e.getMessage(), "Invocation Error", JNotifyPane.ERROR_MESSAGE);
      }

   }

   /**
    * Export is enabled only while at least one row is selected, so calls is normally non-empty
    * here.
    */
   private void callExport() {

      Object[] selectedItems = callTable.getSelectedItems();
      HTTPCall[] calls = new HTTPCall[selectedItems.length];
      // Copies the untyped selection into an HTTPCall array, the type the providers take.
      System.arraycopy(selectedItems, 0, calls, 0, selectedItems.length);

      JFileChooser chooser = new JFileChooser();
      chooser.setAcceptAllFileFilterUsed(false);
      String[] providers = ExportImportHelper.getInstance().getProviders();
      for (int i = 0; i < providers.length; i++) {
         ExportImportProvider provider = ExportImportHelper.getInstance().getProvider(providers[i]);
         // Which filters are offered depends on the selection: with one call, providers that can
         // write that call; with two or more, providers that can write the whole set, named with
         // the "s" suffix.
         if (calls.length == 1) {
            if (provider.canWriteMessage(calls[0])) {
               FileFilter filter = new CustomFileFilter(provider.getName(), provider.getExtension(), provider.getDescription());
               chooser.addChoosableFileFilter(filter);
            }
         } else {
            if (provider.canWriteMessages(calls)) {
               FileFilter filter = new CustomFileFilter(provider.getName() + "s", provider.getExtension(), provider.getDescription() + "s");
               chooser.addChoosableFileFilter(filter);
            }
         }
      }

      int ret = chooser.showSaveDialog(this);
      if (ret != JFileChooser.APPROVE_OPTION) return;

      String path = chooser.getSelectedFile().getAbsolutePath();
      CustomFileFilter filter = (CustomFileFilter) chooser.getFileFilter();

      ExportImportProvider provider = null;
      // Same prefix lookup as in callImport, mapping the chosen filter back to its provider.
      for (int i = 0; i < providers.length; i++) {
         provider = ExportImportHelper.getInstance().getProvider(providers[i]);
         if (filter.getName().startsWith(provider.getName())) break;
      }

      try {
         // The write mode follows the selection size, not the filter name: one call goes to a
         // single file stream that is always closed, several go through a FileOutputStreamProvider
         // built on the chosen path.
         if (calls.length == 1) {
            FileOutputStream output = new FileOutputStream(path);
            try {
               provider.writeMessage(calls[0], output);
            } finally {
               output.close();
            }
         } else {
            FileOutputStreamProvider outputProvider = new FileOutputStreamProvider(path);
            provider.writeMessages(calls, outputProvider);
         }

      } catch (IOException e) {
         JNotifyPane.showMessageDialog(this, "Call Export IO Error: \n" + e.getMessage(), "Invocation Error", JNotifyPane.ERROR_MESSAGE);
      }

   }

   /**
    * Built once and reused like downloadParameters; it also carries the policy path field that the
    * download dialog lacks.
    */
   private JServerLoginPanel.Parameters validationParameters = null;
   private void callValidate() {
      String[] providers = ValidatorHelper.getInstance().getProviders();
      List providerLabels = new ArrayList();
      // Unlike downloads, each validator provider gives a single entry, its description.
      for (int i = 0; i < providers.length; i++) {
         ValidatorProvider provider = ValidatorHelper.getInstance().getProvider(providers[i]);
         providerLabels.add(provider.getDescription());
      }

      if (validationParameters == null) {
         validationParameters = new JServerLoginPanel.Parameters();
         validationParameters.serverType = "Validator Type: ";
         validationParameters.serverTypes = (String[])providerLabels.toArray(new String[providerLabels.size()]);
         validationParameters.serverTitle = "Server URL: ";
         validationParameters.serverToolTip = "Enter Validation Server URL.";
         validationParameters.serverUrl = "http://localhost:9090/policy/enforcement";
         validationParameters.pathTitle = "Policy Path: ";
         validationParameters.pathToolTip = "Enter Validation Server URL.";
         validationParameters.pathValue = "policies/wsi/BP11";
      }

      final JServerLoginPanel login = new JServerLoginPanel(validationParameters);

      int resultValue = JNotifyPane.showCustomDialog(this, login, "Validate messages", JNotifyPane.OK_CANCEL);
      if (resultValue != JNotifyPane.OK) {
         return;
      }

      String server = login.getServer();
      // Both the server URL and the policy path must be non-empty; either one missing aborts with
      // an error before any provider is looked up.
      if (server == null || server.length() < 1) {
         JNotifyPane.showMessageDialog(this, "Policy Manager Server URL is required.", "Invocation Error", JNotifyPane.ERROR_MESSAGE);
         return;
      }

      String policy = login.getPolicy();
      if (policy == null || policy.length() < 1) {
         JNotifyPane.showMessageDialog(this, "Policy path is required.", "Invocation Error", JNotifyPane.ERROR_MESSAGE);
         return;
      }

      String user = login.getUser();
      String pass = user != null ? login.getPass() : null;

      String providerLabel = login.getServerType();
      ValidatorProvider provider = null;
      // Picks the validator provider whose description starts the chosen label.
      for (int i = 0; i < providers.length; i++) {
         provider = ValidatorHelper.getInstance().getProvider(providers[i]);
         if (providerLabel.startsWith(provider.getDescription())) break;
      }

      try {

         Object[] selectedItems = callTable.getSelectedItems();
         HTTPCall[] calls = new HTTPCall[selectedItems.length];
         System.arraycopy(selectedItems, 0, calls, 0, selectedItems.length);

         // Each call gets a fresh validator set up with the same server, policy and credentials.
         // SOAP calls are validated by message and WSDL calls by their URL; any other call is
         // skipped and keeps its previous validator messages.
         for (int i = 0; i < calls.length; i++) {
         
            Validator validator = provider.getValidator();
            validator.setServer(server);
            validator.setPolicy(policy);
            validator.setUser(user);
            validator.setPass(pass);
            if (calls[i] instanceof SOAPCall) {
               ValidatorReport validatorReport = validator.validateSOAPMessage((SOAPCall)calls[i]);
               calls[i].setValidatorMessages(validatorReport.getMessages());
            } else if (calls[i] instanceof WSDLCall) {
               ValidatorReport validatorReport = validator.validateWSDL(calls[i].getURL());
               calls[i].setValidatorMessages(validatorReport.getMessages());
            }
         }

         // Re-shows the call already in the viewer so any validator messages just stored on it
         // appear. If a validator throws, the loop stops, and calls before that one keep their new
         // messages.
         viewCall(httpCall);

      } catch (ValidatorException e) {
            JNotifyPane.showMessageDialog(this, "Policy Manager Server: \n" + server + "\n" + e.getMessage(), "Invocation Error", JNotifyPane.ERROR_MESSAGE);
      }

   }

   /**
    * Separate from the per-panel isStarted flag; it is only stored and returned here.
    */
   private static boolean isRunning = false;

   public static void setRunning(boolean b) {
      isRunning = b;
   }

   public static boolean isRunning() {
      return isRunning;
   }

   //Swing Components
   private JPopupMenu callPopup;
   private JScrollPane callScrollPane;
   private JLabel statusLabel;
   protected JCallTable callTable;
   private com.garnetor.wasp.tools.soapspy.ui.JViewerPanel viewerPanel;
   private JMenuItem callRemove;
   private JMenuItem callImport;
   private JMenuItem callDownload;
   private JMenuItem callExport;
   private JMenuItem callValidate;
   private JSplitPane splitPane;


   private void setStatusBarText(String s) {
      statusLabel.setText(s);
   }

   /**
    * Refreshes the popup actions' enabled state from the current selection.
    */
   private void updateCalls()
   {
      updateCallPopupMenu();
   }

   protected void updateCallPopupMenu()
   {
      // No selected row disables remove, export and validate. Import and download are never
      // disabled here because they do not act on a selection.
      if (callTable.getSelectedRow() < 0) {
         callRemoveAction.setEnabled(false);
         callExportAction.setEnabled(false);
         callValidateAction.setEnabled(false);
         return;
      }

      // Any selection enables remove and export. Validate is then decided by the types of the
      // selected calls.
      callRemoveAction.setEnabled(true);
      callExportAction.setEnabled(true);
      
      Object[] selectedItems = callTable.getSelectedItems();
      HTTPCall[] calls = new HTTPCall[selectedItems.length];
      System.arraycopy(selectedItems, 0, calls, 0, selectedItems.length);

      // validation is only offered when every selected call is a SOAP or WSDL call
      for (int i = 0; i < calls.length; i++) {
         if (!(calls[i] instanceof SOAPCall) && !(calls[i] instanceof WSDLCall)) {
            callValidateAction.setEnabled(false);
            return;
         }
      }
      callValidateAction.setEnabled(true);
   }

}
