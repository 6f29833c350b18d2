/*
 * Abstract base for HTML widgets that sit in a parent/child tree and write themselves as markup.
 * Constructors attach the widget to a container and copy the container's visibility. `setVisible`
 * then keeps a widget hidden while its parent is hidden. Element state splits three ways: id,
 * class and title go into inherited fields, event handlers and other attributes go through
 * `setAttribute`, and style pairs sit in a two-dimensional array keyed by lowercased name. The
 * class-attribute helpers split the class string on spaces, edit the tokens and write back a
 * space-joined string. `printHtml` writes the start tag, optional text, the children and the end
 * tag.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.NotEqualsHtmlFormException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Setters return this so calls can be chained; subclasses supply the tag and decide whether the
 * widget is an input element.
 */
public abstract class HtmlWidget extends HtmlElement
{
	/**
	 * Attribute names used by the event-handler and other setters below; all are lowercase,
	 * matching how the attribute helpers lowercase names before storing.
	 */
	public static final String ONCLICK_ATTR_NAME    = "onclick";
	public static final String ONDBLCLICK_ATTR_NAME = "ondblclick";
	public static final String ONMOUSEDOWN_ATTR_NAME = "onmousedown";
	public static final String ONMOUSEUP_ATTR_NAME   = "onmouseup";
	public static final String ONMOUSEOVER_ATTR_NAME = "onmouseover";
	public static final String ONMOUSEMOVE_ATTR_NAME = "onmousemove";
	public static final String ONMOUSEOUT_ATTR_NAME  = "onmouseout";
	public static final String ONKEYPRESS_ATTR_NAME  = "onkeypress";
	public static final String ONKEYDOWN_ATTR_NAME = "onkeydown";
	public static final String ONKEYUP_ATTR_NAME   = "onkeyup";
	public static final String NAME_ATTR_NAME  = "name";
	public static final String SRC_ATTR_NAME  = "src";
	public static final String TYPE_ATTR_NAME  = "type";
	public static final String VISIBILITY_ATTR_NAME  = "visibility";
	public static final String CHECKED_ATTR_NAME   = "checked";
	public static final String READONLY_ATTR_NAME   = "readonly";
	public static final String MAXLENGTH_ATTR_NAME  = "maxlength";
	public static final String SIZE_ATTR_NAME  = "size";
	public static final String ONCHANGE_ATTR_NAME   = "onchange";
	public static final String COLS_ATTR_NAME      = "cols";
	public static final String ROWS_ATTR_NAME      = "rows";
	public static final String ONSELECT_ATTR_NAME   = "onselect";
	public static final String ONBLUR_ATTR_NAME   = "onblur";
	public static final String ONFOCUS_ATTR_NAME   = "onfocus";
	public static final String TABINDEX_ATTR_NAME   = "tabindex";
	public static final String DISABLED_ATTR_NAME   = "disabled";
	public static final String ROLE_ATTR_NAME   = "role";
	public static final String VALUE_ATTR_NAME   = "value";
	public static final String LABEL_ATTR_NAME   = "label";

	public static final String SELECT_TAG = "select";
	public static final String TR_TAG = "tr";
	public static final String DIV_TAG = "div";
	public static final String SPAN_TAG = "span";
	public static final String UL_TAG = "ul";
	public static final String IMG_TAG = "img";
	public static final String ALT_ATTR_NAME = "alt";
	public static final String TEXTAREA_TAG = "textarea";
	public static final String INPUT_TAG = "input";

	/**
	 * Private ARIA names, written only through `setAriaAttribute`, so the static `_ariaSupported`
	 * switch controls all of them at once.
	 */
	private static final String ARIA_DESCRIBEDBY_ATTR_NAME = "aria-describedby";
	private static final String ARIA_LABELLEDBY_ATTR_NAME  = "aria-labelledby";
	private static final String ARIA_REQUIRED_ATTR_NAME    = "aria-required";
	private static final String ARIA_EXPANDED_ATTR_NAME    = "aria-expanded";
	private static final String ARIA_LIVE_ATTR_NAME        = "aria-live";
	private static final String ARIA_DISABLED_ATTR_NAME    = "aria-disabled";
	private static final String ARIA_HIDDEN_ATTR_NAME      = "aria-hidden";
	private static final String ARIA_SELECTED_ATTR_NAME    = "aria-selected";
	private static final String ARIA_LABEL_ATTR_NAME       = "aria-label";

