package com.brirelin.core.xpath;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.DocumentCreationException;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.EmptyUnmodifiableList;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.VectorHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Walks simple xpath expressions along a tree of types.
 */

@SuppressWarnings("unchecked")
public final class XPNodeWalker {

  /** The ns mappings. */
  Map<String, String> _nsMappings = null;
  
  /**
   * Shared unmodifiable instance that is returned to callers and also used as a read-only child
   * list.
   */
  private static final EmptyUnmodifiableList<Type> EMPTY_LIST = new EmptyUnmodifiableList<Type>();

  /**
   * Instantiates a new XPNode walker.
   */
  public XPNodeWalker() {
  }

  /**
   * Instantiates a new XPNode walker.
   * 
   * @param nsMappings
   *          the ns mappings
   */
  public XPNodeWalker(Map<String, String> nsMappings) {
    // The map is kept by reference and passed to the tokenizer on every step.
    _nsMappings = nsMappings;
  }

  /**
   * Evaluates the xpath on the given type.
   * 
   * 
   * @param xpath
   *          the xpath expression string to evaluate
   * @param start
   *          the given starting type for evaluation. If null an empty list is
   *          returned.
   * @param traverseOnlyEditingType
   *          determines if the list type should be travered only with contained
   *          elements or with the editing type.
   * @param edTypeIncluded
   *          true to include an editing type of a list in the xpath evaluation
   *          if available.
   * @param listTypeIncluded
   *          true to include the list type itself
   * @param onlySerializable
   *          if true, only serializable types are returned
   * @param checkExp
   *          passed on to the tokenizer for checking expressions
   * @param choosenOnly
   *          if true, the result nodes are only within the choice-axis
   * @param buildLazyChoices
   *          if true, we build lazy choices if needed
   * @param hideUnnamed
   *          if true, unnamed children are skipped
   * @return List of Type. The list may be empty.
   * @throws XPathError
   *           if any xpath error occurs
   */
  public List<Type> walkTypeXpath(String xpath, Type start,
      boolean traverseOnlyEditingType,
      boolean edTypeIncluded, boolean listTypeIncluded, boolean onlySerializable, boolean checkExp, boolean choosenOnly, boolean buildLazyChoices, boolean hideUnnamed)
      throws XPathError {

    // Returns the shared unmodifiable empty list, so callers must not add to a result.
    if (start == null) {
      return EMPTY_LIST;
    }

    // The DOM is taken from the original start, before start is replaced, and its variable mapping
    // is used for all steps.
    final Document dom = start.getDOM();

    XPNode<Type> xnode = null;
    // if it is an absolute expression -> start at /.
    if (xpath.startsWith("/")) {
      // Absolute expressions ignore the given scope and start at the document root. "//" leaves
      // xnode null, so the loop's first token is the first real step.
      start = dom.getRootType();
      // on global rot we just return the document root type
      if (xpath.equals("/*")) {
        ArrayList<Type> result = new ArrayList<Type>(1);
        result.add(start);
        return result;
        // in case of children get act here as if to handel the extract node.
      } else if (xpath.startsWith("/*")) {
        xnode = XPathNodeExtractor.tokenizeNext(xpath, xnode,
            checkExp, _nsMappings, true);
      } else if (!xpath.startsWith("//")) {
        // The first step of an absolute path must name the root type, otherwise there is no
        // result.
        xnode = XPathNodeExtractor.tokenizeNext(xpath, xnode,
            checkExp, _nsMappings, true);
        if (!compareNode(xnode, false, start)) {
          return EMPTY_LIST;
        }
      }
      // relative expression means we simply take the given scope
    } else if (!xpath.startsWith(".")) {
      // A relative expression not starting with "." may begin with a variable name. If it maps to
      // a type, the walk starts there and that token counts as consumed. Otherwise xnode is reset
      // to null so the loop tokenizes from the first step again.
      xnode = XPathNodeExtractor.tokenizeNext(xpath, xnode,
          checkExp, _nsMappings, true);
      Type varType = start.getDOM().getVarToTypeMapping().get(xnode.getNodeName());
      if (varType != null) {
        start = varType;
      } else {
        xnode = null;
      }
    }
    List<Type> toProcess = new ArrayList<Type>();
    // this map keeps track of the processed nodes in order to avoid circles
    Map<Type,Type> processedNodes = new HashMap<Type, Type>(20);
    // Seeds the walk with start. Because the node is null, start is recorded in processedNodes and
    // a later parent step cannot add it again.
    addToResult(xnode, toProcess, start, onlySerializable, buildLazyChoices, processedNodes, choosenOnly);
    List<Type> processResult = new ArrayList<Type>();
    // indicates if the current xpath step had a result
    boolean hadResult = true;
    boolean stop = false;
    // walk along all nodes
    while (!stop && (xnode = XPathNodeExtractor.tokenizeNext(xpath, xnode,
        checkExp, _nsMappings, dom.getVarToTypeMapping(), true)) != null) {

      hadResult = false;
      boolean consumeNextToken = false;
      boolean someAdded = false;
      // process all result nodes of the last evaluation
      for (int tp = 0; tp < toProcess.size(); tp++) {
        // Size before processing this item, used to tell whether the item added anything.
        int baseSize = processResult.size();
        if (toProcess.size() == 0) {
          if (!hadResult) {
            toProcess.clear();
          }
          return processResult;
        }
        start = toProcess.get(tp);

        switch (xnode.getNodeType()) {
        case XPNode.SELF: {
          // just use the current list of types
        }
          break;
        case XPNode.PARENT: {

          // get the parent. we act here as if we have a virtual root.
          start = handleParentNode(start, traverseOnlyEditingType, listTypeIncluded);
          // Several items can share one parent. Parent steps are deduplicated through
          // processedNodes, so it is added once.
          addToResult(xnode, processResult, start, onlySerializable, buildLazyChoices, processedNodes, choosenOnly);
        }
          break;
        case XPNode.CONTENT: {
          // step to the content type of a composite
          if (start.isComposite()) {
            // Items that are not composite contribute nothing to this step.
            addToResult(xnode,processResult,((CompositeType) start).getContentType(), onlySerializable, buildLazyChoices, processedNodes, choosenOnly);
          }
        }
          break;

        case XPNode.ALL: {
          // A getAll step reads its following token as the pattern to collect. That token is
          // skipped once after all items are processed, through consumeNextToken.
          XPNode<Type> allXnode = XPathNodeExtractor.tokenizeNext(xpath, xnode, checkExp,false);
          handleGetAllNode(start, allXnode, traverseOnlyEditingType, edTypeIncluded, listTypeIncluded, processResult, onlySerializable, true, choosenOnly, buildLazyChoices, hideUnnamed, processedNodes);
          consumeNextToken = true;
          // if the result is still empty after the last item we can stop the search
          if (processResult.size() == 0 && tp == toProcess.size() - 1) {
            toProcess.clear();
            return toProcess;
          }
        }
          break;

        case XPNode.ASTERIX: {
          // Element mode: only non-attribute children, with lists flattened to their items.
          getAsterixChilds(start, xnode, traverseOnlyEditingType, edTypeIncluded, listTypeIncluded, processResult, onlySerializable, false, choosenOnly, buildLazyChoices,
              processedNodes);
        }
          break;
        case XPNode.ATTRIBUTE_ASTERIX: {
          // Attribute mode: only attribute children.
          getAsterixChilds(start, xnode, traverseOnlyEditingType, edTypeIncluded, listTypeIncluded, processResult, onlySerializable, true, choosenOnly, buildLazyChoices,
              processedNodes);
        }
          break;
        case XPNode.VARIABLE: {
          // The current item is replaced by the variable's type. An unknown variable gives null,
          // which addToResult ignores.
          start = dom.getVarType(xnode.getNodeName());
          addToResult(xnode, processResult, start, onlySerializable, buildLazyChoices, processedNodes, choosenOnly);
        }
          break;
        default:
          if (xnode.getNodeExpression() != null) {
            handleExpressionNode(start, xnode, traverseOnlyEditingType, edTypeIncluded, listTypeIncluded, processResult, onlySerializable, choosenOnly, buildLazyChoices,
                hideUnnamed,
                processedNodes);
          } else {
            handleNamedNode(start, xnode, traverseOnlyEditingType, edTypeIncluded, listTypeIncluded, processResult, onlySerializable, choosenOnly, buildLazyChoices,
                hideUnnamed, processedNodes);
          }
        }
        if (processResult.size() > baseSize) {
          someAdded = true;
        } else if (xnode.getNodeType() == XPNode.SELF) {
          someAdded = true;
          hadResult = true;
        }
      }
      // A step that added nothing for any item ends the walk. hadResult then stays false and the
      // result is cleared below.
      if (!someAdded) {
        stop = true;
      }
      if (consumeNextToken) {
        XPathNodeExtractor.tokenizeNext(xpath, xnode,
            checkExp, true);
      }
      // switch last results and the current results for next iteration.
      if (processResult.size() > 0) {
        List<Type> tlist = toProcess;
        toProcess = processResult;
        processResult = tlist;
        processResult.clear();
        hadResult = true;
      }
    }
    if (!hadResult) {
      toProcess.clear();
    } else {
      // Non-parent steps and the direct addAll of list items do not deduplicate, so the final set
      // is deduplicated once here.
      toProcess = VectorHelper.removeDuplicates2(toProcess);
    }
    return toProcess;
  }
  
  
  /**
   * Collects direct children for an asterisk step. For a choice in chosen-only mode, only the
   * chosen type is used. List children contribute their items, then optionally the list itself and
   * its editing type.
   */
  private void getAsterixChilds(Type start, XPNode<Type> xNode, boolean traverseOnlyEditingType, boolean includeEditingType, boolean listTypeIncluded,
      List<Type> processResult, boolean onlySerializable, boolean attrMode, boolean choosenOnly, boolean buildLazyChoices, Map<Type,Type> processedNodes) {
    //first we must not forget to build the choices if needed
    if(buildLazyChoices && start.isChoice() && start.isChoice() && start.isComposite()){
      ((AbstractCompositeType)start).createChoices();
    }
    
    //sorry if the choice is choosen we use that node
    if(choosenOnly && start.isChoice()){
      // A null chosen type is ignored by addToResult, so an unchosen choice yields nothing.
      addToResult(xNode, start.getChoosenType(), processResult,
          processedNodes, choosenOnly); 
    }else{
      // we ignore here possible ignored text nodes and groups here
      if (start.getDirectChildrenSize() > 0) {
        List<Type> childs = start.getDirectChildren();
        for (int c = 0; c < childs.size(); c++) {
          Type child = childs.get(c);
          // first we try to filter out
          if (attrMode) {
            if (child.isAttribute()) {
              addToResult(xNode, child, processResult,
                  processedNodes, choosenOnly); 
            }
          } else if (!child.isAttribute()) {
            // a list node is ignored here, we only add the items
            if (child.isList()) {
              for (int lc = 0; lc < ((ListType) child).size(); lc++) {
                addToResult(xNode, (Type) ((ListType) child).get(lc), processResult, processedNodes, choosenOnly);
              }
              if (listTypeIncluded) {
                addToResult(xNode, child, processResult, processedNodes, choosenOnly);
              }
              if (includeEditingType) {
                addToResult(xNode, ((ListType) child).getEditingType(),
                    processResult, processedNodes, choosenOnly);
              }
            } else {
              addToResult(xNode, child, processResult, processedNodes, choosenOnly);
            }
          }
        }
      }
    }
  }

