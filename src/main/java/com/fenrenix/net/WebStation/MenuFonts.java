/*
 * Keeps a menu of five text sizes, two step items and an optional best-fit toggle in step with a
 * WebStation. Each size item stands for an offset from the station's default font size (-4, -2, 0,
 * +2, +4): checking one sets the regular text size, and Increase and Decrease move it by 2. After
 * any item change, update() recomputes every check mark from the station. When best fit is shown,
 * the menu also listens for the station's property changes, so sizes or best fit changed elsewhere
 * are reflected here.
 */
package com.fenrenix.net.WebStation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ResourceBundle;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Menu for choosing the regular text size and the best-fit option.
 */
public class MenuFonts extends JMenu 
implements ActionListener, ItemListener, PropertyChangeListener {

	transient ResourceBundle res = 
		ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");

	WebStation ws;
	JCheckBoxMenuItem mSmallest;
	JCheckBoxMenuItem mSmaller;
	JCheckBoxMenuItem mNormal;
	JCheckBoxMenuItem mLarger;
	JCheckBoxMenuItem mLargest;
	JMenuItem mIncrease;
	JMenuItem mDecrease;
	/**
	 * Always built by the constructor, but added to the menu and given listeners only when
	 * showBestFit is true; update() still sets its state either way.
	 */
	JCheckBoxMenuItem mBestFit = null;
	
	// The resource bundle is transient, so reload it after deserialization
	private void readObject (ObjectInputStream in) 
			throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		res = ResourceBundle.getBundle("com.fenrenix.net.WebStation.Res");
	}
	
	/**
	 * Re-syncs the check marks at once, so a menu moved to another WebStation shows that station's
	 * size and best-fit state. A menu that listens to its station moves its listener along.
	 */
	public void setWS (WebStation ws) {
		// The menu is registered on a station only by the constructor, and only when showBestFit
		// is true, so otherwise no listener is moved.
		if (java.util.Arrays.asList(this.ws.getPropertyChangeListeners()).contains(this)) {
			this.ws.removePropertyChangeListener(this);
			ws.addPropertyChangeListener(this);
		}
		this.ws = ws;
		update();
	}

	/**
	 * Each size item is checked only when the regular size equals the default plus that item's
	 * exact offset; with default 12 and size 14 only Larger is checked, and a size of 13 leaves
	 * all five unchecked.
	 */
	public void update() {
		mSmallest.setSelected(
			ws.getRegularTextSize() == ws.getDefaultFontSize() - 4
				);
		mSmaller.setSelected(
			ws.getRegularTextSize() == ws.getDefaultFontSize() - 2
				);
		mNormal.setSelected(
			ws.getRegularTextSize() == ws.getDefaultFontSize()
				);
		mLarger.setSelected(
			ws.getRegularTextSize() == ws.getDefaultFontSize() + 2
				);
		mLargest.setSelected(
			ws.getRegularTextSize() == ws.getDefaultFontSize() + 4
				);
		mBestFit.setSelected(ws.isBestFit());
	}

	public MenuFonts(String title, WebStation ws) {
		this(title, ws, false);
	}

	public MenuFonts(String title, WebStation ws, boolean showBestFit) {
		super(title);
		this.ws = ws;
	
		setFont(WebStation.dialogFont);

		mSmallest = new JCheckBoxMenuItem(
			res.getString("Smallest"),
			ws.getRegularTextSize() == ws.getDefaultFontSize() - 4
			);
		mSmallest.addItemListener(this);
		mSmallest.setFont(WebStation.dialogFont);
		add(mSmallest);
	
		mSmaller = new JCheckBoxMenuItem(
			res.getString("Smaller"),
			ws.getRegularTextSize() == ws.getDefaultFontSize() - 2
			);
		mSmaller.addItemListener(this);
		mSmaller.setFont(WebStation.dialogFont);
		add(mSmaller);
	
		mNormal = new JCheckBoxMenuItem(
			res.getString("Default"),
			ws.getRegularTextSize() == ws.getDefaultFontSize()
			);
		mNormal.addItemListener(this);
		mNormal.setFont(WebStation.dialogFont);
		add(mNormal);
	
		mLarger = new JCheckBoxMenuItem(
			res.getString("Larger"),
			ws.getRegularTextSize() == ws.getDefaultFontSize() + 2
			);
		mLarger.addItemListener(this);
		mLarger.setFont(WebStation.dialogFont);
		add(mLarger);
	
		mLargest = new JCheckBoxMenuItem(
			res.getString("Largest"),
			ws.getRegularTextSize() == ws.getDefaultFontSize() + 4
			);
		mLargest.addItemListener(this);
		mLargest.setFont(WebStation.dialogFont);
		add(mLargest);
		
		addSeparator();
		
		mIncrease = new JMenuItem(res.getString("Increase"));
		mIncrease.addActionListener(this);
		mIncrease.setFont(WebStation.dialogFont);
		add(mIncrease);
	
		mDecrease = new JMenuItem(res.getString("Decrease"));
		mDecrease.addActionListener(this);
		mDecrease.setFont(WebStation.dialogFont);
		add(mDecrease);
		
		// Created even when hidden, so update() and propertyChange can set its state without a
		// null check.
		mBestFit = new JCheckBoxMenuItem(
			res.getString("Best_Fit"), ws.isBestFit()
			);		
		if (showBestFit) {
		    addSeparator();
    		    mBestFit.addItemListener(this);
		    ws.addPropertyChangeListener(this);
    		    mBestFit.setFont(WebStation.dialogFont);
		    add(mBestFit);
		}
	}

	/**
	 * Setting a check mark fires an item event, so update() calling setSelected re-enters here.
	 */
	public void itemStateChanged(ItemEvent e) {
		Object src = e.getSource();
	
		// Size items act only when selected, so the deselect events that update() fires for the
		// other items change nothing; clicking a checked item unchecks it, and update() then
		// checks it again because the size still matches.
		if (src.equals(mSmallest)) {
		        if (mSmallest.isSelected())
	    		    ws.setRegularTextSize(ws.getDefaultFontSize() - 4);
		} else if (src.equals(mSmaller)) {
		        if (mSmaller.isSelected())
			    ws.setRegularTextSize(ws.getDefaultFontSize() - 2);
		} else if (src.equals(mNormal)) {
		        if (mNormal.isSelected())
			    ws.setRegularTextSize(ws.getDefaultFontSize());
		} else if (src.equals(mLarger)) {
		        if (mLarger.isSelected())
			    ws.setRegularTextSize(ws.getDefaultFontSize() + 2);
		} else if (src.equals(mLargest)) {
		        if (mLargest.isSelected())
			    ws.setRegularTextSize(ws.getDefaultFontSize() + 4);
		} else if (src.equals(mBestFit)) {
			// Best fit follows the box in both directions, unlike the size items.
			ws.setBestFit(mBestFit.getState());
		}
		update();
	}
	
	public void actionPerformed(ActionEvent ae) {
		Object src = ae.getSource();
		
		if (src.equals(mIncrease)) {
			// No upper limit here, so repeated Increase can move the size past every preset and
			// leave all size items unchecked.
			ws.setRegularTextSize(ws.getRegularTextSize() + 2);
		} else if (src.equals(mDecrease)) {
			// The result never drops below 1; for example size 2 gives 0, which becomes 1.
			int sz = ws.getRegularTextSize() - 2;
			if (sz < 1)
				sz = 1;
			ws.setRegularTextSize(sz);
		}
	}

	/**
	 * Uses setState on the items directly rather than update(); the size items are re-synced only
	 * on a regularTextSize event, and best fit takes the event's new value, which must be a
	 * Boolean.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();

		if (prop.equalsIgnoreCase("bestFit")) {
			if (mBestFit != null)
				mBestFit.setState(((Boolean)e.getNewValue()).booleanValue());
		} else if (prop.equalsIgnoreCase("regularTextSize")) {
			mSmallest.setState(
				ws.getRegularTextSize() == ws.getDefaultFontSize() - 4
					);
			mSmaller.setState(
				ws.getRegularTextSize() == ws.getDefaultFontSize() - 2
					);
			mNormal.setState(
				ws.getRegularTextSize() == ws.getDefaultFontSize()
					);
			mLarger.setState(
				ws.getRegularTextSize() == ws.getDefaultFontSize() + 2
					);
			mLargest.setState(
				ws.getRegularTextSize() == ws.getDefaultFontSize() + 4
					);
		}
	}
}
