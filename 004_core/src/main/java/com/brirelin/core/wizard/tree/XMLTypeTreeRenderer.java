/*
 * Renders trees of Type nodes as XML-style tags named the same way as in XMLTreeRenderer,
 * differing only in leaf content. A leaf whose Type is simple gets its escaped display value after
 * the opening tag, followed directly by the escaped user object when one is present. Leaves with
 * non-simple types or no data, and all inner nodes, get only their tags.
 */
package com.brirelin.core.wizard.tree;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.tree.GenericTreeNode;

import java.io.PrintWriter;

public class XMLTypeTreeRenderer<U> extends XMLTreeRenderer<Type, U>
{
    
    public XMLTypeTreeRenderer(PrintWriter writer)
    {
        super(writer);
    }

    /**
     * Writes the opening tag of a node (with the value of a simple leaf) or its closing tag.
     * 
     * @param genericTreeNode node to render
     * @param in true for the opening tag, false for the closing tag
     */
    public void render(GenericTreeNode<Type, U> genericTreeNode, boolean in)
    {
        boolean isLeaf = genericTreeNode.isLeaf();
        String  name   = "null";

        // A type printing as "items[3]" gives the tag name items3, and one printing as "7" gives
        // NUM7.
        if(genericTreeNode.getData() != null )
        {
            name = StringUtil.replace(genericTreeNode.getData().toString(), "/", "");
        }
        
        // Check if empty
        boolean hasName = !StringUtil.isEmpty(name);

        if (hasName)
        {
            name = StringUtil.replace(name, " ", "");
            name = StringUtil.replace(name, "[", "");
            name = StringUtil.replace(name, "]", "");

            if (StringUtil.isNumeric(name))
                name = "NUM" + name;

            if (in == true)
            {
                _writer.append("<");
                _writer.append(name);
                _writer.append(">");

                // The display value and user object are joined with no separator, so a display
                // value "10" and user object "kg" write 10kg.
                if (isLeaf && genericTreeNode.getData() != null && genericTreeNode.getData().isSimple())
                {
                    _writer.append(StringUtil.escapeXML(genericTreeNode.getData().getDisplayValue()));
                    
                    if(genericTreeNode.getUserObject() != null)
                    {
                        _writer.append(StringUtil.escapeXML(genericTreeNode.getUserObject().toString()));
                    }
                }
            }
            else
            {
                // Closing calls write only the tag; content is written on the opening call alone.
                _writer.append("</");
                _writer.append(name);
                _writer.append(">");
            }
        }
      
    
    }
}