  /**
   * Creates a list of XP nodes from an xpath expression.
   * 
   * @param xpath
   *          the xpath expression string to evaluate
   * @param start
   *          the given starting type for evaluation
   * @return List of xpath nodes, or null if the first step of an absolute
   *         expression does not match the root type.
   * @throws XPathError
   *           if an XPathError occurs
   */
  public ArrayList<XPNode<Type>> createXPathNodes(String xpath, Type start)
      throws XPathError {

    ArrayList<XPNode<Type>> result = new ArrayList<XPNode<Type>>();

    XPNode<Type> xnode = null;
    // if it is an absolute expression -> start at /.
    if (xpath.startsWith("/")) {
      // As in walkTypeXpath, absolute expressions start at the root.
      start = start.getDOM().getRootType();
      if (!xpath.startsWith("//")) {
        xnode = XPathNodeExtractor.tokenizeNext(xpath, xnode, 
            false, _nsMappings, true);
        if (!compareNode(xnode, false, start)) {
          // Returns null here, not an empty list, when the first absolute step does not name the
          // root.
          return null;
        }
      }
      // relative expression means we simply take the given scope
    }
    // The first element is null for relative and "//" expressions.
    result.add(xnode);
    while ((xnode = XPathNodeExtractor.tokenizeNext(xpath, xnode,
        false, _nsMappings, true)) != null) {

      result.add(xnode);

    }
    return result;

  }

