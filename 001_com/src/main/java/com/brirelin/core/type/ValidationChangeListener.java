package com.brirelin.core.type;

import java.util.EventListener;

/**
 * Listens to the errors of an ErrorController (see ValidationChangeEvent).
 */
public interface ValidationChangeListener extends EventListener {

	public void validationChanged(ValidationChangeEvent event);
}
