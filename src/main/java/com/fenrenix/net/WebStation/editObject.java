/*
 * Holds the settings of one rectangular region on a page: its names, its input kind, its start and
 * end corners, its justification and flags, and a list of label/value choices. Most setters also
 * raise the `changed` flag, which callers read with isChanged and reset with setChanged. The
 * static helper `sort` orders a Vector of these objects by start position. The static helper
 * `getNextName` picks the next unused numbered name from two Vectors of existing objects.
 */
package com.fenrenix.net.WebStation;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.Vector;

//data object for a specified region on a page
public class editObject implements Serializable
{
    //input types
    public static final int ET_None             = 0;
    /**
     * Kinds of input stored in `type`; the constructors take one of them, and the default is
     * ET_None.
     */
    public static final int ET_Signature        = 1;
    public static final int ET_Dynamic          = 2;
    public static final int ET_MultiDynamic     = 3;
    public static final int ET_DropDown         = 4;
    public static final int ET_Hidden           = 5;
    public static final int ET_ScrollTextBox    = 6;
    public static final int ET_TextField        = 7;
    public static final int ET_Radio            = 8;
    public static final int ET_CheckBox         = 9;

    /**
     * Values of `justify`; setRightJustify and isRightJustify map them to and from a boolean.
     */
    public static final int ET_LEFT  = 0;
    public static final int ET_RIGHT = 1;
    
    /**
     * These share the numeric values of ET_None and ET_Signature, so a `dataType` left at ET_None
     * reads the same as ET_AlphaNumeric.
     */
    public static final int ET_AlphaNumeric    = 0;
    public static final int ET_Numeric         = 1;

    //spec types
    public static final int SO_None        = 0;
    /**
     * Region kinds passed to getNextName; only SO_Recognition changes the name prefix there.
     */
    public static final int SO_Recognition = 1;
    public static final int SO_Dynamic     = 2;
    public static final int SO_Input       = 7;

    //input styles
    public static final int SO_Style_Text      = 1;
    /**
     * Values of `inputStyle`, which defaults to SO_Style_Text.
     */
    public static final int SO_Style_Hidden    = 2;
    public static final int SO_Style_Checkbox  = 3;
    public static final int SO_Style_Radio     = 4;
    public static final int SO_Style_Choice    = 5;
    public static final int SO_Style_TextArea  = 6;

    /**
     * The constructors that take a name set `name`, `userName` and `oldName` to the same string;
     * afterwards each can be changed on its own.
     */
    String name = "";
    String userName = "";
    String description = "";
    String oldName = "";
    String xsdType = "string";
    
    int dataType = ET_None;
    int type = ET_None;
    /**
     * The corners are private copies: the constructors and setters copy the argument and the
     * getters return copies, so a caller's Dimension never aliases these fields.
     */
    Dimension start = new Dimension(0, 0);
    Dimension end   = new Dimension(0, 0);
    int justify = ET_LEFT;
    boolean password = false;
    boolean readOnly = false;
    /**
     * Raised by most setters and by the choice methods; setDescription, setOccurs,
     * setWhiteSpacePreserve and setUseDynamicClass leave it untouched.
     */
    boolean changed = false;
    boolean useDynamicClass = true;
    boolean whiteSpacePreserve = true;
    
    int occurs = 1;
    int inputStyle = SO_Style_Text;
    String checkedValue = "X";
    /**
     * Parallel lists: addChoice appends to both at once, so index i in each forms one label/value
     * pair.
     */
    Vector labelVect = new Vector();
    Vector valueVect = new Vector();



    /**
     * Leaves every field at its default, so the name is the empty string.
     */
    public editObject() {
    }

    public editObject( String name )
    {
        this.name       = name;
        this.userName   = name;
        this.oldName    = name;
        this.dataType   = ET_None;
    }

    public editObject( String name, int type )
    {
        this( name );
        this.type       = type;
    }

    /**
     * Copies both Dimensions, so later changes to the caller's objects do not move this region.
     */
    public editObject( String name, int type, Dimension start, Dimension end )
    {
        this( name, type );
        this.start      = new Dimension( start );
        this.end        = new Dimension( end );
    }