  /**
   * @param args
   *          no args
   * @throws SchemaCreationException
   *           if schema cannot be created
   * @throws MalformedURLException
   *           might occur
   * @throws DocumentCreationException
   *           if document creation fails
   * @throws XPathError
   *           if an XPath error occurs
   */
  public static void main(String[] args) throws SchemaCreationException,
      MalformedURLException, DocumentCreationException, XPathError {
    
    Document aDom = DOMBuilder.getInstance().build(null,
        new URL("file:/C:/Dropbox/xc/JAXINC-117/po.xsd"), (URL) null, null,null);

    XPNodeWalker xpw = new XPNodeWalker();
    List result = null;
    
    List<String> xpaths = new ArrayList<String>();
    xpaths.add("/purchaseOrder/billTo/name");
    xpaths.add("/purchaseOrder/paymentMethod/cheque/no");
    xpaths.add("/purchaseOrder/paymentMethod/*");
    xpaths.add("/purchaseOrder/paymentMethod/*/type");
    xpaths.add( "//no");
    xpaths.add("//*");
    
    for (int x = 0; x < xpaths.size(); x++) {

      aDom = DOMBuilder.getInstance().build(null, new URL(
          "file:/C:/Dropbox/xc/JAXINC-117/po.xsd"), 
          new URL("file:/C:/Dropbox/xc/JAXINC-117/po.xml"),
          null,null);
      result = xpw.walkTypeXpath(xpaths.get(x), aDom.getRootType(), false, true, false, false,false,false, true, false);
      System.out.println(xpaths.get(x) + " ->" + ArrayUtil.toString(DOMHelper.toStringXPathArray(result)));

      aDom = DOMBuilder.getInstance().build(null, new URL(
          "file:/C:/Dropbox/xc/JAXINC-117/po.xsd"), 
          new URL("file:/C:/Dropbox/xc/JAXINC-117/po.xml"),
          null,null);
      result = xpw.walkTypeXpath(xpaths.get(x), aDom.getRootType(), false, true, false, false,false,false, false, false);
      System.out.println(xpaths.get(x) + " ->" + ArrayUtil.toString(DOMHelper.toStringXPathArray(result)));

    }
    long stop = System.currentTimeMillis();
    long stop2 = System.currentTimeMillis();
    System.out.println((stop2 - stop) + "");
  }

