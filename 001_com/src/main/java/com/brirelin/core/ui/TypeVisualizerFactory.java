/*
 * Builds, caches and releases the visualizers that render the Type models of a Document;
 * subclasses supply the concrete view for each type classification, and one shared instance is
 * created from the class name in BrireLinProperties. Lookups go through the getVisualizer
 * overloads to resolveVisualizer. On a miss, buildVisualizer tries a style plugin through
 * getPluginFor, falls back to createVisualizerFor, and then caches, initializes and
 * post-initializes the result. The cache is a weak map from Document to a map keyed by factory
 * class name plus type UID; each value is one Visualizer or an array of them, one per context. The
 * releaseCache overloads walk composite children and list items, so a subtree's visualizers are
 * released together.
 */
package com.brirelin.core.ui;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.PluginBean;
import com.brirelin.core.xui.PluginException;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.LookAndFeel;

/**
 * Abstract UI factory that has to be subclassed to provide UI specific implementations of BrireLin.
 */
public abstract class TypeVisualizerFactory {

	/**
	 * Renderer kinds compared in getPluginFor against getRendererType() of both this factory and
	 * the plugin visualizer.
	 */
	public static final int RENDERER_TYPE_SWING = 1;
	public static final int RENDERER_TYPE_HTML = 2;
	public static final int RENDERER_TYPE_PDF = 3;

	/**
	 * singelton reference
	 */
	private static TypeVisualizerFactory _singleton;

	/**
	 * Outer map keyed weakly by Document, so a DOM's entry can disappear once the DOM is no longer
	 * strongly referenced. Each inner map holds, per createKey string, either a single Visualizer
	 * or an Object[] of Visualizers that differ by context.
	 */
	private Map<Document, Map<Object, Object>> _visualizers = new WeakHashMap<Document, Map<Object, Object>>();

	/**
	 * hashtable with all registered editors (one per dom).
	 */
	protected Hashtable _editors;

	/**
	 * each UI factory might define client properties
	 */
	private Hashtable _clientProperties;

	/**
	 * Sentinel context compared by identity: lookups and releases given this value match any
	 * cached context, and buildVisualizer turns it into null before building.
	 */
	public static final Type WILDCARD_TYPE = new VirtualType(null);

	/**
	 * Optional callback used by populateView(Visualizer); while it is null that method does
	 * nothing.
	 */
	private PopulateViewHook _populateViewHook;

	/**
	 * The key joins the factory class name and the type UID, so visualizers cached by one factory
	 * are never returned to another. For a class name "x.SwingFactory" and UID 42 the key is
	 * "x.SwingFactory_42". A temporary factory name set on the DOM takes precedence over the
	 * configured one.
	 */
	private static String createKey(Type type) {
		String factoryClassName = BrireLinProperties.getInstance(type.getDOM()
				.getAppContext()).getUIFactoryClassName();
		if (type.getDOM().getTempUIFactoryName() != null) {
			factoryClassName = type.getDOM().getTempUIFactoryName();
		}
		return factoryClassName + "_" + type.getUID();
	}

