package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.tools.TableSorter;

public class SimpleGroupListView extends AbstractSimpleListView {

    /**
     * @param type
     */
    public SimpleGroupListView(Type type) {
        super(type);
    }

    /**
     * 
     * @param type
     * @param context
     */
    public SimpleGroupListView(Type type, Type context) {
        super(type, context);
    }

    /**
     * Selects the row of the given type in the list and scrolls to it.
     */
    public void selectType(Type model) {

        // Does nothing until the list component has been created.
        if (_list == null) {
            return;
        }

        SimpleGroupList listModel = (SimpleGroupList) getModel();

        if (model != null) {
            // if we are using table layout and this type is a simple type
            if (model.isSimple() && this.getStyle().isUsingTableList()) {
                // we should find the parent and edit the correct cell
                if (model.getParent() != null
                        && model.getParent() instanceof SimpleGroup) {
                    SimpleGroup sg = (SimpleGroup) model.getParent();
                    int index = ((TableSorter) _list.getDataTable().getModel())
                            .getOriginalRowIndexPos(listModel.getList().indexOf(sg));

                    // select the row
                    _list.getSelectionModel().setSelectionInterval(index,
                            index);

                    // must get the index of the simple type to know the column
                    int simpleTypeIndex = sg.getDirectChildren().lastIndexOf(
                            model);

                    // start editing this cell
                    _list.getDataTable().editCellAt(index, simpleTypeIndex);
                }
            }

            // otherwise we should focus normally
            else if (model instanceof SimpleGroup) {
                this.selectModel((SimpleGroup) model);
                _list.getDataTable().requestFocus();
            }
        }

        // The model index is mapped through the TableSorter, so the selection hits the row as it
        // is sorted on screen. The table model must be a TableSorter.
        int typeIndex = listModel.getList().indexOf(model);
        if (typeIndex < 0) {
            return;
        }
        int rowIndex = ((TableSorter) _list.getDataTable().getModel())
                    .getOriginalRowIndexPos(typeIndex);

        _list.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
        _list.scrollToSelection(rowIndex);
    }

    /**
     * @param model
     */
    public void selectModel(SimpleGroup model) {
        // select in table if being used
        if (this.getStyle().isUsingTableList()) {
            SimpleGroupList listModel = (SimpleGroupList) getModel();
            int index = listModel.getList().indexOf(model);
            // The lead is set before the interval.
            _list.getSelectionModel().setLeadSelectionIndex(index);
            _list.getSelectionModel().setSelectionInterval(index, index);
            
            // stop table editing
            if (_list.getDataTable().getCellEditor() != null) {
                _list.getDataTable().getCellEditor().stopCellEditing();
            }
        }
    }

}
