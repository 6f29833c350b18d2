/*
 * Writes a GenericTreeNode as XML-style tags to a PrintWriter, one tag per call: render with in
 * true writes the opening tag, plus the escaped user object for a leaf, and with in false writes
 * the closing tag. The tag name is the node data's toString with slashes, spaces and square
 * brackets removed.
 */
package com.brirelin.core.wizard.tree;

import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.tree.GenericTreeNode;

import java.io.PrintWriter;

public class XMLTreeRenderer<T, U> extends AbstractTreeRenderer<T, U>
{

    protected PrintWriter _writer = null;
    
    public XMLTreeRenderer(PrintWriter writer)
    {
        _writer = writer;
    }
    
    public PrintWriter getWriter()
    {
        return _writer;
    }

    public void render(GenericTreeNode<T, U> genericTreeNode, boolean in)
    {
        boolean isLeaf = genericTreeNode.isLeaf();
        // A node without data is written as a tag named null.
        String  name   = "null";
        
        if (genericTreeNode.getData() != null)
            name = StringUtil.replace(genericTreeNode.getData().toString(), "/", "");

        // Check if empty
        boolean hasName = !StringUtil.isEmpty(name);

        // Emptiness is checked after only slashes are removed, so data "/" writes nothing on
        // either call.
        if(hasName)
        {
            name = StringUtil.replace(name, " ", "");
            name = StringUtil.replace(name, "[", "");
            name = StringUtil.replace(name, "]", "");

            // XML names cannot start with a digit, so "[12]" becomes "12" and then "NUM12".
            if (StringUtil.isNumeric(name))
                name = "NUM" + name;

            // Tags stay nested only if each true call is matched by a false call for the same node
            // after its children.
            if (in == true)
            {
                _writer.append("<");
                _writer.append(name);
                _writer.append(">");
                
                if (isLeaf && genericTreeNode.getUserObject() != null)
                    _writer.append(StringUtil.escapeXML(genericTreeNode.getUserObject().toString()));
            }
            else
            {
                _writer.append("</");
                _writer.append(name);
                _writer.append(">");
            }
        }        
    }
    
}