	/**
	 * Returns the first entry in cache order, or null when there is none or the type is released.
	 */
	public Visualizer getFirstCachedVisualizer(Type type) {
		List<Visualizer> visualizers = getAllVisualizers(type);
		if (visualizers.size() > 0) {
			return visualizers.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Produces one line per cached visualizer of the DOM, e.g. "0 /root/item context:null",
	 * numbered in the order getAllVisualizers(Document) yields them.
	 */
	public String toString(Document dom) {
		List visualizers = getAllVisualizers(dom);
		StringBuffer visbuff = new StringBuffer();
		for (int i = 0; i < visualizers.size(); i++) {
			Visualizer vis = (Visualizer) visualizers.get(i);
			visbuff.append(i + " " + vis.getModel().getXPathLocation()
					+ " context:" + vis.getContext());
			visbuff.append("\n");
		}
		return visbuff.toString();
	}

	/**
	 * Concatenates the per-type results. Duplicates are removed only within each type's own list,
	 * not across types.
	 */
	public List<Visualizer> getAllVisualizersFor(List<Type> types) {
		ArrayList result = new ArrayList();

		int typeCount = types.size();
		for (int i = 0; i < typeCount; i++) {
			Type aType = (Type) types.get(i);
			result.addAll(getAllVisualizers(aType));
		}
		return result;
	}

	/**
	 * A null or released type yields an empty list rather than null, so callers can iterate
	 * without checks.
	 */
	public List<Visualizer> getAllVisualizers(Type aType) {
		ArrayList<Visualizer> result = new ArrayList<Visualizer>(2);

		if (aType != null) {
			if (!aType.isReleased()) {
				getAllVisualizers(result, aType);
			}
		}

		return result;
	}

	/*
	 * searches for the best visualizer 
	 * (a contextual one is taken first, otherwise the last one found)
	 */
	public Visualizer getResponsibleVisualizer(Type type) {
        // The result is discarded; the call only makes sure a null-context visualizer exists
        // (building it if the type is renderable) before the cached ones are listed.
        TypeVisualizerFactory.getInstance().getVisualizer(type, (Type) null);
		// The first visualizer with a real context (neither null nor the wildcard) wins and ends
		// the loop. Otherwise respVis keeps being overwritten, so the last null- or
		// wildcard-context entry is returned, or null if there are none.
		List visualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(type);
		Visualizer respVis = null;
		int visualizerCount = visualizers.size();
		for (int i = 0; i < visualizerCount; i++) {
			Visualizer vis = (Visualizer) visualizers.get(i);
			if (vis.getContext() != null && vis.getContext() != WILDCARD_TYPE) {
				respVis = vis;
                break;
			} else {
               respVis = vis;
            }
		}
        return respVis;
	}

	/**
	 * Appends into the caller's list and returns that same list. Released views are logged and
	 * skipped, and a visualizer already in the list is not added twice.
	 */
	public List<Visualizer> getAllVisualizers(List<Visualizer> result, Type aType) {
		String aKey = createKey(aType);

		Document aDom = aType.getDOM();

		// hasVisualizers is checked before getVisualizers so that a read does not create an empty
		// map for the DOM.
		if (aDom != null) {
			if (hasVisualizers(aDom)) {
				Map<Object, Object> allVisualizers = getVisualizers(aDom);
				Object vises = allVisualizers.get(aKey);
				if (vises != null) {
					if (vises instanceof Object[]) {
						Object[] visArr = (Object[]) vises;
						for (int v = 0; v < visArr.length; v++) {
							Visualizer aVis = (Visualizer) visArr[v];
							if (aVis.isViewReleased()) {
								LogRegistry.getInstance().error(getClass(),
										"released view exists!");
							} else {
								if (!result.contains(aVis)) {
									result.add(aVis);
								}
							}
						}
					} else {
						Visualizer aVis = (Visualizer) vises;
						if (aVis.isViewReleased()) {
							LogRegistry.getInstance().error(getClass(),
									"released view exists!");
						} else {
							if (!result.contains(aVis)) {
								result.add(aVis);
							}
						}
					}
				}
			}
		}

		return result;
	}

    /**
     * Flattens every cache value of the DOM, single or array, into one Vector, with no release
     * check and no duplicate removal; when the DOM has nothing cached the Vector is empty.
     */
    public Vector getAllVisualizers(Document dom) {
        Vector result = new Vector();

        if (hasVisualizers(dom)) {
            Map<Object, Object> allVisualizers = getVisualizers(dom);
            Iterator<Object> typeVisualizers = allVisualizers.values()
                    .iterator();
            while (typeVisualizers.hasNext()) {
                Object typeContextVisualizers = typeVisualizers.next();
                if (typeContextVisualizers instanceof Object[]) {
                    Object[] typeContextVisualizersArr = (Object[]) typeContextVisualizers;
                    for (int i = 0; i < typeContextVisualizersArr.length; i++) {
                        result.add(typeContextVisualizersArr[i]);
                    }
                } else {
                    result.add(typeContextVisualizers);
                }
            }
        }

        return result;
    }

	/**
	 * create plugin visualizer.
	 * 
	 * @param context
	 * @param parent
	 * @param type
	 * @return Visualizer
	 */
	protected Visualizer createPlugin(Type type, Type context, Visualizer parent) {
		// A PluginException is logged and turned into null, so buildVisualizer falls back to the
		// standard view instead of failing.
		Visualizer visualizer = null;
		try {
			visualizer = getPluginFor(type, context, parent);
		} catch (PluginException e) {
			LogRegistry.getInstance().error(getClass(), e.getMessage());
		}
		return visualizer;
	}

	/**
	 * Creates the RecursionVisualizer wrapper that createVisualizerFor places around views of
	 * recursive schema types; createVisualizerFor drops the wrapper when this returns null.
	 */
	public abstract Visualizer createRecursiveView(Type type,  Type context, Visualizer parent);

    /**
	 * create the visualizer for a complex group of a type on a context.
	 */
	public abstract Visualizer createView(ComplexGroup group, Type context,  Visualizer parent);

	/**
	 * create the visualizer for a complexgroup list of a type on a context.
	 */
	public abstract Visualizer createView(ComplexGroupList groupList,  Type context, Visualizer parent);

	/**
	 * create the visualizer for a simple group of a type on a context.
	 */
	public abstract Visualizer createView(SimpleGroup group, Type context, Visualizer parent);

	/**
	 * create the visualizer for a simplegroup list of a type on a context.
	 */
	public abstract Visualizer createView(SimpleGroupList groupList, Type context, Visualizer parent);

	/**
	 * The createView overloads are chosen by createVisualizerFor according to
	 * Type.getTypeClassification(), each after a cast to the matching type class.
	 */
	public abstract Visualizer createView(SimpleType simpleType,  Type context, Visualizer parent);

	public abstract Visualizer createView(SimpleTypeList typeList, Type context,  Visualizer parent);

	public abstract Visualizer createView(VirtualType virtualType, Type context, Visualizer parent);

	/**
	 * convenience method to create a visualizer for a given types.
	 * 
	 * @param type
     * @param context can be null
	 * @return Visualizer
	 */
	public Visualizer createVisualizerFor(Type type, Type context, Visualizer parent) {
		// The DOM's global definition decides whether recursive schema types get a
		// RecursionVisualizer wrapper.
		boolean useRecursion = type.getDOM().getGlobalDefinition()
				.isUseRecursiveView();
		return createVisualizerFor(type, context, useRecursion, parent);
	}

	/**
	 * default singelton constructor.
	 */
	protected TypeVisualizerFactory() {
		super();
	}

	/**
	 * Synchronized lazy creation by reflection from the configured class name. On failure the
	 * error is logged as fatal and null is returned; _singleton stays null, so the next call tries
	 * again.
	 */
	public static synchronized TypeVisualizerFactory getInstance() {
		if (_singleton == null) {
			try {
				_singleton = (TypeVisualizerFactory) Class.forName(
						BrireLinProperties.getInstance()
								.getUIFactoryClassName()).newInstance();
			} catch (Exception e) {
				LogRegistry
						.getInstance()
						.fatal(
								TypeVisualizerFactory.class,
								"unable to initialize UI-Factory: "
										+ BrireLinProperties.getInstance()
												.getUIFactoryClassName());
			}
		}
		return _singleton;
	}

	public static TypeVisualizerFactory setInstance(TypeVisualizerFactory factory) {
		// getInstance() runs first, so a default factory may be created just to be returned as the
		// old one.
		TypeVisualizerFactory oldFactory = getInstance();
		_singleton = factory;
		String factoryClassName = factory.getClass().getName();
		// Writing the class name back matters because createKey builds cache keys from it;
		// visualizers cached under the previous factory's name are no longer found by lookups.
		BrireLinProperties.getInstance().setUIFactoryClassName(factoryClassName);
		return oldFactory;
	}

	/**
	 * tells which kind of output this factory renders.
	 */
	public boolean isHTMLFactory() {
		return false;
	}

	public boolean isPDFFactory() {
		return false;
	}

	public boolean isSwingFactory() {
		return false;
	}

	/**
	 * get plugin for a type and a context.
	 * 
	 * @param parent
	 * @param context
	 * @param type
	 * @return Visualizer
	 * @throws PluginException
	 */
	public Visualizer getPluginFor(Type type, Type context, Visualizer parent)
			throws PluginException {
        // Style plugins are looked up for this factory's renderer ID first; the generic plugin
        // registered for all renderers is the fallback.
        PluginBean plugin = type.getXUIDefinition(context).getStyle()
                .getPluginBean(getRendererID());

        if (plugin == null) {
            // if no plugin for renderer id's is registered
            // the plugin for all renderers will  be returned
            plugin = type.getXUIDefinition(context).getStyle().getPluginBean();
        }

		// A disabled or missing plugin yields null without an exception, which leads
		// buildVisualizer to the standard view.
		if (plugin != null && plugin.isEnabled()) {
			Visualizer visualizer = null;
			try {
                visualizer = (Visualizer) plugin.createInstance(type);
				if (visualizer == null) {
					LogRegistry.getInstance().error(
									getClass(),
									"PLUGIN-ERROR IN:" + type.getXPathLocation()
											+ " can't create plugin:"
											+ plugin.getName(),
									LogRegistry.FILTER_CONTEXT.ErrorPlugin);
					// This exception is caught by the Throwable handler below, logged again and
					// rethrown as a new PluginException whose message carries the XPath location.
					throw new PluginException(
							"PLUGIN-ERROR IN:" + type.getXPathLocation()
									+ " can't create plugin:"
									+ plugin.getName());
				}
                // Swing and HTML factories accept only plugins of their own renderer type. A PDF
                // factory accepts types 2 and 3, i.e. HTML or PDF plugins. Any other factory type,
                // such as the default -1, applies no filter. A rejected plugin returns null, not
                // an exception.
                switch (getRendererType()) {
                case RENDERER_TYPE_SWING:
                case RENDERER_TYPE_HTML:
                    if (visualizer.getRendererType() != getRendererType()) {
                        return null;
                    }
                    break;
                case RENDERER_TYPE_PDF:
                    if ((visualizer.getRendererType() < RENDERER_TYPE_HTML) || (visualizer.getRendererType() > RENDERER_TYPE_PDF)) {
                        return null;
                    }
                    break;
                default:
                    break;
                }
				// Parent, model and context are set before build() so the plugin can use them
				// while constructing itself. This is why initializeVisualizer skips build() for
				// plugins.
				visualizer.setParentVisualizer(parent);
				visualizer.setModel(type);
				visualizer.setContext(context);
				visualizer.build();
				return visualizer;
			} catch (Throwable e) {
				LogRegistry.getInstance().error(getClass(),
								e.getLocalizedMessage(),
								LogRegistry.FILTER_CONTEXT.ErrorPlugin);
				throw new PluginException("PLUGIN-ERROR IN:"
						+ type.getXPathLocation() + " " + e.getMessage());
			}
		}
		return null;
	}

	/**
	 * get visualizer for a specific type and its global context.
	 * 
	 * @param type
	 * @return Visualizer
	 */
	@Deprecated
	public Visualizer getVisualizer(Type type) {
		// Passes a null context and buildIfNotExist true, so a missing visualizer is built for the
		// global context.
		return getVisualizer(type, null, true);
	}

	public Visualizer getVisualizer(Type aType, String xPath) {
		// Resolves the XPath relative to aType; when nothing matches, null is returned without
		// building anything.
		Type aFoundType = TypePathExecuter.getInstance().getTypeForXPath(aType,
				xPath);
		if (aFoundType != null) {
			return getVisualizer(aFoundType, null, true);
		}

		return null;
	}

    /**
     * get visualizer for a specific type and its context.
     *
     * @param type
     * @return Visualizer
     */
	public Visualizer getVisualizer(Type type, Type context) {
		return getVisualizer(type, context, true);
	}

    /**
     * get visualizer for a specific type and its context.
     *
     * @param type
     * @return Visualizer
     */
	public Visualizer getVisualizer(Type type, Type context, Visualizer parent) {
		XUIDefinition xuiDef = null;
		// Plugins are used only when the DOM enables them and the type has an XUI definition for
		// this context whose style asks for a plugin. The assignment inside the condition lets the
		// null check and the style read share one lookup.
		boolean usePlugins = type.getDOM().isUsingPlugins()
				&& (xuiDef = type.getXUIDefinition(context)) != null
				&& xuiDef.getStyle().isUsingPlugIn();
		return getVisualizer(type, context, true, usePlugins, parent);
	}

	/**
	 * get visualizer for a specific type and its global context. If nothing
	 * found and buildIfNotExist is true a new visualizer will be build.
	 * 
	 * @param type
	 * @return Visualizer
	 */
	public Visualizer getVisualizer(Type type, boolean buildIfNotExist) {
		// Unlike the context variants, the style read here uses type.getXUIDefinition() without a
		// null check.
		return getVisualizer(
				type,
				null,
				buildIfNotExist,
				type.getDOM().isUsingPlugins()
						&& type.getXUIDefinition().getStyle().isUsingPlugIn());
	}

	public Visualizer getVisualizerPopulateIfNecessary(Type type) {
		return getVisualizerPopulateIfNecessary(type, null);
	}

	public Visualizer getVisualizerPopulateIfNecessary(Type type, Type context) {
		return getVisualizerPopulateIfNecessary(null, type, context);
	}

	/**
	 * Uses getInstance() rather than this for the lookup, and never builds at that step. A missing
	 * renderable view is then built with parentView, while an existing one is repopulated. A newly
	 * built view is not populated here.
	 */
	public Visualizer getVisualizerPopulateIfNecessary(Visualizer parentView, Type type, Type context) {
		Visualizer view = TypeVisualizerFactory.getInstance().getVisualizer(
				type, context, false);
		// The CONTEXT_XUI client property exposes the context on the type during building or
		// populating. The return value is ignored, and unmarkContext below removes the property
		// even when context was null and nothing was marked.
		markContext(type, context);
		if (view == null) {
			if (view == null && type.isRenderable()) {
				view = buildVisualizer(type, context, type.getDOM()
						.isUsingPlugins()
						&& type.getXUIDefinition(context).getStyle()
								.isUsingPlugIn(), parentView);
			}
		} else {
			view.populateView();
		}
		unmarkContext(type);
		return view;
	}

	private void unmarkContext(Type type) {
		type.removeClientProperty("CONTEXT_XUI");
	}

	/**
	 * Returns true only when a non-null context was stored, so callers know whether they own the
	 * mark and must remove it.
	 */
	private boolean markContext(Type type, Type context) {
		boolean hasBeenMarked = false;
		if (context != null) {
			type.putClientProperty("CONTEXT_XUI", context);
			hasBeenMarked = true;
		}
		return hasBeenMarked;
	}

	/**
	 * get visualizer for a specific type and its context. If nothing found and
	 * buildIfNotExist is true a new visualizer will be build.
	 * 
	 * @param type
	 * @return Visualizer
	 */
	public Visualizer getVisualizer(Type type, Type context,
			boolean buildIfNotExist) {
		XUIDefinition xuiDef = null;
		// A null or released type, or a released context, yields null before any cache access, so
		// released models never get new visualizers.
		if (type == null || type.isReleased()
				|| (context != null && context.isReleased())) {
			return null;
		}
		return getVisualizer(
				type,
				context,
				buildIfNotExist,
				type.getDOM().isUsingPlugins()
						&& (xuiDef = type.getXUIDefinition(context)) != null
						&& xuiDef.getStyle().isUsingPlugIn());
	}

	/**
	 * a separater method to return the visualizer for a type and a context with
	 * a usePlugin flag.
	 * 
	 * @param type
	 * @param context
	 * @param usePlugin
	 * @param buildIfNotExist
	 * @return Visualizer
	 */
	public Visualizer getVisualizer(Type type, Type context,
			boolean buildIfNotExist, boolean usePlugin) {
		return getVisualizer(type, context, buildIfNotExist, usePlugin, null);
	}

	/**
	 * a separater method to return the visualizer for a type and a context with
	 * a usePlugin flag.
	 * 
	 * @param type
	 * @param context
	 * @param usePlugin
	 * @param buildIfNotExist
	 * @return Visualizer
	 */
	public Visualizer getVisualizer(Type type, Type context,
			boolean buildIfNotExist, boolean usePlugin, Visualizer parent) {
		// Only cache hits count; a missing visualizer is built when buildIfNotExist is set and the
		// type is renderable, otherwise null is returned.
		Visualizer visualizer = resolveVisualizer(type, context);

		if (visualizer == null) {
			if (buildIfNotExist && type.isRenderable()) {
				visualizer = buildVisualizer(type, context, usePlugin, parent);
			}
		}
		return visualizer;
	}

	public Visualizer buildVisualizer(Type type, Type context,
			boolean usePlugin, Visualizer parent) {

		// change the context WILDCARD to null !!
		if (context == WILDCARD_TYPE) {
			context = null;
		}

		// The previous blocking state is kept so the finally block restores it instead of blindly
		// unblocking, which keeps nested builds from clearing an outer block.
		boolean wasBlocked = type.getDOM().getController().isBlockDirtyChange();
		type.getDOM().getController().blockDirtyChange(true);

		Visualizer visualizer = null;
		// prohibit recursive loops on creation
		if (type.isVisualizing()) {
			return getVirtualVisualizer();
		}

		try {
			type.setIsVisualizing(true);
			Document visDom = type.getDOM();

            //create a component key instance.
            XPathEncoder.encode(type, context);

           // Listeners hear of the creation before the view exists; the INITIALIZED event below
           // follows once it is cached and initialized.
           visDom.fireDOMChanged(DOMChangeEvent.DOM_VISUALIZER_ONCREATE(type, context), true);

			// create temporal list for visualization to enable !!ALL!! binding
			// types
			if (!visDom.isXUIDOMInstance() && !visDom.isPDFXUIDOM()
					&& BrireLinProperties.getInstance(type.getDOM().getAppContext()).isBindingOnlyAvailable()) {
				if (type.isComposite() && !type.isList()) {
					if (type.getParentList() != null) {
						((AbstractCompositeType) type).completeMissingTypes(type
								.isKey()); // create virtual list
					}
				}
			}

			boolean pluginCreated = false;
			if (usePlugin) {
				// A plugin may return null; the standard view created below is then used instead.
				visualizer = createPlugin(type, context, parent);
				if (visualizer != null) {
					pluginCreated = true;
				}
			}

			if (visualizer == null) {
				visualizer = createVisualizerFor(type, context, parent);
			}

			if (visualizer != null) {
				// Caching comes before initializeVisualizer, so lookups of this type and context
				// made while build() runs return this instance instead of starting another build.
				cacheVisualizer(type, context, visualizer);
				initializeVisualizer(pluginCreated, type, context, visualizer);

				visDom.fireDOMChanged(DOMChangeEvent.DOM_VISUALIZER_INITIALIZED(type, visualizer), true);

				visualizer.postInitialization();
			}

		} finally {

			// Runs on success and on exceptions, so a failed build does not leave the type flagged
			// as visualizing or dirty changes blocked.
			type.setIsVisualizing(false);
			type.getDOM().getController().blockDirtyChange(wasBlocked);
		}

		return visualizer;
	}

	/**
	 * Subclasses supply the placeholder that buildVisualizer returns to break recursive creation.
	 */
	protected abstract Visualizer getVirtualVisualizer();

	public boolean isVirtualVisualizer(Visualizer vis) {
		// Identity comparison, so this is true only when getVirtualVisualizer hands back the same
		// instance each time.
		return (vis == getVirtualVisualizer());
	}

	/**
	 * cache a visualizer without a context.
	 * 
	 * @param type
	 * @param visualizer
	 */
	public void cacheVisualizer(Type type, Visualizer visualizer) {
		cacheVisualizer(type, null, visualizer);
	}

	/**
	 * Lazily creates the outer map under the instance lock with a second null check inside.
	 */
	private Map<Document, Map<Object, Object>> getVisualizers() {
		if (_visualizers == null) {
			synchronized (this) {
				if (_visualizers == null) {
					_visualizers = new WeakHashMap<Document, Map<Object, Object>>();
				}
			}
		}
		return _visualizers;
	}

	/**
	 * Creates an empty map for an unknown DOM as a side effect, so even a read through this method
	 * leaves an entry for the DOM; hasVisualizers avoids that.
	 */
	public Map<Object, Object> getVisualizers(Document DOM) {
		if (getVisualizers().get(DOM) == null) {
			synchronized (this) {
				if (getVisualizers().get(DOM) == null) {
					getVisualizers().put(DOM, new HashMap<Object, Object>());
				}
			}
		}

		return (Map) getVisualizers().get(DOM);
	}

	/**
	 * True only if the DOM has a map holding at least one key; never creates a map.
	 */
	public boolean hasVisualizers(Document DOM) {
		Map<Object, Object> domVis = (Map) getVisualizers().get(DOM);
		if (domVis != null && domVis.size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * initialize a visualizer for a specific context.
	 * 
	 * @param pluginCreated
	 * @param type
	 * @param context
	 * @param visualizer
	 */
	protected void initializeVisualizer(boolean pluginCreated, Type type,
			Type context, Visualizer visualizer) {
		// The context is set again here because the standard views created by createVisualizerFor
		// receive it only as a constructor argument.
		visualizer.setContext(context);
		if (!pluginCreated) {
			visualizer.build();
		}

		XUIDefinition xuiDef = type.isUIDefinied() ? type
				.getXUIDefinition(context) : null;
		StyleDefinition style = (xuiDef != null) ? xuiDef.getStyle() : null;

		Document dom = type.getDOM();
		// In an editable DOM the required, application-required and validation-error states are
		// applied. Error marking also updates the style's error flag, so style and view agree. In
		// a read-only DOM only an unlocked style may make the view editable; every other case
		// forces it read-only.
		if (dom.isEditable()) {
			Boolean showRequired = type.showRequiredFlag();
			if (showRequired != null) {
				visualizer.setRequired(showRequired.booleanValue());
			}

			if (style != null) {
				if (style.isApplicationRequired()) {
					visualizer.setApplicationRequired(style
							.isApplicationRequired());
				}

				if (type.hasValidationError()) {
					visualizer.markError();
					style.markAsError(true);
				} else {
					visualizer.resetError();
					style.markAsError(false);
				}
			}
		} else if (xuiDef != null && style.isUnlocked()) {
			visualizer.setEditable(style.isEditable());
		} else {
			visualizer.setEditable(false);
		}

		// Visibility follows the style in both editable and read-only DOMs, and is left unchanged
		// when the type has no style.
		if (style != null) {
			visualizer.setVisible(style.isVisibleAtRuntime());
		}

	}

	/**
	 * release the current factory.
	 */
	public static void release() {
		// Only drops the shared reference; caches are kept, and the next getInstance() creates a
		// fresh factory from the configured class name.
		_singleton = null;
	}

	/**
	 * release the complete cache.
	 * 
	 * @param DOM
	 */
	public void releaseCache(Document DOM) {
		releaseCache(DOM, true);
	}

	public void releaseCache() {
		// The key set is copied first because releaseCache(Document) removes entries from the map
		// being walked.
		Iterator<Document> docs = new ArrayList<Document>(getVisualizers().keySet()).iterator();
		while (docs.hasNext()) {
			Document d = docs.next();
			releaseCache(d);
		}
	}

	/**
	 * release the complete cache.
	 * 
	 * @param DOM
	 * @param releaseEditor
	 */
	public void releaseCache(Document DOM, boolean releaseEditor) {
		// Uses the class name from the properties without an app context, unlike createKey, which
		// reads the DOM's app context.
		releaseCache(DOM, releaseEditor, BrireLinProperties.getInstance()
				.getUIFactoryClassName());
	}

	/**
	 * release the complete cache of the given factory.
	 * 
	 * @param DOM
	 * @param releaseEditor
	 * @param factoryName
	 */
	public void releaseCache(Document DOM, boolean releaseEditor,
			String factoryName) {
		// Releases every visualizer whose key starts with factoryName, single or in an array. The
		// keys are collected and removed in a second pass once all their visualizers are released.
		Map<Object, Object> visualizers = (Map) getVisualizers().get(DOM);

		if (visualizers != null) {
			Object[] keys = MapHelper.toArrayForKey(visualizers);

			ArrayList visualizersToRemove = new ArrayList();
			for (int k = 0, keySize = keys.length; k < keySize; k++) {
				String key = (String) keys[k];
				if (key.startsWith(factoryName)) {
					Object visOrArray = visualizers.get(key);

					visualizersToRemove.add(key);
					if (visOrArray != null) {
						if (visOrArray instanceof Visualizer) {
							Visualizer visualizer = (Visualizer) visOrArray;
							if (visualizer != null) {
								visualizer.release();

							}
						} else {
							Object[] visArray = (Object[]) visOrArray;
							for (int i = 0; i < visArray.length; i++) {
								Visualizer visualizer = (Visualizer) visArray[i];
								if (visualizer != null) {
									visualizer.release();
								}
							}
							visArray = null;
						}
					}
				}
			}

			for (int i = 0, removeCount = visualizersToRemove.size(); i < removeCount; i++) {
				String key = (String) visualizersToRemove.get(i);
				visualizers.remove(key);
			}
		}
		// The DOM's whole inner map is then dropped from the outer map, whether or not it still
		// held keys of other factories.
		getVisualizers().remove(DOM);
	}

	/**
	 * release the complete cache for a specific type (for all contexts).
	 * 
	 * @param type
	 */
	public void releaseCache(Type type) {
		releaseCache(type, null, true, true);
	}

	/**
	 * release the complete cache for a specific type.
	 * 
	 * @param type
	 * @param context
	 * @param removeAllForType
	 */
	public void releaseCache(Type type, Type context, boolean removeAllForType) {
		releaseCache(type, context, true, removeAllForType);
	}

	/**
	 * release the complete cache for a specific type.
	 * 
	 * @param type
	 * @param context
	 * @param removePropertyChangeListener
	 * @param removeAllForType
	 */
	public void releaseCache(Type type, Type context,
			boolean removePropertyChangeListener, boolean removeAllForType) {
		// A single cached visualizer is released and removed only when removeAllForType is set,
		// its context is identical to the given one, or the wildcard is given. Children of
		// composite and list types are walked in every case.
		if (type != null && type.getDOM() != null) {
			String cacheKey = createKey(type);
			Object cachedVisualizerOrArray = getVisualizers(type.getDOM()).get(
					cacheKey);

			if (cachedVisualizerOrArray != null) {
				if (cachedVisualizerOrArray instanceof Visualizer) {
					Visualizer cachedVisualizer = (Visualizer) cachedVisualizerOrArray;
					releaseCache(cachedVisualizer, type, context,
							removePropertyChangeListener, removeAllForType);
					// remove all context visualizers
					if (removeAllForType || context == cachedVisualizer.getContext()  || context == WILDCARD_TYPE) {
						if (!cachedVisualizer.isViewReleased()) {
							cachedVisualizer.release();
						}
						getVisualizers(type.getDOM()).remove(cacheKey);
					}
				} else {
					// In array form each matching visualizer is released, then every released
					// entry is stripped and the remainder written back, or the key removed when
					// nothing is left. Example: [A(ctx null), B(ctx X)] with context X and
					// removeAllForType false releases B and stores [A].
					Object[] visArray = (Object[]) cachedVisualizerOrArray;

					if (visArray.length == 0) {
						getVisualizers(type.getDOM()).remove(cacheKey);
					} else {
						for (int i = 0; i < visArray.length; i++) {
							Visualizer visObj = (Visualizer) visArray[i];
							if (removeAllForType || context == visObj.getContext() || context == WILDCARD_TYPE) {
								Visualizer cachedVisualizer = visObj;
								releaseCache(cachedVisualizer, type, context,
										removePropertyChangeListener,
										removeAllForType);
								if (cachedVisualizer != null
										&& !cachedVisualizer.isViewReleased()) {
									cachedVisualizer.release();
								}
							}
						}

						// remove all released visualizers
						for (int i = visArray.length - 1; i >= 0; i--) {
							Visualizer visObj = (Visualizer) visArray[i];
							if (visObj.isViewReleased()) {
								visArray = ArrayUtil.removeFromArray(visArray,
										visObj);
							}
						}
						if (visArray == null || visArray.length == 0) {
							getVisualizers(type.getDOM()).remove(cacheKey);
						} else {
							getVisualizers(type.getDOM()).put(cacheKey,
									visArray);
						}
					}
				}
			} else {
				// Even when the type itself has nothing cached, its children may, so composite
				// members and list items are released recursively with the same arguments.
				if (type.isComposite()) {
					releaseCache((CompositeType) type, context,
							removePropertyChangeListener, removeAllForType);
				} else if (type.isList()) {
					releaseCache((ListType) type, context,
							removePropertyChangeListener, removeAllForType);
				}
			}
		}
	}

	/**
	 * Removes the visualizer from the cache without releasing it. Returns true only when that
	 * exact instance was found; an empty array entry is removed but still returns false.
	 */
	public boolean removeVisualizer(Visualizer vis) {
		Type type = vis.getModel();
		if (type != null && type.getDOM() != null) {
			String cacheKey = createKey(type);
			Object cachedVisualizerOrArray = getVisualizers(type.getDOM()).get(
					cacheKey);

			if (cachedVisualizerOrArray != null) {
				if (cachedVisualizerOrArray instanceof Visualizer) {
					Visualizer cachedVisualizer = (Visualizer) cachedVisualizerOrArray;
					if (cachedVisualizer == vis) {
						getVisualizers(type.getDOM()).remove(cacheKey);
						return true;
					}
				} else {
					Object[] visArray = (Object[]) cachedVisualizerOrArray;
					Object[] newVisArr = null;
					if (visArray.length == 0) {
						getVisualizers(type.getDOM()).remove(cacheKey);
					} else {
						for (int i = 0; i < visArray.length; i++) {
							Visualizer visObj = (Visualizer) visArray[i];
							if (visObj == vis) {
								newVisArr = ArrayUtil.removeFromArray(visArray,
										visObj);
								if (newVisArr == null || newVisArr.length == 0) {
									getVisualizers(type.getDOM()).remove(
											cacheKey);
								} else {
									getVisualizers(type.getDOM()).put(cacheKey,
											newVisArr);
								}
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	public void releaseCache(Visualizer cachedVisualizer, Type type,
			Type context, boolean removePropertyChangeListener,
			boolean removeAllForType) {
		// The visualizer is detached from the type's PropertyChangeSupport first, so a released
		// view no longer receives model changes.
		if (removePropertyChangeListener
				&& cachedVisualizer instanceof PropertyChangeListener) {
			type.getPropertyChangeSupport().removePropertyChangeListener(
					(PropertyChangeListener) cachedVisualizer);
		}

		// Recursion into children goes through releaseCache(Type, ...), which in turn comes back
		// here for each cached child visualizer, so a whole subtree is covered.
		if (type.isComposite()) {
			releaseCache((CompositeType) type, context,
					removePropertyChangeListener, removeAllForType);
		} else if (type.isList()) {
			releaseCache((ListType) type, context,
					removePropertyChangeListener, removeAllForType);
		}
	}

	public void releaseCache(ListType list, Type context,
			boolean removePropertyChangeListener, boolean removeAllForType) {
		Iterator children = list.getList().iterator();
		while (children.hasNext()) {
			releaseCache((Type) children.next(), context,
					removePropertyChangeListener, removeAllForType);
		}
	}

	public void releaseCache(CompositeType composite, Type context,
			boolean removePropertyChangeListener, boolean removeAllForType) {
		Iterator composites_it = composite.getComposites().iterator();
		while (composites_it.hasNext()) {
			releaseCache((Type) composites_it.next(), context,
					removePropertyChangeListener, removeAllForType);
		}
	}

	/**
	 * Returns null when no editor was registered for the DOM.
	 */
	public EditablePanel getEditor(Document DOM) {
		return (EditablePanel) getEditors().get(DOM);
	}

	/**
	 * return the cached editors.
	 * 
	 * @return editors
	 */
	protected Hashtable getEditors() {
		if (_editors == null) {
			_editors = new Hashtable();
		}
		return _editors;
	}

	/**
     * register a new editor for the dom in parameters
     *
     * @param DOM
     * @param editor
     * @return editor
     */
	public EditablePanel registerEditor(Document DOM, EditablePanel editor) {
		// Replaces any editor registered before for the same DOM, and returns the given editor for
		// chaining.
		getEditors().put(DOM, editor);
		return editor;
	}

	/**
     * each UI factory might define client properties. They will be cached per
     * factory.
     *
     * @param key
     * @param value
     */
	public void putClientProperty(String key, Object value) {
		// Stored in a Hashtable, which rejects null keys and null values.
		getClientProperties().put(key, value);
	}

	/**
     * each UI factory might define client properties. They will be cached per
     * factory.
     *
     * @param key
     * @return Object
     */
	public Object getClientProperty(String key) {
		return getClientProperties().get(key);
	}

	/**
     * each UI factory might define client properties. They will be cached per
     * factory.
     *
     * @return properties
     */
	private Hashtable getClientProperties() {
		if (_clientProperties == null) {
			_clientProperties = new Hashtable();
		}
		return _clientProperties;
	}

	/**
     * check if the look and feel is available and can be derived from the
     * system classpath.
     *
     * @param laf
     *            the look and feel class name
     */
	public static boolean isAvailableLookAndFeel(String laf) {
		try {
			// Instantiates the class to ask it whether the current platform supports it. Any
			// failure while loading, casting or instantiating counts as not available.
			Class lnfClass = Class.forName(laf);
			LookAndFeel newLAF = (LookAndFeel) lnfClass.newInstance();
			return newLAF.isSupportedLookAndFeel();
		} catch (Exception e) { // If ANYTHING weird happens, return false.
			return false;
		}
	}

	public void populateView(Type aType) {

		// Walks the cached visualizers from last to first and populates the implementation behind
		// each one rather than the wrapper.
		List<Visualizer> vs = getAllVisualizers(aType);

		for (int vi = vs.size() - 1; vi >= 0; vi--) {
			Visualizer v = vs.get(vi);
			v = v.getImplementation();
			v.populateView();
		}

	}

	public Visualizer resolveVisualizer(Type type, Type context) {
		// With a single cached entry, the wildcard or an identical context matches. With an array,
		// an identical context wins. If none matches and the wildcard was asked for, the last
		// null-context entry is used. Example: [A(null), B(X)] gives B for X, A for the wildcard,
		// and null for context Y.
		String cacheKey = createKey(type);
		Object cachedVisualizerOrArrray = getVisualizers(type.getDOM()).get(
				cacheKey);

		Visualizer resultVis = null;

		if (cachedVisualizerOrArrray == null) {
			resultVis = null;
		} else if (cachedVisualizerOrArrray instanceof Visualizer) {
			Visualizer visObj = (Visualizer) cachedVisualizerOrArrray;
			if ((context == WILDCARD_TYPE) || context == visObj.getContext()) {
				resultVis = visObj;
			}
		} else {
			Object[] visArray = (Object[]) cachedVisualizerOrArrray;
			Visualizer nullContVis = null;

			for (int i = 0; i < visArray.length; i++) {

				Visualizer visObj = (Visualizer) visArray[i];

				if (visObj.getContext() == null) {
					nullContVis = visObj;
				}
				if (context == visObj.getContext()) {
					resultVis = visObj;
					break;
				}
			}

			if (resultVis == null && context == WILDCARD_TYPE
					&& nullContVis != null) {
				resultVis = nullContVis;
			}
		}

		// A visualizer whose model is already gone is purged from the cache for this type and all
		// its contexts, and null is returned, so the caller builds a fresh one.
		if (resultVis != null) {
			if (resultVis.getModel() == null) {
				releaseCache(type, context, true);
				resultVis = null;
			}
		}
		return resultVis;
	}

	/**
	 * The first visualizer for a key is stored alone; the second turns the entry into a
	 * two-element array; later ones extend the array through ArrayUtil.addToArray. No check for an
	 * existing context is made, so callers look up first.
	 */
	public void cacheVisualizer(Type type, Type context, Visualizer vis) {
		String cacheKey = createKey(type);
		Object cachedVisualizerOrArrray = getVisualizers(type.getDOM())
				.get(cacheKey);
		if (cachedVisualizerOrArrray == null) {
			getVisualizers(type.getDOM()).put(cacheKey, vis);
		} else if (cachedVisualizerOrArrray instanceof Visualizer) {
			Visualizer[] newVisArray = new Visualizer[2];
			newVisArray[0] = (Visualizer) cachedVisualizerOrArrray;
			newVisArray[1] = vis;
			getVisualizers(type.getDOM()).put(cacheKey, newVisArray);
		} else {
			Object[] visArray = (Object[]) cachedVisualizerOrArrray;
			getVisualizers(type.getDOM()).put(cacheKey,
					ArrayUtil.addToArray(visArray, vis));
		}
	}

	/**
	 * className is a property key whose value names the visualizer class. A constructor taking
	 * (Type, Type) is tried first; if that gives null, a no-argument instance gets its model and
	 * context set afterwards. Without the property, null is returned.
	 */
	public Visualizer getVisualizerMapping(String className, Type type,
			Type context) {
		Visualizer vis = null;
		String classToCreate = BrireLinProperties.getInstance(type.getDOM().getAppContext())
				.getStringProperty(className);

		if (classToCreate != null) {
			Class[] constParams = { Type.class, Type.class };
			Object[] paramValues = { type, context };
			vis = (Visualizer) IntroSpectionHelper
					.createObjectWithAdditionalParams(classToCreate,
							constParams, paramValues);

			if (vis == null) {
				vis = (Visualizer) IntroSpectionHelper.createObject(
						classToCreate, (List) null);
				vis.setModel(type);
				vis.setContext(context);
			}
		}

		return vis;
	}

	/**
	 * Released types are skipped. Otherwise every cached visualizer of the type is populated in
	 * cache order, without building missing ones.
	 */
	public void populateAllVisualizerForType(Type type) {
		if (type.isReleased()) {
			return;
		}
		List<Visualizer> possibleTargetVis = TypeVisualizerFactory.getInstance().getAllVisualizers(type);

		for (int pt = 0; pt < possibleTargetVis.size(); pt++) {
			Visualizer visualizer = possibleTargetVis.get(pt);
			if (visualizer != null) {
				visualizer.populateView();
			}
		}
	}
    
	public void removeVisualizerStructure(Type visType, boolean includeRoot) {
	}

	public void removeVisualizerStructure(Visualizer vis, boolean includeRoot) {
	}

	public List<Visualizer> getVisualizerStructure(Visualizer vis,
			boolean includingRoot) {
		return null;
	}

	public List<Visualizer> getVisualizerStructure(Type start,
			boolean includingRoot) {
		return null;
	}

	public static Visualizer buildRecursionView(Type recType, Type context) {
		// recType must be an AbstractCompositeType. Its cached visualizers for all contexts are
		// released before a new one is built through the plugin-aware lookup, and then its keys
		// and key references are registered again for the composite.
		AbstractCompositeType composite = (AbstractCompositeType) recType;
		getInstance().releaseCache(recType);
		Visualizer recVis = getInstance().getVisualizer(composite, context);
		composite.getDOM().getKeyKeyRefManager()
				.registerAllKeyAndKeyRefs(composite);

		return recVis;
	}

	/**
     * convenience method to create a visualizer for a given types.
     */
	public Visualizer createVisualizerFor(Type type, Type context, boolean createRecursionWrapper, Visualizer parent) {

		Visualizer view = null;
		// values are the type classifications of Type
		switch (type.getTypeClassification()) {
		case Type.SimpleType: {
			view = createView((SimpleType) type, context, parent);
			break;
		}
        case Type.VirtualType: {
            view = createView((VirtualType) type, context, parent);
            break;
        }
		case Type.ComplexGroup: {
			view = createView((ComplexGroup) type, context, parent);
			break;
		}
		case Type.ComplexGroupList: {
			view = createView((ComplexGroupList) type, context, parent);
			break;
		}
		case Type.SimpleGroup: {
			view = createView((SimpleGroup) type, context, parent);
			break;
		}
		case Type.SimpleGroupList: {
			view = createView((SimpleGroupList) type, context, parent);
			break;
		}
		case Type.SimpleTypeList: {
			view = createView((SimpleTypeList) type, context, parent);
			break;
		}
		default: {
			break;
		}
		}

		// Only non-list, non-virtual types whose schema type is recursive get wrapped, and only
		// when requested. The plain view is placed inside the recursion wrapper, which takes its
		// place as the result.
		if (!type.isList() && !type.isVirtual() && type.getSchemaElement().getSchemaType().isRecursive() && createRecursionWrapper) {
			RecursionVisualizer recVis = (RecursionVisualizer) createRecursiveView(type, context, parent);
			if (recVis != null) {
				recVis.addToRecursionPanel(view);
				view = recVis;
			}
		}

		// The parent is set on whatever is returned, so when wrapping happened the wrapper, not
		// the inner view, carries it.
		if (view != null) {
			view.setParentVisualizer(parent);
		} else {
			System.out.println("parent is null for: " + view);
		}

		return view;
	}

    /**
     * Diagnostic pass over all cached visualizers of a DOM, printing to standard output each one
     * whose view or model is released; it changes nothing in the cache.
     */
    public void checkAllVisualizers(Document dom) {
        Vector allVises = getAllVisualizers(dom);
        for (int v = 0; v < allVises.size(); v++) {
           Visualizer vis = (Visualizer) allVises.get(v);
           if (vis.getImplementation().isViewReleased()) {
               System.out.println("error vis is released:" + vis.getImplementation().toString());
           }
           if (vis.getImplementation().getModel().isReleased()) {
               System.out.println("error vis model is released:" + vis.getImplementation().toString());
           }
         }
    }
    
    /**
     * Subclasses return an ID to pick renderer-specific plugins in getPluginFor; the base class
     * returns null.
     */
    public String getRendererID() {
        return null;
    }

    /**
     * The base value -1 matches none of the renderer constants, so getPluginFor applies no
     * renderer filter for it.
     */
    public int getRendererType() {
        return -1;
    }

	public static void populateVisualizerStructure(Type startType, boolean inclRoot) {
		// The visualizer list comes from getVisualizerStructure, which subclasses override; each
		// listed visualizer is populated in order.
		List<Visualizer> allVis = getInstance().getVisualizerStructure(startType, inclRoot);
		for (int i = 0, visCount = allVis.size(); i < visCount; i++) {
			Visualizer aVis = allVis.get(i);
			aVis.populateView();
		}
	}

    public void populateView(Visualizer vis) {
      // The context mark is set only if none is present, and removed only if set here. A mark
      // placed by getVisualizerPopulateIfNecessary therefore stays for that caller to remove.
      if (_populateViewHook != null) {
           boolean isMarked = (vis.getModel().getClientProperty("CONTEXT_XUI") != null);
           boolean hasBeenMarked = false;
           if (!isMarked) {
               hasBeenMarked = markContext(vis.getModel(), vis.getContext());
           }
          _populateViewHook.populateView(vis);
          if (hasBeenMarked) {
             unmarkContext(vis.getModel());
          }
      }
    }

    public PopulateViewHook getPopulateViewHook() {
        return _populateViewHook;
    }

    public void setPopulateViewHook(PopulateViewHook hook) {
       _populateViewHook = hook;
    }

    // the default components size will be defined in relation to an view implementation
    public static final int COMP_SIZE_GROW = -2;
    /**
     * evaluateDefaultComponentSize returns negative values as markers, not widths: -1 for key
     * references, strings and unmatched types, and -3 for enumerations shown as combo or list box.
     */
    public static final int COMP_SIZE_COMBO_DEFAULT = -3;
    public static final int DEFAULT_SIZE_NUMBER = 10;
    public static final int DEFAULT_MAX_SIZE_STRING = 80;
    public static final int DEFAULT_SIZE_DATE = 8;
    public static final int DEFAULT_SIZE_DATETIME = 8;
    public static final int DEFAULT_SIZE_TIME = 8;
    public static final int DEFAULT_SIZE_BOOLEAN = 30;
    public static final int DEFAULT_SIZE_BOOLEAN_CHECKBOX = 10;
    public static final int DEFAULT_SIZE_CHOICE_COMBO = 30;
    public static final int COMP_SIZE_DEFAULT = -1;
    
    /**
     * A key reference gives -1 before any other check. Simple choices or enumerations shown as
     * combo or list box, except the multiple-select text box variant, give -3. Other simple types
     * map by kind: a number gives 10, a boolean checkbox 10, other booleans 30. A non-simple
     * choice shown as combo gives 30.
     */
    public float evaluateDefaultComponentSize(StyleDefinition style, Type targetType) {

        float compSize = COMP_SIZE_DEFAULT;
        if (targetType.isSimple()) {
            SimpleType st = (SimpleType) targetType;

            if (targetType.isKeyRef()) {
                // in case of a key ref the size will be used from key size
                compSize = COMP_SIZE_DEFAULT;
            } else if ((targetType.isChoice()
                        || style.isEnumeration()) && (style.isEnumerationAsComboBox()
                       || style.isEnumerationAsListBox())
                        && !style.isEnumerationAsListBoxMultipleSelectTextBox()) {
                compSize = COMP_SIZE_COMBO_DEFAULT;
            } else {
                if (st.isNumber()) {
                    compSize = DEFAULT_SIZE_NUMBER;
                } else if (st.isString()) {
                    compSize = COMP_SIZE_DEFAULT;
                } else if (st.isDate()) {
                    compSize = DEFAULT_SIZE_DATE;
                } else if (st.isTime()) {
                    compSize = DEFAULT_SIZE_TIME;
                } else if (st.isDateTime()) {
                    compSize = DEFAULT_SIZE_DATETIME;
                } else if (st.isBoolean()) {
                    if (style.isBooleanViewCheckBox()) {
                        compSize = DEFAULT_SIZE_BOOLEAN_CHECKBOX;
                    } else {
                        compSize = DEFAULT_SIZE_BOOLEAN;
                    }
                }
            }
        } else if ((targetType.isChoice()) && (style.isChoiceAsComboBox())) {
            compSize = DEFAULT_SIZE_CHOICE_COMBO;
        }
        return compSize;
    }    

    public Visualizer getVisualizer(XPathEncoder.ComponentKey key, boolean buildIfNotExist) {
        return  getVisualizer(key.getModel(), key.getContextModel(), buildIfNotExist);
    }

    public Visualizer rebuildVisualizer(Type model, Type ctx) {
        // The old visualizer is looked up without building only to keep its parent. Then all
        // visualizers of the model, for every context, are released before a new one is built
        // under that parent.
        Visualizer oldVisualzer = getVisualizer(model, ctx, false);
        Visualizer parentVisualzer = null;
        if (oldVisualzer != null) {
            parentVisualzer = oldVisualzer.getParentVisualizer();
        }
        releaseCache(model, ctx, true, true);
        return TypeVisualizerFactory.getInstance().getVisualizer(model, ctx, parentVisualzer);
    }

    public Visualizer rebuildVisualizer(Visualizer visualizer) {
        Visualizer parentVis = visualizer.getParentVisualizer();
        Type model = visualizer.getModel();
        Type ctx = visualizer.getContext();
        // Passing true as removeAllForType releases the model's visualizers for every context, not
        // just ctx, before the rebuild.
        releaseCache(model, ctx, true);
        return TypeVisualizerFactory.getInstance().getVisualizer(model, ctx, parentVis);
    }

}
