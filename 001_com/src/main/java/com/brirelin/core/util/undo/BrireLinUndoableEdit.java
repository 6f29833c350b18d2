package com.brirelin.core.util.undo;

public interface BrireLinUndoableEdit {
}
