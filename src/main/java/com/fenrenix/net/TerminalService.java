package com.fenrenix.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Terminal dialog carried over an NXConnector connection.
 *
 * The connect request sends the terminal attributes to the host, which
 * approves or denies the dialog. Data messages received from the host are
 * buffered and announced to the listeners with a ReceiveEvent; the
 * application then reads them through the read methods or getText().
 * Unless user acknowledgement is enabled, received data is acknowledged
 * to the host as soon as it arrives.
 *
 * The terminal attributes are exposed as properties; attribute changes
 * made by the client while connected are sent to the host.
 */
public class TerminalService extends NXConnector implements Serializable {
	private static final ResourceBundle res = ResourceBundle.getBundle("com.fenrenix.net.resources.NXConnectorBundle");

	private transient boolean nextMessagePriority = false;

	/** State of the user ACK option */
	private boolean userAck = false;

	/** Object for input allowed synchronization. */
	public Object inputNotify = new Object();

	/** State of the input allowed option.*/
	public boolean inputAllowed = false;

	/** Buffer for the last message read from the connection. */
	protected transient byte[] readBuffer = new byte[5000];

	// ---------------------------------------------------------------------------
	// -- Message header and structure for the terminal connection.
	// ---------------------------------------------------------------------------
	private static final int HEADER_SIZE = 6;
	private static final int HEADER_MESSAGE_TYPE = 0;
	private static final int HEADER_MESSAGE_RESPOND = 1;
	private static final int HEADER_MESSAGE_TAG = 2;

	private transient long messageCount = 0;

	// ---------------------------------------------------------------------------
	// -- Terminal Connection messages.
	// ---------------------------------------------------------------------------
	private static final int ESTCONN = 1;
	private static final int ESTCONN_APPROVED = 2;
	private static final int ESTCONN_DENIED = 3;

	private static final int ESTCONN_HEADER_SIZE = 3;

	/** Current state of the terminal dialog. */
	protected int dialogState = DIALOG_CLOSED;

	private static final int ESTCONN_VERSION = 6;
	private static final int VERSION = 1;
	private static final int PRODUCTVERSION = 2; // Current product version

	private static final int ESTCONN_RESPONSEVALUE = 6;
	static final int INCOMPATIBLE_VERSION = 1;
	static final int INVALID_TERMINAL_NAME = 2;
	static final int TERMINAL_INUSE = 3;
	static final int TERMINAL_NOT_YOURS = 4;
	static final int COMS_SHORT_ON_RESOURCES = 5;
	static final int PCM_INVALID_STATE = 6;
	static final int PCM_NO_MORE_ROOM = 7;
	static final int INVALID_CONNECTION_ATTRIBUTES = 8;
	static final int VT_INVALID = 9;
	static final int LICENSE_UNAVAIL = 10;
	static final int LICENSE_EXCEEDED = 11;
	static final int PRODUCT_UNKNOWN = 12;
	static final int INVALID_CREDENTIAL = 13;
	static final int ESTCONN_DENIED_BY_HOST = 99;

	private int lastConnectError = 0;

	private static final int ESTCONN_DATALENGTH = 7;
	private static final int ESTCONN_DATA_START = 9;

	private static final int ENDCONN = 4;

	// ---------------------------------------------------------------------------
	// -- Data Message structure.
	// ---------------------------------------------------------------------------
	private static final int DATATRANS_RQST = 5;
	private static final int DATATRANS_HEADER_SIZE = 10;
	private static final int DATATRANS_CONTROL_MSG = 6;
	private static final int DATATRANS_VTSERVICE = 7;
	private static final int DATATRANS_CARRIAGECONTROL = 8;
	private static final int DATATRANS_TOGS = 10;
	private static final int DATATRANS_TALLYS = 11;
	private static final int DATATRANS_DATALENGTH = 14;
	private static final int DATATRANS_DATA_START = 16;

	protected byte data[] = new byte[0];

	protected int count = 0;

	protected int mark = 0;

	// ---------------------------------------------------------------------------
	// -- Data Response Message structure.
	// ---------------------------------------------------------------------------
	private static final int DATATRANS_RSP = 6;
	private static final int DATATRANS_RESPONSE_HEADER_SIZE = 7;

	// ---------------------------------------------------------------------------
	// -- Break on output structure.
	// ---------------------------------------------------------------------------
	private static final int BREAK_ON_OUTPUT = 7;
	private boolean breakingOnOutput = false;
	private long breakResponseMsg;

	// ---------------------------------------------------------------------------
	// -- Attribute structure.
	// ---------------------------------------------------------------------------
	private static final int ATTRIBUTE_CHANGE = 8;
	private static final int ATTRIBUTE_HEADER_SIZE = 2;
	private static final int ATTRIBUTE_DATALENGTH = 6;
	private static final int ATTRIBUTE_DATA_START = 8;

	// ---------------------------------------------------------------------------
	// -- Priority data, input allowed and keep alive messages.
	// ---------------------------------------------------------------------------
	private static final int DATATRANS_PRIORITY_RQST = 9;
	private static final int INPUT_ALLOWED_REPORT = 10;
	private static final int INPUT_ALLOWED_REPORT_RSP = 11;
	private static final int KEEP_ALIVE = 12;
	private static final int RECIND_INPUT_ALLOWED_REPORT = 13;
	private static final int RECIND_INPUT_ALLOWED_RRSP = 14;

	// ---------------------------------------------------------------------------
	// -- Terminal Connection attributes.
	// ---------------------------------------------------------------------------
	private transient Hashtable attributeTable;
	private static final int NAME = 0;
	private static final int TYPE = 1;
	private static final int VALUE = 2;

	private String[][]  attributeList = { { "ACVT",           "S", "LSCANDE" },
												{ "CCENABLE",       "B", "TRUE" },
												{ "CHARACTERSET",   "S", "" },
												{ "CHARGECODE",     "S", "" },
												{ "CLOSEACTION",    "N", "" },
												{ "CLOSEWINDOW",    "S", "" },
												{ "CONTROLCAPABLE", "B", "" },
												{ "CONTROLCHAR",    "S", "?" },
												{ "DEFAULTVT",      "S", "" },
												{ "DEFAULTWINDOW",  "S", "" },
												{ "DEVICE",         "S", "MT983" },
												{ "DMP",            "B", "" },
												{ "DYNAMIC",        "B", "" },
												{ "ETXVISIBLE",     "B", "FALSE" },
												{ "HOSTNAME",       "S", "" },
												{ "HOSTCCS",        "S", "" },
												{ "HOSTACKMESSAGES","B", "FALSE" },
												{ "INVISIBLE",      "B", "FALSE" },
												{ "LINEWIDTH",      "N", "80" },
												{ "LOCALEDITING",   "B", "FALSE" },
												{ "LOGOFFDISCONNECT","B", "TRUE" },
												{ "LOGONREQUIRED",  "B", "" },
												{ "MARCCAPABLE",    "B", "" },
												{ "MAXINPUT",       "N", "2500" },
												{ "MAXOUTPUT",      "N", "2500" },
												{ "MESSAGES",       "S", "ALL" },
												{ "NDLHEADER",      "B", "" },
												{ "PAGELENGTH",     "N", "25" },
												{ "SCREEN",         "B", "TRUE" },
												{ "SCROLLING",      "B", "TRUE" },
												{ "SECURITYCATLIST","S", "" },
												{ "SERVICE",        "S", "" },
												{ "STATIONNAME",    "S", "" },
												{ "USAGE",          "S", "IO" },
												{ "VTMASK",         "S", "" },
												{ "WRAPAROUND",     "B", "FALSE" },
												{ "ODTNAME",        "S", "ODT" },
												{ "IPADDRESS",      "S", "" },
												{ "COMPUTERNAME",   "S", "" },
												{ "VERSION",        "S", "" },
												{ "PRODUCTNAME",    "S", "JSN" },
												{ "PRODUCTLEVEL",   "S", "070" }
	};