	// attribute for developers if aria attributes in UI Components shall be
	// rendered or not
	public static boolean _ariaSupported = true;

   /**
    * Visible flag; `setVisible` forces it to false while the parent is hidden, but a later change
    * of the parent's flag does not reach children.
    */
   protected boolean m_bVisible;
   /**
    * Only stored and read back through `setHideOutput` and `isHideOutput` in this class.
    */
   protected boolean hideOutput;
   /**
    * Set once by `destroy` and never cleared here.
    */
   protected boolean m_bDestroyed;
   protected HtmlContainerWidget m_objParentWidget;
   /**
    * Style pairs looked up by lowercased name; empty after construction and null after
    * `clearStyles`.
    */
   protected Object[][] styleAttributes;
	/**
	 * When true, `printHtml` passes the text through `HtmlUtils.htmlSpecialChars` before writing
	 * it.
	 */
	protected boolean m_bAutoEscape;
	/**
	 * Text content, written by `printHtml` only when `forceTextOut` is set.
	 */
	protected String m_sText;

	/**
	 * `forceTextOut` enables text output, and `textOutAtEnd` moves that text from before the
	 * children to after them.
	 */
	private boolean forceTextOut = false;
	private boolean textOutAtEnd = false;
	
	/**
	 * The parent registers the child first; if `addHtmlWidget` throws, the parent field and styles
	 * stay unset. A null parent throws `InvalidParentWidgetException` after `super()` has already
	 * run.
	 */
	public HtmlWidget( HtmlContainerWidget objParent)
		throws InvalidParentWidgetException, InvalidChildWidgetException
	{
		super();

		if( objParent != null)
		{
			objParent.addHtmlWidget( this);
			m_objParentWidget = objParent;
			// Needs the field assigned on the line above, since `getParent()` reads it; the widget
			// starts with its parent's visibility.
			setVisible( getParent().isVisible());
			styleAttributes = new Object[0][0];
		}
		else
			throw new InvalidParentWidgetException("This object cannot have a null parent.");
	}

	/**
	 * Same as the one-argument constructor, but the parent places the child at index `pos`.
	 */
	public HtmlWidget( HtmlContainerWidget objParent, int pos)
		throws InvalidParentWidgetException, InvalidChildWidgetException
	{
		super();

		if( objParent != null)
		{
			objParent.addHtmlWidget( this, pos);
			m_objParentWidget = objParent;
			setVisible( getParent().isVisible());
			styleAttributes = new Object[0][0];
		}
		else
			throw new InvalidParentWidgetException("This object cannot have a null parent.");
	}

	/**
	 * Same as the one-argument constructor, but the parent places the child relative to the
	 * existing sibling `after`.
	 */
	public HtmlWidget( HtmlContainerWidget objParent, HtmlWidget after)
		throws InvalidParentWidgetException, InvalidChildWidgetException
	{
		super();

		if( objParent != null)
		{
			objParent.addHtmlWidget( this, after);
			m_objParentWidget = objParent;
			setVisible( getParent().isVisible());
			styleAttributes = new Object[0][0];
		}
		else
			throw new InvalidParentWidgetException("This object cannot have a null parent.");
	}
	
	/**
	 * Root form with no parent; starts visible, and `setVisible` never clamps because there is no
	 * parent to check.
	 */
	public HtmlWidget()
	{
		m_objParentWidget = null;
		styleAttributes = new Object[0][0];
		m_bVisible = true;
	}

   public HtmlContainerWidget getParent()
   {
      return m_objParentWidget;
   }

	/**
	 * Recurses to the root before appending, so hash codes come out root first, each led by a
	 * space; for a root with hash 11 and a child with hash 22, calling on the child appends " 11
	 * 22".
	 */
	public void printHashTree( StringBuilder sb)
	{
		if( getParent() != null)
			getParent().printHashTree( sb);
		
		sb.append(" ").append(hashCode());
	}

   /**
    * Detaches from the old parent before adding to the new one. Visibility is only ever lowered
    * here: a hidden widget moved under a visible parent stays hidden.
    */
   protected void changeParent( HtmlContainerWidget objNewParent)
      throws NotEqualsHtmlFormException, InvalidChildWidgetException
   {
      if( m_objParentWidget != null)
         m_objParentWidget.removeHtmlWidget( this);

      objNewParent.addHtmlWidget( this);
      m_objParentWidget = objNewParent;

      if( !getParent().isVisible())
         setVisible( false);
   }