    public editObject( String name, int type,
                       Dimension start, Dimension end,
                       int justify, boolean password, boolean readOnly )
    {
        this( name, type, start, end );
        this.justify    = justify;
        this.password   = password;
        this.readOnly   = readOnly;
    }

    

    public boolean isChanged(){
        return changed;
    }

    public void setChanged( boolean change ){
        changed = change;
    }


    public void setXsdType( String xsdtype ){
      xsdType = xsdtype;
      changed = true;
    }


    public String getXsdType(){
      return xsdType;
    }



    public void setName( String name )
    {
        this.name = name;
        changed = true;
    }
    
    public String getName()
    {
        return name;
    }



    /**
     * A null or empty argument falls back to the current `name`, so the result depends on whether
     * setName ran first.
     */
    public void setUserName( String name )
    {
        if ((name == null) || (name.length() == 0))
            userName = this.name;
        else
            userName = name;
        changed = true;
    }
    
    public String getUserName()
    {
        return userName;
    }

    

    public void setOldName( String name )
    {
        this.oldName = name;
        changed = true;
    }

    public String getOldName()
    {
        return oldName;
    }


    /**
     * Unlike most setters, this one does not raise `changed`.
     */
    public void setDescription( String descr )
    {
        description = descr;
    }

    public String getDescription()
    {
        return description;
    }

    

    public void setType( int type )
    {
        this.type = type;
        changed = true;
    }
    
    public int getType()
    {
        return type;
    }



    public void setDataType( int type )
    {
        dataType = type;
        changed = true;
    }

    public int getDataType()
    {
        return dataType;
    }


    public void setStart( Dimension start )
    {
        this.start = new Dimension( start );
        changed = true;
    }

    public Dimension getStart()
    {
        return new Dimension( start );
    }

    

    public void setEnd( Dimension end )
    {
        this.end  = new Dimension( end );
        changed = true;
    }

    public Dimension getEnd()
    {
        return new Dimension( end );
    }

    

    public void setPassword( boolean password )
    {
        this.password = password;
        changed = true;
    }
    
    public boolean isPassword()
    {
        return password;
    }

    

    public void setJustify( int justify )
    {
        this.justify = justify;
        changed = true;
    }

    public int getJustify()
    {
        return justify;
    }

    /**
     * true gives ET_RIGHT and false gives ET_LEFT, so any other justify value stored earlier is
     * overwritten.
     */
    public void setRightJustify( boolean just ){
        if( just )
            justify = ET_RIGHT;
        else
            justify = ET_LEFT;
        changed = true;
    }
    
    public boolean isRightJustify(){
        return (justify == ET_RIGHT);
    }
    
    

    public void setReadOnly( boolean readOnly ){
        this.readOnly = readOnly;
        changed = true;
    }
    
    public boolean isReadOnly(){
        return readOnly;
    }

    //for radio
    public void setCheckedValue( String value )
    {
        checkedValue = value;
        changed = true;
    }
    
    public String getCheckedValue()
    {
        return checkedValue;
    }
    

    public void setInputStyle( int style )
    {
        inputStyle = style;
        changed = true;
    }
    
    public int getInputStyle()
    {
        return inputStyle;
    }
    



    public int getOccurs()
    {
        return occurs;
    }
    
    public void setOccurs( int i )
    {
        occurs = i;
    }
    
    
    

    public boolean isWhiteSpacePreserve()
    {
        return whiteSpacePreserve;
    }
    
    public void setWhiteSpacePreserve( boolean b )
    {
        whiteSpacePreserve = b;
    }
    
    
    

    public boolean isUseDynamicClass()
    {
        return useDynamicClass;
    }
    
    public void setUseDynamicClass( boolean b )
    {
        useDynamicClass = b;
    }
    
    
    

    /**
     * Starts new empty lists for labels and values; numChoices is 0 afterwards.
     */
    public void clearChoices(){
        labelVect = new Vector();
        valueVect = new Vector();
        changed = true;
    }

    public void addChoice( String label, String value ){
        labelVect.addElement( label );
        valueVect.addElement( value );
        changed = true;
    }
    
    public int numChoices(){
        return labelVect.size();
    }
    