	/**
	 * Default constructor.
	 */
	public TerminalService() {
		// Each instance keeps its own name table, so building one never disturbs another
		// instance's lookups.
		attributeTable = new Hashtable(this.attributeList.length);
		// attribute name -> index into attributeList
		for (int i = 0; i < this.attributeList.length; i++) {
			attributeTable.put(this.attributeList[i][NAME], Integer.valueOf(i));
		}
	}

	/**
	 * Constructor used for initializing a primary TerminalService object.
	 * 
	 * @param hostAddress IP address of host locale's service listener.
	 * @param httpTunnel Http tunnel information.
	 * @param portNumber TCP/IP port number associated with the listening service.
	 * @param framingProtocol The framing protocol.
	 * @param encoding The encoding protocol.
	 * @throws IOException When a communication error occurs.
	 */
	public TerminalService(
			String hostAddress,
			String httpTunnel,
			int portNumber,
			int framingProtocol,
			int encoding) throws IOException {
		super(
				hostAddress,
				httpTunnel,
				portNumber,
				framingProtocol,
				encoding);

		attributeTable = new Hashtable(this.attributeList.length);
		// attribute name -> index into attributeList
		for (int i = 0; i < this.attributeList.length; i++) {
			attributeTable.put(this.attributeList[i][NAME], Integer.valueOf(i));
		}
	}

	/**
	 * Constructor for a TerminalService over an already created socket.
	 * 
	 * @param iodevice The socket object.
	 * @param out The output stream of the socket object.
	 * @param in The input stream of the socket object.
	 * @param hostAddress IP address of host to connect to.
	 * @throws IOException
	 */
	public TerminalService(Socket iodevice,
			java.io.OutputStream out,
			java.io.InputStream in,
			String hostAddress,
			String httpTunnel,
			int portNumber,
			int framingProtocol,
			int encoding) throws IOException {
		super(iodevice,
				out,
				in,
				hostAddress,
				httpTunnel,
				portNumber,
				framingProtocol,
				encoding);

		attributeTable = new Hashtable(this.attributeList.length);
		// attribute name -> index into attributeList
		for (int i = 0; i < this.attributeList.length; i++) {
			attributeTable.put(this.attributeList[i][NAME], Integer.valueOf(i));
		}
	}
	
	/**
	 * Returns the last connect error that occurred.
	 */
	public int getLastConnectError() {
		return this.lastConnectError;
	}

	/**
	 * Get the data length field that is occurs as a short in the data stream.
	 *
	 * @param buf The data buffer to extract from.
	 * @param offset The starting position of the value in the buffer.
	 */
	private int getDataLength(byte[] buf, int offset) {
		// The value is read as an unsigned big-endian 16-bit number. For example, the bytes 0x01
		// 0x2C give 300.
		return (((buf[offset] & 0x00FF) << 8) +
				((buf[offset + 1] & 0x00FF)));
	}

	/**
	 * Limits a length field to the data actually received after start.
	 */
	private int boundedLength(int length, int messageLength, int start) {
		// A negative remainder is treated as 0. For example, a length field of 50 with 30 bytes
		// received past start gives 30.
		int received = messageLength - start;
		if (received < 0)
			received = 0;
		return length > received ? received : length;
	}

	/**
	 * Set the data length field that is occurs as a short in the data stream.
	 *
	 * @param buf The data buffer to write to.
	 * @param offset The starting position of the value in the buffer.
	 */
	private void setDataLength(byte[] buf, int offset, int len) {
		// Only the low 16 bits are written, so lengths above 65535 wrap around.
		buf[offset] = (byte) (len >>> 8); // msb
		buf[offset + 1] = (byte) len; // lsb
	}

	/**
	 * Get the data tag field that is occurs as an int in the data stream.
	 *
	 * @param buf The data buffer to extract from.
	 */
	private long getTag(byte[] buf) {
		// Tags are 24 bits.
		return (((buf[HEADER_MESSAGE_TAG + 0] & 0xFF) << 32) +
				((buf[HEADER_MESSAGE_TAG + 1] & 0xFF) << 16) +
				((buf[HEADER_MESSAGE_TAG + 2] & 0xFF) << 8) +
				((buf[HEADER_MESSAGE_TAG + 3] & 0xFF)));
	}

	/**
	 * Set the data tag field that is occurs as an int in the data stream.
	 *
	 * @param buf The data buffer to set the tag.
	 * @param msgcount The message tag as a long.
	 */
	private void setTag(byte[] buf, long msgcount) {
		buf[HEADER_MESSAGE_TAG + 0] = (byte) (msgcount >>> 32);
		buf[HEADER_MESSAGE_TAG + 1] = (byte) (msgcount >>> 16);
		buf[HEADER_MESSAGE_TAG + 2] = (byte) (msgcount >>> 8);
		buf[HEADER_MESSAGE_TAG + 3] = (byte) msgcount;
	}

	/**
	 * Returns an attribute value converted according to its type.
	 */
	private Object getAttributeValue(String att) {
		// An unknown name fails here with a NullPointerException. Type "N" values are parsed as
		// they are stored, so an empty or non-numeric value throws.
		int idx = ((Integer)this.attributeTable.get(att)).intValue();
		if (this.attributeList[idx][TYPE].equals("S"))
			return this.attributeList[idx][VALUE];
		else if (this.attributeList[idx][TYPE].equals("B"))
			if (this.attributeList[idx][VALUE].equals("TRUE"))
				return Boolean.valueOf(true);
			else
				return Boolean.valueOf(false);
		else if (this.attributeList[idx][TYPE].equals("N"))
			return Integer.valueOf(this.attributeList[idx][VALUE]);
		return null;
	}

