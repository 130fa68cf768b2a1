/*
 * Builds a scrollable Swing settings panel whose check boxes and text fields start out holding the
 * values read from a WebStation's getters. Rows are stacked one per line by the inner RowPanel,
 * under bold section headings. Mutually exclusive choices share a ButtonGroup. The item listener
 * shows or hides dependent rows as their controlling box changes. Nothing here writes edits back
 * to the WebStation; the chosen values stay in the public component fields.
 */
package com.fenrenix.net.WebStation;

import com.fenrenix.ui.NumericTextField;
import com.fenrenix.ui.SizedTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * This class creates the Config panel for the Web Station.  Several JTextFields
 * and NumericTextFields are available to allow the host user to
 * set various recoverable operating parameters while using the Web Station.
 */

public class WSConfig extends JPanel implements ItemListener {
        /**
         * ResourceBundle is not serializable, so it is transient. Field initializers run before
         * the constructor body, so res is already loaded when the constructor reads its labels.
         */
        transient ResourceBundle res = ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");
        /**
         * After deserialization a transient field is null, so the bundle is loaded again once the
         * default fields are restored.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
            in.defaultReadObject();
            res=ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");
        }
	/**
	 * Public so other code can read the user's choices. Some of these boxes share a ButtonGroup
	 * and then act like radio buttons: the DC1, DC2, return-key, cursor-style, print, trace and
	 * message choices.
	 */
	public JCheckBox mDC1rcv;
	public JCheckBox mDC1clr;
	public JCheckBox mDC2toggle;
	public JCheckBox mDC2advance;
	public JCheckBox mCRdatacom;
	public JCheckBox mLFdatacom;
	public JCheckBox mCRkey;
	public JCheckBox mSOHclr;
	public JCheckBox mSOHexit;
	public JCheckBox mETXvisible;
	public JCheckBox mETXadvance;
	public JCheckBox mMobile;
	public JCheckBox mXPageF;
	public JCheckBox mXLine;
	public JCheckBox mSPCFYhex;
	public JCheckBox mSPCFYpage;
	public JCheckBox mLowerCase;
	public JCheckBox mBlink;
	public JCheckBox mVisible;
	public JCheckBox mBlock;
	public JCheckBox mLine;
	public JCheckBox mUnderLine;
	public JCheckBox mSIR;
	public JCheckBox mAutoFormAdv;
   public JCheckBox mTabSelectsFieldText;
   public JCheckBox mShowInfoLine;
	public JCheckBox mBeep;
	public JCheckBox mAutoConnect;
	public JCheckBox mAutoDisconnect;
	public JCheckBox mAutoReconnect;
	public JCheckBox mPrintText;
	public JCheckBox mPrintColor;
	public JCheckBox mPrintOptimized;
	public JCheckBox mNoTrace;
	public JCheckBox mTraceDisk;
	public JCheckBox mTraceConsole;
	public JCheckBox mShowAll;
   public JCheckBox mAltDelimiter;
   public JCheckBox mODT;
   public JCheckBox mRedundant;
   public JCheckBox mCCEnable;
   public JCheckBox mALL;
   public JCheckBox mNONE;
   public JCheckBox mRESPONSES;
   public JCheckBox mSSL;
   public JCheckBox mRetKey1;
   public JCheckBox mRetKey2;
   public JCheckBox mInsertSpace;
   public JCheckBox mDisplayCRDatacom;
   public JCheckBox mDisplayCRKeyboard;

	public JTextField tServer;
	public JTextField tHTTPServer;
	public JTextField tStationName;
	public JTextField tInitialWindow;
	public JTextField tInitialMsg;
	public JTextField tServer2;
	public JTextField tHTTPServer2;

	public NumericTextField nSocket;
	public NumericTextField nlpp;
	public NumericTextField ncpl;
	public NumericTextField nnop;
	public NumericTextField nAutoReconnectInt;
	public NumericTextField nMaxInput;
	public NumericTextField nMaxOutput;
	public NumericTextField nTabSize;
	public NumericTextField nLeading;
	public NumericTextField nSocket2;

   public SizedTextField tAltRS;
   public SizedTextField tAltUS;
   public SizedTextField tCChar;

	/**
	 * Read for initial values in the constructor and for the is13Plus check in itemStateChanged;
	 * setConfigSource can replace it later.
	 */
	private WebStation ws;