   /**
    * Same as `changeParent(objNewParent)`, but the new parent inserts the child at index
    * `nPosition`.
    */
   protected void changeParent( HtmlContainerWidget objNewParent, int nPosition)
      throws NotEqualsHtmlFormException, InvalidChildWidgetException
   {
      if( m_objParentWidget != null)
         m_objParentWidget.removeHtmlWidget( this);

      objNewParent.insertHtmlWidget(this, nPosition);
      m_objParentWidget = objNewParent;

      if( !getParent().isVisible())
         setVisible( false);
   }

	public HtmlWidget setAutoEscape( boolean bAutoEscape)
	{
		m_bAutoEscape = bAutoEscape;

		return this;
	}

	public boolean isAutoEscape()
	{
		return m_bAutoEscape;
	}

   /**
    * A request for true under a hidden parent stores false; a request for false is always stored.
    */
   public HtmlWidget setVisible( boolean bVisible)
   {
      // if the parent is not visible we can not set the visibility of this object to true
      if(  bVisible
			  && getParent() != null
			  && !getParent().isVisible()
		)
      {
         m_bVisible = false;
      }
      else
      {
         m_bVisible = bVisible;
      }

      return this;
   }

	/**
	 * Applies the same parent-visibility clamp as `setVisible(boolean)`.
	 */
	public HtmlWidget setVisible( HtmlWidget widget, boolean bVisible)
	{
		// if the parent is not visible we can not set the visibility of this object to true
		if(  bVisible
			    && getParent() != null
			    && !getParent().isVisible()
			)
		{
			m_bVisible = false;
		}
		else
		{
			m_bVisible = bVisible;
		}

		return this;
	}

   public boolean isVisible()
   {
      return m_bVisible;
   }

	/**
	 * Id, class and title write the inherited fields directly rather than going through
	 * `setAttribute`.
	 */
	public HtmlWidget setID( String sID)
	{
		_id = sID;

		return this;
	}

	public String getID()
	{
		return _id;
	}

	public HtmlWidget setClassAttribute( String sClass)
	{
		_hClass = sClass;

		return this;
	}

	public String getClassAttribute()
	{
		return _hClass;
	}

   /**
    * Each event setter stores the script text as an ordinary attribute under its `ON*_ATTR_NAME`
    * key, and the matching getter reads that key back.
    */
   public HtmlWidget setOnClick( String sOnClick)
   {
      setAttribute( ONCLICK_ATTR_NAME, sOnClick);

      return this;
   }

   public String getOnClick()
   {
      return getAttribute( ONCLICK_ATTR_NAME);
   }

	public HtmlWidget setOnDblClick( String sOnDblClick)
	{
		setAttribute( ONDBLCLICK_ATTR_NAME, sOnDblClick);

		return this;
	}

	public HtmlWidget setTitle( String title)
	{
		_title = title;

		return this;
	}

	public String getOnDblClick()
	{
		return getAttribute( ONDBLCLICK_ATTR_NAME);
	}

	public String getTitle()
	{
		return _title;
	}

   public HtmlWidget setOnMouseDown( String sOnMouseDown)
   {
      setAttribute( ONMOUSEDOWN_ATTR_NAME, sOnMouseDown);

      return this;
   }

   public String getOnMouseDown()
   {
      return getAttribute( ONMOUSEDOWN_ATTR_NAME);
   }

   public HtmlWidget setOnMouseUp( String sOnMouseUp)
   {
      setAttribute( ONMOUSEUP_ATTR_NAME, sOnMouseUp);

      return this;
   }

   public String getOnMouseUp()
   {
      return getAttribute( ONMOUSEUP_ATTR_NAME);
   }

   public HtmlWidget setOnMouseOver( String sOnMouseOver)
   {
      setAttribute( ONMOUSEOVER_ATTR_NAME, sOnMouseOver);

      return this;
   }

   public String getOnMouseOver()
   {
      return getAttribute( ONMOUSEOVER_ATTR_NAME);
   }