	/**
	 * Set an attribute.
	 */
	private synchronized void setAttributeValue(String attKey, Object value, boolean client) {
		Integer index = (Integer)this.attributeTable.get(attKey);
		// An attribute this table does not hold, such as one a newer host sends, is passed over.
		if (index == null)
			return;
		int idx = index.intValue();
		String attribute = "";
		// A stored string is only equal to a String value. Boolean and Integer values never
		// compare equal, so they are always stored again, and sent again while connected.
		if (!this.attributeList[idx][VALUE].equals(value)) {
			// Values are stored upper-cased. Boolean values become "TRUE" or "FALSE", which
			// getAttributeValue expects.
			this.attributeList[idx][VALUE] = String.valueOf(value).toUpperCase();

			// Client changes are sent to the host while connected.
			if (this.dialogState == DIALOG_OPEN && client) {
				attribute = this.attributeList[idx][NAME] + "=" + this.attributeList[idx][VALUE];

				int attributeSize = attribute.length();

				byte[] data = new byte[ATTRIBUTE_DATA_START + attributeSize];

				buildCommonHeader(data, ATTRIBUTE_CHANGE, false);

				setDataLength(data, ATTRIBUTE_DATALENGTH, attributeSize);

				try {
					System.arraycopy(attribute.getBytes("Latin1"), 0, data, ATTRIBUTE_DATA_START, attributeSize);
					super.write(data, 0, data.length);
				} catch (IOException e) {
					notifyError("I/O on attribute change!");
				}
			}
		}
	}

	public void setVERSION(String ver) {
		setAttributeValue("VERSION", ver, false);
	}

	public String getVERSION() {
		return (String)this.getAttributeValue("VERSION");
	}

	public void setIPADDRESS(String addr) {
		setAttributeValue("IPADDRESS", addr, false);
	}

	public String getIPADDRESS() {
		return (String)this.getAttributeValue("IPADDRESS");
	}

	public void setCOMPUTERNAME(String addr) {
		setAttributeValue("COMPUTERNAME", addr, false);
	}

	public String getCOMPUTERNAME() {
		return (String)this.getAttributeValue("COMPUTERNAME");
	}

	public String getODTNAME() {
		return (String)this.getAttributeValue("ODTNAME");
	}

	public void setPRODUCTNAME(String name) {
		setAttributeValue("PRODUCTNAME", name, false);
	}

	public String getPRODUCTNAME() {
		return (String)this.getAttributeValue("PRODUCTNAME");
	}

	public void setPRODUCTLEVEL(String level) {
		setAttributeValue("PRODUCTLEVEL", level, false);
	}

	public String getPRODUCTLEVEL() {
		return (String)this.getAttributeValue("PRODUCTLEVEL");
	}

	/**
	 * ACVT
	 */
	public String getACVT() {
		return (String)this.getAttributeValue("ACVT");
	}

	/**
	 * ACVT
	 */
	public void setACVT(String vtName) {
		this.setAttributeValue("ACVT", vtName, true);
	}

	/**
	 * CCENABLE
	 */
	public boolean getCCENABLE() {
		return ((Boolean)this.getAttributeValue("CCENABLE")).booleanValue();
	}

	/**
	 * CCENABLE
	 */
	public void setCCENABLE(boolean on) {
		this.setAttributeValue("CCENABLE", Boolean.valueOf(on), true);
	}

	/**
	 * CHARACTERSET
	 */
	public String getCHARACTERSET() {
		return (String)this.getAttributeValue("CHARACTERSET");
	}

	/**
	 * CHARACTERSET
	 */
	public void setCHARACTERSET(String charSet) {
		this.setAttributeValue("CHARACTERSET", charSet, true);
	}

	/**
	 * HOSTCCS
	 */
	public void setHOSTCCS(String charSet) {
		this.setAttributeValue("HOSTCCS", charSet, true);
	}

	/**
	 * HOSTCCS
	 */
	public String getHOSTCCS() {
		return (String)this.getAttributeValue("HOSTCCS");
	}
	/**
	 * CONTROLCHAR
	 */
	public String getCONTROLCHAR() {
		return (String)this.getAttributeValue("CONTROLCHAR");
	}

	/**
	 * CONTROLCHAR
	 */
	public void setCONTROLCHAR(String controlChar) {
		this.setAttributeValue("CONTROLCHAR", controlChar, true);
	}

	/**
	 * DEFAULTVT
	 */
	public String getDEFAULTVT() {
		return (String)this.getAttributeValue("DEFAULTVT");
	}

	/**
	 * DEFAULTVT
	 */
	public void setDEFAULTVT(String vtName) {
		this.setAttributeValue("DEFAULTVT", vtName, true);
	}

	/**
	 * DEFAULTWINDOW
	 */
	public String getDEFAULTWINDOW() {
		return (String)this.getAttributeValue("DEFAULTWINDOW");
	}

	/**
	 * DEFAULTWINDOW
	 */
	public void setDEFAULTWINDOW(String defaultWindow) {
		this.setAttributeValue("DEFAULTWINDOW", defaultWindow, true);
	}

	/**
	 * DEVICE
	 */
	public String getDEVICE() {
		return (String)this.getAttributeValue("DEVICE");
	}

	/**
	 * DEVICE
	 */
	public void setDEVICE(String device) {
		this.setAttributeValue("DEVICE", device, true);
	}

	/**
	 * ETXVISIBLE
	 */
	public boolean getETXVISIBLE() {
		return ((Boolean)this.getAttributeValue("ETXVISIBLE")).booleanValue();
	}

	/**
	 * ETXVISIBLE
	 */
	public void setETXVISIBLE(boolean on) {
		this.setAttributeValue("ETXVISIBLE", Boolean.valueOf(on), true);
	}

	/**
	 * HOSTACKMESSAGES.
	 */
	public boolean getHOSTACKMESSAGES() {
		return ((Boolean)this.getAttributeValue("HOSTACKMESSAGES")).booleanValue();
	}

	/**
	 * HOSTACKMESSAGES.
	 */
	public void setHOSTACKMESSAGES(boolean on) {
		this.setAttributeValue("HOSTACKMESSAGES", Boolean.valueOf(on), true);
	}

	/**
	 * INVISIBLE.
	 */
	public boolean getINVISIBLE() {
		return ((Boolean)this.getAttributeValue("INVISIBLE")).booleanValue();
	}

	/**
	 * INVISIBLE.
	 */
	public void setINVISIBLE(boolean on) {
		this.setAttributeValue("INVISIBLE", Boolean.valueOf(on), true);
	}

	/**
	 * LINEWIDTH
	 */
	public int getLINEWIDTH() {
		return ((Integer)this.getAttributeValue("LINEWIDTH")).intValue();
	}

	/**
	 * LINEWIDTH
	 */
	public void setLINEWIDTH(int lineWidth) {
		this.setAttributeValue("LINEWIDTH", Integer.valueOf(lineWidth), true);
	}

	/**
	 * LOGOFFDISCONNECT
	 */
	public boolean getLOGOFFDISCONNECT() {
		return ((Boolean)this.getAttributeValue("LOGOFFDISCONNECT")).booleanValue();
	}

