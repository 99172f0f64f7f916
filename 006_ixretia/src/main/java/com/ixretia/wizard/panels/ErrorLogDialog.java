/*
 * A Swing dialog that reports an error, shows where the error log file lives, offers a mail
 * address for reporting it, and can reveal the log's contents in a collapsible panel. The
 * constructor reads the button captions, builds every component in initComponents, centres the
 * window, reads the log file into the text area and then hides the log panel. The toggle button
 * flips showingErrorLog and grows or shrinks the window by a fixed height. Clicking either
 * underlined text field hands the location or a mailto link to rundll32 on Windows; elsewhere it
 * tries four browsers in turn, each looked up with "which".
 */
package com.ixretia.wizard.panels;

import com.ixretia.wizard.Wizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

/**
 * This class displays a dialog with an error message, the location of the
 * error log, a mail address for reporting the error and an optional view
 * of the error log itself.
 */
public class ErrorLogDialog extends javax.swing.JDialog {

  private String errorMessage;
  private String dialogTitle;
  private String errorLogLocation;
  private Wizard wizard;
  /**
   * Starts false, so the dialog opens with the log hidden and the toggle button showing the "show"
   * caption; each button press flips it.
   */
  private boolean showingErrorLog = false;
  private String showErrorLogCaption;
  private String hideErrorLogCaption;
  /**
   * Set after construction and again on each toggle, always from the window's current size just
   * before it is resized.
   */
  private Dimension dimension;

  /**
   * Pixels added to or removed from the window height when the log panel is shown or hidden.
   */
  private static final int ERROR_LOG_HEIGHT = 200;
  /**
   * Both link fields use this colour and an underline of the same colour at rest, and switch to
   * HOVER_LINK_COLOR while the mouse is over them.
   */
  private static final Color LINK_COLOR = Color.blue;
  private static final Color HOVER_LINK_COLOR = Color.red;

  private javax.swing.JTextField mailTextField;
  private javax.swing.JTextArea mailTextArea;
  private javax.swing.JPanel errorLogPanel;
  private javax.swing.JTextArea errorMessageTextArea;
  private javax.swing.JSeparator errorLogSeparator;
  private javax.swing.JLabel errorLogLabel;
  private javax.swing.JLabel iconLabel;
  private javax.swing.JScrollPane errorLogScrollPane;
  private javax.swing.JTextArea errorLogLocationTextArea;
  private javax.swing.JTextField errorLogLocationTextField;
  private javax.swing.JTextArea errorLogTextArea;
  private javax.swing.JPanel messagePanel;
  private javax.swing.JPanel buttonPanel;
  private javax.swing.JButton showErrorLogButton;
  private javax.swing.JButton closeButton;


  /**
   * Creates new form ErrorLogDialog
   *
   * @param parent        dialog's parent
   * @param modal         true if dialog should be modal
   * @param errorMessage  error message displayed above the error log
   * @param dialogTitle   title of the dialog
   * @param errorLogLocation  location where error log is or should be
   *                          saved
   * @param wizard Wizard
   */
  public ErrorLogDialog( java.awt.Frame parent, boolean modal, String errorMessage, String dialogTitle, String errorLogLocation, Wizard wizard ) {

    super( parent, modal );
    this.errorMessage = errorMessage;
    this.dialogTitle = dialogTitle;
    this.errorLogLocation = errorLogLocation;
    this.wizard = wizard;
    // Both captions have to be loaded before initComponents, because it picks the toggle button's
    // first caption from them.
    showErrorLogCaption = ResourceBundle.getBundle( "com/ixretia/wizard/resources/CoreBundle" ).getString( "CPT_ErrorLogDialog.ErrorLogButton.Show" );
    hideErrorLogCaption = ResourceBundle.getBundle( "com/ixretia/wizard/resources/CoreBundle" ).getString( "CPT_ErrorLogDialog.ErrorLogButton.Hide" );
    initComponents();
    this.setLocationRelativeTo( null );
    // Runs after initComponents, because it writes into errorLogTextArea, which is created there.
    loadErrorLog();
    // Hidden only after pack has run inside initComponents, so the packed size is measured while
    // the log panel is still visible.
    errorLogPanel.setVisible( showingErrorLog );
    // Any later toggle reads the size again before using it, so this value is only the starting
    // size.
    dimension = this.getSize();
  }