  /**
   * Handle parent node.
   * 
   * @param start
   *          the start
   * @param traverseOnlyEditingType
   *          the traverse only editing type
   * @param ltIncluded
   *          the lt included
   * @return the type
   */
  public Type handleParentNode(Type start, boolean traverseOnlyEditingType, boolean ltIncluded) {
    // get the parent. we act here as if we have a virtual root.
    Type parent = start.getParent();
    // With traverseOnlyEditingType, one list level between start and its parent is skipped.
    if (traverseOnlyEditingType && parent != null && parent.isList()) {
      // if we ignore the list type we simply go 2 levels up
      parent = parent.getParent();
    }
    // Without list types, every list ancestor is skipped until a non-list parent or null is
    // reached. A null parent at the root adds nothing.
    if (!ltIncluded) {

      while (parent != null && parent.isList()) {
        parent = parent.getParent();
      }
    }
    return parent;
  }

  /**
   * Handle same node.
   * 
   * @param start
   *          the start
   * @return the type
   */
  public static Type handleSameNode(Type start) {
    return start;
  }

  /**
   * Handle named node.
   * 
   * @param start
   *          the start
   * @param xNode
   *          the x node
   * @param traverseOnlyEditingType
   *          the traverse only editing type
   * @param edTypeIncluded
   *          the ed type included
   * @param listTypeIncluded
   *          the list type included
   * @param result
   *          the result
   * @param onlySerializable
   *          the only serializable
   * @param choosenOnly
   *          the choosen only
   * @param buildLazyChoices
   *          the build lazy choices
   * @param hideUnnamed
   *          the b hide unamed nodes
   * @param processedNodes
   *          the processed nodes
   * 
   * @return true, if successful
   */
  public boolean handleNamedNode(Type start, XPNode<Type> xNode, boolean traverseOnlyEditingType, boolean edTypeIncluded, boolean listTypeIncluded,
      List<Type> result, boolean onlySerializable, boolean choosenOnly, boolean buildLazyChoices, boolean hideUnnamed, Map<Type,Type> processedNodes) {
    Type child = null;
    boolean added = false;

    // Choices must be built before children are looked up, or lazily created choice types would be
    // missed.
    buildLazyChoice(start, xNode, buildLazyChoices);

    // attribute handling
    if (xNode.isAttr()) {
      if (xNode.isAsterix()) {
        // we ignore here possible ignored text nodes and groups here
        List<Type> allChilds = DOMHelper.getDirectChildren(start, hideUnnamed);
        // we need to cope with reversed order for handling attributes
        for (int c = allChilds.size() - 1; c >= 0; c--) {
          Type aAttrChild = allChilds.get(c);
          added |= handleAttrNamedNodeChild(
              xNode, traverseOnlyEditingType, edTypeIncluded,
              listTypeIncluded, result, aAttrChild, onlySerializable, choosenOnly, buildLazyChoices, processedNodes);

        }
      } else if (hideUnnamed) {
        // we ignore here possible ignored text nodes and groups here
        List<Type> allChilds = DOMHelper.getDirectChildren(start, hideUnnamed);
        int fIdx = -1;
        // The search resumes one past the last match, so each matching child is visited once. It
        // ends when no further index is found.
        while ((fIdx = DOMHelper.getChildIDX(allChilds, xNode.getNodeName(), xNode.getNodeNSpace(), fIdx + 1)) >= 0) {
          Type aLChild = allChilds.get(fIdx);
          added |= handleAttrNamedNodeChild(xNode, traverseOnlyEditingType,
              edTypeIncluded, listTypeIncluded, result, aLChild, onlySerializable, choosenOnly, buildLazyChoices, processedNodes);
        }
      } else {
        // Only one direct child is looked up. A null child makes handleAttrNamedNodeChild return
        // false.
        child = start.getDirectChild(xNode.getNodeName(), xNode.getNodeNSpace());
        added = handleAttrNamedNodeChild(
            xNode, traverseOnlyEditingType, edTypeIncluded, listTypeIncluded,
            result, child, onlySerializable, choosenOnly, buildLazyChoices, processedNodes);
      }
      // non-attribute node
    } else {
      // handles asterix elem node evaluation all childs
      if (xNode.isAsterix()) {
        //we ignore here possible ignored text nodes and groups here
        List<Type> allChilds = DOMHelper.getDirectChildren(start, hideUnnamed);
        for (int c = 0; c < allChilds.size(); c++) {
          added |= handleElementNamedNodeChild(xNode,
              traverseOnlyEditingType, edTypeIncluded, listTypeIncluded,
              result, allChilds.get(c), onlySerializable, choosenOnly, buildLazyChoices, hideUnnamed,
              processedNodes);
        }
        // handles the list type or a list membert named node evaluation
      } else if (start.isList()) {
        // we need to take of the editing type here since this might return a
        // combitype
        // with attrs and childs

        if (edTypeIncluded) {
          // recursive call returning all childs of the
          // editing type. This call prevents creating another transient editing
          // type.
          getAllChilds(((ListType) start).getEditingType(), xNode, result,
              traverseOnlyEditingType, edTypeIncluded, listTypeIncluded, onlySerializable, false, choosenOnly, buildLazyChoices, hideUnnamed, processedNodes);
        } else {
          // we ignore here possible ignored text nodes and groups here
          List<Type> allChilds = DOMHelper.getDirectChildren(start, hideUnnamed);
          // we need to cope with reversed order for handling attributes
          for (int c = allChilds.size() - 1; c >= 0; c--) {
            Type aLChild = allChilds.get(c);
            // isAsterix() is always false here because asterisk steps are handled above, so only
            // children matching the name and namespace pass.
            if (compareNode(xNode, xNode.isAsterix(), aLChild)) {
              added |= handleElementNamedNodeChild(
                  xNode, traverseOnlyEditingType, edTypeIncluded,
                  listTypeIncluded, result, aLChild, onlySerializable, choosenOnly, buildLazyChoices, hideUnnamed, processedNodes);
            }
          }
        }

        // last handles a named element child node querying
      } else if (hideUnnamed) {
        // we ignore here possible ignored text nodes and groups here
        List<Type> allChilds = DOMHelper.getDirectChildren(start, hideUnnamed);
        int fIdx = -1;
        while ((fIdx = DOMHelper.getChildIDX(allChilds, xNode.getNodeName(), xNode.getNodeNSpace(), fIdx + 1)) >= 0) {
          Type aLChild = allChilds.get(fIdx);
          added |= handleElementNamedNodeChild(xNode, traverseOnlyEditingType,
              edTypeIncluded, listTypeIncluded, result, aLChild, onlySerializable, choosenOnly, buildLazyChoices, hideUnnamed, processedNodes);
        }
      } else {
        // if one-to-one or unique situation
        child = start.getDirectChild(xNode.getNodeName(), xNode.getNodeNSpace());
        added = handleElementNamedNodeChild(xNode,
            traverseOnlyEditingType, edTypeIncluded, listTypeIncluded, result,
            child, onlySerializable, choosenOnly, buildLazyChoices, hideUnnamed, processedNodes);
      }
    }
    return added;
  }