	/**
	 * LOGOFFDISCONNECT
	 */
	public void setLOGOFFDISCONNECT(boolean on) {
		this.setAttributeValue("LOGOFFDISCONNECT", Boolean.valueOf(on), true);
	}

	/**
	 * MAXINPUT
	 */
	public int getMAXINPUT() {
		return ((Integer)this.getAttributeValue("MAXINPUT")).intValue();
	}

	/**
	 * MAXINPUT
	 */
	public void setMAXINPUT(int maxInput) {
		this.setAttributeValue("MAXINPUT", Integer.valueOf(maxInput), true);
	}

	/**
	 * MAXOUTPUT
	 */
	public int getMAXOUTPUT() {
		return ((Integer)this.getAttributeValue("MAXOUTPUT")).intValue();
	}

	/**
	 * MAXOUTPUT
	 */
	public void setMAXOUTPUT(int maxOutput) {
		this.setAttributeValue("MAXOUTPUT", Integer.valueOf(maxOutput), true);
	}

	/**
	 * MESSAGES
	 */
	public String getMESSAGES() {
		return (String)this.getAttributeValue("MESSAGES");
	}

	/**
	 * MESSAGES
	 */
	public void setMESSAGES(String messages) {
		this.setAttributeValue("MESSAGES", messages, true);
	}

	/**
	 * PAGELENGTH
	 */
	public int getPAGELENGTH() {
		return ((Integer)this.getAttributeValue("PAGELENGTH")).intValue();
	}

	/**
	 * PAGELENGTH
	 */
	public void setPAGELENGTH(int pageLength) {
		this.setAttributeValue("PAGELENGTH", Integer.valueOf(pageLength), true);
	}

	/**
	 * SCREEN
	 */
	public boolean getSCREEN() {
		return ((Boolean)this.getAttributeValue("SCREEN")).booleanValue();
	}

	/**
	 * SCREEN
	 */
	public void setSCREEN(boolean on) {
		this.setAttributeValue("SCREEN", Boolean.valueOf(on), true);
	}

	/**
	 * SCROLLING
	 */
	public boolean getSCROLLING() {
		return ((Boolean)this.getAttributeValue("SCROLLING")).booleanValue();
	}

	/**
	 * SCROLLING
	 */
	public void setSCROLLING(boolean on) {
		this.setAttributeValue("SCROLLING", Boolean.valueOf(on), true);
	}

	/**
	 * STATIONNAME
	 */
	public String getSTATIONNAME() {
		return (String)this.getAttributeValue("STATIONNAME");
	}

	/**
	 * STATIONNAME
	 */
	public void setSTATIONNAME(String stationName) {
		// The station name is sent wrapped in double quotes, and it is upper-cased when stored.
		this.setAttributeValue("STATIONNAME", "\"" + stationName + "\"", true);
	}

	/**
	 * USAGE
	 */
	public String getUSAGE() {
		return (String)this.getAttributeValue("USAGE");
	}

	/**
	 * USAGE
	 */
	public void setUSAGE(String usage) {
		this.setAttributeValue("USAGE", usage, true);
	}

	/**
	 * WRAPAROUND
	 */
	public boolean getWRAPAROUND() {
		return ((Boolean)this.getAttributeValue("WRAPAROUND")).booleanValue();
	}

	/**
	 * WRAPAROUND
	 */
	public void setWRAPAROUND(boolean on) {
		this.setAttributeValue("WRAPAROUND", Boolean.valueOf(on), true);
	}

	/** Returns true if the next data packet is a priority message. */
	public boolean isNextMessagePriority() {
		return nextMessagePriority;
	}

	/** Sets whether the user acknowledges received data. */
	public void setUserAck(boolean ack) {
		this.userAck = ack;
	}

	/** returns true if the user has control of the response. */
	public boolean isUserAck() {
		return this.userAck;
	}

	void notifyConnection() {
		// Do nothing here. The user is notified when the dialog
		// connection is approved, not on the transport connection.
	}

	void notifyDialogConnection() {
		ConnectEvent connectEvent;
		Vector nxl;

		synchronized (this) {
			connectEvent = new ConnectEvent(this);
			nxl = (Vector)nxconnectorListeners.clone();
		}

		for (int i = 0; i < nxl.size(); i++) {
			ConnectorListener l = (ConnectorListener)nxl.elementAt(i);
			l.onConnect(connectEvent);
		}
	}

	void notifyDisconnection() {
		DisconnectEvent disconnectEvent;
		Vector nxl;

		synchronized (this) {
			disconnectEvent = new DisconnectEvent(this);
			nxl = (Vector)nxconnectorListeners.clone();
		}

		for (int i = 0; i < nxl.size(); i++) {
			ConnectorListener l = (ConnectorListener)nxl.elementAt(i);
			l.onDisconnect(disconnectEvent);
		}
	}

	void notifyError(String lastError) {
		// Ignore null messages.
		if (lastError == null)
			return;

		ErrorEvent errorEvent;
		Vector nxl;

		synchronized (this) {
			if (Logging)
				log.logIt(lastError);
			errorEvent = new ErrorEvent(this, lastError);
			nxl = (Vector)nxconnectorListeners.clone();
		}

		for (int i = 0; i < nxl.size(); i++) {
			ConnectorListener l = (ConnectorListener)nxl.elementAt(i);
			l.onError(errorEvent);
		}
	}