   public HtmlWidget setOnMouseMove( String sOnMouseMove)
   {
      setAttribute( ONMOUSEMOVE_ATTR_NAME, sOnMouseMove);

      return this;
   }

   public String getOnMouseMove()
   {
      return getAttribute( ONMOUSEMOVE_ATTR_NAME);
   }

   public HtmlWidget setOnMouseOut( String sOnMouseOut)
   {
      setAttribute( ONMOUSEOUT_ATTR_NAME, sOnMouseOut);

      return this;
   }

   public String getOnMouseOut()
   {
      return getAttribute( ONMOUSEOUT_ATTR_NAME);
   }

   public HtmlWidget setOnKeyPress( String sOnKeyPress)
   {
      setAttribute( ONKEYPRESS_ATTR_NAME, sOnKeyPress);

      return this;
   }

   public String getOnKeyPress()
   {
      return getAttribute( ONKEYPRESS_ATTR_NAME);
   }

   public HtmlWidget setOnKeyDown( String sOnKeyDown)
   {
		setAttribute( ONKEYDOWN_ATTR_NAME, sOnKeyDown);

      return this;
   }

   public String getOnKeyDown()
   {
		return getAttribute( ONKEYDOWN_ATTR_NAME);
   }

	public HtmlWidget setOnKeyUp( String sOnKeyUp)
	{
		setAttribute( ONKEYUP_ATTR_NAME, sOnKeyUp);

		return this;
	}

	/**
	 * Stores the value as the plain "name" attribute.
	 */
	public HtmlWidget setName( String name)
	{
		setAttribute( NAME_ATTR_NAME, name);

		return this;
	}

	public String getOnKeyUp()
	{
		return getAttribute( ONKEYUP_ATTR_NAME);
	}

   /**
    * Needs a parent: for a widget built with the no-argument constructor `m_objParentWidget` is
    * null, so the first line throws `NullPointerException` before any flag is set.
    */
   public void destroy()
   {
      m_objParentWidget.removeHtmlWidget( this);
      m_bDestroyed = true;

      setAlive( false);
   }

   public boolean isDestroyed()
   {
      return m_bDestroyed;
   }

   // if there is no ":" then the styleDefinition is considered as attribute name, a value of "" will be used, this can be used for boolean style attributes
	public HtmlWidget setStyleAttribute( String styleDefinition)
	{
		if( styleDefinition != null && styleDefinition.length() > 0)
		{
			// Splits at the first colon only and does not trim. "color:red" gives key "color" and
			// value "red"; "a:b:c" gives "a" and "b:c"; "color: red" keeps the leading space in
			// the value.
			int sepPos = styleDefinition.indexOf( ":");
			if( sepPos >= 0)
			{
				String key = styleDefinition.substring(0, sepPos);
				String value = styleDefinition.substring( sepPos + 1);

				setStyleAttribute( key, value);
			}
			else
				setStyleAttribute( styleDefinition, "");
		}

		return this;
	}

	/**
	 * Each ';'-separated part goes to `setStyleAttribute(String)`: "color:red;width:10px" makes
	 * two calls. That method ignores empty parts.
	 */
	public HtmlWidget setStyleAttributes( String styleDefinition)
	{
		if( styleDefinition != null && styleDefinition.length() > 0)
		{
			String[] parts = StringUtil.split( styleDefinition, ";");
			for( int p = 0; p < parts.length; p++)
			{
				setStyleAttribute( parts[ p]);
			}
		}

		return this;
	}

   /**
    * The name is lowercased, so "Color" and "color" are the same entry; a null value removes the
    * entry, and a null or empty name throws.
    */
   public HtmlWidget setStyleAttribute( String sName, String sValue) throws InvalidAttributeException
   {
      if( sName != null && sName.length() != 0)
      {
         if( sValue == null)
            styleAttributes = ArrayUtil.removeFrom2DimArray( styleAttributes, sName.toLowerCase());
         else
            styleAttributes = ArrayUtil.addTo2DimArray( styleAttributes, new Object[][]{{sName.toLowerCase()},{sValue}});
      }
      else
         throw new InvalidAttributeException("Cannot have a null attribute name.");

      return this;
   }

   /**
    * Returns null for a null or empty name, for an unknown name, or after `clearStyles` has nulled
    * the array.
    */
   public String getStyleAttribute( String sName)
   {
      String sValue = null;

      if( styleAttributes != null && sName != null && sName.length() != 0)
         sValue = (String) ArrayUtil.get2Dim( styleAttributes, 0, sName.toLowerCase());

      return sValue;
   }

