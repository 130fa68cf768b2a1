/*
 * Supplies this package's user-interface text as a ListResourceBundle, mapping each lookup key to
 * the string shown to the user. ResourceBundle lookups by key read from the fixed table below,
 * reached through getContents.
 */
package com.fenrenix.ui;

import java.util.ListResourceBundle;

public class Res extends ListResourceBundle {
	/**
	 * Each row is a {key, value} pair, and ListResourceBundle rejects null keys or values. Values
	 * are returned exactly as written, so the padding in "  OK  " and the trailing space in
	 * "Value: " reach the caller.
	 */
	static final Object[][] contents = new Object[][]{
		{"OK", "  OK  "},
		{"Cancel", "Cancel"},
		{"Colors", "Colors"},
		{"Browser_Safe_Colors", "Browser-Safe Colors"},
		{"Active_Caption", "Active Caption"},
		{"Active_Caption_Border", "Active Caption Border"},
		{"Active_Caption_Text", "Active Caption Text"},
		{"Control", "Control"},
		{"Control_Dark_Shadow", "Control Dark Shadow"},
		{"Control_Highlight", "Control Highlight"},
		{"Control_Light_Highlight", "Control Light Highlight"},
		{"Control_Shadow", "Control Shadow"},
		{"Control_Text", "Control Text"},
		{"Desktop", "Desktop"},
		{"Inactive_Caption", "Inactive Caption"},
		{"Inactive_Caption_Border", "Inactive Caption Border"},
		{"Inactive_Caption_Text", "Inactive Caption Text"},
		{"Info", "Info"},
		{"Info_Text", "Info Text"},
		{"Menu", "Menu"},
		{"Menu_Text", "Menu Text"},
		{"Scrollbar", "Scrollbar"},
		{"Text", "Text"},
		{"Text_Highlight", "Text Highlight"},
		{"Text_Highlight_Text", "Text Highlight Text"},
		{"Text_Inactive_Text", "Text Inactive Text"},
		{"Text_Text", "Text Text"},
		{"Window", "Window"},
		{"Window_Border", "Window Border"},
		{"Window_Text", "Window Text"},
		{"Value:", "Value: "},
		{"tabPanel_add", "Palate 1"},
		{"tabPanel_add_2", "Palate 2"},
		{"System_Colors", "System Colors"},
		{"tabPanel_add_1", "System"},
		{"Alert", "Alert"},
	};

	/**
	*  We're required to override the superclass method for getting
	*  the contents.  We just return the array defined above.
	**/
	@Override
	public Object[][] getContents() {
		// Returns the shared static array itself. ListResourceBundle reads it to build its lookup
		// table on first access.
		return contents;
	} /* getContents */
}