	void notifyReceive() {
		// Generate a receive event to any ReceiveListener
		// listeners.
		ReceiveEvent receiveEvent;
		Vector nxl;

		synchronized (this) {
			try {
				// Read the whole message into the read buffer.
				int dataLength = super.available();
				// The read buffer only grows. It is reused for each message and still holds the
				// last header, which sendResponse needs later to echo the tag.
				if (readBuffer.length < dataLength)
					readBuffer = new byte[dataLength];
				super.readCont(readBuffer, 0, dataLength);
				int messageLength = dataLength;

				// Every branch that does not hand data to the application calls consume() and
				// returns. Only the two data request types reach the listener loop below.
				switch (readBuffer[HEADER_MESSAGE_TYPE]) {
					case ESTCONN_APPROVED:
					{
						// The response from the server is approve the connection.
						log.logIt("Terminal connection response approved.");
						this.lastConnectError = 0;
						int searchStart = 0;
						int separator;
						String attname;
						String attvalue;

						// The host's version byte is compared with PRODUCTVERSION after approval.
						// A non-JSN product on an older host is disconnected with an error.
						int version = readBuffer[ESTCONN_VERSION];

						this.dialogState = DIALOG_OPEN;

						// the following extracts the attributes using '=' - name value pairs
						dataLength = boundedLength(getDataLength(readBuffer, ESTCONN_DATALENGTH), messageLength, ESTCONN_DATA_START);

						// Attribute is a structure of SHORT count and byte data stream.
						String atts = super.encode(readBuffer, ESTCONN_DATA_START, dataLength);

						while (dataLength > 0) {
							// find next attribute
							separator = atts.indexOf("=", searchStart);
							// A separator at index 0 or none at all ends parsing. This means a
							// pair with an empty name stops the loop.
							if (separator > 0) {
								// name string value found
								attname = atts.substring(searchStart, separator).trim();
								searchStart = separator + 1;
								separator = atts.indexOf(",", searchStart);
								if (separator < 0) {
									// no , just a sss="xyz" for the last one
									separator = atts.length();
								}
								attvalue = atts.substring(searchStart, separator).trim();
								log.logIt(attname + "=" + attvalue);

								// An attribute name that is not in the table is passed over.
								this.setAttributeValue(attname, attvalue, false);

								// Set data length and continue searching for the next attribute.
								dataLength = atts.length() - (separator + 1);
								searchStart = separator + 1;
							} else {
								break;
							}
						}

						// The approval is acknowledged and consumed before listeners hear of the
						// connection, so they see a state of 3.
						this.sendResponse(readBuffer, false);
						consume();

						notifyDialogConnection();
						
						if (version < PRODUCTVERSION && !this.getAttributeValue("PRODUCTNAME").equals("JSN")) {
							// we need to close the connection here.

							notifyError(res.getString("RES927"));
							this.disconnect();
						}
						return;
					}

					case ESTCONN_DENIED:
					{
						log.logIt("Terminal connection response denied.");

						// the following extracts the error message
						dataLength = boundedLength(getDataLength(readBuffer, ESTCONN_DATALENGTH), messageLength, ESTCONN_DATA_START);
						// The host's reason code is kept for getLastConnectError. A free-text
						// reason that comes with a code of 0 is reported as
						// ESTCONN_DENIED_BY_HOST.
						lastConnectError = readBuffer[ESTCONN_RESPONSEVALUE];

						if (dataLength > 0) {
							byte[] errorMessage = new byte[dataLength];
							System.arraycopy(readBuffer, ESTCONN_DATA_START, errorMessage, 0, dataLength);
							if (this.lastConnectError == 0)
								this.lastConnectError = ESTCONN_DENIED_BY_HOST;
							notifyError(new String(errorMessage));
						} else {
							switch (readBuffer[ESTCONN_RESPONSEVALUE]) {
								case INCOMPATIBLE_VERSION:
									notifyError(res.getString("RES927"));
									break;
								case INVALID_TERMINAL_NAME:
									notifyError(res.getString("RES928"));
									break;
								case TERMINAL_INUSE:
									notifyError(res.getString("RES929"));
									break;
								case TERMINAL_NOT_YOURS:
									notifyError(res.getString("RES930"));
									break;
								case COMS_SHORT_ON_RESOURCES:
									notifyError(res.getString("RES931"));
									break;
								case PCM_INVALID_STATE:
									notifyError(res.getString("RES932"));
									break;
								case PCM_NO_MORE_ROOM:
									notifyError(res.getString("RES933"));
									break;
								case INVALID_CONNECTION_ATTRIBUTES:
									notifyError(res.getString("RES934"));
									break;
								case VT_INVALID:
									notifyError(res.getString("RES935"));
									break;
								case LICENSE_UNAVAIL:
									notifyError(res.getString("RES938") + this.getAttributeValue("PRODUCTNAME"));
									break;
								case LICENSE_EXCEEDED:
									notifyError(res.getString("RES939") + this.getAttributeValue("PRODUCTNAME"));
									break;
								case PRODUCT_UNKNOWN:
									notifyError(res.getString("RES940") + this.getAttributeValue("PRODUCTNAME"));
									break;
								case INVALID_CREDENTIAL:
									notifyError("Invalid credentials");
									break;
								default:
									notifyError(res.getString("RES941") + readBuffer[ESTCONN_RESPONSEVALUE]);
							}
						}

						// Send a response back to the host -- to complete this otherwise
						// pending receive event (which we don't notify the client).
						sendResponse(readBuffer, false);
						consume();

						// Close the underlying connection.
						super.disconnect();
						return;
					}

					case ENDCONN:
					{
						log.logIt("Terminal connection closed.");

						// The host ended the dialog, so only the transport is closed and no
						// ENDCONN is echoed back.
						this.dialogState = DIALOG_CLOSED;

						super.disconnect();
						consume();
						return;
					}

					case DATATRANS_PRIORITY_RQST:
					{
						log.logIt("Terminal data transfer request.");
						count = getDataLength(readBuffer, DATATRANS_DATALENGTH);

						// Use the received message length when it disagrees with the header count.
						if (count != dataLength - DATATRANS_DATA_START) {
							log.logIt("Bad count:" + count + ":" + (readBuffer.length - DATATRANS_DATA_START));
							count = dataLength - DATATRANS_DATA_START;
							setDataLength(readBuffer, DATATRANS_DATALENGTH, count);
						}

						// If we are currently breaking, throw it away -- really!
						if (breakingOnOutput) {
							sendResponse(readBuffer, false);

							this.count = 0;
							consume();
							return;
						}

						log.logIt("Current count:" + count);

						if (count > 0) {
							data = new byte[count];
							System.arraycopy(readBuffer, DATATRANS_DATA_START, data, 0, count);

							// With user acknowledgement off, data is acknowledged as soon as it
							// arrives. With it on, getText sends the acknowledgement once the data
							// has been read.
							if (this.userAck == false)
								sendResponse(readBuffer, true);

							// This is the only place where a priority message differs from
							// DATATRANS_RQST: readers can test this flag.
							nextMessagePriority = true;

							receiveEvent = new ReceiveEvent(this);
							nxl = (Vector)nxconnectorListeners.clone();
							break;
						} else {
							this.count = 0;
							consume();
							return;
						}
					}

					// The report is answered before input is flagged as allowed. Threads waiting
					// on inputNotify are woken after the response has been written.
					case INPUT_ALLOWED_REPORT:
					{
						// Send a response to the virtual terminal service.
						sendInputAllowedResponse(readBuffer, true);
						consume();

						// Notify the user that the host has reported input is allowed.
						synchronized (inputNotify) {
							log.logIt("Notify user input allowed");
							this.inputAllowed = true;
							inputNotify.notifyAll();
						}
						return;
					}

					case RECIND_INPUT_ALLOWED_REPORT:
					{
						// Notify the user that the host has reported input is not allowed.
						synchronized (inputNotify) {
							log.logIt("Notify user input not allowed");
							this.inputAllowed = false;
							inputNotify.notifyAll();
						}

						// Send a response to the virtual terminal service.
						sendRecindInputAllowedResponse(readBuffer, true);
						consume();
						return;
					}

					case KEEP_ALIVE:
					{
						log.logIt("Keep alive received");
						sendKeepAliveResponse(readBuffer, true);
						consume();
						return;
					}

					case DATATRANS_RQST:
					{
						log.logIt("Terminal data transfer request.");
						count = getDataLength(readBuffer, DATATRANS_DATALENGTH);

						// Use the received message length when it disagrees with the header count.
						if (count != dataLength - DATATRANS_DATA_START) {
							log.logIt("Bad count:" + count + ":" + (readBuffer.length - DATATRANS_DATA_START));
							count = dataLength - DATATRANS_DATA_START;
							setDataLength(readBuffer, DATATRANS_DATALENGTH, count);
						}

						// If we are currently breaking, throw it away -- really!
						if (breakingOnOutput) {
							sendResponse(readBuffer, false);

							this.count = 0;
							consume();
							return;
						}

						log.logIt("Current count:" + count);
						if (count > 0) {
							data = new byte[count];
							System.arraycopy(readBuffer, DATATRANS_DATA_START, data, 0, count);

							if (this.userAck == false)
								sendResponse(readBuffer, true);

							nextMessagePriority = false;

							receiveEvent = new ReceiveEvent(this);
							nxl = (Vector)nxconnectorListeners.clone();
							break;
						} else {
							this.count = 0;
							consume();
							return;
						}
					}

					case DATATRANS_RSP:
					{
						log.logIt("Terminal break received response");

						// A response ends any break on output in progress.
						if (this.breakingOnOutput) {
							this.breakingOnOutput = false;
						}

						consume();
						return;
					}

					case ATTRIBUTE_CHANGE:
					{
						int searchStart = 0;
						int separator;
						String attname;
						String attvalue;

						log.logIt("Terminal attribute changed.");

						// the following extracts the attributes using '=' - name value pairs
						dataLength = boundedLength(getDataLength(readBuffer, ATTRIBUTE_DATALENGTH), messageLength, ATTRIBUTE_DATA_START);

						// Attribute is a structure of SHORT count and byte data stream.
						String atts = super.encode(readBuffer, ATTRIBUTE_DATA_START, dataLength);

						while (dataLength > 0) {
							// find next attribute
							separator = atts.indexOf("=", searchStart);
							if (separator > 0) {
								// name string value found
								attname = atts.substring(searchStart, separator).trim();
								searchStart = separator + 1;
								separator = atts.indexOf(",", searchStart);
								if (separator < 0) {
									// no , just a sss="xyz" for the last one
									separator = atts.length();
								}
								attvalue = atts.substring(searchStart, separator).trim();
								log.logIt(attname + "=" + attvalue);
								this.setAttributeValue(attname, attvalue, false);

								// Set data length and continue searching for the next attribute.
								dataLength = atts.length() - (separator + 1);
								searchStart = separator + 1;
							} else {
								break;
							}
						}

						// Acknowledge the attribute change.
						this.sendResponse(readBuffer, false);

						// Attribute changes are not passed to the application.
						consume();
						return;
					}

					default:
					{
						// Type (command) not know; may be others coming from the server.
						log.logIt("Terminal message unknown >" + readBuffer[HEADER_MESSAGE_TYPE] + "<");
						// Unknown message types are still acknowledged if the host asked for a
						// response, so the host is not left waiting.
						sendResponse(readBuffer, false);

						consume();
						return;
					}
				}
			} catch (Exception e) {
				// Any failure while handling a message, including an unknown attribute name or a
				// short buffer, becomes an error event. No receive event is raised.
				notifyError(e.toString());
				return;
			}
		}

		// Notify the user that data is available to read through the read methods.
		for (int i = 0; i < nxl.size(); i++) {
			ConnectorListener l = (ConnectorListener)nxl.elementAt(i);
			log.logIt("Notify user");
			l.onReceive(receiveEvent);
		}
	}