   /**
    * Static helper on a caller-owned array; callers must keep the returned array, because adding
    * or removing can return a different one.
    */
   public static Object[][] setAttribute( Object[][] vals, String sName, String sValue)
      throws InvalidAttributeException
   {
      if( sName != null && sName.length() != 0)
      {
         if( sValue == null)
            vals = ArrayUtil.removeFrom2DimArray( vals, sName.toLowerCase());
         else
            vals = ArrayUtil.addTo2DimArray( vals, new Object[][]{{sName.toLowerCase()},{sValue}});
      }
      else
         throw new InvalidAttributeException("Cannot have a null attribute name.");

      return vals;
   }

   /**
    * Lowercases the name before the lookup, matching what the static `setAttribute` stores; a null
    * or empty name gives null.
    */
   public static String getAttribute( Object[][] vals, String sName)
   {
      String sValue = null;

      if( sName != null && sName.length() != 0)
         sValue = (String) ArrayUtil.get2Dim( vals, 0, sName.toLowerCase());

      return sValue;
   }

   @Override
   public Object[][] getStyleAttributes()
	{
		// Array `clone` is shallow, so the returned outer array is new but its row arrays are
		// shared with this widget.
		return styleAttributes != null ? styleAttributes.clone() : null;
	}

   /**
    * Keeps the given array itself, without copying, so later changes by the caller show up in this
    * widget.
    */
   public HtmlWidget setStyleAttributes( Object[][] sattribs)
	{
		styleAttributes = sattribs;

		return this;
	}

	/**
	 * Starts with this widget, then walks up the tree. A widget matches if its whole class string
	 * equals `className` ignoring case, or if one token matches; for class "btn primary",
	 * "primary" matches by token and "BTN PRIMARY" by whole string.
	 */
	public HtmlWidget getParent( String className)
	{
		if(  isClass( className)
			|| hasClass( className)
			)
			return this;
		else if( getParent() != null)
			return getParent().getParent( className);
		else
			return null;
	}

	/**
	 * Also starts with this widget; compares tag names ignoring case and returns null once the
	 * root is passed without a match.
	 */
	public HtmlWidget getParentByTag( String tagName)
	{
		if( getTagName() != null && getTagName().equalsIgnoreCase( tagName))
			return this;
		else if( getParent() != null)
			return getParent().getParentByTag( tagName);
		else
			return null;
	}

	public String getText()
	{
		return m_sText;
	}

	public HtmlWidget setHideOutput( boolean hide)
	{
		hideOutput = hide;
		return this;
	}

	public boolean isHideOutput()
	{
		return hideOutput;
	}

	@Override
	public HtmlWidget setAttribute( String sName, String sValue) throws InvalidAttributeException
	{
		super.setAttribute( sName, sValue);

		return this;
	}

	/**
	 * `Boolean.TRUE` becomes "true", `Boolean.FALSE` becomes "false", and null is passed on as a
	 * null value.
	 */
	public HtmlWidget setBooleanAttribute( String sName, Boolean bValue)
		throws InvalidAttributeException
	{
		return setAttribute( sName, bValue != null ? Boolean.toString( bValue.booleanValue()) : null);
	}

	/**
	 * "jax-empty-td" counts as no class and is replaced outright. Otherwise `className` is split
	 * on spaces and each missing token is appended: class "a b" plus "b c" gives "a b c".
	 */
	public HtmlWidget appendClassAttribute( String className)
	{
		if( className != null)
		{
			String classDef = getClassAttribute();
			if( classDef == null || classDef.length() == 0 || classDef.equals("jax-empty-td"))
				setClassAttribute( className);
			else if( className != null)
			{
				// The buffer is created only when a token is actually missing, so the class
				// attribute is not rewritten when nothing changes.
				StringBuffer newClassNames = null;
				boolean found = false;
				String[] clArr = TextTools.tokenize( classDef, " ");
				String[] addCLArr = TextTools.tokenize( className, " ");
				for( int i = 0; i < addCLArr.length; i++)
				{
					if( ArrayUtil.contains( clArr, addCLArr[ i]) == -1)
					{
						if( newClassNames == null)
							newClassNames = new StringBuffer( classDef);
						newClassNames.append(" ").append( addCLArr[ i]);
						found = true;
					}
				}
				if( found)
					setClassAttribute( newClassNames.toString());
			}
		}

		return this;
	}