  /**
   * Builds the lazy choice if needed.
   * 
   * @param start
   *          the start
   * @param xNode
   *          the x node
   * @param buildLazyChoices
   *          the build lazy choices
   */
  private void buildLazyChoice(Type start, XPNode<Type> xNode, boolean buildLazyChoices) {
    // Only composite choices are built. Asterisk and getAll steps need every choice, while a named
    // step builds only the choice with that name.
    if(buildLazyChoices && start.isChoice() && start.isComposite()){
      if(xNode.isAsterix()){
        ((AbstractCompositeType)start).createChoices();
      }else if(xNode.isAll()){
        ((AbstractCompositeType)start).createChoices();
      }else{
        ((AbstractCompositeType)start).createChoiceType(xNode.getNodeName());
      }
    }
  }

  /**
   * Handle element named node child.
   * 
   * @param xNode
   *          the x node
   * @param traverseOnlyEditingType
   *          the traverse only editing type
   * @param edTypeIncluded
   *          the ed type included
   * @param listTypeIncluded
   *          the list type included
   * @param result
   *          the result
   * @param start
   *          the start
   * @param onlySerializable
   *          the only serializable
   * @param choosenOnly
   *          the choosen only
   * @param buildLazyChoices
   *          the build lazy choices
   * @param hideUnmaned
   *          the hide unamed
   * @param processedNodes
   *          the processed nodes
   * 
   * 
   * @return true, if successful
   */
  private boolean handleElementNamedNodeChild(XPNode<Type> xNode,
      boolean traverseOnlyEditingType,
      boolean edTypeIncluded, boolean listTypeIncluded, List<Type> result,
      Type start, boolean onlySerializable, boolean choosenOnly, boolean buildLazyChoices, boolean hideUnmaned, Map processedNodes) {
    boolean added = false;
    if (start != null) {
      if (!start.isAttribute()) {
        if (start.isList()) {
          // if we do NOT consider the listtype of this element it is sufficient
          // to
          // include all child types of the list
          // into the child list
          if (!traverseOnlyEditingType) {
            // List items are appended directly, without the serializable, choice-axis or
            // processedNodes checks that addToResult applies.
            added = result.addAll((List<Type>) start);
            // cannot be memorized since correct list state might change!!
            if (listTypeIncluded) {
              added |= addToResult(xNode, result, start, onlySerializable, buildLazyChoices, processedNodes, choosenOnly);
            }
          }
          // here we also have to add the editing type if requiested
          if (edTypeIncluded) {
            start = ((ListType) start).getEditingType();
            added |= addToResult(xNode, result, start, onlySerializable, buildLazyChoices, processedNodes, choosenOnly);
          }
        } else {
          added = addToResult(xNode, result, start, onlySerializable, buildLazyChoices, processedNodes, choosenOnly);

        }
      } else {
        // Attribute types are delegated, so one element step can still yield attributes that reach
        // this method.
        added = handleAttrNamedNodeChild(
            xNode, traverseOnlyEditingType, edTypeIncluded,
            listTypeIncluded, result, start, onlySerializable, choosenOnly, buildLazyChoices, processedNodes);
      }
    }
    return added;
  }