	/**
	 * Builds a byte array with a generic message header as
	 * defined by us for the dialog with the Fenrenix Mainframe.
	 *
	 * @param header The array where the generic header is populated.
	 * @param messageType The type of message for this connection.
	 * @param respondRequired The option to indicate if the mainframe should send a response.
	 */
	private void buildCommonHeader(byte[] header, int messageType, boolean respondRequired) {
		header[HEADER_MESSAGE_TYPE] = (byte)messageType;
		header[HEADER_MESSAGE_RESPOND] = respondRequired ? (byte)0x01 : (byte)0x00;

		// The message counter is kept within 24 bits. Once it passes 16777215 it restarts at 0, so
		// tags are reused after that many messages.
		if (messageCount > 16777215) { // > 24 bits of data
			messageCount = 0;
		} else {
			messageCount++;
		}
		// Every outgoing message built here takes the next tag. A caller that needs the tag, such
		// as sendBreakOnOutput, must read messageCount right after this call.
		this.setTag(header, messageCount);
	}

	/**
	 * 	Used by the client to connect and establish a terminal dialog
	 *  with a Fenrenix Mainframe.
	 */
	public synchronized void connect() throws java.io.IOException {
		this.connect(false);
	}

	/**
	 * Used by the client to connect and establish a session. A session
	 * protocol, SSL based or plain text, is determined by a flag passed.
	 *
	 */
	public synchronized void connect(boolean ssl) throws java.io.IOException {
		this.connect(ssl, null, null);
	}
	
	public synchronized void connect(boolean ssl, String usercode, String password) throws java.io.IOException {
		String attributes = ""; // name value pairs just add them as needed.

		// The state is set before the transport connect, so a failed transport connect can put it
		// back to 0. The state stays at 2 until the host approves with state 3 or denies.
		this.dialogState = DIALOG_PENDING;

		if (!super.isConnected()) {
			try {
				super.connect(ssl);
			} // connect
			catch (Throwable e) {
				this.dialogState = DIALOG_CLOSED;
				throw new java.io.IOException(e.toString());
			}
		}
		log.logIt("Establish dialog connect ok");

		// Product attributes are only sent for products other than JSN.
		boolean UseProduct = this.getAttributeValue("PRODUCTNAME").equals("JSN") == false;

		// Create a string of names and values that represent the Terminal
		// connection with the client attributes.
		//
		// We are using default values and clients may set their own.
		//
		int len = this.attributeList.length;
		// When the product name is JSN, the last two rows (PRODUCTNAME and PRODUCTLEVEL) are left
		// out of the connect request.
		if (!UseProduct)
			len -= 2;

		for (int i = 0; i < len; i++) {
			// Attributes with an empty value are not sent, so the host applies its own default for
			// them.
			if (!this.attributeList[i][VALUE].equals(""))
				attributes += this.attributeList[i][NAME] + "=" + this.attributeList[i][VALUE] + ",";
		}
		
		if (usercode != null && password != null) {
			// Add Usercode and password attributes
	        attributes += "USERCODE="+usercode+",";
	        attributes += "PASSWORD="+password+",";
		}

		// Drop the trailing comma.
		int attributesSize = attributes.length() - 1;
		// Create an array that describes the connection message with attributes.
		byte[] data = new byte[ESTCONN_DATA_START + attributesSize];

		// Build a common header, that is specific with this connect message.
		buildCommonHeader(data, ESTCONN, true);

		// The version byte tells the host which product level the request belongs to. A non-JSN
		// product announces PRODUCTVERSION.
		if (UseProduct)
			data[ESTCONN_VERSION] = PRODUCTVERSION;
		else
			data[ESTCONN_VERSION] = VERSION;

		setDataLength(data, ESTCONN_DATALENGTH, attributesSize);
		// Latin1 encodes one byte per character, so the byte count matches the string length used
		// for the header and the array size.
		System.arraycopy(attributes.getBytes("Latin1"), 0, data, ESTCONN_DATA_START, attributesSize);

		// Insure the break on output state is dismissed.
		breakingOnOutput = false;

		// A response to the connection request is expected from the host.
		log.logIt("Establish dialog request.");
		super.write(data, 0, data.length);
		// The request is only sent here. Approval or denial arrives later, asynchronously, through
		// notifyReceive.
		this.dialogState = DIALOG_OPENING;
	}