	/**
	 * Each array entry is checked as one whole token and null entries are skipped; an empty or
	 * "jax-empty-td" class is replaced by the entries joined with spaces.
	 */
	public HtmlWidget appendClassAttributes( String... classNames)
	{
		if( classNames != null && classNames.length > 0)
		{
			String classDef = getClassAttribute();
			if( classDef == null || classDef.length() == 0 || classDef.equals("jax-empty-td"))
				setClassAttribute( ArrayUtil.toString( classNames, " ", true));
			else
			{
				StringBuffer newClassNames = null;
				boolean found = false;
				String[] clArr = TextTools.tokenize( classDef, " ");
				for( int i = 0; i < classNames.length; i++)
				{
					if( classNames[ i] != null && ArrayUtil.contains( clArr, classNames[ i]) == -1)
					{
						if( newClassNames == null)
							newClassNames = new StringBuffer( classDef);
						newClassNames.append(" ").append( classNames[ i]);
						found = true;
					}
				}
				if( found)
					setClassAttribute( newClassNames.toString());
			}
		}

		return this;
	}

	/**
	 * Puts the class in front of the existing ones: "b c" plus "a" gives "a b c". `className` is
	 * not split, and nothing changes if it is already a token.
	 */
	public HtmlWidget appendClassAttributeAtStart( String className)
	{
		if( className != null)
		{
			String classDef = getClassAttribute();
			if( classDef == null || classDef.length() == 0 || classDef.equals("jax-empty-td"))
				setClassAttribute( className);
			else if( className != null)
			{
				StringBuffer newClassNames = null;
				boolean found = false;
				String[] clArr = TextTools.tokenize( classDef, " ");
				if( ArrayUtil.contains( clArr, className) == -1)
				{
					if( newClassNames == null)
						newClassNames = new StringBuffer( className);
					newClassNames.append(" ").append( classDef);
					found = true;
				}
				if( found)
					setClassAttribute( newClassNames.toString());
			}
		}

		return this;
	}

	/**
	 * Replaces `from` in place so token order is kept: "a b c" with from "b" and to "x" gives "a x
	 * c". If `from` is absent, `to` is appended unless already present. A null `from` delegates to
	 * append, a null `to` to remove, and an empty class attribute is left unchanged.
	 */
	public HtmlWidget switchClassAttribute( String from, String to)
	{
		if( from == null)
			return appendClassAttribute( to);

		if( to == null)
			return removeClassAttribute( from);

		String classDef = getClassAttribute();
		if( (classDef != null && classDef.length() > 0)
			||  "jax-empty-td" == classDef)
		{
			String[] clArr = TextTools.tokenize( classDef, " ");
			int clPos = ArrayUtil.contains( clArr, from);
			if( clPos >= 0)
			{
				clArr[ clPos] = to;
				setClassAttribute( ArrayUtil.toString( clArr, " "));
			}
			else if( ArrayUtil.contains( clArr, to) == -1)
				setClassAttribute( classDef + " " + to);
		}

		return this;
	}

	/**
	 * Splits `className` on spaces and removes the first occurrence of each token: "a b c" minus
	 * "b c" gives "a". An empty result sets the class to null rather than "".
	 */
	public HtmlWidget removeClassAttribute( String className)
	{
		if( className != null)
		{
			String classDef = getClassAttribute();
			if( classDef != null && classDef.length() > 0)
			{
				boolean found = false;
				String[] clArr = TextTools.tokenize( classDef, " ");
				String[] removeCLArr = TextTools.tokenize( className, " ");
				for( int i = 0; i < removeCLArr.length; i++)
				{
					int clPos = ArrayUtil.contains( clArr, removeCLArr[ i]);
					if( clPos >= 0)
					{
						clArr = ArrayUtil.removePos( clArr, clPos);
						found = true;
					}
				}
				if( clArr == null || clArr.length == 0)
					setClassAttribute( null);
				else if( found)
					setClassAttribute( ArrayUtil.toString( clArr, " "));
			}
		}

		return this;
	}

