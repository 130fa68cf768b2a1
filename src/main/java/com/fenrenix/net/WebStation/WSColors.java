/*
 * Builds a settings panel for editing how text is shown: a color and a bold/italic style for each
 * display attribute, the font family and size, a background image, options for drawing control
 * fields, and a live sample. The constructor copies the current values from the WebStation into
 * the public fields and builds the controls. The panel is its own listener: itemStateChanged,
 * actionPerformed and focusLost update the fields from the controls and then repaint the sample.
 * SamplePanel draws one line per item straight from those fields. MouseCatcher turns a click on a
 * sample line into a choice of item in the combo box.
 */
package com.fenrenix.net.WebStation;

import com.fenrenix.ui.BorderPanel;
import com.fenrenix.ui.ColorButton;
import com.fenrenix.ui.NumericTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The class is registered as the item, action and focus listener of its own controls, so each
 * handler first tells the controls apart by comparing the event source.
 */
public class WSColors extends JPanel implements ActionListener, ItemListener, FocusListener
{
	/**
	 * Marked transient and so not serialized; readObject loads the bundle again after
	 * deserialization.
	 */
	transient ResourceBundle res = ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");
	/**
	 * These labels are used three ways: as the items of the combo box, as the text drawn on the
	 * sample lines, and as the widths MouseCatcher uses to tell whether a click landed on a line.
	 */
	private String sBackground = res.getString("Background");
	private String sRegularText = res.getString("Regular_Text");
	private String sBright = res.getString("Bright");
	private String sBlink = res.getString("Blink");
	private String sReverse = res.getString("Reverse");
	private String sRevBlink = res.getString("Reverse_Blinking");
	private String sRevBright = res.getString("Reverse_Bright");
	private String sBlinkBright = res.getString("Blink_Bright");
	private String sBlinkBrightReverse = res.getString("Blink_Bright_Reverse");
	private String sControlBack = res.getString("Control_Background");
	private String sControlFore = res.getString("Control_Text");
	private String sSelectBack = res.getString("Selected_Text_Background");
	private String sSelectFore = res.getString("Selected_Text");

	public JCheckBox mFormsDelimetersVisible;
	public JCheckBox mShowFieldBorders;
	public JCheckBox mBold;
	public JCheckBox mItalic;
	public NumericTextField nFontSize;
	public JCheckBox mTrueReverse;
	public JCheckBox mShowInfoLine;
	public JCheckBox mUseImage;
	public java.awt.Image bgImage;
	public JTextField tImageURL;
	public JRadioButton mTiled;
	public JRadioButton mCentered;
	public JRadioButton mScaled;
	public JComboBox cFont;
	/**
	 * Each style is a bit mask: bit 1 means bold and bit 2 means italic. Combined attributes OR
	 * the masks, so a reverse style of 1 with a blink style of 2 gives 3, which is bold italic.
	 */
	public int styleRegularText;
	public int styleBright;
	public int styleBlink;
	public int styleReverse;

	/**
	 * Set from the WebStation in the constructor, replaced by actionPerformed when the color
	 * button changes, and read by SamplePanel.paint on every repaint.
	 */
	public java.awt.Color cBackground;
	public java.awt.Color cRegularText;
	public java.awt.Color cBright;
	public java.awt.Color cBlink;
	public java.awt.Color cReverse;
	public java.awt.Color cRevBlink;
	public java.awt.Color cRevBright;
	public java.awt.Color cBlinkBright;
	public java.awt.Color cBlinkBrightReverse;
	public java.awt.Color cControlBack;
	public java.awt.Color cControlFore;
	public java.awt.Color cSelectBack;
	public java.awt.Color cSelectFore;

	/**
	 * The four faces always share one family and one size. fixFonts rebuilds all four together,
	 * and getMyFont picks one of them by style bits.
	 */
	private java.awt.Font fPlain;
	private java.awt.Font fBold;
	private java.awt.Font fItalic;
	private java.awt.Font fBoldItalic;

	/**
	 * Holds the URL that was last loaded. getNewImage compares the text field with it, so it is
	 * set to an empty string when null to keep equals usable.
	 */
	private String imageURL;

	private SamplePanel samplePanel; // sample display area
	private JScrollPane scrollpane;
	private JComboBox choice;
	private ColorButton colorbutton;

	/**
	 * Source of the starting values. Later it is also used to load images and to read the version
	 * string when painting.
	 */
	private WebStation ws;