	/**
	 * 	Used to send a disconnect message to the host.
	 */
	public synchronized void disconnect()
	throws java.io.IOException {
		// Currently, we send a disconnect message then close down NXConnect
		// layer.
		byte[] data = new byte[HEADER_SIZE];

		// 4 -- disconnect pending, 0 -- disconnected.
		if (super.isConnected() && this.dialogState != DIALOG_CLOSING && this.dialogState != DIALOG_CLOSED) {
			this.dialogState = DIALOG_CLOSING;

			// Build a common header, that is specific to this complete message.
			buildCommonHeader(data, ENDCONN, false);

			try {
				log.logIt("Terminal Service Disconnect.");
				super.write(data, 0, data.length);
			} catch (IOException e) {}
			super.disconnect();
		}
		// A state of 1 (connect pending) is left as it is. Every other state ends at 0.
		if (this.dialogState != DIALOG_PENDING)
			this.dialogState = DIALOG_CLOSED;

		log.logIt("End dialog request.");
	}

	/**
	 * Returns the version; 1.0 is returned all the time.
	 */
	public String getVersion() {
		return "1.0";
	}

	/**
	 * Allows the application layer to know how much
	 * data is available to read.
	 */
	public int available()
	throws java.io.IOException {
		// This reports the unread bytes of the current data message, not the bytes waiting on the
		// transport.
		return this.count;
	}

	/**
	 * Nak's an input message -- not sure of the behaviour
	 * in which we should send a response message or not.
	 */
	public void nakInput() {
		try {
			// There is nothing to reject once the buffered data has been read.
			if (this.available() <= 0)
				return;

			// not sure we expect a response -- we'll consider it a response.
			sendResponse(readBuffer, false);
			this.count = 0;
			consume();
		} catch (Exception e) {
			notifyError(e.toString());
		}
	}

	/**
	 * Sends user text to the host.
	 */
	public synchronized void setText(String userdata)
	throws java.io.IOException {
		if (userdata == null)
			return;
		// Sending text gives up the right to send input until the host reports input allowed
		// again.
		this.inputAllowed = false;
		this.write(super.encode(userdata));
	}

	/**
	 * 	Returns the received data as text, or null if none is available.
	 */
	public synchronized String getText()
	throws java.io.IOException {
		// getText reads everything that is buffered and returns null when count is 0. In that case
		// read returns -1 and no acknowledgement is sent.
		byte[] data = new byte[this.available()];
		int len = this.read(data);

		// EOF
		if (len < 0)
			return null;

		// Depending if we are in a host ack mode, acknowledge the data
		// has been read.
		if (this.userAck) {
			log.logIt("User Ack");
			this.sendResponse(readBuffer, true);
		}
		return super.encode(data, 0, len);
	}

	// -------------------------------------------------------------------------
	//
	// FIFO methods similar to the java.io.InputStream class.
	//
	/**
	 * Reads a single byte as an unsigned value, or -1 when
	 * no data is available.
	 */
	public synchronized int read()
	throws java.io.IOException {
		byte[] data = new byte[1];
		if (this.read(data, 0, 1) > -1) {
			int val = data[0] & 0xFF;
			return val;
		}
		return -1;
	}

	/**
	 * 	Reads bytes up to the length of the buffer. A -1 is
	 *  returned when no data is available.
	 */
	public synchronized int read(byte[] data)
	throws java.io.IOException {
		return this.read(data, 0, data.length);
	}

	/**
	 * 	Reads bytes into buffer starting at offset and at most
	 *  len bytes are read.
	 */
	public synchronized int read(byte[] dest, int offset, int len)
	throws java.io.IOException {
		if (count > 0) {
			// A buffer large enough for the rest takes it all and releases the message. A smaller
			// buffer takes len bytes and moves mark forward for the next read.
			if (len >= count) {
				int iolen = count;
				System.arraycopy(data, mark, dest, offset, iolen);
				count = 0;
				mark = 0;
				// consume() runs only once the message has been fully read, so the next host
				// message is not handled before then.
				consume();
				return iolen;
			} // len >= count
			else {
				int iolen = len;
				System.arraycopy(data, mark, dest, offset, iolen);
				count -= iolen;
				mark += iolen;
				if (count <= 0) {
					count = 0;
					mark = 0;
					consume();
				}
				return iolen;
			} // len < count
		} // count > 0
		else
			return -1;
	}

	/**
	 * Write a single byte of data to the TerminalService streaming device.
	 */
	public void write(int sourcebyte)
	throws java.io.IOException {
		byte[] source = new byte[1];
		source[0] = (byte)(sourcebyte & 0xFF);
		this.write(source, 0, 1);
	}

	/**
	 * Write a complete array of data to the TerminalService streaming device.
	 */
	public void write(byte[] source)
	throws java.io.IOException {
		this.write(source, 0, source.length);
	}

	/**
	 * Write a portion of an array of data to the TerminalService streaming device.
	 */
	public void write(byte[] source, int offset, int len)
	throws java.io.IOException {
		// Create an array that holds the data transfer message.
		byte[] data = new byte[DATATRANS_DATA_START + len];

		// Build a common header, that is specific with this data message.
		buildCommonHeader(data, DATATRANS_RQST, false);

		// Writes go out as a single data request each, with no split against MAXINPUT.
		this.setDataLength(data, DATATRANS_DATALENGTH, len);
		System.arraycopy(source, offset, data, DATATRANS_DATA_START, len);

		// Insure the break on output state is dismissed.
		breakingOnOutput = false;
		super.write(data, 0, data.length);
	}

	/**
	 * Accessor to determine the connection dialog state.
	 */
	public int getDialogState() {
		return this.dialogState;
	}