    /**
     * Returns null for an index outside 0..numChoices()-1 instead of throwing.
     */
    public String getLabel( int index ){
        if ((index < 0) || (index >= labelVect.size()))
            return null;
        return (String)labelVect.elementAt( index );
    }

    public String getValue( int index ){
        if ((index < 0) || (index >= valueVect.size()))
            return null;
        return (String)valueVect.elementAt( index );
    }

    /**
     * Three-way quicksort on each element's start, ordered by the sign of T27page.comparePos
     * against the middle element. Each bucket keeps input order, so equal starts stay in their
     * original order. A Vector of size 0 or 1 is returned as is; otherwise a new Vector is built.
     * Example, with starts ordered A<B<C and input [C,A,B]: the pivot is A, so lss is empty, eql
     * is [A] and gtr is [C,B]. gtr then sorts around B to [B,C], giving [A,B,C].
     */
    public static Vector sort( Vector v ){
        Vector lss, eql, gtr;
        if (v.size() <= 1)
            return v;

        lss = new Vector();
        eql = new Vector();
        gtr = new Vector();

        // The pivot itself always lands in eql, so lss and gtr are each smaller than v and the
        // recursion ends.
        int compInd = v.size()/2;
        Dimension comp = ((editObject)v.elementAt( compInd )).getStart();
        for (int i = 0; i < v.size(); i++){
            editObject eo = (editObject)v.elementAt( i );
            Dimension item = eo.getStart();
            int x = T27page.comparePos( item, comp );
            if (x < 0)
                lss.addElement( eo );
            else
            if (x > 0)
                gtr.addElement( eo );
            else
                eql.addElement( eo );
        }

        if (lss.size() > 1)
            lss = sort( lss );

        if (gtr.size() > 1)
            gtr = sort( gtr );

        v = new Vector();
        for (int i = 0; i < lss.size(); i++)
            v.addElement( lss.elementAt( i ) );

        for (int i = 0; i < eql.size(); i++)
            v.addElement( eql.elementAt( i ) );

        for (int i = 0; i < gtr.size(); i++)
            v.addElement( gtr.elementAt( i ) );

        return v;
    }

    /**
     * Overloads rather than overrides Object.equals, so collections still compare by identity;
     * only the start and end corners are compared.
     */
    public boolean equals( editObject obj ){
        if (start.equals( obj.start ) && end.equals( obj.end ))
            return true;
        return false;
    }

    /**
     * Returns the prefix plus one more than the largest number found after the first "_" in any
     * name from either Vector. Names starting with "input" are skipped, and a suffix that is not
     * an integer is ignored by the catch. The prefix of existing names is not checked. Example:
     * dynamicRegion_0, recognitionField_4 and input_9 give "dynamicRegion_5". Null or empty
     * Vectors give suffix 0.
     */
    public static String getNextName( Vector v, Vector v2, int type ){
        int saveNum = 0, iNum;
        String name;
        if (type == SO_Recognition)
            name = "recognitionField_";
        else
            name = "dynamicRegion_";

        if ((v == null) && (v2 == null))
            return name + "0";

        if (v != null){
            for(int i = 0; i < v.size(); i++){
                String num;
                editObject eo = (editObject)v.elementAt( i );
                if (!eo.getName().startsWith("input")){
                    // With no "_" in the name, indexOf returns -1, so the whole name is parsed.
                    num = eo.getName().substring( eo.getName().indexOf("_")+1 ).trim();
                    try {
                        iNum = Integer.parseInt(num) + 1;
                        if ((iNum > saveNum))
                            saveNum = iNum;
                    } catch (Exception x){}
                }
            }
        }

        if (v2 != null){
            for( int i = 0; i < v2.size(); i++ ){
                String num;
                editObject eo = (editObject)v2.elementAt( i );
                if (!eo.getName().startsWith("input")){
                    num = eo.getName().substring( eo.getName().indexOf("_")+1 ).trim();
                    try {
                        iNum = Integer.parseInt(num) + 1;
                        if ((iNum > saveNum))
                            saveNum = iNum;
                    } catch (Exception x){}
                }
            }
        }
        return name + saveNum;
    }
}