  /**
   * Handle an attribute node named child.
   * 
   * @param xNode
   *          XPNode to add to the result
   * @param traverseOnlyEditingType
   *          if true, list items are not added, only the editing type
   * @param edTypeIncluded
   *          indicates if the editing type should be included
   * @param listTypeIncluded
   *          indicates if the list type should be included
   * @param result
   *          List with childtypes of the current type
   * @param start
   *          first tpye
   * @param onlySerializable
   *          only serilaizable types
   * @param choosenOnly
   *          the choosen only
   * @param buildLazyChoices
   *          the build laze choices
   * @param processedNodes
   *          the processedNodes
   * 
   * @return true, if successful
   */
  private boolean handleAttrNamedNodeChild(XPNode xNode,
      boolean traverseOnlyEditingType,
      boolean edTypeIncluded, boolean listTypeIncluded,
      List<Type> result, Type start, boolean onlySerializable, boolean choosenOnly, boolean buildLazyChoices, Map<Type,Type>processedNodes) {
    boolean added = false;
    if (start != null) {
      // Non-attribute types yield nothing here.
      if (start.isAttribute()) {
        if (start.isList()) {
          // if we do NOT consider the listtype of this element it is sufficient
          // to
          // include all item types of the list
          // into the child list
          if (!traverseOnlyEditingType) {
            added = result.addAll((List<Type>) start);
            // cannot be memorized since correct list state might change!!
            if (listTypeIncluded) {
              added |= addToResult(xNode, result, start, onlySerializable, buildLazyChoices, processedNodes, choosenOnly);
            }
          }
          // here we also have to add the editing type if requiested
          if (edTypeIncluded) {
            start = ((ListType) start).getEditingType();
            added |= addToResult(xNode, result, start, onlySerializable, buildLazyChoices, processedNodes, choosenOnly);
          }
        } else {
          added = addToResult(xNode, result, start, onlySerializable, buildLazyChoices, processedNodes, choosenOnly);
        }
      }
    }
    return added;
  }

  /**
   * Handle getAll node.
   * 
   * @param start
   *          the start
   * @param xNode
   *          the x node
   * @param traverseOnlyEditingType
   *          the traverse only editing type
   * @param edTypeIncluded
   *          the ed type included
   * @param listTypeIncluded
   *          the list type included
   * @param result
   *          the result
   * @param onlySerializable
   *          the only serializable
   * @param isStart
   *          the is start
   * @param choosenOnly
   *          the choosen only
   * @param buildLazyChoices
   *          true if laze choices should be built
   * @param hideUnnamed
   *          if true, unnamed children are skipped
   * @param processedNodes
   *          the processed nodes
   */
  @SuppressWarnings("unchecked")
  public void handleGetAllNode(Type start, XPNode<Type> xNode, boolean traverseOnlyEditingType,
      boolean edTypeIncluded, boolean listTypeIncluded, List<Type> result,
      boolean onlySerializable, boolean isStart, boolean choosenOnly, boolean buildLazyChoices, boolean hideUnnamed, Map<Type,Type>processedNodes) {

    getAllChilds(start, xNode, result, traverseOnlyEditingType,
        edTypeIncluded, listTypeIncluded, onlySerializable, isStart, choosenOnly, buildLazyChoices, hideUnnamed, processedNodes);

  }

  /**
   * Handle Expression node.
   * 
   * @param start
   *          the type to start from
   * @param xNode
   *          the current xnode to evaluate
   * @param traverseOnlyEditingType
   *          if true, we only consider the editing type
   * @param edTypeIncluded
   *          if true, we incluce the editing type in the traversal
   * @param listTypeIncluded
   *          if true, we consiser the list type in the traversal
   * @param result
   *          the result list which is used to store the current result
   * @param onlySerializable
   *          if true, only serializable nodes are considered
   * @param buildLazyChoices
   *          true if lazy choices should be built
   * @param choosenOnly
   *          the choosen only
   * @param hideUnnamed
   *          if true, unnamed children are skipped
   * @param processedNodes
   *          the processed nodes
   * 
   * @return true, if any type was added
   */
  public boolean handleExpressionNode(Type start, XPNode<Type> xNode, boolean traverseOnlyEditingType, boolean edTypeIncluded, boolean listTypeIncluded,
      List<Type> result, boolean onlySerializable, boolean choosenOnly, boolean buildLazyChoices, boolean hideUnnamed, Map<Type,Type> processedNodes) {

    boolean returnList = false;
    boolean returnIndexed = false;
    // we dispatch the type of expression we are dealing with
    switch (xNode.getNodeType()) {
    case XPNode.LIST:
      returnList = true;
      break;
    case XPNode.INDEXED:
      returnIndexed = true;
      break;
    default:
    }

    buildLazyChoice(start, xNode, buildLazyChoices);

    Type list = start.getDirectChild(xNode.getNodeName(), xNode.getNodeNSpace());
    Type child = null;
    // The step index is 1-based. For example, [1] gives pos 0, and [0] or a missing index gives a
    // negative pos, which selects nothing.
    int pos = xNode.getNodeIDX() - 1;
    // For a list child, type 1 returns the list itself and type 7 returns the item at pos. Any
    // other type leaves child null and adds nothing.
    if (list != null && list.isList()) {
      if (returnList) {
        child = list;
      } else if (returnIndexed) {
        if (pos >= 0 && pos < ((List) list).size()) {
          // index in list
          child = (Type) ((List) list).get(pos);
        }
      }
    } else {
      // When the named child is not a list, the index is applied to all direct children of start,
      // whatever their names. For example, step foo[2] on a non-list foo yields the second direct
      // child of start.
      List<Type> childs = start.getDirectChildren();
      // index in child list
      if (pos >= 0 && pos < childs.size()) {
        child = childs.get(pos);
      }
    }
    return addToResult(xNode, result, child, onlySerializable, buildLazyChoices, processedNodes, choosenOnly);
  }