	/**
	 * Public method to send a break-on-output message.
	 */
	public synchronized void sendBreakOnOutput() throws java.io.IOException {
		// Build and send a break on output message.
		byte[] data = new byte[HEADER_SIZE];

		// A break is only sent on a connected dialog (state 3). Buffered input is dropped before
		// the break goes out.
		if (this.dialogState == DIALOG_OPEN) {
			// if the dialog is connected send the break
			this.breakingOnOutput = true;
			this.count = 0;
			this.mark = 0;

			// Discard any data that is still pending.
			consume();

			// Store the message count value of the break message.
			buildCommonHeader(data, BREAK_ON_OUTPUT, true);
			// This records the tag of the break message. A DATATRANS_RSP ends the break state
			// whatever tag it carries.
			this.breakResponseMsg = this.messageCount;

			log.logIt("Sending break on output, message# " + this.breakResponseMsg);
			super.write(data, 0, data.length);
		} else {
			// if the dialog is not connected throw an exception
			throw new java.io.IOException(res.getString("RES937"));
		}
	}

	/**
	 * Sends a response to a message if the message asks for one.
	 */
	private void sendResponse(byte[] message, boolean success)
	throws java.io.IOException {
		byte[] data = new byte[DATATRANS_RESPONSE_HEADER_SIZE];

		// A response is only sent when the original message set its respond byte. The tag is
		// echoed so the host can match it to that message, and byte 6 carries the success flag.
		if (message[HEADER_MESSAGE_RESPOND] > 0) {
			data[HEADER_MESSAGE_TYPE] = DATATRANS_RSP;
			data[HEADER_MESSAGE_RESPOND] = 0x00;
			data[HEADER_MESSAGE_TAG + 0] = message[HEADER_MESSAGE_TAG + 0];
			data[HEADER_MESSAGE_TAG + 1] = message[HEADER_MESSAGE_TAG + 1];
			data[HEADER_MESSAGE_TAG + 2] = message[HEADER_MESSAGE_TAG + 2];
			data[HEADER_MESSAGE_TAG + 3] = message[HEADER_MESSAGE_TAG + 3];
			data[6] = success ? (byte)0x01 : (byte)0x00;

			log.logIt("Sending response message");
			super.write(data, 0, data.length);
		}
	}

	/**
	 * Answers a keep alive message if the message asks for a response.
	 */
	private void sendKeepAliveResponse(byte[] message, boolean success)
	throws java.io.IOException {
		byte[] data = new byte[DATATRANS_RESPONSE_HEADER_SIZE];

		if (message[HEADER_MESSAGE_RESPOND] > 0) {
			data[HEADER_MESSAGE_TYPE] = KEEP_ALIVE;
			data[HEADER_MESSAGE_RESPOND] = 0x00;
			data[HEADER_MESSAGE_TAG + 0] = message[HEADER_MESSAGE_TAG + 0];
			data[HEADER_MESSAGE_TAG + 1] = message[HEADER_MESSAGE_TAG + 1];
			data[HEADER_MESSAGE_TAG + 2] = message[HEADER_MESSAGE_TAG + 2];
			data[HEADER_MESSAGE_TAG + 3] = message[HEADER_MESSAGE_TAG + 3];
			data[6] = success ? (byte)0x01 : (byte)0x00;

			log.logIt("Sending Keep Alive Response");
			super.write(data, 0, data.length);
		}
	}

	/**
	 * Answers an input allowed report.
	 */
	private void sendInputAllowedResponse(byte[] message, boolean success)
	throws java.io.IOException {
		byte[] data = new byte[DATATRANS_RESPONSE_HEADER_SIZE];

		// Input allowed reports are always answered, whatever their respond byte says.
		data[HEADER_MESSAGE_TYPE] = INPUT_ALLOWED_REPORT_RSP;
		data[HEADER_MESSAGE_RESPOND] = 0x00;
		data[HEADER_MESSAGE_TAG + 0] = message[HEADER_MESSAGE_TAG + 0];
		data[HEADER_MESSAGE_TAG + 1] = message[HEADER_MESSAGE_TAG + 1];
		data[HEADER_MESSAGE_TAG + 2] = message[HEADER_MESSAGE_TAG + 2];
		data[HEADER_MESSAGE_TAG + 3] = message[HEADER_MESSAGE_TAG + 3];
		data[6] = success ? (byte)0x01 : (byte)0x00;

		log.logIt("Sending Input Allowed response");
		super.write(data, 0, data.length);
	}

	/**
	 * Answers a rescind input allowed report.
	 */
	private void sendRecindInputAllowedResponse(byte[] message, boolean success)
	throws java.io.IOException {
		byte[] data = new byte[DATATRANS_RESPONSE_HEADER_SIZE];

		data[HEADER_MESSAGE_TYPE] = RECIND_INPUT_ALLOWED_RRSP;
		data[HEADER_MESSAGE_RESPOND] = 0x00;
		data[HEADER_MESSAGE_TAG + 0] = message[HEADER_MESSAGE_TAG + 0];
		data[HEADER_MESSAGE_TAG + 1] = message[HEADER_MESSAGE_TAG + 1];
		data[HEADER_MESSAGE_TAG + 2] = message[HEADER_MESSAGE_TAG + 2];
		data[HEADER_MESSAGE_TAG + 3] = message[HEADER_MESSAGE_TAG + 3];
		data[6] = success ? (byte)0x01 : (byte)0x00;

		log.logIt("Sending Recind Input Allowed response");
		super.write(data, 0, data.length);
	}

	/**
	 * Serialize an object for this class.
	 */
	private void writeObject(ObjectOutputStream out)
	throws IOException
	{
		// Only the attribute rows are written; the connection, buffers and dialog state are not
		// part of the serialized form.
		for (int i = 0; i < this.attributeList.length; i++)
		{
			out.writeObject(this.attributeList[i][NAME]);
			out.writeObject(this.attributeList[i][TYPE]);
			out.writeObject(this.attributeList[i][VALUE]);
		}
	}

	/**
	 * Deserialize an object for this class.
	 */
	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException
	{
		// Deserialization rebuilds the table's 42 rows, reading name, type and value in the same
		// order writeObject wrote them. Field initializers do not run here, so the buffers and
		// the notify lock are made again.
		this.attributeList = new String[42][3];
		this.readBuffer = new byte[5000];
		this.data = new byte[0];
		this.inputNotify = new Object();
		for (int i = 0; i < this.attributeList.length; i++)
		{
			this.attributeList[i][NAME] = (String)in.readObject();
			this.attributeList[i][TYPE] = (String)in.readObject();
			this.attributeList[i][VALUE] = (String)in.readObject();
		}
		this.attributeTable = new Hashtable(this.attributeList.length);
		for (int i = 0; i < this.attributeList.length; i++)
		{
			 // A connect failure leaves attributeTable null, and the lookup below then throws on
			 // every attribute read.
			 attributeTable.put(this.attributeList[i][NAME], Integer.valueOf(i));
		}

		this.nextMessagePriority = false;
	}
}