	/**
	 * Like `removeClassAttribute`, but each array entry is matched as one whole token and is not
	 * split.
	 */
	public HtmlWidget removeClassAttributes( String... classNames)
	{
		if( classNames != null)
		{
			String classDef = getClassAttribute();
			if( classDef != null && classDef.length() > 0)
			{
				boolean found = false;
				String[] clArr = TextTools.tokenize( classDef, " ");
				for( int i = 0; i < classNames.length; i++)
				{
					int clPos = ArrayUtil.contains( clArr, classNames[ i]);
					if( clPos >= 0)
					{
						clArr = ArrayUtil.removePos( clArr, clPos);
						found = true;
					}
				}
				if( clArr == null || clArr.length == 0)
					setClassAttribute( null);
				else if( found)
					setClassAttribute( ArrayUtil.toString( clArr, " "));
			}

		}

		return this;
	}

	public HtmlWidget setText( String sText)
	{
		m_sText = sText;

		return this;
	}

	/**
	 * Sets the text and the force flag together, so `printHtml` writes the text only if `forceOut`
	 * is true.
	 */
	public HtmlWidget setText( String sText, boolean forceOut)
	{
		setText( sText);
		setForceTextOut( forceOut);

		return this;
	}

	public abstract boolean isInputElement();
	
	public HtmlWidget clearStyles()
	{
		styleAttributes = null;

		return this;
	}
	
	/**
	 * Return type is `HtmlElement` rather than `HtmlWidget`, so chained calls after this setter
	 * see only `HtmlElement` methods.
	 */
	public HtmlElement setForceTextOut( boolean force)
	{
		forceTextOut = force;

		return this;
	}

	public HtmlElement setTextOutAtEnd( boolean end)
	{
		textOutAtEnd = end;

		return this;
	}

	public boolean isTextOutAtEnd()
	{
		return textOutAtEnd;
	}

	public boolean isForceTextOut()
	{
		return forceTextOut;
	}

	/**
	 * A filter that rejects this element suppresses the whole subtree, tags included. Otherwise
	 * the output runs: start tag, text before children, children in collection order with
	 * print-last ones after the rest, text at end, end tag. The children are the supplied
	 * collection, not read from this widget.
	 */
	@Override
	protected void printHtml( PrintWriter objWriter, int nOutputType, Collection clChildElements, HtmlPrintFilter filter)
		throws IOException
	{
		if( filter == null || !filter.filterElement( this))
		{
			// Both tags are generated before anything is printed; a null or empty tag string is
			// skipped, so an element can print only its content.
			String sStartTag = genStartTag( nOutputType, filter);
			String sEndTag = genEndTag( nOutputType);

			if( sStartTag != null && sStartTag.length() != 0)
				objWriter.print( sStartTag);
			// Text before the children, escaped when auto-escape is on; only when forced, not
			// marked for the end, and not null.
			if(    isForceTextOut()
					&& !isTextOutAtEnd()
					&& getText() != null
				)
			{
				if( isAutoEscape())
					objWriter.print( HtmlUtils.htmlSpecialChars(getText()));
				else
					objWriter.print( getText());
			}
			// Children flagged print-last are held in _last and written after the loop, in order,
			// behind their siblings. Children whose printToStream() is false are skipped entirely.
			List<HtmlElement> _last = new ArrayList<HtmlElement>();
			if( clChildElements != null)
			{
				Iterator it = clChildElements.iterator();
				for( ; it.hasNext();)
				{
					HtmlElement objElement = (HtmlElement) it.next();
					if( objElement.printToStream())
					{
						if( objElement.isPrintLast())
						{
							_last.add( objElement);
						}
						else
						{
							objElement.printHtml( objWriter, nOutputType, filter);
						}
					}
				}

				for( HtmlElement objLast : _last)
					objLast.printHtml( objWriter, nOutputType, filter);
			}

			// The same text at the other position, so at most one of the two blocks prints it.
			if(    isForceTextOut()
				    && isTextOutAtEnd()
				    && getText() != null
				)
			{
				if( isAutoEscape())
					objWriter.print( HtmlUtils.htmlSpecialChars(getText()));
				else
					objWriter.print( getText());
			}

			if( sEndTag != null && sEndTag.length() != 0)
				objWriter.print( sEndTag);
		}
	}
	