  /**
   * Gets all childs.
   * 
   * @param start
   *          the type to travserse
   * @param xNode
   *          the x node
   * @param result
   *          the current result list
   * @param onlySerializable
   *          if true, we only consider serializable nodes
   * @param listTypeIncluded
   *          if true, we consider the list type in the traversal
   * @param includeEditingType
   *          if true, we include the editing type in the traversal
   * @param traverseOnlyEditingType
   *          if true, we traverse only with the editing type in lists
   * @param isStart
   *          the is start
   * @param buildLazyChoices
   *          the build lazy choices
   * @param choosenOnly
   *          the choosen only
   * @param hideUnnamed
   *          if true, unnamed children are skipped
   * @param processedNodes
   *          keeps track of already visited nodes
   */
  @SuppressWarnings("unchecked")
  public void getAllChilds(Type start, XPNode<Type> xNode, List<Type> result, boolean traverseOnlyEditingType, boolean includeEditingType, boolean listTypeIncluded,
      boolean onlySerializable, boolean isStart, boolean choosenOnly, boolean buildLazyChoices, boolean hideUnnamed, Map<Type,Type> processedNodes) {
    // recursive call returning children of the list type including the
    // list type itself.
    List<Type> childs = null;
    // An asterisk step matches any name in compareNode.
    boolean addAll = xNode.isAsterix();
    buildLazyChoice(start, xNode, buildLazyChoices);
    if (start.isList()) {
      // we ignore here possible ignored text nodes and groups here
      childs = (List<Type>) start;
    }
    // no nested choices in choosenonly mode
    if(choosenOnly && start.isChoice()){
      Type choosenType = start.getChoosenType();
      if(choosenType != null){
        childs = ArrayUtil.createListContaining(choosenType);
      }else{
        // A chosen-only choice with no chosen type contributes no descendants.
        childs = EMPTY_LIST;
      }
    }else if (start.getDirectChildrenSize() > 0) {
      childs = start.getDirectChildren();
    } else {
      childs = new ArrayList<Type>();
    }
    // add all childs
    for (int c = 0; c < childs.size(); c++) {
      Type aType = childs.get(c);
      getAllChilds(aType, xNode, result, traverseOnlyEditingType, includeEditingType, listTypeIncluded,
          onlySerializable, false, choosenOnly, buildLazyChoices, hideUnnamed, processedNodes);
    }
    // we were called for a list typ itself so we have to add it
    // and maybe also the editin type ...
    if (start.isList()) {
      // add the list itself if requeste
      if (listTypeIncluded && compareNode(xNode, addAll, start)) {
        addToResult(xNode, result, start, onlySerializable, buildLazyChoices, processedNodes, choosenOnly);
      }
      // recursively include the editing types
      if (includeEditingType) {
        getAllChilds(((ListType) start).getEditingType(), xNode, result,
            traverseOnlyEditingType, includeEditingType, listTypeIncluded,
            onlySerializable, false, choosenOnly, buildLazyChoices, hideUnnamed, processedNodes);
      }
    } else {
      // otherwise we just add the current type
      if (compareNode(xNode, addAll, start)) {
        // An indexed step matches only a list item at position index-1 of its parent list. For
        // example, item[3] matches the item at position 2.
        if (xNode.isIndexdNode()) {
          if (start.getParent() != null && start.getParent().isList()
              && start.getParentList().indexOf(start) ==
              xNode.getNodeIDX() - 1) {
            addToResult(xNode, result, start, onlySerializable, buildLazyChoices, processedNodes, choosenOnly);
          }
        } else {
          addToResult(xNode, result, start, onlySerializable, buildLazyChoices, processedNodes, choosenOnly);
        }
      }
    }
  }

  /**
   * Indicates if the given xNode matches the given type. If xNode is the any
   * match marker (*), then the given type always matches.
   * 
   * @param xNode
   *          the xNode containing name, namespace
   * @param matchesAnyName
   *          indicates, that any name is matched. Used to match '*'.
   * @param start
   *          the type to compare to.
   * 
   * @return true if xNode matches the given type.
   */
  private boolean compareNode(XPNode<Type> xNode, boolean matchesAnyName,
      Type start) {

    // A self step matches any type.
    if (xNode.isSelf()) {
      return true;
    }
    String nodeName = xNode.getNodeName();
    String nameSpace = xNode.getNodeNSpace();
    boolean nameMatch = false;

    String aTypeName = start.getName();
    // Derived types are compared by their parent's name.
    if (start.isDerived()) {
      aTypeName = start.getParent().getName();
    }

    nameMatch = matchesAnyName || nodeName.equals(aTypeName);

    if (!nameMatch) {
      return false;
    } else {
      // Whether the step has a namespace decides whether a local element reports its namespace.
      String nodeUri = getElementNamespaceUri(start, nameSpace != null);
      // A step and type where only one side has a namespace never match.
      if (hasNamespace(nameSpace) != hasNamespace(nodeUri)) {
        return false;
      } else if (nameMatch) {
        return matchesNamespaceURIs(nameSpace, nodeUri);
      }
      return false;
    }
  }

