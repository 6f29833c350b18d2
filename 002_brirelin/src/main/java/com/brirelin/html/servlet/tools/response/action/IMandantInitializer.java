/*
 * Property initializer that is set up from the servlet config and a mandant name, then reports its
 * MandantState.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.util.IPropertyInitializer;

import javax.servlet.ServletConfig;

public interface IMandantInitializer extends IPropertyInitializer {

	public abstract void init(ServletConfig config, String mandantName, Boolean error);

	public abstract MandantState getState();

}
