package com.brirelin.core.clipboard;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Puts one object on the system clipboard under one data flavor. {@link #dataFlavor} is the
 * flavor of copied types (a serialized CopyTypeWrapper).
 */
public class SimpleClipboardSelection implements Transferable {

    /** The flavor of a CopyTypeWrapper on the clipboard. */
    public static final DataFlavor dataFlavor = new DataFlavor(CopyTypeWrapper.class, "BrireLin type");

    private final Object _data;

    private final DataFlavor _flavor;

    public SimpleClipboardSelection(Object data, DataFlavor flavor) {
        _data = data;
        _flavor = flavor;
    }

    /**
     * Puts data on the system clipboard under flavor.
     * @throws java.awt.HeadlessException when there is no display
     */
    public static void copy(Object data, DataFlavor flavor) {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(new SimpleClipboardSelection(data, flavor), null);
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {_flavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return _flavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return _data;
    }
}