	/**
	 * This constructor creates the Config Panel.  It initializes all of the
	 *   components and sets values on them based on settings
	 *   that were initialized for the WebStation.
	 */
	public WSConfig( WebStation ws, java.awt.Font f ) {
		this.ws=ws;
		this.setFont( f );
		// One FlowLayout instance is used for every label-plus-field row; hgap 0 and vgap 2 keep
		// the label right next to its field.
		FlowLayout fl = new FlowLayout( FlowLayout.LEFT, 0, 2 );
		// Zero rows and one column give a single column with any number of rows; used for the
		// cursor sub-options.
		GridLayout gl = new GridLayout( 0, 1 );
		// Selecting a box in a group clears the others in that group. If the stored value matches
		// none of a group's cases, every box in that group starts unchecked.
		ButtonGroup dc1Group = new ButtonGroup();
		ButtonGroup dc2Group = new ButtonGroup();
		ButtonGroup printGroup = new ButtonGroup();
		ButtonGroup cursorGroup = new ButtonGroup();
		ButtonGroup traceGroup = new ButtonGroup();
		ButtonGroup messagesGroup = new ButtonGroup();
		ButtonGroup retKeyGroup = new ButtonGroup();

		setLayout(new BorderLayout());
		// Every child added to ip takes a full row, left aligned (see RowPanel). The 20-pixel left
		// inset indents the whole list inside the scroll pane.
		RowPanel ip = new RowPanel();
		ip.setInsets(new java.awt.Insets( 0, 20, 0, 0 ) );
		JScrollPane sp = new JScrollPane( ip );
		add( sp, BorderLayout.CENTER );

		// Section headings use a bold copy of the given font and items a plain copy, both at the
		// same name and size.
		Font labelFont = new Font( f.getName(), Font.BOLD, f.getSize() );
		Font regFont = new Font( f.getName(), Font.PLAIN, f.getSize() );

		JLabel connectionLabel = new JLabel( res.getString("Connection") );
		connectionLabel.setFont( labelFont );
		ip.add( connectionLabel );
		mAutoConnect = new JCheckBox( res.getString("Auto_Connect"), ws.isAutoConnect() );
		mAutoConnect.setFont( regFont );
		ip.add( mAutoConnect );
		mAutoDisconnect =
			new JCheckBox( res.getString("Disconnect_on_Log_Off"), ws.isAutoDisconnect());
		mAutoDisconnect.setFont( regFont );
		ip.add( mAutoDisconnect );
		mAutoReconnect = new JCheckBox( res.getString("Attempt_to_Reconnect"), ws.isAutoReconnect());
		mAutoReconnect.setFont( regFont );
		mAutoReconnect.addItemListener(this);
		ip.add( mAutoReconnect );
		// create autoreconnect interval text field with label
		JPanel ariCont = new JPanel( fl );
		JLabel ari = new JLabel( res.getString("Reconnect_Interval") );
		ari.setFont( regFont );
		ariCont.add( ari );
		// Built from the current interval with the numbers 0 and 36000 passed to NumericTextField.
		nAutoReconnectInt = new NumericTextField( ws.getAutoReconnectInterval(), 0, 36000 );
		nAutoReconnectInt.setFont( regFont );
		nAutoReconnectInt.setColumns(4);
		ariCont.add( nAutoReconnectInt );
		ip.add( ariCont );
		// Visibility is set only after the row is added. From then on itemStateChanged keeps it
		// matching the Attempt to Reconnect box.
		ariCont.setVisible(mAutoReconnect.isSelected());
		//   server name text field and label
		JPanel snCont = new JPanel( fl );
		JLabel server = new JLabel( res.getString("Server_Name:") );
		server.setFont( regFont );
		snCont.add( server );
		tServer = new JTextField( ws.getServer() );
		tServer.setFont( regFont );
		tServer.setColumns(17);
		snCont.add( tServer );
		ip.add( snCont );
		// HTTP tunnel server text field and Label
		JPanel httpCont = new JPanel( fl );
		JLabel httpserver = new JLabel( res.getString("HTTP_Tunnel_Server_URL:") );
		httpserver.setFont( regFont );
		httpCont.add( httpserver );
		tHTTPServer = new JTextField( ws.getHTTPServer() );
		tHTTPServer.setFont( regFont );
		tHTTPServer.setColumns(15);
		httpCont.add( tHTTPServer );
		ip.add( httpCont );
		// host socket number num text field and label
		JPanel snumCont = new JPanel( fl );
		JLabel socket = new JLabel( res.getString("Socket_Number:") );
		socket.setFont( regFont );
		snumCont.add( socket );
		nSocket = new NumericTextField( ws.getSocket(), 0, 65535 );
		nSocket.setFont( regFont );
		nSocket.setColumns(4);
		snumCont.add( nSocket );
		ip.add( snumCont );
		// station name text field and label
		JPanel snameCont = new JPanel( fl );
		JLabel staname = new JLabel( res.getString("Station_Name:") );
		staname.setFont( regFont );
		snameCont.add( staname );
		tStationName = new JTextField( ws.getStationName() );
		tStationName.setFont( regFont );
		tStationName.setColumns(17);
		snameCont.add( tStationName );
		ip.add( snameCont );
		// initial window text field and label
		JPanel iwCont = new JPanel( fl );
		JLabel winname = new JLabel( res.getString("Initial_Window:") );
		winname.setFont( regFont );
		iwCont.add( winname );
		tInitialWindow = new JTextField( ws.getInitialWindow() );
		tInitialWindow.setFont( regFont );
		tInitialWindow.setColumns(17);
		iwCont.add( tInitialWindow );
		ip.add( iwCont );
		// initial data message text field and label
		JPanel idmCont = new JPanel( fl );
		JLabel initmsg = new JLabel( res.getString("Initial_Data_Message:") );
		initmsg.setFont( regFont );
		idmCont.add( initmsg);
		tInitialMsg = new JTextField( ws.getInitialDataMsg() );
		tInitialMsg.setFont( regFont );
		tInitialMsg.setColumns(15);
		idmCont.add( tInitialMsg );
		ip.add( idmCont );
		// max input text field and label
		JPanel maxiCont = new JPanel( fl );
		JLabel maxin = new JLabel( res.getString("Maximum_Input_Size:") );
		maxin.setFont( regFont );
		maxiCont.add( maxin);
		nMaxInput = new NumericTextField( ws.getMaxInput(), 1000, 10000 );
		nMaxInput.setFont( regFont );
		nMaxInput.setColumns(5);
		maxiCont.add( nMaxInput );
		ip.add( maxiCont );
		// max output text field and label
		JPanel maxoCont = new JPanel( fl );
		JLabel maxout = new JLabel( res.getString("Maximum_Output_Size:") );
		maxout.setFont( regFont );
		maxoCont.add( maxout);
		nMaxOutput = new NumericTextField( ws.getMaxOutput(), 1000, 10000 );
		nMaxOutput.setFont( regFont );
		nMaxOutput.setColumns(5);
		maxoCont.add( nMaxOutput );
		ip.add( maxoCont );
		// mSSL is created in exactly one of two places. On 13Plus it is a plain Connection option;
		// otherwise it sits in the ODT section and is shown only while ODT is on.
		if ( ws.is13Plus() )
			{
	      mSSL = new JCheckBox( res.getString("useSSL"), ws.isUseSSL() );
	      mSSL.setFont( regFont );
	      ip.add( mSSL );
			}
		// Output options
		JLabel transmitLabel = new JLabel( res.getString("Transmit") );
		transmitLabel.setFont( labelFont );
		ip.add( transmitLabel );
		mXPageF = new JCheckBox( res.getString("Xmit_Page_in_Forms"), ws.isXmitPageInForms() );
		mXPageF.setFont( regFont );
		ip.add( mXPageF );
		mXLine = new JCheckBox(
				res.getString("Line_at_a_Time_Xmit"), ws.isLineAtATimeXmit());
		mXLine.setFont( regFont );
		ip.add( mXLine );
		mMobile = new JCheckBox(
				res.getString("Mobile_Home_Enabled"), ws.isMobileHomeEnabled());
		mMobile.setFont( regFont );
		ip.add( mMobile );
		mSPCFYhex = new JCheckBox(
				res.getString("Specify_Sends_Hex"), ws.isSpcfyKeySendsHex());
		mSPCFYhex.setFont( regFont );
		ip.add( mSPCFYhex );
		mSPCFYpage = new JCheckBox(
				res.getString("Specify_Sends_Page"), ws.isSpcfyKeySendsPage());
		mSPCFYpage.setFont( regFont );
		ip.add( mSPCFYpage );
      // keyboard options
		JLabel keyboardLabel = new JLabel( res.getString("Keyboard") );
		keyboardLabel.setFont( labelFont );
		ip.add( keyboardLabel );
		mCRkey = new JCheckBox(
				res.getString("Keyboard_CR_causes_LF"), ws.isKeyboardCRCausesLF());
		mCRkey.setFont( regFont );
		ip.add( mCRkey );
		// getRetKeyInForms 0 checks Exit Field and 1 checks Next Line; the two boxes share
		// retKeyGroup.
		mRetKey1 = new JCheckBox(
			res.getString("ExitField"), ws.getRetKeyInForms() == 0);
		mRetKey1.setFont( regFont );
		retKeyGroup.add( mRetKey1 );
		ip.add( mRetKey1 );
		mRetKey2 = new JCheckBox(
			res.getString("NextLine"), ws.getRetKeyInForms() == 1);
		mRetKey2.setFont( regFont );
		retKeyGroup.add( mRetKey2 );
		ip.add( mRetKey2 );
		mDisplayCRKeyboard = new JCheckBox(
				res.getString("DisplayCRKeyboard"), ws.isDisplayCRFromKeyboard());
		mDisplayCRKeyboard.setFont( regFont );
		ip.add( mDisplayCRKeyboard );
		mInsertSpace = new JCheckBox(
				res.getString("InsertSpace"), ws.isInsertSpace());
		mInsertSpace.setFont( regFont );
		ip.add( mInsertSpace );
		mLowerCase = new JCheckBox(
				res.getString("Lower_Case_Locked_Out"), ws.isLowerCaseLockedOut());
		mLowerCase.setFont( regFont );
		ip.add( mLowerCase );
		mAutoFormAdv = new JCheckBox(
				res.getString("Auto_Form_Field"), ws.isAutoFormFieldAdvance());
		mAutoFormAdv.setFont( regFont );
		ip.add( mAutoFormAdv );
		mBeep = new JCheckBox( res.getString("Beep_Enabled"), ws.isBeepEnabled());
		mBeep.setFont( regFont );
		ip.add( mBeep );
      mCCEnable = new JCheckBox(
            res.getString("CCEnable"), ws.isControlCharEnabled());
      mCCEnable.setFont( regFont );
      // Registered so that toggling it shows or hides the control-character row below.
      mCCEnable.addItemListener(this);
      ip.add( mCCEnable );
		// cchar text field and label
		JPanel ccCont = new JPanel( fl );
		JLabel cchar = new JLabel( res.getString("cchar:") );
		cchar.setFont( regFont );
		ccCont.add( cchar );
		// String concatenation turns the stored control character into text for the one-character
		// field.
		tCChar = new SizedTextField( ""+ws.getControlCharacter(), 1 );
		tCChar.setFont( regFont );
		tCChar.setColumns(1);
		ccCont.add( tCChar );
		ip.add( ccCont );
		// Hidden at start unless control characters are enabled.
		ccCont.setVisible(mCCEnable.isSelected());

		// datacomm options
		JLabel datacommLabel = new JLabel( res.getString("Datacomm") );
		datacommLabel.setFont( labelFont );
		ip.add( datacommLabel );
		// getDc1Function 1 checks Stay in Receive and 0 checks Clears Line.
		mDC1rcv = new JCheckBox(
				res.getString("DC1_Stay_in_Receive"), ws.getDc1Function() == 1 );
		mDC1rcv.setFont( regFont );
		dc1Group.add( mDC1rcv );
		ip.add( mDC1rcv );
		mDC1clr = new JCheckBox(
				res.getString("DC1_Clears_Line"), ws.getDc1Function() == 0 );
		mDC1clr.setFont( regFont );
		dc1Group.add( mDC1clr );
		ip.add( mDC1clr );
		mSIR = new JCheckBox(
				res.getString("Always_Stay_In_Rcv"), ws.isStayInRcv() );
		mSIR.setFont( regFont );
		ip.add( mSIR );
		// getDc2Function 1 checks Toggles Forms and 0 checks Advances DCP.
		mDC2toggle = new JCheckBox(
				res.getString("DC2_Toggles_Forms"), ws.getDc2Function() == 1 );
		mDC2toggle.setFont( regFont );
		dc2Group.add( mDC2toggle );
		ip.add( mDC2toggle );
		mDC2advance = new JCheckBox(
				res.getString("DC2_Advances_DCP"), ws.getDc2Function() == 0 );
		mDC2advance.setFont( regFont );
		dc2Group.add( mDC2advance );
		ip.add( mDC2advance );
		// Not grouped. It is checked only when getCrInterpretation is 0, and likewise LF below
		// when getLfInterpretation is 0.
		mCRdatacom = new JCheckBox(
				res.getString("Datacomm_CR_causes_LF"), ws.getCrInterpretation() == 0 );
		mCRdatacom.setFont( regFont );
		ip.add( mCRdatacom );
		mLFdatacom = new JCheckBox(
				res.getString("Datacomm_LF_causes_CR"), ws.getLfInterpretation() == 0 );
		mLFdatacom.setFont( regFont );
		ip.add( mLFdatacom );
		mSOHclr = new JCheckBox(
				res.getString("SOH_Clears_Screen"), ws.isSohClearsScreen());
		mSOHclr.setFont( regFont );
		ip.add( mSOHclr );
		mSOHexit = new JCheckBox(
				res.getString("SOH_Exits_Forms"), ws.isSohExitsForms());
		mSOHexit.setFont( regFont );
		ip.add( mSOHexit );
		mETXvisible = new JCheckBox(
				res.getString("ETX_visible"), ws.isVisibleETX());
		mETXvisible.setFont( regFont );
		ip.add( mETXvisible );
		mETXadvance = new JCheckBox(
				res.getString("ETX_advance"), ws.isAdvanceETX());
		mETXadvance.setFont( regFont );
		ip.add( mETXadvance );

     //Message options
		JLabel messagesLabel = new JLabel( res.getString("Messages") );
		messagesLabel.setFont( labelFont );
		ip.add( messagesLabel );
		// equals is called on the returned value, so getMessages must not return null. Any text
		// other than ALL, RESPONSES or NONE leaves all three unchecked.
		mALL = new JCheckBox(
				res.getString("messages_All"), ws.getMessages().equals("ALL") );
		messagesGroup.add( mALL );
		ip.add( mALL );
		mRESPONSES = new JCheckBox(
				res.getString("messages_Responses"), ws.getMessages().equals("RESPONSES") );
		messagesGroup.add( mRESPONSES );
		ip.add( mRESPONSES );
		mNONE = new JCheckBox(
				res.getString("messages_None"), ws.getMessages().equals("NONE") );
		messagesGroup.add( mNONE );
		ip.add( mNONE );

		//Display options
		JLabel displayLabel = new JLabel( res.getString("Display") );
		displayLabel.setFont( labelFont );
		ip.add( displayLabel );
		mVisible = new JCheckBox(
				res.getString("Visible_Cursor"), ws.isCursorVisible() );
		mVisible.setFont( regFont );
		// Listens so that the blink and style boxes inside cursorCont appear only while the cursor
		// is visible.
		mVisible.addItemListener(this);
		ip.add( mVisible );
		JPanel cursorCont = new JPanel( gl );
		mBlink = new JCheckBox( res.getString("Blinking_Cursor"), ws.isCursorBlinking() );
		mBlink.setFont( regFont );
		cursorCont.add( mBlink );
		// Cursor style 0 is block, 1 vertical line and 2 underline.
		mBlock = new JCheckBox(
				res.getString("Block_Cursor"), ws.getCursorStyle() == 0 );
		mBlock.setFont( regFont );
		cursorGroup.add( mBlock );
		cursorCont.add( mBlock );
		mLine = new JCheckBox(
				res.getString("Vertical_Line_Cursor"), ws.getCursorStyle() == 1 );
		mLine.setFont( regFont );
		cursorGroup.add( mLine );
		cursorCont.add( mLine );
		mUnderLine = new JCheckBox(
				res.getString("Underline_Cursor"), ws.getCursorStyle() == 2 );
		mUnderLine.setFont( regFont );
		cursorGroup.add( mUnderLine );
		cursorCont.add( mUnderLine );
		ip.add( cursorCont );
		// Hides the whole blink-and-style block when the cursor is not visible.
		cursorCont.setVisible(mVisible.isSelected());

		mTabSelectsFieldText = new JCheckBox(
				res.getString("Tab_Selects_Field"), ws.isTabSelectsFieldText());
		mTabSelectsFieldText.setFont( regFont );
		ip.add( mTabSelectsFieldText );

		// tab size numeric text field and label
		JPanel tsCont = new JPanel( fl );
		JLabel ts = new JLabel( res.getString("TabSize") );
		ts.setFont( regFont );
		tsCont.add( ts);
		// The upper argument is the characters-per-line value read once here. Editing ncpl
		// afterwards does not change it; for example, with 80 characters per line the second
		// number stays 80.
		nTabSize = new NumericTextField( ws.getTabSize(), 1, ws.getCharsPerLine() );
		nTabSize.setFont( regFont );
		nTabSize.setColumns(3);
		tsCont.add( nTabSize );
		ip.add( tsCont );
		// lines per page numeric text field and label
		JPanel lppCont = new JPanel( fl );
		JLabel lpp = new JLabel( res.getString("Lines_Per_Page:") );
		lpp.setFont( regFont );
		lppCont.add( lpp );
		nlpp = new NumericTextField( ws.getLinesPerPage(), 10, 127 );
		nlpp.setFont( regFont );
		nlpp.setColumns(3);
		lppCont.add( nlpp );
		ip.add( lppCont );
		// characters per line num text field and label
		JPanel cplCont = new JPanel( fl );
		JLabel cpl = new JLabel( res.getString("Characters_Per_Line:") );
		cpl.setFont( regFont );
		cplCont.add( cpl );
		ncpl = new NumericTextField( ws.getCharsPerLine(), 10, 255 );
		ncpl.setFont( regFont );
		ncpl.setColumns(3);
		cplCont.add( ncpl );
		ip.add( cplCont );
		// number of pages numeric text field and label
		JPanel nopCont = new JPanel( fl );
		JLabel nop = new JLabel( res.getString("Number_of_Pages:") );
		nop.setFont( regFont );
		nopCont.add( nop );
		nnop = new NumericTextField( ws.getNumberOfPages(), 1, 24 );
		nnop.setFont( regFont );
		nnop.setColumns(3);
		nopCont.add( nnop );
		ip.add( nopCont );
		// leading numeric text field and label
		JPanel leadCont = new JPanel( fl );
		JLabel lead = new JLabel( res.getString("Extra_Leading:") );
		lead.setFont( regFont );
		leadCont.add( lead );
		nLeading = new NumericTextField( ws.getUserLeading(), 0, 30 );
		nLeading.setFont( regFont );
		nLeading.setColumns(3);
		leadCont.add( nLeading );
		ip.add( leadCont );

		JPanel adCont = new JPanel( fl );
        mAltDelimiter = new JCheckBox(
                res.getString("AltDelimiter"), ws.isAltDelimiter());
        mAltDelimiter.setFont( regFont );
        // Its item events toggle both the enabled state of the two alternate delimiter fields and
        // the visibility of their rows.
        mAltDelimiter.addItemListener(this);
      adCont.add( mAltDelimiter );
      ip.add( adCont );
      JPanel auCont = new JPanel( fl );
      JLabel aus = new JLabel( res.getString("AltUS") );
      aus.setFont( regFont );
      auCont.add( aus );
      tAltUS = new SizedTextField( ""+ws.getAltUS(), 1 );
      tAltUS.setFont( regFont );
				// The field and its row start out enabled and visible only when alternate
				// delimiters are on. itemStateChanged later reaches the row through getParent.
				tAltUS.setEnabled(ws.isAltDelimiter());
				auCont.setVisible(ws.isAltDelimiter());
      auCont.add( tAltUS );
      ip.add( auCont );
      JPanel arCont = new JPanel( fl );
      JLabel ars = new JLabel( res.getString("AltRS") );
      ars.setFont( regFont );
      arCont.add( ars );
      tAltRS = new SizedTextField( ""+ws.getAltRS(), 1 );
      tAltRS.setFont( regFont );
				tAltRS.setEnabled(ws.isAltDelimiter());
				arCont.setVisible(ws.isAltDelimiter());
      arCont.add( tAltRS );
      ip.add( arCont );

		JLabel printingLabel = new JLabel( res.getString("Printing") );
		printingLabel.setFont( labelFont );
		ip.add( printingLabel );
		// Print style 1 is plain, 3 full color and 2 optimized. The on-screen order differs from
		// the numeric order.
		mPrintText = new JCheckBox(
				res.getString("Plain_Back_and_White"), ws.getPrintStyle() == 1 );
		mPrintText.setFont( regFont );
		printGroup.add( mPrintText );
		ip.add( mPrintText );
		mPrintColor = new JCheckBox(
				res.getString("Full_Color_Graphic"), ws.getPrintStyle() == 3 );
		mPrintColor.setFont( regFont );
		printGroup.add( mPrintColor );
		ip.add( mPrintColor );
		mPrintOptimized = new JCheckBox(
				res.getString("Optimized"), ws.getPrintStyle() == 2 );
		mPrintOptimized.setFont( regFont );
		printGroup.add( mPrintOptimized );
		ip.add( mPrintOptimized );

		JLabel odtLabel = new JLabel( res.getString("ODT") );
		odtLabel.setFont( labelFont );
		ip.add( odtLabel );
		mODT = new JCheckBox(res.getString("ODT_mode"), ws.isODT() );
		mODT.setFont( regFont );
		// Toggling ODT shows or hides the ODT-only options that follow.
		mODT.addItemListener(this);
		ip.add( mODT );
		if ( !ws.is13Plus() )
			{
	      mSSL = new JCheckBox( res.getString("useSSL"), ws.isUseSSL() );
	      mSSL.setFont( regFont );
			// In this branch SSL belongs to ODT, so it starts enabled and visible only when ODT is
			// on.
			mSSL.setEnabled(mODT.isSelected() );
			mSSL.setVisible(mODT.isSelected() );
	      ip.add( mSSL );
			}
		mRedundant = new JCheckBox(res.getString("Redundant_connection"), ws.isRedundant() );
		mRedundant.setFont( regFont );
		// Its events show or hide the second-server rows.
		mRedundant.addItemListener(this);
		// Redundant connection is only offered while ODT is on.
		mRedundant.setEnabled(mODT.isSelected() );
		mRedundant.setVisible(mODT.isSelected() );
		ip.add( mRedundant );
//   server name text field and label
		JPanel snCont2 = new JPanel( fl );
		// The leading spaces indent the label under Redundant connection to mark it as the second
		// server's setting.
		JLabel server2 = new JLabel( "     " +
			res.getString("Server_Name:") );
		server2.setFont( regFont );
		snCont2.add( server2 );
		tServer2 = new JTextField( ws.getServer2() );
		tServer2.setFont( regFont );
		tServer2.setColumns(17);
		snCont2.add( tServer2 );
		ip.add( snCont2 );
			// On booleans the & operator evaluates both sides and gives the same result as &&. The
			// row shows only when both Redundant and ODT are checked.
			snCont2.setVisible(mRedundant.isSelected() & mODT.isSelected());
// HTTP tunnel server text field and Label
		JPanel httpCont2 = new JPanel( fl );
		JLabel httpserver2 = new JLabel( "     " +
			res.getString("HTTP_Tunnel_Server_URL:") );
		httpserver2.setFont( regFont );
		httpCont2.add( httpserver2 );
		tHTTPServer2 = new JTextField( ws.getHTTPServer2() );
		tHTTPServer2.setFont( regFont );
		tHTTPServer2.setColumns(30);
		httpCont2.add( tHTTPServer2 );
		ip.add( httpCont2 );
			httpCont2.setVisible(mRedundant.isSelected() & mODT.isSelected());
// host socket number num text field and label
		JPanel snumCont2 = new JPanel( fl );
		JLabel socket2 = new JLabel( "     " +
			res.getString("Socket_Number:") );
		socket2.setFont( regFont );
		snumCont2.add( socket2 );
		nSocket2 = new NumericTextField( ws.getSocket2(), 0, 65535 );
		nSocket2.setFont( regFont );
		nSocket2.setColumns(4);
		snumCont2.add( nSocket2 );
		ip.add( snumCont2 );
			snumCont2.setVisible(mRedundant.isSelected() & mODT.isSelected());

		JLabel diagnosticLabel = new JLabel( res.getString("Diagnostic") );
		diagnosticLabel.setFont( labelFont );
		ip.add( diagnosticLabel );
		// Exactly one trace box starts checked. With trace off, Tracing off is checked. With trace
		// on, the disk box is checked if isTraceToDisk is true and the console box otherwise.
		mNoTrace = new JCheckBox( res.getString("Tracing_off"), !ws.isTrace() );
		mNoTrace.setFont( regFont );
		traceGroup.add( mNoTrace );
		ip.add( mNoTrace );
		mTraceDisk = new JCheckBox(
				res.getString("Trace_to_disk_file"), ws.isTrace() & ws.isTraceToDisk() );
		mTraceDisk.setFont( regFont );
		traceGroup.add( mTraceDisk );
		ip.add( mTraceDisk );
		mTraceConsole = new JCheckBox(
				res.getString("Trace_to_console"), ws.isTrace() & !ws.isTraceToDisk() );
		mTraceConsole.setFont( regFont );
		traceGroup.add( mTraceConsole );
		ip.add( mTraceConsole );
		mShowAll = new JCheckBox( res.getString("Show_All_Characters"), ws.isShowAllChars());
		mShowAll.setFont( regFont );
		ip.add( mShowAll );
	} // end of constructor

