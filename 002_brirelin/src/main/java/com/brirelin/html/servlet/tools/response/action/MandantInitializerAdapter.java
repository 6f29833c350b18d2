/*
 * Base for per-mandant initializers: init registers this instance as the property initializer of
 * that mandant's BrireLinProperties, and the empty initProperty is the hook subclasses override.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.util.BrireLinProperties;

import java.util.Map;

import javax.servlet.ServletConfig;

public abstract class MandantInitializerAdapter implements IMandantInitializer
{

	/**
	 *
	 * {@inheritDoc}
	 *
	 * @see com.brirelin.html.servlet.tools.response.action.IMandantInitializer#init(javax.servlet.ServletConfig, java.lang.String, java.lang.Boolean)
	 */
	@Override
	public void init(ServletConfig config, String mandantName, Boolean isReinitialize)
	{
		BrireLinProperties.getInstance(mandantName).setPropertyInitializer(this);
	}

	public void initProperty(final Map properties)
	{
	}

}