	// Custom serialization is needed.
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// Restores the non-transient fields first, then rebuilds the bundle, which is not part of
		// the stream.
		in.defaultReadObject();
		res = ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");  
	}

	public WSColors(WebStation ws)
	{
		super();
		this.ws = ws;
		this.setFont(WebStation.dialogFont);

		// A snapshot of the WebStation's values at construction time. Edits change only these
		// fields.
		cBackground = ws.getBackgroundColor();
		cRegularText = ws.getRegularTextColor();
		cBright = ws.getBrightTextColor();
		cBlink = ws.getBlinkTextColor();
		cReverse = ws.getReverseTextColor();
		cRevBlink = ws.getReverseBlinkTextColor();
		cRevBright = ws.getReverseBrightTextColor();
		cBlinkBright = ws.getBlinkBrightTextColor();
		cBlinkBrightReverse = ws.getBlinkReverseBrightTextColor();
		cControlBack = ws.getControlBackgroundColor();
		cControlFore = ws.getControlForegroundColor();
		cSelectBack = ws.getSelectBackgroundColor();
		cSelectFore = ws.getSelectForegroundColor();

		fPlain = ws.getMyFont(false, false);
		fBold = ws.getMyFont(true, false);
		fItalic = ws.getMyFont(false, true);
		fBoldItalic = ws.getMyFont(true, true);

		styleRegularText = ws.getRegularTextStyle();
		styleBright = ws.getBrightTextStyle();
		styleBlink = ws.getBlinkTextStyle();
		styleReverse = ws.getReverseTextStyle();

		imageURL = ws.getBackgroundImageURL();

		// The image is loaded with the URL as returned, before a null URL is swapped for an empty
		// string. A null result is treated below as image not found.
		bgImage = ws.loadUpImage(imageURL);
		if (imageURL == null)
			imageURL = new String();

		// Two columns: scrolling settings on the left, sample on the right.
		this.setLayout(new GridLayout(0, 2, 0, 0));

		// Left-hand cell
		BorderPanel p = new BorderPanel(res.getString("Settings"));
		p.setLayout(new BorderLayout());
		Box b = new Box(BoxLayout.Y_AXIS);
		b.setFont(this.getFont());
		JScrollPane sp = new JScrollPane(b);
		p.add(sp, BorderLayout.CENTER);
		b.setFont(this.getFont());
		add(p);

		BorderPanel q = new BorderPanel(res.getString("Sample"));
		q.setFont(this.getFont());
		q.setLayout(new BorderLayout());
		add(q);

		// Created only after fPlain has been set, because the SamplePanel constructor measures
		// that font to size itself.
		samplePanel = new SamplePanel();
		samplePanel.setFont(this.getFont());
		scrollpane = new JScrollPane(samplePanel);
		scrollpane.setFont(this.getFont());
		q.add(scrollpane, BorderLayout.CENTER);

		// Begin left cell items
		BorderPanel v = new BorderPanel(res.getString("Font"));
		v.setFont(this.getFont());
		v.setLayout(new BoxLayout(v, BoxLayout.Y_AXIS));
		JPanel z = new JPanel(new FlowLayout(FlowLayout.LEFT));
		z.setFont(this.getFont());
		JLabel chFont = new JLabel(res.getString("Font:"));
		chFont.setFont(this.getFont());
		z.add(chFont);
		cFont = new JComboBox();
		cFont.setFont(this.getFont());
		// The listener is attached before the list is filled. Adding the first family selects it
		// and fires an item event, so fixFonts runs while nFontSize is still null. The size then
		// falls back to the current plain font through the catch in fixFonts.
		cFont.addItemListener(this);

		String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

		for (int i = 0; i < fonts.length; i++)
			cFont.addItem(fonts[i]);
		String name = ws.getFontName();
		// On an uneditable JComboBox, a name that is not among the listed families leaves the
		// current selection unchanged.
		cFont.setSelectedItem(name);
		z.add(cFont);
		v.add(z);
		z = new JPanel(new FlowLayout(FlowLayout.LEFT));
		z.setFont(this.getFont());
		JLabel sLabel = new JLabel(res.getString("Size:")+" ");
		sLabel.setFont(this.getFont());
		z.add(sLabel);
		nFontSize = new NumericTextField(ws.getRegularTextSize(), 2, 40);
		nFontSize.setFont(this.getFont());
		// Pressing Enter (action) and leaving the field (focus loss) both apply the new size
		// through fixFonts.
		nFontSize.addActionListener(this);
		nFontSize.addFocusListener(this);
		z.add(nFontSize);
		v.add(z);
		b.add(v);

		v = new BorderPanel(res.getString("Colors"));
		v.setFont(this.getFont());
		v.setLayout(new BoxLayout(v, BoxLayout.Y_AXIS));
		z = new JPanel(new FlowLayout(FlowLayout.LEFT));
		z.setFont(this.getFont());
		JLabel lItem = new JLabel(res.getString("Item:"));
		lItem.setFont(this.getFont());
		z.add(lItem);
		choice = new JComboBox();
		choice.setFont(this.getFont());
		choice.addItem(sBackground);
		choice.addItem(sRegularText);
		choice.addItem(sBright);
		choice.addItem(sBlink);
		choice.addItem(sReverse);
		choice.addItem(sRevBlink);
		choice.addItem(sRevBright);
		choice.addItem(sBlinkBright);
		choice.addItem(sBlinkBrightReverse);
		choice.addItem(sControlBack);
		choice.addItem(sControlFore);
		choice.addItem(sSelectBack);
		choice.addItem(sSelectFore);
		// The order of the addItem calls fixes the indexes 0 to 12 that the switches in
		// itemStateChanged and actionPerformed and the mapping in MouseCatcher depend on.
		choice.setSelectedIndex(0);
		// Attached after index 0 has been selected, so building the list fires no event into the
		// handler.
		choice.addItemListener(this);
		z.add(choice);
		v.add(z);
		z = new JPanel(new FlowLayout(FlowLayout.LEFT));
		z.setFont(this.getFont());
		JLabel bLabel = new JLabel(res.getString("Color:"));
		bLabel.setFont(this.getFont());
		z.add(bLabel);
		// Starts on the background color, matching index 0, which is selected above.
		colorbutton = new ColorButton(ws.getBackgroundColor());
		colorbutton.setFont(this.getFont());
		// Color changes arrive in actionPerformed. They reach its final branch because their
		// source is neither the size field nor the URL field.
		colorbutton.addColorChangeListener(this);
		z.add(colorbutton);
		v.add(z);
		JLabel fLabel = new JLabel(res.getString("Style:"));
		fLabel.setFont(this.getFont());
		z.add(fLabel);
		mBold = new JCheckBox(res.getString("Bold"), false);
		mBold.setFont(this.getFont());
		mBold.addItemListener(this);
		// Disabled at first because the background item has no style. Only the plain text items 1
		// to 4 enable the boxes.
		mBold.setEnabled(false);
		z.add(mBold);
		mItalic = new JCheckBox(res.getString("Italic"), false);
		mItalic.setFont(this.getFont());
		mItalic.addItemListener(this);
		mItalic.setEnabled(false);
		z.add(mItalic);
		b.add(v);

		// Image selection
		v = new BorderPanel(res.getString("Background_Image"));
		v.setFont(this.getFont());
		v.setLayout(new BoxLayout(v, BoxLayout.Y_AXIS));
		JPanel useImageRow = new JPanel();
		useImageRow.setFont(this.getFont());
		useImageRow.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		mUseImage = new JCheckBox(res.getString("Use_Background_Image"), ws.isShowBackgroundImage());
		mUseImage.setFont(this.getFont());
		mUseImage.addItemListener(this);
		useImageRow.add(mUseImage);
		v.add(useImageRow);
		z = new JPanel(new FlowLayout(FlowLayout.LEFT));
		z.setFont(this.getFont());
		JLabel iLabel = new JLabel(res.getString("Source:"));
		iLabel.setFont(this.getFont());
		z.add(iLabel);
		tImageURL = new JTextField(imageURL, 10);
		tImageURL.setFont(this.getFont());
		// Indicate red text if image not found
		if (bgImage == null)
			tImageURL.setForeground(Color.red);
		else
			tImageURL.setForeground(SystemColor.controlText);
		tImageURL.addActionListener(this);
		tImageURL.addFocusListener(this);
		// The URL field and the alignment buttons are only editable while the image box is ticked.
		// itemStateChanged keeps this in step.
		tImageURL.setEnabled(mUseImage.isSelected());
		z.add(tImageURL);
		v.add(z);
		JPanel gPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		gPanel.setFont(this.getFont());
		ButtonGroup iGroup = new ButtonGroup();
		// Centered is selected for any alignment other than "Tiled" and "Scaled". Throws if the
		// alignment string is null.
		mCentered = new JRadioButton(res.getString("Centered"), !ws.getBackgroundImageAlignment().equalsIgnoreCase("Tiled")
			&& !ws.getBackgroundImageAlignment().equalsIgnoreCase("Scaled"));
		mCentered.setFont(this.getFont());
		mCentered.setEnabled(mUseImage.isSelected());
		mCentered.addItemListener(this);
		iGroup.add(mCentered);
		gPanel.add(mCentered);
		mTiled = new JRadioButton(res.getString("Tiled"), ws.getBackgroundImageAlignment().equalsIgnoreCase("Tiled"));
		mTiled.setFont(this.getFont());
		mTiled.setEnabled(mUseImage.isSelected());
		mTiled.addItemListener(this);
		iGroup.add(mTiled);
		gPanel.add(mTiled);
		mScaled = new JRadioButton(res.getString("Scaled"), ws.getBackgroundImageAlignment().equalsIgnoreCase("Scaled"));
		mScaled.setFont(this.getFont());
		mScaled.setEnabled(mUseImage.isSelected());
		mScaled.addItemListener(this);
		iGroup.add(mScaled);
		gPanel.add(mScaled);
		v.add(gPanel);
		b.add(v);

		// Start of control field style choice
		v = new BorderPanel(res.getString("Control_Field_Style"));
		v.setFont(this.getFont());
		v.setLayout(new BoxLayout(v, BoxLayout.Y_AXIS));
		JPanel delimitersRow = new JPanel();
		delimitersRow.setFont(this.getFont());
		delimitersRow.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		mFormsDelimetersVisible = new JCheckBox(res.getString("Forms_Delimeters_Visible"), ws.isFormsDelimetersVisible());
		mFormsDelimetersVisible.setFont(this.getFont());
		mFormsDelimetersVisible.addItemListener(this);
		delimitersRow.add(mFormsDelimetersVisible);
		v.add(delimitersRow);
		JPanel fieldBordersRow = new JPanel();
		fieldBordersRow.setFont(this.getFont());
		fieldBordersRow.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		mShowFieldBorders = new JCheckBox(res.getString("Show_Field_Borders"), ws.isShowFieldBorders());
		mShowFieldBorders.setFont(this.getFont());
		mShowFieldBorders.addItemListener(this);
		fieldBordersRow.add(mShowFieldBorders);
		v.add(fieldBordersRow);
		b.add(v);

		// Other items
		JPanel trueReverseRow = new JPanel();
		trueReverseRow.setFont(this.getFont());
		trueReverseRow.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		mTrueReverse = new JCheckBox(res.getString("TrueReverse"), ws.isTrueReverse());
		mTrueReverse.setFont(this.getFont());
		mTrueReverse.addItemListener(this);
		trueReverseRow.add(mTrueReverse);
		b.add(trueReverseRow);
		JPanel infoLineRow = new JPanel();
		infoLineRow.setFont(this.getFont());
		infoLineRow.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		mShowInfoLine = new JCheckBox(res.getString("Show_Info_Line"), ws.isShowInfoLine());
		mShowInfoLine.setFont(this.getFont());
		mShowInfoLine.addItemListener(this);
		infoLineRow.add(mShowInfoLine);
		b.add(infoLineRow);
	}


	/**
	 * Set the source of color information.
	 * @param ws
	 * 		reference to a WebStation class instance
	 */
	public void setAppearanceSource(WebStation ws)
	{
		this.ws = ws;
	}


	public void itemStateChanged(ItemEvent e)
	{
		Component src = (Component) e.getSource();
		if (src.equals(choice))
		{
			// Both boxes are disabled first, and only cases 1 to 4 enable them again. Combined
			// items and colors then show their style read-only.
			mBold.setEnabled(false);
			mItalic.setEnabled(false);
			// The stored style is read before the boxes change, since each setSelected below
			// rebuilds it from the boxes.
			int style;
			switch (choice.getSelectedIndex())
			{
				case 0: // Background
					colorbutton.setCurrentColor(cBackground.getRGB());
					mBold.setSelected(false);
					mItalic.setSelected(false);
					break;

				case 1: // RegularText
					colorbutton.setCurrentColor(cRegularText.getRGB());
					mBold.setEnabled(true);
					mItalic.setEnabled(true);
					// These setSelected calls fire itemStateChanged again with mBold or mItalic as
					// the source. That recursive call rewrites styleRegularText from the boxes,
					// and ends on the stored value once both boxes are set.
					style = styleRegularText;
					mBold.setSelected(isBold(style));
					mItalic.setSelected(isItalic(style));
					break;

				case 2: // BrightText
					colorbutton.setCurrentColor(cBright.getRGB());
					mBold.setEnabled(true);
					mItalic.setEnabled(true);
					style = styleBright;
					mBold.setSelected(isBold(style));
					mItalic.setSelected(isItalic(style));
					break;

				case 3: // BlinkText
					colorbutton.setCurrentColor(cBlink.getRGB());
					mBold.setEnabled(true);
					mItalic.setEnabled(true);
					style = styleBlink;
					mBold.setSelected(isBold(style));
					mItalic.setSelected(isItalic(style));
					break;

				case 4: // ReverseText
					colorbutton.setCurrentColor(cReverse.getRGB());
					mBold.setEnabled(true);
					mItalic.setEnabled(true);
					style = styleReverse;
					mBold.setSelected(isBold(style));
					mItalic.setSelected(isItalic(style));
					break;

				// The combined items show the OR of their parts. The setSelected calls still fire
				// item events, but with index 5 to 8 the style switch below hits its default case,
				// so nothing is stored. For example, reverse 1 and blink 0 tick only Bold.
				case 5: // Reverse Blinking
					colorbutton.setCurrentColor(cRevBlink.getRGB());
					mBold.setSelected(isBold(styleReverse | styleBlink));
					mItalic.setSelected(isItalic(styleReverse | styleBlink));
					break;

				case 6: // Reverse Bright
					colorbutton.setCurrentColor(cRevBright.getRGB());
					mBold.setSelected(isBold(styleReverse | styleBright));
					mItalic.setSelected(isItalic(styleReverse | styleBright));
					break;

				case 7: // Blink Bright
					colorbutton.setCurrentColor(cBlinkBright.getRGB());
					mBold.setSelected(isBold(styleBlink | styleBright));
					mItalic.setSelected(isItalic(styleBlink | styleBright));
					break;

				case 8: // Blink Bright Reverse
					colorbutton.setCurrentColor(cBlinkBrightReverse.getRGB());
					mBold.setSelected(isBold(styleBlink | styleBright | styleReverse));
					mItalic.setSelected(isItalic(styleBlink | styleBright | styleReverse));
					break;

				case 9: // Control Background
					colorbutton.setCurrentColor(cControlBack.getRGB());
					mBold.setSelected(false);
					mItalic.setSelected(false);
					break;

				case 10: // Control Foreground
					colorbutton.setCurrentColor(cControlFore.getRGB());
					mBold.setSelected(false);
					mItalic.setSelected(false);
					break;

				case 11: // Select Background
					colorbutton.setCurrentColor(cSelectBack.getRGB());
					mBold.setSelected(false);
					mItalic.setSelected(false);
					break;

				case 12: // Select Foreground
					colorbutton.setCurrentColor(cSelectFore.getRGB());
					mBold.setSelected(false);
					mItalic.setSelected(false);
					break;

				default:
					break;

			}
		}
		// This is a separate if and not an else, so after a choice change the chain below is still
		// tested. With choice as the source, none of its branches match.
		if (src.equals(mBold) || src.equals(mItalic))
		{
			switch (choice.getSelectedIndex())
			{
				case 1: // RegularText
					// Rebuilt from scratch out of both boxes: Bold alone gives 1, Italic alone
					// gives 2, and both give 3.
					styleRegularText = 0;
					if (mBold.isSelected())
						styleRegularText |= 1;
					if (mItalic.isSelected())
						styleRegularText |= 2;
					break;

				case 2: // BrightText
					styleBright = 0;
					if (mBold.isSelected())
						styleBright |= 1;
					if (mItalic.isSelected())
						styleBright |= 2;
					break;

				case 3: // BlinkText
					styleBlink = 0;
					if (mBold.isSelected())
						styleBlink |= 1;
					if (mItalic.isSelected())
						styleBlink |= 2;
					break;

				case 4: // ReverseText
					styleReverse = 0;
					if (mBold.isSelected())
						styleReverse |= 1;
					if (mItalic.isSelected())
						styleReverse |= 2;
					break;

				default:
					break;
			}
		}
		else if (src.equals(mUseImage))
		{
			tImageURL.setEnabled(mUseImage.isSelected());
			mCentered.setEnabled(mUseImage.isSelected());
			mTiled.setEnabled(mUseImage.isSelected());
			mScaled.setEnabled(mUseImage.isSelected());
		}
		else if (src.equals(cFont))
			fixFonts();

		// Every path ends in a repaint, including events from the three alignment buttons, the two
		// control-field boxes, the true-reverse box and the info-line box, which have no branch of
		// their own.
		samplePanel.repaint();
	}


	public void actionPerformed(ActionEvent ae)
	{
		Object src = ae.getSource();
		if (src.equals(nFontSize))
			fixFonts();
		else if (src.equals(tImageURL))
			getNewImage();
		else
		{
			// Any action not from the size or URL field is taken as a color change, and the
			// selected combo index decides which color field takes it.
			Color color = colorbutton.getColor();
			switch (choice.getSelectedIndex())
			{
				case 0: // Background
					// The background also becomes the panel's own background, besides being stored
					// and filled in by paint.
					samplePanel.setBackground(color);
					cBackground = color;
					break;

				case 1: // RegularText
					cRegularText = color;
					break;

				case 2: // BrightText
					cBright = color;
					break;

				case 3: // BlinkText
					cBlink = color;
					break;

				case 4: // ReverseText
					cReverse = color;
					break;

				case 5: // Reverse Blinking
					cRevBlink = color;
					break;

				case 6: // Reverse Bright
					cRevBright = color;
					break;

				case 7: // Blink Bright
					cBlinkBright = color;
					break;

				case 8: // Blink Bright Reverse
					cBlinkBrightReverse = color;
					break;

				case 9: // Control Background
					cControlBack = color;
					break;

				case 10: // Control Foreground
					cControlFore = color;
					break;

				case 11: // Select Background
					cSelectBack = color;
					break;

				case 12: // Select Foreground
					cSelectFore = color;
					break;

				default:
					break;
			}
		}
		samplePanel.repaint();
	}


	private boolean isBold(int style)
	{
		// Tests bit 1 of the mask: 3 and 1 give true, and 2 gives false.
		return ((style & 1) == 1);
	}


	private boolean isItalic(int style)
	{
		// Tests bit 2 of the mask: 2 and 3 give true.
		return ((style & 2) == 2);
	}


	private void fixFonts()
	{
		// Starts from the current size, so text that does not parse as an integer (including an
		// empty field) keeps the old size.
		int sz = fPlain.getSize();
		try {sz = Integer.parseInt(nFontSize.getText());}
		catch (Exception ex) {}

		// Font.BOLD + Font.ITALIC equals BOLD | ITALIC, since the two constants are separate bits.
		fPlain = new java.awt.Font((String) cFont.getSelectedItem(), java.awt.Font.PLAIN, sz);
		fBold = new java.awt.Font((String) cFont.getSelectedItem(), java.awt.Font.BOLD, sz);
		fItalic = new java.awt.Font((String) cFont.getSelectedItem(), java.awt.Font.ITALIC, sz);
		fBoldItalic = new java.awt.Font((String) cFont.getSelectedItem(), java.awt.Font.BOLD + java.awt.Font.ITALIC, sz);

		// This is SamplePanel's own overload taking FontMetrics, which recomputes spWidth and
		// spHeight. doLayout then lets the scroll pane pick up the new preferred size.
		samplePanel.setSize(getFontMetrics(fPlain));
		scrollpane.doLayout();
	}


	private void getNewImage()
	{
		String newURL = tImageURL.getText();
		// Reloads only when the text has changed, so repeated Enter presses or focus losses on the
		// same URL do nothing.
		if (!imageURL.equals(newURL))
		{
			Cursor cur = Cursor.getDefaultCursor();
			// Shows a wait cursor while loadUpImage runs, then puts back the default cursor taken
			// before.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			imageURL = newURL;
			bgImage = ws.loadUpImage(newURL);
			// Indicate red text if image not found
			if (bgImage == null)
				tImageURL.setForeground(Color.red);
			else
				tImageURL.setForeground(SystemColor.controlText);
			setCursor(cur);
		}
	}

	// Simple implementation of the FocusListener interface
	public void focusGained(FocusEvent e) {}
	/**
	 * Leaving a field commits it the same way as pressing Enter, followed by a repaint.
	 */
	public void focusLost(FocusEvent e)
	{
		Object src = e.getSource();
		if (src.equals(nFontSize))
		{
			fixFonts();
			samplePanel.repaint();
		}
		else if (src.equals(tImageURL))
		{
			getNewImage();
			samplePanel.repaint();
		}
	}


	/**
	 * An inner class, so it reads the outer panel's colors, styles, fonts, labels and check boxes
	 * directly while painting.
	 */
	class SamplePanel extends JPanel
	{
		/**
		 * spWidth and spHeight are the size reported to layout. incr is the line pitch set by
		 * paint and read by MouseCatcher to find the info line, and it is 0 until the first paint.
		 */
		public int spWidth;
		public int spHeight;
		public int incr;
		/**
		 * Set at the start of paint and used by myDraw, so myDraw only works within a paint call.
		 */
		FontMetrics fm;

		public SamplePanel()
		{
			super();
			setBackground(cBackground);
			addMouseListener(new MouseCatcher(this));

			// Measures with fPlain, so the outer constructor must have set fPlain before creating
			// this panel.
			setSize(getFontMetrics(fPlain));
		}


		public void setSize(FontMetrics fm)
		{
			// Width fits the longest label plus two cells. With 'W' 10 pixels wide and a
			// 20-character label, that is 220 pixels. Height is twelve lines: with height 16 and
			// leading 2 the line is 18 pixels, giving 216.
			spWidth = fm.charWidth('W') * (sBlinkBrightReverse.length() + 2); // Need some extra width
			int lineHeight = fm.getHeight() - fm.getLeading() + 4;
			spHeight = lineHeight * 12;
		}


		public void paint(Graphics gg)
		{
			// Metrics and size are recomputed on every paint, so a font change shows up even when
			// fixFonts has not run.
			fm = getFontMetrics(fPlain);
			setSize(fm);

			// Each text line is centred in a cell of the line pitch. With pitch 18 and ascent 12,
			// the first baseline is 9 + 12 = 21.
			int baseline = ((fm.getHeight() - fm.getLeading() + 4) / 2) + fm.getAscent();
			int x = fm.stringWidth(" "); // Add a little inset
			incr = fm.getHeight() - fm.getLeading() + 4;

			int wid = getSize().width;
			int hgt = getSize().height;
			// Everything is drawn into an offscreen image of the current size and copied to the
			// screen in one step at the end.
			java.awt.Image offscreen = createImage(wid, hgt);
			Graphics g = offscreen.getGraphics();

			// Start with a clean background.
			g.setColor(cBackground);
			g.fillRect(0, 0, wid, hgt);
			// Add the background image if selected and available
			if (mUseImage.isSelected() && bgImage != null)
			{
				int iHeight = bgImage.getHeight(this);
				int iWidth = bgImage.getWidth(this);
				// One extra row and column cover the partial tile at the edge. A height of 216
				// with a 50-pixel image gives 5 rows, reaching 250 pixels.
				int iRows = (hgt / iHeight) + 1;
				int iCols = (wid / iWidth) + 1;
				// Tiled repeats the image from the origin, Centered draws it once in the middle,
				// and otherwise (Scaled) the image is stretched to the whole panel.
				if (mTiled.isSelected())
				{
					int xx, y;
					for (y=0; y<iRows; y++)
						for (xx=0; xx<iCols; xx++)
							g.drawImage(bgImage, xx*iWidth, y*iHeight, this);
				}
				else if (mCentered.isSelected())
					g.drawImage(bgImage, (wid / 2) - (iWidth / 2), (hgt / 2) - (iHeight / 2), this);
				else
					g.drawImage(bgImage, 0, 0, wid, hgt, this);
			}

			// Regular Text
			g.setFont(getMyFont(styleRegularText));
			g.setColor(cRegularText);
			myDraw(g, sRegularText, x, baseline);
			baseline += incr;

			// Bright Text
			g.setFont(getMyFont(styleBright));
			g.setColor(cBright);
			myDraw(g, sBright, x, baseline);
			baseline += incr;

			// Blinking Text
			g.setFont(getMyFont(styleBlink));
			g.setColor(cBlink);
			myDraw(g, sBlink, x, baseline);
			baseline += incr;

			// h and y give the top and height of the next line's cell, and pWid is the full panel
			// width. They are used when true reverse fills a bar behind the text.
			int h = incr - 1;
			int y = baseline - fm.getAscent() - 1;
			int pWid = getSize().width;

			// Reverse Regular Text
			g.setFont(getMyFont(styleReverse));
			// Without true reverse, the reverse color is only the text color. With it, the color
			// fills the bar and the text is drawn in the background color.
			g.setColor(cReverse);
			if (!mTrueReverse.isSelected())
				myDraw(g, sReverse, x, baseline);
			else
			{
				g.fillRect(x, y, pWid, h);
				g.setColor(cBackground);
				myDraw(g, sReverse, x, baseline);
			}
			baseline += incr;

			// Reverse Blinking Text
			h = incr - 1;
			y = baseline - fm.getAscent() - 1;

			// Reverse Blinking Text
			g.setFont(getMyFont(styleReverse | styleBlink));
			g.setColor(cRevBlink);
			if (!mTrueReverse.isSelected())
				myDraw(g, sRevBlink, x, baseline);
			else
			{
				g.fillRect(x, y, pWid, h);
				g.setColor(cBackground);
				myDraw(g, sRevBlink, x, baseline);
			}
			baseline += incr;

			h = incr - 1;
			y = baseline - fm.getAscent() - 1;

			// Reverse Bright Text
			g.setFont(getMyFont(styleReverse | styleBright));
			g.setColor(cRevBright);
			if (!mTrueReverse.isSelected())
				myDraw(g, sRevBright, x, baseline);
			else
			{
				g.fillRect(x, y, pWid, h);
				g.setColor(cBackground);
				myDraw(g, sRevBright, x, baseline);
			}
			baseline += incr;

			// Blink Bright Text
			g.setFont(getMyFont(styleBlink | styleBright));
			g.setColor(cBlinkBright);
			myDraw(g, sBlinkBright, x, baseline);
			baseline += incr;

			h = incr - 1;
			y = baseline - fm.getAscent() - 1;

			// Blink Bright Reverse Text
			g.setFont(getMyFont(styleBlink | styleBright | styleReverse));
			g.setColor(cBlinkBrightReverse);
			if (!mTrueReverse.isSelected())
				myDraw(g, sBlinkBrightReverse, x, baseline);
			else
			{
				g.fillRect(x, y, pWid, h);
				g.setColor(cBackground);
				myDraw(g, sBlinkBrightReverse, x, baseline);
			}
			baseline += incr;

			h = incr - 1;

			// Control Field
			g.setFont(getMyFont(styleRegularText));
			y = baseline - fm.getAscent() - 2;
			// The field width is the display length of its label plus five cells of 'W'. The extra
			// cells make room for the frame or the end marks.
			pWid = fm.charWidth('W') * (T27page.getDisplayLen(sControlFore) + 5);

			if (mShowFieldBorders.isSelected())
			{
				// Control Field with borders
				int version = 11;
				// The second space-separated token of the version string is parsed as a float and
				// truncated. For example, a token of 12.5 gives 12. Any failure, such as a missing
				// token, leaves 11.
				String v = ws.getVersion();
				String[] vv = v.split(" ");
				try {version = (int) Float.parseFloat(vv[1]);}
				catch (Exception e) {}

				g.setColor(cControlBack);
				g.fillRect(x, y, pWid, h);
				// Version 11 or lower gets a two-pixel sunken frame on all four sides. Later
				// versions get single shadow lines, with the corners painted back in the
				// background color.
				if (version <= 11)
				{
					// Control field border style for version 11 and earlier
					g.setColor(SystemColor.controlShadow);
					g.drawLine(x, y, pWid +x, y);
					g.setColor(SystemColor.controlLtHighlight);
					g.drawLine(x, y + h, x + pWid, y + h);
					g.setColor(SystemColor.controlDkShadow);
					g.drawLine(x, y + 1, pWid + x, y + 1);
					g.setColor(SystemColor.control);
					g.drawLine(x, y + h - 1, pWid + x, y + h - 1);
					g.setColor(SystemColor.controlShadow);
					g.drawLine(x, y, x, y + h);
					g.setColor(SystemColor.controlDkShadow);
					g.drawLine(x + 1, y + 1, x + 1, y + h - 1);
					g.setColor(SystemColor.controlLtHighlight);
					g.drawLine(pWid + x, y + 1, pWid + x, y + h);
					g.setColor(SystemColor.control);
					g.drawLine(pWid + x - 1, y + 2, pWid + x - 1, y + h - 1);
				}
				else
				{
					// Control field border style for later versions
					g.setColor(SystemColor.controlShadow);
					g.drawLine(x, y+0, pWid +x - 2, y+0);
					g.setColor(cBackground);
					g.drawLine(pWid +x - 1, y+0, pWid +x - 1, y+0);

					g.setColor(SystemColor.controlShadow);
					g.drawLine(x+2, y+h - 2, pWid + x - 2, y+h - 2);

					g.setColor(SystemColor.controlShadow);
					g.drawLine(x, y, x, y+h - 2);
					g.setColor(cBackground);
					g.drawLine(x, y + h - 1, x, y + h - 1);

					g.setColor(SystemColor.controlShadow);
					g.drawLine(pWid + x - 2, y+2, pWid +x - 2, y+h - 2);
				}
				// Control Field Text
				g.setColor(cControlFore);
				// The text starts one 'W' cell in, past the left edge of the frame.
				myDraw(g, sControlFore, x+fm.charWidth('W'), baseline);
			}
			else
			{
				// Control Field without borders
				Polygon p;
				// Without borders, the field text and the optional end marks use the regular text
				// color.
				g.setColor(cRegularText);
				if (mFormsDelimetersVisible.isSelected())
				{
					// Forms delimeter marks
					p = new Polygon();
					// Two filled triangles one cell wide, at the left and right ends of the field,
					// mark where it starts and ends.
					p.addPoint(x+1, y + 2);
					p.addPoint(x+fm.charWidth('W')-1, y + (h / 2));
					p.addPoint(x+1, y + incr - 3);
					g.fillPolygon(p);
					p = new Polygon();
					p.addPoint(x + pWid - fm.charWidth('W'), y + (h / 2));
					p.addPoint(x + pWid - 1, y + 2);
					p.addPoint(x + pWid - 1, y + h - 3);
					g.fillPolygon(p);
				}
				// Control Field Text
				myDraw(g, sControlFore, x+fm.charWidth('W'), baseline);
			}
			baseline += incr;

			y = baseline - fm.getAscent() - 1;
			// The selection bar is four cells wider than the display length of its label, plus 2
			// pixels.
			pWid = fm.charWidth('W') *(T27page.getDisplayLen(sSelectFore) + 4);
			g.setColor(cSelectBack);
			g.fillRect(x, y, pWid + 2, h);

			// Selected Text
			g.setFont(getMyFont(styleRegularText));
			g.setColor(cSelectFore);
			myDraw(g, sSelectFore, x, baseline);

			// The info line is drawn over whatever lies in the bottom strip of height incr.
			// MouseCatcher uses that same strip to toggle it.
			if (mShowInfoLine.isSelected())
			{
				// Info Line
				y = hgt - incr;
				g.setColor(cBackground);
				g.fillRect(0, y, wid, incr);
				g.setColor(SystemColor.control);
				g.drawLine(0, y, wid, y);
				g.setColor(SystemColor.controlLtHighlight);
				g.drawLine(0, y + 1, wid, y + 1);
				// Converts the strip's top into a baseline for the info text.
				y = y + fm.getAscent() + 1;
				g.setFont(fPlain);
				g.setColor(cRegularText);
				myDraw(g, res.getString("Row_Col_Page"), x, y);
			}

			// The offscreen graphics is disposed only after its image has been copied to the
			// screen.
			gg.drawImage(offscreen, 0, 0, null);
			g.dispose();
		}


		// To ensure baseline position and correct test font width
		private void myDraw(Graphics g, String s, int x, int y)
		{
			// Draws in fixed cells as wide as 'W', centring narrower characters. With 'W' at 10
			// pixels and 'i' at 4, 'i' is offset by 3 and the pen moves 10. Characters wider than
			// the cell take their own width.
			int w = fm.charWidth('W');
			int len = s.length();
			char c[] = s.toCharArray();
			for (int i=0; i < len; i++)
			{
				int cw = fm.charWidth(c[i]);
				int xOffset = (cw > w) ? 0 : ((w - cw) / 2);
				g.drawChars(c, i, 1, x + xOffset, y);
				x += (cw > w) ? cw : w;
			}
		}


		private java.awt.Font getMyFont(int style)
		{
			// Uses the same bits as isBold and isItalic, and returns one of the four cached fonts,
			// so it never creates a font.
			boolean bold =  ((style & 1) == 1);
			boolean italic = ((style & 2) == 2);
			java.awt.Font font;

			if (bold && italic)
				font = fBoldItalic;
			else if (bold)
				font = fBold;
			else if (italic)
				font = fItalic;
			else
				font = fPlain;
			return font;
		}


		public Dimension getMinimuSize()
		{
			return new Dimension(spWidth, spHeight);
		}


		/**
		 * JScrollPane sizes its view from this, which is why fixFonts recomputes spWidth and
		 * spHeight before laying out again.
		 */
		public Dimension getPreferredSize()
		{
			return new Dimension(spWidth, spHeight);
		}

	}

	/**
	 * Shows a hand cursor over the sample and turns a click into a choice of item in the combo
	 * box.
	 */
	class MouseCatcher extends MouseAdapter
	{
		SamplePanel comp;
		java.awt.Cursor hand = new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR);

		public MouseCatcher(SamplePanel comp)
		{
			this.comp = comp;
		}


		public void mouseEntered( MouseEvent e)
		{
			this.comp.setCursor(hand);
		}


		public void mouseReleased(MouseEvent e)
		{
			// Recomputes the same line pitch as paint, so clicks line up with the drawn lines.
			FontMetrics fm = comp.getFontMetrics(fPlain);

			int lineHeight = fm.getHeight() - fm.getLeading() + 4;
			// Text on the first line starts half a line below the top, so subtracting that makes y
			// 0 at the top of the first line.
			int top = lineHeight/2;

			int index;
			// A synthetic event whose source is the combo box. The handler only reads the source.
			ItemEvent ie = new ItemEvent(choice, 0, null, 0);
			int y = e.getY() - top;
			int x = e.getX() - fm.charWidth(' ');
			// Checked first: a click in the bottom strip of height incr toggles the info line.
			// That toggle fires the box's own item event.
			if (e.getY() > (comp.getSize().height - comp.incr))
				// Info line pressed
				mShowInfoLine.setSelected(!mShowInfoLine.isSelected());
			else if (y < 0 || y > lineHeight * 10)
			{
				// Outside the sample lines
				index = 0;
				choice.setSelectedIndex(index);
			}
			else
			{
				// With a pitch of 18, a click at Y = 50 gives y = 41, and 41 / 18 + 1 = 3, which
				// selects the blink line.
				index = (y / lineHeight) + 1;
				// Limit X range
				switch(index)
				{
					case 1: if (x > fm.stringWidth(sRegularText)) index = 0; break;
					case 2: if (x > fm.stringWidth(sBright)) index = 0; break;
					case 3: if (x > fm.stringWidth(sBlink)) index = 0; break;
					case 4: if (x > fm.stringWidth(sReverse)) index = 0; break;
					case 5: if (x > fm.stringWidth(sRevBlink)) index = 0; break;
					case 6: if (x > fm.stringWidth(sRevBright)) index = 0; break;
					case 7: if (x > fm.stringWidth(sBlinkBright)) index = 0; break;
					case 8: if (x > fm.stringWidth(sBlinkBrightReverse)) index = 0; break;
					// The ninth line holds the control field. A click on its label selects item 10
					// (control text), a click up to four spaces past it selects 9 (control
					// background), and a click further right selects the background.
					case 9: if (x > fm.stringWidth(sControlFore + "    ")) index = 0;
						else if (x > fm.stringWidth(sControlFore)) index = 9;
						else index = 10;
						break;
					case 10: if (x > fm.stringWidth(sSelectFore + "    ")) index = 0;
						else if (x > fm.stringWidth(sSelectFore)) index = 11;
						else index = 12;
						break;
				}
				// setSelectedIndex fires an item event only when the index changes.
				choice.setSelectedIndex(index);
			}
			// Calling the handler directly refreshes the color button and style boxes even when
			// the index did not change.
			itemStateChanged(ie);
		}
	}
}