   /**
    * set config source
    * @param ws reference to the application
    */
   public void setConfigSource( WebStation ws ) {
	   this.ws=ws;
   }

	/**
	 * Lays out children one per row. All children share one GridBagConstraints object, and
	 * GridBagLayout keeps its own copy for each component. REMAINDER ends the row after every
	 * child, HORIZONTAL stretches it to full width, and WEST keeps narrower content at the left.
	 */
	class RowPanel extends JPanel {
		java.awt.Insets insets = new java.awt.Insets(0,0,0,0);
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints c;
		public RowPanel() {
			super();
			setLayout( gb );
			c = new GridBagConstraints();
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.WEST;
		}
		/**
		 * Layout managers call getInsets to find the border padding. A copy is returned so callers
		 * cannot change the stored insets.
		 */
		public java.awt.Insets getInsets() {
			return (java.awt.Insets)insets.clone();
		}
		public void setInsets( java.awt.Insets ins ) {
			// Stores a copy, so later changes to the caller's Insets object have no effect.
			insets = (java.awt.Insets)ins.clone();
		}
		/**
		 * Only this one-argument add applies the row constraints. Every child in the constructor
		 * is added through it.
		 */
		public Component add( Component comp ) {
			gb.setConstraints( comp, c );
			return super.add( comp );
		}
	} // end of internal class RowPanel

