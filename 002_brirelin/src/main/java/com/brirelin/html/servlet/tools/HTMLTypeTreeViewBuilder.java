/*
 * Builds the HTML tree view of the DOM's types and keeps a stepwise selection over it. getMainTree
 * gathers the visible type structure from the DOM root, narrows it to the first node shown as a
 * tree node, compacts it with visTreeModifier and renders it through an HTMLTreeUL and a JSTree
 * decorator. The model is rebuilt only while _refresh is set. The initial value, domChanged and
 * setTreeSelection raise that flag, and getMainTree clears it. getNextTreeEntry and
 * getPrevTreeEntry step through the cached model.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.Acceptor;
import com.brirelin.core.util.tree.CompactModifier;
import com.brirelin.core.util.tree.GenericTree;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.visualizers.divareas.JSTreeTypeTreeModelNodeDecorator;
import com.brirelin.objectivehtml.htmlwidget.HTMLTreeUL;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;

import java.util.List;

public class HTMLTypeTreeViewBuilder implements HTMLConstants, DOMChangeListener
{
  private DOMHandler _domHandler;
  private Type _treeSelection;
  /**
   * Cached tree model built by getMainTree. setTreeSelection and the navigation methods read this
   * field directly, so getMainTree must have run before they are used.
   */
  private GenericTree<Type, Type> _genericTreeModel;
  /**
   * Node of the model that matches the current selection; getMainTree passes it to the decorator.
   */
  private GenericTreeNode<Type, Type> _genericTreeSelection;
  private JSTreeTypeTreeModelNodeDecorator _decorator = null;
  private HTMLTreeUL _tree = null;
  private String _treeID = null;
  private boolean _refresh = true;  

  public HTMLTypeTreeViewBuilder(DOMHandler domHandler, String treeID)
  {
    _domHandler = domHandler;
    // Registering here lets domChanged mark the model stale when the DOM structure changes.
    _domHandler.getDOM().addDOMChangeListener(this);
    _treeID = treeID;
  }
  
  public String getTreeID()
  {
    return _treeID;
  }
  
  
  public void setTreeSelection(Type treeSelection)
  {
    _treeSelection = treeSelection;
    if (_treeSelection != null)
    {
      // Fires a UI selection event on the selected type's DOM, then looks the type up starting
      // from the model root. The method also sets _refresh, so a selection change alone makes the
      // next getMainTree rebuild the model.
      _treeSelection.getDOM().fireDOMChanged(DOMChangeEvent.DOM_UI_SELECTION(_treeSelection, null, DOMChangeEvent.UI_SELECTION_NAMES.selectTreeEntry));
      setGenericTreeSelection(_genericTreeModel.getRoot().find(_treeSelection));
    }
    _refresh = true;
  }
  
  private HTMLTreeUL getTree()
  {
    return _tree;
  }
  
  /**
   * Created lazily once and then reused, so any state it holds carries across getMainTree calls.
   */
  public JSTreeTypeTreeModelNodeDecorator getDecorator()
  {
    if (_decorator == null)
      {
        _decorator = new JSTreeTypeTreeModelNodeDecorator(getDomHandler(), null); 
      }
      return _decorator;
  }

  public GenericTree<Type, Type> getGenericTreeModel()
  {
    if (_genericTreeModel == null)
    {
      _genericTreeModel = new GenericTree<Type, Type>();
    }
    return _genericTreeModel;
  }

  /**
   * Shared compaction rules for the model. A node can be compacted unless it has a UI definition
   * whose style is shown as a tree node. A node stays relevant if it is a tree node or has
   * children. Expansion and parent compaction are switched off.
   */
  public static CompactModifier<Type, Object> visTreeModifier = new CompactModifier<Type, Object>()
  {

    @Override
    public boolean compact(GenericTreeNode<Type, Object> nodeToCompact)
    {
      return this.isCompactable(nodeToCompact);
    }

    @Override
    public boolean canExpand()
    {
      return false;
    }

    @Override
    public boolean isCompactable(GenericTreeNode<Type, Object> node)
    {
      if (node.getData().hasUIDefinition())
      {
        if (node.getData().getStyle().isRepresentedAsTreeNode())
        {
          return false;
        }
        else
        {
          return true;
        }
      }
      else
      {
        return true;
      }
    }

    @Override
    public void expand(GenericTreeNode<Type, Object> parentNode)
    {
    }

    @Override
    public boolean compactParent(GenericTreeNode<Type, Object> nodeToCompact)
    {
      return false;
    }

    @Override
    public boolean isRelevant(GenericTreeNode<Type, Object> node)
    {
      if (node.getData().getStyle().isRepresentedAsTreeNode())
      {
        return true;
      }
      else
      {
        return node.getNumberOfChildren() > 0;
      }
    }
  };

  /**
   * Filters the gathered nodes. A simple type is kept only if its style is shown as a tree node;
   * any other type is always kept.
   */
  Acceptor<GenericTreeNode<Type, Object>> simpleAcceptor = new Acceptor<GenericTreeNode<Type, Object>>()
      {

        @Override
        public boolean accept(GenericTreeNode<Type, Object> rootNode)
        {
          if (rootNode.getData().isSimple())
          {
            return rootNode.getData().getStyle().isRepresentedAsTreeNode();
          }
          ;
          return true;
        }
  };


  public String getMainTree(Type treeSelection)
  {
    // A fresh HTMLTreeUL is created on every call, even when the cached model is reused.
    _tree = new HTMLTreeUL(new HtmlDiv().setID(getTreeID()), getTreeID(),null,null);

    GenericTreeNode<Type, Type> rootNode = null;
    if (_refresh)
    {
      rootNode = DOMHelper.getAllSelectedVisStructureChilds(new GenericTreeNode<Type, Type>(getDomHandler().getDOM().getRootType()), false, null, false, simpleAcceptor);
      GenericTreeNode<Type, Type> newRootNode = evalRootNode(rootNode);
      if (newRootNode != null)
      {
        // Takes the parent of the found node as the root so that node's siblings stay in view,
        // then clearParents detaches it from the rest. If no tree node is found, the gathered root
        // is kept.
        rootNode = newRootNode.getParent() != null ? newRootNode.getParent() : newRootNode;
        rootNode.clearParents();
      }
      getGenericTreeModel().setRoot(rootNode);
      getGenericTreeModel().clearTreeStructure(rootNode, visTreeModifier);
    }

    // Runs after the rebuild so the selection is looked up in the current model. It raises
    // _refresh again, which is reset further down.
    setTreeSelection(treeSelection);

    getDecorator().setGenericTreeSelection(_genericTreeSelection);
    rootNode = getGenericTreeModel().getRoot();
      getTree().buildHTMLTree(null, rootNode, getDecorator());
      // Expands the tree to the initial depth set in the DOM's global definition.
      getTree().expand(_domHandler.getDOM().getGlobalDefinition().getInitialTreeExpandDepth(), -1, getDecorator());
    _refresh = false;
    return getTree().toString(1);
  }
  
  /**
   * Depth-first, pre-order search for the first node whose style is shown as a tree node. It
   * returns null if the subtree has no such node.
   */
  private GenericTreeNode<Type,Type> evalRootNode(GenericTreeNode<Type,Type> rootNode)
  {
      if (rootNode.getData().getStyle().isRepresentedAsTreeNode())
        return rootNode;

      List<GenericTreeNode<Type, Type>> posRoots = rootNode.getChildren();
      for (int p = 0; p < posRoots.size(); p++)
      {
        GenericTreeNode<Type, Type> n = posRoots.get(p);
        GenericTreeNode<Type,Type> evalChild = evalRootNode(n);
        if (evalChild != null)
        {
          return evalChild;          
        }
      }
      return null;
  }
  
  public DOMHandler getDomHandler()
  {
    return _domHandler;
  }

  /**
   * Drops all held references. Methods that reach the DOM handler or the model depend on these
   * references, so call this only when the builder is finished with.
   */
  public void release()
  {
    _domHandler = null;
    _treeSelection = null;
    _genericTreeModel = null;
    _genericTreeSelection = null;
    _decorator = null;
    _tree = null;
  }

  public Type getTreeSelection()
  {
    return _treeSelection;
  }
  
  /**
   * Steps forward from the selection, skipping nodes not shown as tree nodes. With no selection it
   * starts from the root and checks it like any other node. When the walk runs past the end it
   * falls back to the root without checking the root's style. Example: a selection on the last
   * tree-node entry yields the root.
   */
  public Type getNextTreeEntry()
  {
    GenericTreeNode<Type, Type> nextNode = null;
    if (_genericTreeSelection != null)
    {
      nextNode = _genericTreeModel.find(getGenericTreeSelection());
    }
    if (nextNode != null)
      nextNode = nextNode.getNextNode();
    if (nextNode == null)
      nextNode = _genericTreeModel.getRoot();
    while (nextNode != null && !nextNode.getData().getStyle().isRepresentedAsTreeNode())
    {
      nextNode = nextNode.getNextNode();
    }
    if (nextNode == null)
      nextNode = _genericTreeModel.getRoot();
    
    this.setGenericTreeSelection(nextNode);
    return _genericTreeSelection.getData();
  }

  public GenericTreeNode<Type, Type> getGenericTreeSelection()
  {
    return _genericTreeSelection;
  }

  private void setGenericTreeSelection(GenericTreeNode<Type, Type> selection)
  {
    _genericTreeSelection = selection;
  }
  
  /**
   * Mirror of getNextTreeEntry going backward. A walk past the start falls back to the model's
   * last node, again without a style check.
   */
  public Type getPrevTreeEntry()
  {
    GenericTreeNode<Type, Type> nextNode = null;
    if (_genericTreeSelection != null)
    {
      nextNode = _genericTreeModel.find(getGenericTreeSelection());
    }
    if (nextNode != null)
      nextNode = nextNode.getPreviousNode();
    if (nextNode == null)
      nextNode = _genericTreeModel.getRoot();
    while (nextNode != null && !nextNode.getData().getStyle().isRepresentedAsTreeNode())
    {
      nextNode = nextNode.getPreviousNode();
    }
    if (nextNode == null)
      nextNode = _genericTreeModel.getLastNode();
    
    this.setGenericTreeSelection(nextNode);
    return _genericTreeSelection.getData();
    
    
  }
  

  @Override
  public void domChanged(DOMChangeEvent event)
  {
    // Either flag marks the model stale, so the next getMainTree rebuilds it.
    if (event.is(DOMChangeEvent.DOM_STRUCTURE_CHANGE | DOMChangeEvent.DOM_TREE_CHANGED))
    {
      _refresh = true;
    }
  }
  
}
