package com.brirelin.html.helper;

import com.brirelin.core.error.Error;
import com.brirelin.core.type.Type;

/**
 * ErrorInfo is used to pass information about an error and the
 * representation which is in the error state.
 */
public final class ErrorInfo {

  private Error _error;
  private Type _ctx;

  public ErrorInfo(Error error, Type ctx) {
    super();
    _error = error;
    _ctx = ctx;
  }

  public Error getError() {
    return _error;
  }

  public Type getCtx() {
    return _ctx;
  }

  public String toString() {
    return String.valueOf(_error);
  }

  /**
   * Shows the error whenever one is set. Only a holder that has view context types can suppress
   * it, through its style for this context.
   */
  public boolean showError()
  {
    boolean show = false;
    if (_error != null) {
      show = true;
      // check if type supports style
      Type holder = _error.getErrorHolder();
      if((holder != null) && ((holder.getViewContextTypes()) != null)) {
        show = holder.getStyle(_ctx).isShowErrors(_ctx);
      }
    }
    return show;
  }

}