	/**
	 * Token match against the space-separated class string, unlike `isClass`, which compares the
	 * whole string.
	 */
	public boolean hasClass( String className)
	{
		String classDef = getClassAttribute();
		if( classDef != null && className != null)
		{
			String[] clArr = TextTools.tokenize( classDef, " ");
			if( ArrayUtil.contains( clArr, className) != -1)
				return true;
		}

		return false;
	}

	/**
	 * True only if the whole class string equals the argument ignoring case: class "a b" gives
	 * true for "A B" and false for "a".
	 */
	public boolean isClass( String classIdentifier)
	{
		String classDef = getClassAttribute();
		if( classDef != null && classDef.equalsIgnoreCase( classIdentifier))
			return true;

		return false;
	}




	/************************************************************************************************************
	 * aria attributes everywhere
	 ************************************************************************************************************/
	public HtmlWidget setAriaAttribute( String sName, String sValue) throws InvalidAttributeException
	{
		// `_ariaSupported` is static, so turning it off silently drops ARIA attributes for every
		// widget; `setRole` uses `setAttribute` and is not affected.
		if(_ariaSupported) {
			super.setAttribute( sName, sValue);	
		}

		return this;
	}
	
	public HtmlWidget setRole(String role) {
		this.setAttribute(ROLE_ATTR_NAME, role);
		return this;
	}
	
	public HtmlWidget setAriaLabel(String label) {
		this.setAriaAttribute(ARIA_LABEL_ATTR_NAME, label);
		return this;
	}
	
	public HtmlWidget setAriaDescribedBy(String id) {
		this.setAriaAttribute(ARIA_DESCRIBEDBY_ATTR_NAME, id);
		return this;
	}
	
	public HtmlWidget setAriaLabelledBy(String id) {
		this.setAriaAttribute(ARIA_LABELLEDBY_ATTR_NAME, id);
		return this;
	}
	
	public HtmlWidget setAriaLive(String value) {
		this.setAriaAttribute(ARIA_LIVE_ATTR_NAME, value);
		return this;
	}
	
	/**
	 * Boolean ARIA states are turned into strings by `StringUtil.toString` before going through
	 * the ARIA switch.
	 */
	public HtmlWidget setAriaRequired(Boolean required) {
		this.setAriaAttribute(ARIA_REQUIRED_ATTR_NAME, StringUtil.toString(required));
		return this;
	}
	
	public HtmlWidget setAriaDisabled(Boolean disabled) {
		this.setAriaAttribute(ARIA_DISABLED_ATTR_NAME, StringUtil.toString(disabled));
		return this;
	}
	
	public HtmlWidget setAriaExpanded(Boolean expanded) {
		this.setAriaAttribute(ARIA_EXPANDED_ATTR_NAME, StringUtil.toString(expanded));
		return this;
	}
	
	public HtmlWidget setAriaHidden(Boolean hidden) {
		this.setAriaAttribute(ARIA_HIDDEN_ATTR_NAME, StringUtil.toString(hidden));
		return this;
	}
	
	public HtmlWidget setAriaSelected(Boolean selected) {
		this.setAriaAttribute(ARIA_SELECTED_ATTR_NAME, StringUtil.toString(selected));
		return this;
	}





	/**
	 * Base versions for widgets that hold no children: the first two return this unchanged, the
	 * by-class and by-tag versions return null.
	 */
	public HtmlWidget removeHtmlWidget( HtmlWidget objHtmlWidget)
	{
		return this;
	}

	public HtmlWidget removeAllHtmlWidgets()
	{
		return this;
	}

	public HtmlWidget removeHtmlWidgetsByClass( String className)
	{
		return null;
	}

	public HtmlWidget removeHtmlWidgetsByTag( String name)
	{
		return null;
	}

	/**
	 * Overridden only to narrow the return type to `HtmlWidget` for chaining.
	 */
	@Override
	public HtmlWidget setDataAttribute(String sName, String sValue) throws InvalidAttributeException {
		super.setDataAttribute(sName, sValue);
		return this;
	}
	
	/**
	 * Hook for widgets that need a browser side initialization of their
	 * html content; does nothing by default.
	 */ 
	public void callBrowserInit( Type aType, HttpServletRequest request
      , String componentID, String visualizerID
      , String initValue, boolean focusInput, String docID, String language
      , boolean concernAllVisualizer)
	{
	}
 
}
