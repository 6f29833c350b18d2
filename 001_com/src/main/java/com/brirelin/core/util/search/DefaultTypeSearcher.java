package com.brirelin.core.util.search;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Vector;

public class DefaultTypeSearcher extends AbstractSearcher {

    /**
     * Property key. When set, only types for which getParent with this value is non-null, that
     * match and are visible at runtime, are collected.
     */
    public static final String TYPE_NAME_FILTER = "typeNameFilter";

    private Type _rootType;
    /**
     * One of ALL, UP or DOWN. Only ALL changes behaviour here; UP and DOWN both start from the
     * given type.
     */
    private int _searchDirective = 0;
    private boolean _choosenOnly = false;

    public final static int ALL = 0;
    public final static int UP = 1;
    public final static int DOWN = 2;
    
    private boolean _inclEdType = true;

    /**
     * @param aType
     */
    public DefaultTypeSearcher(Type aType) {
        _rootType = aType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brirelin.core.util.search.Search#search(java.lang.String)
     */
    public boolean search(String value) {
        // TODO make this a cancelable thread, update status somewhere ???
        // init
        initComparator();

        _result = new Vector();

        // do the search from start node
        if (_rootType != null) {
            Type fromType = _rootType;
            if (_searchDirective == ALL) {
                // ALL searches the whole document from the DOM's root type, wherever the given
                // type sits.
                fromType = _rootType.getDOM().getRootType();
            }
            // Depth -1 never reaches 0 while descending, so the search is unbounded.
            searchType(fromType, -1, value, _result, null);
        }

        // set last search value
        setSearchValue(value);

        return _result.size() > 0;
    }
    
    
    public void setSearchDirective(int directive){
        _searchDirective = directive;
    }

    /**
     * Searches the whole Document for Types recursively
     * 
     * <p>
     * WARNING: Recursive calling this method can cause stack overflows
     * </p>
     * 
     * @param currentType
     *            Type the search should start
     * @param depth
     *            depth of recursive method calling
     * @param searchText
     *            this text will be searched
     * @param foundNodes
     *            the vector all found types should be added to
     */
    private void searchType(Type currentType, int depth, String searchText, Vector foundNodes,
            String searchFilter) {

        // if there is now owner at namespace, this does not work....
        // -> abstract this
        String typeNameFilter = getProperty(TYPE_NAME_FILTER);
        if (typeNameFilter != null) {
            if (currentType.getParent(typeNameFilter) != null
                    && getComparator().compare(currentType, searchText) > 0) {
                // is always visible. need this flag also for windows, etc.?
                if (currentType.getStyle().isVisibleAtRuntime()) {
                    checkAdd(currentType, foundNodes);
                }
            }
        } else if ("*".equals(searchText)
                || getComparator().compare(currentType, searchText) > 0) {
            checkAdd(currentType, foundNodes);
        }
        if (depth != 0) { // TODO: Infinitiv recursive !!!

            // CHECK: ListType problem because direct children = block, checked children =
            // entry

            List directChildren = new Vector();
            // When _inclEdType is set, a list's editing type is searched before its direct
            // children and so comes first in the results.
            if (currentType.isList()) {
                if(_inclEdType){
                    directChildren.add(((ListType) currentType).getEditingType());
                }
                directChildren.addAll(currentType.getDirectChildren());
            } else if (_choosenOnly && currentType.isChoice()) {
                Type choosen = currentType.getChoosenType();
                if (choosen != null) {
                    directChildren.add(currentType.getChoosenType());
                }
            } else {
                directChildren.addAll(currentType.getDirectChildren());
            }
            for (int i = 0; i < directChildren.size(); i++) {
                Type childType = (Type) directChildren.get(i);
                searchType(childType, depth - 1, searchText, foundNodes, searchFilter);
            }
        }
    }

    /**
     * @param currentType
     * @param foundNodes
     */
    private void checkAdd(Type currentType, Vector foundNodes) {
        // With _inclEdType off, editing types are left out of the results, but their children are
        // still searched.
        if(!_inclEdType){
            if (!currentType.isEditingType()) {
                foundNodes.add(currentType);
            }
        } else {
            foundNodes.add(currentType);
        }
    }

    
    public void setRootType(Type type) {
        _rootType = type;
    }
    
    public static DefaultTypeSearcher getDefault(Type type, int dir){
        DefaultTypeSearcher searcher = new DefaultTypeSearcher(type);
        searcher.setSearchDirective(dir);
        return searcher;
    }

    public boolean isInclEdType() {
        return _inclEdType;
    }

    public void setInclEdType(boolean edType) {
        _inclEdType = edType;
    }
    
    public boolean isChoosenOnly() {
        return _choosenOnly;
    }
    
    public void setChoosenOnly(boolean only) {
        _choosenOnly = only;
    }

}