  /**
   * Get the namespace of the element this type is representing. If the node is a
   * global node, we ignore the namespace.
   * 
   * @param start
   *          the type
   * @param defaultStepIsPrefixed
   *          the default step is prefixed
   * 
   * @return the namespaceURI of the element, can be null of no namespace is
   *         available
   */
  public String getElementNamespaceUri(Type start, boolean defaultStepIsPrefixed) {
    // Global types report no namespace, so the step's namespace is not compared against them.
    if (start.isGlobal()) {
      return null;
    } else {
      // Unless the step is prefixed, elements that are global, global references or in the schema
      // target namespace report no namespace.
      if (defaultStepIsPrefixed
          || !(start.getSchemaElement().isGlobalReference()
              || start.getSchemaElement().isGlobal() || StringUtil.equals(start.getNamespace(), start
              .getDOM().getSchema().getTargetNamespace()))) {
        // for simple type we have to bump up
        // according to the schema design
        if (start.isSimpleContent()) {
          start = start.getParent();
        }
        return start.getNamespace();
      } else {
        return null;
      }
    }
  }

  /**
   * Matches namespace UR is.
   * 
   * @param uri1
   *          the uri1
   * @param uri2
   *          the uri2
   * 
   * @return true, if successful
   */
  protected boolean matchesNamespaceURIs(String uri1, String uri2) {
    // Null and the empty string are treated as the same namespace. For example, (null, "")
    // matches, and (null, null) matches by identity.
    if (uri1 == uri2) {
      return true;
    }
    if (uri1 == null) {
      return uri2.length() == 0; // can't really be null, but "" is equal
    }
    if (uri2 == null) {
      return uri1.length() == 0; // can't really be null, but "" is equal
    }
    return uri1.equals(uri2);
  }

  /**
   * Checks for namespace.
   * 
   * @param uri
   *          the uri
   * 
   * @return true, if successful
   */
  private boolean hasNamespace(String uri) {
    // Null and "" both count as no namespace.
    return uri != null && uri.length() > 0;
  }

  /**
   * Adds the matching type to the result. We only support uniqueness for parent
   * steps any other steps can be ignored.
   * 
   * @param node
   *          the node
   * @param aType
   *          the type
   * @param processResult
   *          the process result
   * @param processedNodes
   *          the processed nodes
   * @param choosenOnly
   *          indicates if only the choosen axis should be considered
   * 
   * @return true, if successful
   */
  private static boolean addToResult(XPNode<Type> node, Type aType,
      List<Type> processResult, Map<Type, Type> processedNodes, boolean choosenOnly) {
    if (aType != null) {

      // here we make sure no two times the same parent is added
      // it is safe to do it yust for steps which really need it,
      // e.g. the parent step was encountered
      boolean isParentEval = node != null && node.getNodeType() != XPNode.PARENT;
      if (!isParentEval) {
        if (processedNodes.containsKey(aType)) {
          return false;
        }
      }
      // if requested we consider only nodes within the choice axis
      if(choosenOnly && !aType.isInChoosenAxis()){
        return false;
      }else{
        processResult.add(aType);
        if (!isParentEval) {
          processedNodes.put(aType, aType);
        }
        return true;
      }

    }
    return false;
  }

  /**
   * Adds the matching type to the result. Checks also if the type should be
   * included based on the onlySerializable param.
   * 
   * @param xNode
   *          the x node
   * @param result
   *          the result
   * @param child
   *          the child
   * @param onlySerializable
   *          the only serializable
   * @param buildLazyChoices
   *          the build lazy choices
   * @param processedNodes
   *          the processed nodes
   * @param choosenOnly
   *          the choosen only
   * 
   * @return true, if successful
   */
  private static boolean addToResult(XPNode<Type> xNode, List<Type> result,
      Type child, boolean onlySerializable, boolean buildLazyChoices,
      Map<Type, Type> processedNodes, boolean choosenOnly) {
    if (child != null) {
      // Without a step, attribute-ness is taken from the child itself, so it always passes. An
      // attribute step accepts only attribute types, while an element step accepts any type.
      boolean xpIsAttriute = xNode != null ? xNode.isAttr() : child.isAttribute();
      if (onlySerializable) {
        if (child.isSerializable()) {
          if (!xpIsAttriute) {
            // With onlySerializable, non-serializable types are dropped before any other check.
            return addToResult(xNode,child, result, processedNodes, choosenOnly); 
          } else if (child.isAttribute()) {
            return addToResult(xNode, child, result, processedNodes, choosenOnly);
          }
        }
      } else {
        if (!xpIsAttriute) {
          return addToResult(xNode, child, result, processedNodes, choosenOnly);
        } else if (child.isAttribute()) {
          return addToResult(xNode, child, result, processedNodes, choosenOnly);
        }
      }
    }
    return false;
  }

  /**
   * Gets the ns mappings.
   * 
   * @return the ns mappings
   */
  public Map<String, String> getNSMappings() {
    return _nsMappings;
  }
}
