package com.brirelin.core.xui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.MethodParameter;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.IntroSpectionHelper;

import java.io.Serializable;

/**
 * Bean to hold plugin data.
 */
public class PluginBean implements Serializable
{

	/**
	 * Full class name of the plugin
	 */
	private String _className;
	private MethodParameter[] _methodParameters;
	private Object _instance;

	private boolean _enabled = true;

	/**
	 * Given no parameters, varargs passes an empty array, so the parameter getters return empty
	 * arrays. They return null only if null is passed explicitly.
	 */
	public PluginBean(String className, MethodParameter... methodParameters)
	{
		_className = className;
		_methodParameters = methodParameters;
	}
	
	public Class[] getParameterClasses()
	{
		Class[] classes = null;
		if (_methodParameters != null)
		{
			classes = new Class[_methodParameters.length];
			for (int i = 0; i < _methodParameters.length; i++)
			{
				classes[i] = (_methodParameters[i]).getParameterClass();
			}
		}
		return classes;
	}

	/**
	 * The instance is built once with the no-argument constructor and then cached, so the loader
	 * passed on later calls is ignored. On failure a warning is logged, null is returned, and the
	 * next call tries again.
	 */
	public Object getInstance(ClassLoader cl)
	{
		if (_instance == null)
		{
			Class tclass = getPluginClass(cl);
			if (tclass != null)
			{
				try
				{
					_instance = tclass.newInstance();
				}
				catch (Exception e)
				{
					LogRegistry.getInstance().warn(
							getClass(),
							"Unable to create instance (" + _className + "). Reason: "
									+ e.getLocalizedMessage());
				}
			}
		}
		return _instance;
	}

	public Object[] getParameters()
	{
		return getParameters(null);
	}
	
	public Object[] getParameters(Type type) {
		Object[] objects = null;
		if (_methodParameters != null)
		{
			objects = new Object[_methodParameters.length];
			for (int i = 0; i < _methodParameters.length; i++)
			{
				objects[i] = ( _methodParameters[i] ).getParameterValue(type);
			}
		}		
		return objects;
		
	}
	/**
	 * Any Throwable, including a null loader or a linkage error, yields null instead of
	 * propagating.
	 */
	public Class getPluginClass(ClassLoader cl)
	{
		try
		{
			return cl.loadClass(_className);
		}
		catch (Throwable t)
		{
			return null;
		}
	}

	public String getName()
	{
		return _className;
	}

	/**
	 * The plug-in as text for the information pages: its class, whether it is enabled and its
	 * parameters, one a line.
	 */
	public String toInfo()
	{
		StringBuffer info = new StringBuffer("class: ").append(_className).append("\nenabled: ").append(_enabled);
		Object[] params = getParameters();
		if (params != null)
		{
			for (int i = 0; i < params.length; i++)
			{
				info.append("\nparameter ").append(i).append(": ").append(params[i]);
			}
		}
		return info.toString();
	}

	public boolean isEnabled()
	{
		return _enabled;
	}

	public void setEnabled(boolean enabled)
	{
		_enabled = enabled;
	}

	/**
	 * Creates a new instance of the plugin class.
	 * 
	 * @param type the type used to resolve the constructor parameters and the class loader
	 * @return an instance of the plugin.
	 */
	public Object createInstance(Type type)
	{
		return IntroSpectionHelper.createObjectByClassloader(getName(), getParameterClasses(),
				getParameters(type), type.getDOM().getCustomClassloader());
	}
}