  /**
   * Initializes the GUI components. Involves setting their attributes, adding them
   * to the form and setting up final layout of the form.
   */
  private void initComponents() {

    messagePanel = new javax.swing.JPanel();
    iconLabel = new javax.swing.JLabel();
    errorMessageTextArea = new javax.swing.JTextArea();
    errorLogLocationTextArea = new javax.swing.JTextArea();
    errorLogLocationTextField = new javax.swing.JTextField();
    mailTextArea = new javax.swing.JTextArea();
    mailTextField = new javax.swing.JTextField();
    buttonPanel = new javax.swing.JPanel();
    showErrorLogButton = new javax.swing.JButton();
    closeButton = new javax.swing.JButton();
    errorLogPanel = new javax.swing.JPanel();
    errorLogSeparator = new javax.swing.JSeparator();
    errorLogLabel = new javax.swing.JLabel();
    errorLogScrollPane = new javax.swing.JScrollPane();
    errorLogTextArea = new javax.swing.JTextArea();

    // The content pane has two cells: the message panel at the top, and below it the log panel,
    // which takes the extra height.
    getContentPane().setLayout( new java.awt.GridBagLayout() );

    setTitle( dialogTitle );
    setBackground( wizard.getColor( "CLR_Content.Background" ) );
    // The window close box and the Close button both end in closeDialog, which hides and then
    // disposes the dialog.
    addWindowListener( new java.awt.event.WindowAdapter() {

      public void windowClosing( java.awt.event.WindowEvent evt ) {

        closeDialog( evt );
      }
    } );

    messagePanel.setLayout( new java.awt.GridBagLayout() );

    messagePanel.setBackground( getBackground() );

    iconLabel.setBackground( getBackground() );
    // The look and feel's standard error icon, the same one JOptionPane error messages use.
    iconLabel.setIcon( UIManager.getIcon( "OptionPane.errorIcon" ) );

    java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new java.awt.Insets( 12, 12, 0, 0 );
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    messagePanel.add( iconLabel, gridBagConstraints );

    errorMessageTextArea.setBackground( getBackground() );
    errorMessageTextArea.setEditable( false );
    errorMessageTextArea.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 12 ) );
    errorMessageTextArea.setForeground( wizard.getColor( "CLR_Label.Foreground" ) );
    errorMessageTextArea.setLineWrap( true );
    errorMessageTextArea.setText( errorMessage );
    errorMessageTextArea.setWrapStyleWord( true );
    // A fixed 400 by 17 pixel size keeps the message column at least 400 pixels wide, with a
    // starting height of one 12-point line.
    errorMessageTextArea.setMinimumSize( new Dimension( 400, 17 ) );
    errorMessageTextArea.setPreferredSize( new Dimension( 400, 17 ) );
    // Selected text gets the same colours as unselected text, so selecting inside these read-only
    // areas shows nothing.
    errorMessageTextArea.setSelectedTextColor( errorMessageTextArea.getForeground() );
    errorMessageTextArea.setSelectionColor( errorMessageTextArea.getBackground() );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets( 12, 12, 0, 12 );
    gridBagConstraints.weightx = 1.0;
    messagePanel.add( errorMessageTextArea, gridBagConstraints );

    errorLogLocationTextArea.setBackground( getBackground() );
    errorLogLocationTextArea.setEditable( false );
    errorLogLocationTextArea.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 12 ) );
    errorLogLocationTextArea.setForeground( wizard.getColor( "CLR_Label.Foreground" ) );
    errorLogLocationTextArea.setLineWrap( true );
    errorLogLocationTextArea.setText( ResourceBundle.getBundle( "com/ixretia/wizard/resources/CoreBundle" ).getString( "LBL_ErrorLogDialog.LocationLabel" ) );
    errorLogLocationTextArea.setWrapStyleWord( true );
    errorLogLocationTextArea.setSelectedTextColor( errorLogLocationTextArea.getForeground() );
    errorLogLocationTextArea.setSelectionColor( errorLogLocationTextArea.getBackground() );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets( 11, 16, 0, 12 );
    messagePanel.add( errorLogLocationTextArea, gridBagConstraints );

    errorLogLocationTextField.setBackground( getBackground() );
    errorLogLocationTextField.setEditable( false );
    errorLogLocationTextField.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 12 ) );
    errorLogLocationTextField.setForeground( LINK_COLOR );
    errorLogLocationTextField.setHorizontalAlignment( JTextField.LEFT );
    errorLogLocationTextField.setText( errorLogLocation );
    // A one-pixel bottom border in the text colour draws the underline that makes the field look
    // like a hyperlink; the hover handlers redraw it in the matching colour.
    errorLogLocationTextField.setBorder( new MatteBorder( new java.awt.Insets( 0, 0, 1, 0 ), errorLogLocationTextField.getForeground() ) );
    errorLogLocationTextField.setAutoscrolls( false );
    // The field is not editable, so a click only opens the log through openErroLogInBrowser, and
    // entering or leaving swaps the link colours.
    errorLogLocationTextField.addMouseListener( new java.awt.event.MouseAdapter() {

      public void mouseClicked( java.awt.event.MouseEvent evt ) {

        errorLogLocationTextFieldMouseClicked( evt );
      }


      public void mouseExited( java.awt.event.MouseEvent evt ) {

        errorLogLocationTextFieldMouseExited( evt );
      }


      public void mouseEntered( java.awt.event.MouseEvent evt ) {

        errorLogLocationTextFieldMouseEntered( evt );
      }
    } );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.insets = new java.awt.Insets( 5, 20, 0, 20 );
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    messagePanel.add( errorLogLocationTextField, gridBagConstraints );

    mailTextArea.setBackground( getBackground() );
    mailTextArea.setEditable( false );
    mailTextArea.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 12 ) );
    mailTextArea.setForeground( wizard.getColor( "CLR_Label.Foreground" ) );
    mailTextArea.setLineWrap( true );
    mailTextArea.setText( ResourceBundle.getBundle( "com/ixretia/wizard/resources/CoreBundle" ).getString( "LBL_ErrorLogDialog.MailLabel" ) );
    mailTextArea.setWrapStyleWord( true );
    // Borrows the location area's colours; both areas set them from the same label colour and
    // background, so the values are equal.
    mailTextArea.setSelectedTextColor( errorLogLocationTextArea.getForeground() );
    mailTextArea.setSelectionColor( errorLogLocationTextArea.getBackground() );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets( 11, 16, 0, 12 );
    messagePanel.add( mailTextArea, gridBagConstraints );

    mailTextField.setBackground( getBackground() );
    mailTextField.setEditable( false );
    mailTextField.setFont( new java.awt.Font( "Dialog", java.awt.Font.BOLD, 12 ) );
    mailTextField.setForeground( LINK_COLOR );
    mailTextField.setText( ResourceBundle.getBundle( "com/ixretia/wizard/resources/CoreBundle" ).getString( "LBL_ErrorLogDialog.Mail" ) );
    mailTextField.setBorder( new MatteBorder( new java.awt.Insets( 0, 0, 1, 0 ), mailTextField.getForeground() ) );
    mailTextField.setAutoscrolls( false );
    mailTextField.addMouseListener( new java.awt.event.MouseAdapter() {

      public void mouseClicked( java.awt.event.MouseEvent evt ) {

        mailTextFieldMouseClicked( evt );
      }


      public void mouseExited( java.awt.event.MouseEvent evt ) {

        mailTextFieldMouseExited( evt );
      }


      public void mouseEntered( java.awt.event.MouseEvent evt ) {

        mailTextFieldMouseEntered( evt );
      }
    } );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.insets = new java.awt.Insets( 5, 20, 0, 20 );
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    messagePanel.add( mailTextField, gridBagConstraints );

    // One row of two equal cells 5 pixels apart, so the toggle and Close buttons share the width
    // of the wider caption.
    buttonPanel.setLayout( new java.awt.GridLayout( 1, 2, 5, 0 ) );
    buttonPanel.setBackground( getBackground() );
    // With showingErrorLog still false this sets the "show" caption; the toggle handler swaps it
    // from then on.
    showErrorLogButton.setText( showingErrorLog ? hideErrorLogCaption : showErrorLogCaption );
    showErrorLogButton.addActionListener( new java.awt.event.ActionListener() {

      public void actionPerformed( java.awt.event.ActionEvent evt ) {

        showErrorLogButtonActionPerformed( evt );
      }
    } );
    buttonPanel.add( showErrorLogButton );

    closeButton.setText( ResourceBundle.getBundle( "com/ixretia/wizard/resources/CoreBundle" ).getString( "CPT_ErrorLogDialog.CloseButton" ) );
    closeButton.addActionListener( new java.awt.event.ActionListener() {

      public void actionPerformed( java.awt.event.ActionEvent evt ) {

        closeButtonActionPerformed( evt );
      }
    } );
    buttonPanel.add( closeButton );

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.insets = new java.awt.Insets( 11, 16, 11, 16 );
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    messagePanel.add( buttonPanel, gridBagConstraints );

    // The message panel uses the default relative position, which makes it the first cell. Its
    // vertical weight stays zero and it is anchored north, so growing the window never stretches
    // it.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.weightx = 1.0;
    getContentPane().add( messagePanel, gridBagConstraints );

    errorLogPanel.setLayout( new java.awt.GridBagLayout() );

    errorLogPanel.setBackground( getBackground() );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets( 3, 0, 0, 0 );
    // The separator sits in the panel's first row, with a label in row 1 and the scrolling log in
    // row 2. Only the scroll pane has a vertical weight, so it takes all the height the panel is
    // given.
    errorLogPanel.add( errorLogSeparator, gridBagConstraints );

    errorLogLabel.setBackground( getBackground() );
    errorLogLabel.setForeground( wizard.getColor( "CLR_Label.Foreground" ) );
    errorLogLabel.setText( ResourceBundle.getBundle( "com/ixretia/wizard/resources/CoreBundle" ).getString( "LBL_ErrorLogDialog.LogLabel" ) );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets( 11, 0, 0, 0 );
    errorLogPanel.add( errorLogLabel, gridBagConstraints );

    errorLogScrollPane.setViewportView( errorLogTextArea );

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets( 5, 0, 0, 0 );
    errorLogPanel.add( errorLogScrollPane, gridBagConstraints );

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    // This is the only vertical weight in the content pane, so any height added by the toggle goes
    // to the log panel.
    gridBagConstraints.weighty = 0.1;
    gridBagConstraints.insets = new java.awt.Insets( 0, 12, 12, 12 );
    getContentPane().add( errorLogPanel, gridBagConstraints );

    // Sizes the window to the preferred sizes of everything added above, the log panel included.
    pack();
  }


  /**
   * MouseListener method
   */
  private void mailTextFieldMouseClicked( java.awt.event.MouseEvent evt ) {

    // Opens a mailto link for the address shown in this field. The address comes from the resource
    // bundle, not from the field's text.
    openMailInBrowser();
  }


  /**
   * MouseListener method
   */
  private void mailTextFieldMouseExited( java.awt.event.MouseEvent evt ) {

    // Puts back the resting link look: blue text and a blue underline.
    mailTextField.setForeground( LINK_COLOR );
    mailTextField.setBorder( new MatteBorder( 0, 0, 1, 0, LINK_COLOR ) );
  }


  /**
   * MouseListener method
   */
  private void mailTextFieldMouseEntered( java.awt.event.MouseEvent evt ) {

    // Red text and a red underline while the pointer is over the field, like a hovered hyperlink.
    mailTextField.setForeground( HOVER_LINK_COLOR );
    mailTextField.setBorder( new MatteBorder( 0, 0, 1, 0, HOVER_LINK_COLOR ) );
  }


  /**
   * MouseListener method
   */
  private void errorLogLocationTextFieldMouseClicked( java.awt.event.MouseEvent evt ) {

    // Hands the same path shown in the field to the system or to a browser.
    openErroLogInBrowser();
  }


  /**
   * MouseListener method
   */
  private void errorLogLocationTextFieldMouseExited( java.awt.event.MouseEvent evt ) {

    errorLogLocationTextField.setForeground( LINK_COLOR );
    errorLogLocationTextField.setBorder( new MatteBorder( 0, 0, 1, 0, LINK_COLOR ) );
  }


  /**
   * MouseListener method
   */
  private void errorLogLocationTextFieldMouseEntered( java.awt.event.MouseEvent evt ) {

    errorLogLocationTextField.setForeground( HOVER_LINK_COLOR );
    errorLogLocationTextField.setBorder( new MatteBorder( 0, 0, 1, 0, HOVER_LINK_COLOR ) );
  }


  /**
   * Close the dialog
   */
  private void closeButtonActionPerformed( java.awt.event.ActionEvent evt ) {

    // closeDialog ignores its argument, so null is enough here.
    closeDialog( null );
  }


  /**
   * Shows or hides the Error log.
   */
  private void showErrorLogButtonActionPerformed( java.awt.event.ActionEvent evt ) {

    // The flag flips first, so the branch below acts on the new state.
    showingErrorLog = !showingErrorLog;
    // Reads the current size so that manual resizing is kept. For example, a 450 by 300 window
    // becomes 450 by 500 when the log is shown, and 450 by 300 again when it is hidden.
    dimension = this.getSize();

    if ( showingErrorLog ) {
      showErrorLogButton.setText( hideErrorLogCaption );
      errorLogPanel.setVisible( true );
      setSize( (int) dimension.getWidth(), (int) dimension.getHeight() + ERROR_LOG_HEIGHT );
    }
    else {
      showErrorLogButton.setText( showErrorLogCaption );
      errorLogPanel.setVisible( false );
      setSize( (int) dimension.getWidth(), (int) dimension.getHeight() - ERROR_LOG_HEIGHT );
    }

    // Lays the content pane out again for the new size and panel visibility, then repaints.
    validate();
    repaint();
  }


  /**
   * Closes the dialog and disposes of it.
   */
  private void closeDialog( java.awt.event.WindowEvent evt ) {

    // Hides the window before dispose frees its native resources; a modal caller blocked in
    // setVisible(true) returns at this point.
    setVisible( false );
    dispose();
  }


  /**
   * Loads the error log from the file to the JTextArea
   */
  private void loadErrorLog() {

    // Lines collect here and reach the text area in one append after the reader is closed.
    StringBuffer bucket = new StringBuffer();
    BufferedReader logFile = null;

    try {
      logFile = new BufferedReader( new FileReader( errorLogLocation ) );
      // Clears the area only after the file has opened. If opening fails, this line is skipped and
      // the error note is appended instead.
      errorLogTextArea.setText( "" );

      // readLine strips line endings, so each line gets the platform separator added back.
      String term = System.getProperty( "line.separator" );

      String line;

      while ( ( line = logFile.readLine() ) != null ) {
        bucket.append( line );
        bucket.append( term );
      }

    }
    catch ( Exception e ) {
      // Any failure, whether opening or reading, adds this note. The lines already read are
      // appended after it, so a read that fails partway shows the note first, followed by the
      // partial log.
      errorLogTextArea.append( "\nError when reading installation log" );
    }
    finally {
      // logFile stays null if the FileReader could not be created, so there is nothing to close in
      // that case.
      if ( logFile != null ) {
        try {
          logFile.close();
        }
        catch ( IOException e ) {
        }
      }
    }

    errorLogTextArea.append( bucket.toString() );
    // Moves the caret to the start so the scroll pane shows the top of the log instead of the end.
    errorLogTextArea.setCaretPosition( 0 );
  }


  /**
   * Opens a mail client with a new message addressed to the mail address
   * shown in the dialog.
   */
  private void openMailInBrowser() {

    // The match is case-sensitive: "Windows" anywhere in the name, or the lower-case "dos", picks
    // the Windows branch.
    String osName = System.getProperty( "os.name" );
    boolean isWin = false;

    if ( osName.indexOf( "Windows" ) != -1 ) isWin = true;
    if ( osName.indexOf( "dos" ) != -1 ) isWin = true;

    if ( isWin ) {
      try {
        // rundll32 with url.dll's FileProtocolHandler passes the mailto URL to the handler Windows
        // has registered for that scheme.
        String command =
          new String(
            "rundll32 url.dll,FileProtocolHandler mailto:"
            + ResourceBundle.getBundle( "com/ixretia/wizard/resources/CoreBundle" )
              .getString( "LBL_ErrorLogDialog.Mail" ) );

        System.out.println( command );
        // exec(String) splits the command on whitespace, so the mailto part stays one argument
        // only while the address contains no spaces. Failures are caught and ignored.
        Runtime.getRuntime().exec( command );
      }

      catch ( Exception e ) {
      }
    }
    else {
      // Each launchUnixBrowser call runs only if the one before it returned false, so the first
      // browser found (firefox, mozilla, konqueror, then netscape) gets the link. If none is
      // found, nothing happens.
      if ( !launchUnixBrowser(
        "firefox",
        "mailto:"
        + ResourceBundle.getBundle( "com/ixretia/wizard/resources/CoreBundle" )
          .getString( "LBL_ErrorLogDialog.Mail" ) ) ) if ( !launchUnixBrowser(
        "mozilla",
        "mailto:"
        + ResourceBundle.getBundle( "com/ixretia/wizard/resources/CoreBundle" )
          .getString( "LBL_ErrorLogDialog.Mail" ) ) ) if ( !launchUnixBrowser(
        "konqueror",
        "mailto:"
        + ResourceBundle.getBundle( "com/ixretia/wizard/resources/CoreBundle" )
          .getString( "LBL_ErrorLogDialog.Mail" ) ) )
        launchUnixBrowser(
          "netscape",
          "mailto:"
          + ResourceBundle.getBundle( "com/ixretia/wizard/resources/CoreBundle" )
            .getString( "LBL_ErrorLogDialog.Mail" ) );
    }
  }


  /**
   * Opens the error log with the system's file handler on Windows, or in the
   * first available browser elsewhere.
   */
  private void openErroLogInBrowser() {

    String osName = System.getProperty( "os.name" );
    boolean isWin = false;

    if ( osName.indexOf( "Windows" ) != -1 ) isWin = true;
    if ( osName.indexOf( "dos" ) != -1 ) isWin = true;

    if ( isWin ) {
      try {
        // This string is only printed; the exec call below passes the same parts as an array.
        String command = new String( "rundll32 url.dll,FileProtocolHandler " + errorLogLocation );
        System.out.println( command );
        // The array form keeps errorLogLocation as a single argument, even when the path contains
        // spaces.
        Runtime.getRuntime().exec( new String[] { "rundll32", "url.dll,FileProtocolHandler", errorLogLocation } );
      }

      catch ( Exception e ) {
      }
    }
    else {
      // Same fallback order as for the mail link, with the bare log path passed to the browser.
      if ( !launchUnixBrowser( "firefox", errorLogLocation ) ) if ( !launchUnixBrowser(
        "mozilla",
        errorLogLocation ) ) if ( !launchUnixBrowser( "konqueror", errorLogLocation ) )
        launchUnixBrowser( "netscape", errorLogLocation );
    }
  }


  /**
   * Launches the given Unix browser with the link if "which" finds it.
   * Returns true if the browser was found.
   */
  private boolean launchUnixBrowser( String browser, String link ) {

    boolean result = false;
    String command;
    Process child;

    try {
      // "which" prints the full path of the browser when it is on the PATH.
      command = new String( "which " + browser );

      child = Runtime.getRuntime().exec( command );
      StringBuffer b = new StringBuffer( "" );
      InputStream in = child.getInputStream();

      // Reads standard output one byte at a time until the stream ends, turning each byte into a
      // char, which is enough for an ASCII path. The loop does not wait for the process to exit,
      // only for its output to close.
      for ( int c; ( c = in.read() ) != -1; ) {
        b.append( (char) c );
      }

      in.close();
      // Closes the error stream unread, so a "which" that reports misses on stderr leaves odpoved
      // empty.
      child.getErrorStream().close();
      child.getOutputStream().close();

      String odpoved = new String( b );

      // Treats the answer as a hit only if it is not empty and does not contain "which: no", the
      // form some "which" versions print on stdout for a miss. For example, "/usr/bin/firefox\n"
      // passes and is trimmed to the path.
      if ( ( odpoved.indexOf( "which: no" ) == -1 ) && !odpoved.equals( "" ) ) {
        // Starts the found executable directly with the link as its one argument. Its output and
        // errors go to this JVM's console, and nothing waits for it to finish.
        child = new ProcessBuilder( new String[] { odpoved.trim(), link } )
          .redirectOutput( ProcessBuilder.Redirect.INHERIT )
          .redirectError( ProcessBuilder.Redirect.INHERIT )
          .start();
        // result becomes true only after this close succeeds. Any exception in the steps above
        // leaves it false, and the caller then tries the next browser.
        child.getOutputStream().close();
        result = true;
      }
    }

    catch ( Exception e ) {
    }

    return result;
  }
}