	/**
	 * Item events fire both on select and on deselect. Each branch reads the box's current
	 * isSelected value rather than the event state, so either direction gives the right result.
	 */
	public void itemStateChanged( ItemEvent e ) {
		if (e.getSource()==mAltDelimiter){
			tAltRS.setEnabled(mAltDelimiter.isSelected());
			// The parent is the FlowLayout row, so the label disappears along with the field.
			tAltRS.getParent().setVisible(mAltDelimiter.isSelected());
			tAltUS.setEnabled(mAltDelimiter.isSelected());
			tAltUS.getParent().setVisible(mAltDelimiter.isSelected());
		} else if (e.getSource()==mODT){
			// Only in the non-13Plus layout is SSL tied to ODT. On 13Plus the box stays visible in
			// the Connection section.
			if ( !ws.is13Plus() )
				{
				mSSL.setEnabled(mODT.isSelected());
				mSSL.setVisible(mODT.isSelected());
				}
         mRedundant.setEnabled(mODT.isSelected() );
         mRedundant.setVisible(mODT.isSelected() );
			// When Redundant is unchecked the second-server rows are already hidden and stay
			// hidden. When it is checked they follow ODT. For example, unchecking ODT hides them,
			// and checking ODT again shows them.
			if (mRedundant.isSelected()) {
				tServer2.getParent().setVisible(mRedundant.isSelected() & mODT.isSelected());
				tHTTPServer2.getParent().setVisible(mRedundant.isSelected() & mODT.isSelected());
				nSocket2.getParent().setVisible(mRedundant.isSelected() & mODT.isSelected());
			}
		} else if (e.getSource()==mRedundant){
			tServer2.getParent().setVisible(mRedundant.isSelected() & mODT.isSelected());
			tHTTPServer2.getParent().setVisible(mRedundant.isSelected() & mODT.isSelected());
			nSocket2.getParent().setVisible(mRedundant.isSelected() & mODT.isSelected());
      }else if (e.getSource()==mCCEnable){
         // Shows the control-character row only while control characters are enabled.
         tCChar.getParent().setVisible(mCCEnable.isSelected());
		} else if (e.getSource()==mAutoReconnect){
			nAutoReconnectInt.getParent().setVisible(mAutoReconnect.isSelected());
		} else if (e.getSource()==mVisible){
			mBlink.getParent().setVisible(mVisible.isSelected());
      }
		// Lays the panel out again so rows that were shown or hidden take or give up their space.
		validate();
	}

} // end of WSConfig class
