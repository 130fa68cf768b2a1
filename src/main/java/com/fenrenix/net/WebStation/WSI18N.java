/*
 * Builds the tab as one column of rows: bold headings, labelled text fields and check boxes, each
 * filled from the station's I18NAttrs as they stand when the constructor runs. Every row goes into
 * the single grid panel ip, which sits at the top of a scroll pane, so the rows keep their natural
 * height and the tab scrolls when it is taller than its space.
 */
package com.fenrenix.net.WebStation;

import com.fenrenix.ui.HexTextField;
import com.fenrenix.ui.SizedTextField;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ResourceBundle;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The I18N tab of the properties dialog: language, character sets and encoding, and the SDO/EDO
 * options of double-byte text, filled from the station. ConfigDialog reads the fields back.
 */
public class WSI18N extends JPanel {
	/**
	 * Label keys given to row and check are looked up here, so a key missing from the bundle
	 * throws MissingResourceException while the tab is being built.
	 */
	transient ResourceBundle res = ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");

	JTextField tLanguage, tEncodingName, tEncodingPackage, tHostCharacterSet, tSocketCharacterSet;
	JTextField tSDOdisplay, tEDOdisplay;
	HexTextField tSDOchar, tEDOchar;
	JCheckBox mUsesSDOEDO, mXmitSDOEDO, mOverwriteBytes, mAutoDeleteEDOSDO;
	JComboBox<String> cSDOEDO;

	/**
	 * One column with as many rows as are added; heading, row and check each append one row, so
	 * the rows appear in the order the constructor calls them.
	 */
	private JPanel ip = new JPanel(new GridLayout(0, 1));
	private Font regFont;

	public WSI18N(WebStation ws, Font f) {
		setFont(f);
		setLayout(new BorderLayout());
		JPanel top = new JPanel(new BorderLayout());
		top.add(ip, BorderLayout.NORTH);
		add(new JScrollPane(top), BorderLayout.CENTER);
		// Headings use a bold copy of the dialog font, and every other row uses the plain copy
		// kept in regFont.
		Font labelFont = new Font(f.getName(), Font.BOLD, f.getSize());
		regFont = new Font(f.getName(), Font.PLAIN, f.getSize());
		I18NAttrs a = ws.i18n;

		heading(res.getString("I18NOptions"), labelFont);
		tLanguage = row("Language:", new JTextField(a.language, 20));
		heading(res.getString("EncodingOpts"), labelFont);
		tHostCharacterSet = row("HostCharSet", new JTextField(a.hostCharacterSet, 20));
		tSocketCharacterSet = row("SocketCharSet", new JTextField(a.socketCharacterSet, 20));
		tEncodingName = row("EncodingName", new JTextField(a.encodingName, 20));
		tEncodingPackage = row("EncodingPackage", new JTextField(a.encodingPackage, 20));

		heading(res.getString("AsianOpts"), labelFont);
		mUsesSDOEDO = check("UsesSDOEDO", a.usesSDOEDO);
		mXmitSDOEDO = check("XmitSDOEDO", a.xmitSDOEDO);
		mOverwriteBytes = check("OverBytes", a.overwriteBytes);
		mAutoDeleteEDOSDO = check("AutoDelEDOSDO", a.autoDeleteEDOSDO);
		// Two-column hex fields for the transmitted SDO and EDO characters.
		tSDOchar = row("XmitSDO", new HexTextField(2, a.SDOchar));
		tEDOchar = row("XmitEDO", new HexTextField(2, a.EDOchar));
		// The display characters are turned into one-character strings for one-column fields.
		tSDOdisplay = row("SDO_Display", new SizedTextField("" + a.SDOdisplay, 1));
		tEDOdisplay = row("EDO_Display", new SizedTextField("" + a.EDOdisplay, 1));
		cSDOEDO = row("emptySDOEDO", new JComboBox<String>(new String[] {
				res.getString("SE_Leave"), res.getString("SE_Convert"), res.getString("SE_Delete")}));
		// Keeps the stored disposition within the three choices, for example 5 selects index 2 and
		// -1 selects index 0.
		cSDOEDO.setSelectedIndex(Math.max(0, Math.min(2, a.SDOEDO_Disposition)));
	}

	private void heading(String text, Font font) {
		JLabel l = new JLabel(text);
		l.setFont(font);
		ip.add(l);
	}

	/** A row with a label and the given field. */
	private <T extends Component> T row(String label, T field) {
		// Each row is its own left-aligned flow panel, so the label and the field sit side by side
		// at their preferred sizes.
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel l = new JLabel(res.getString(label) + " ");
		l.setFont(regFont);
		field.setFont(regFont);
		p.add(l);
		p.add(field);
		ip.add(p);
		return field;
	}

	private JCheckBox check(String label, boolean on) {
		JCheckBox c = new JCheckBox(res.getString(label), on);
		c.setFont(regFont);
		ip.add(c);
		return c;
	}
}
