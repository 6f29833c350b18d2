/*
 * Builds, caches and releases the view objects (visualizers) that render schema-based types, with
 * subclasses supplying the concrete views for each renderer. A process-wide instance is created by
 * reflection from a configured class name. Each document gets its own cache map, keyed by factory
 * name plus type UID, whose value is either a single visualizer or an array of visualizers for the
 * same type in different contexts. `buildVisualizer` is the main path: it tries a configured
 * plugin, falls back to the type-specific `createView` methods, then caches, initializes and
 * announces the new view through DOM events. Lookups go through `resolveVisualizer`, and release
 * walks composite and list children recursively.
 */
package com.brirelin.core.ui;

import com.brirelin.core.access.DefaultUserImpl;
import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.Rule;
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
import com.brirelin.core.util.StringUtil;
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
 * Abstract factory for creating views dependent to types. This is the heart of
 * the system to abstract from XML-Schema Structure to Visualizing Components.
 *
 */
abstract public class TypeVisualizerFactory
{
   /**
    * Renderer type codes compared in `getPluginFor` against `getRendererType()` of the factory and
    * of the created plugin.
    */
   public static final int RENDERER_TYPE_SWING = 1;
   public static final int RENDERER_TYPE_HTML = 2;
   public static final int RENDERER_TYPE_PDF = 3;

   /**
    * Lazily created by `getInstance`, replaced by `setInstance` and cleared by `release`.
    */
   private static TypeVisualizerFactory _singleton;
   /**
    * Per-document cache: each value map holds, under a key from `createKey`, either one Visualizer
    * or an Object[] of Visualizers for different contexts. Weak keys let a document's entry be
    * dropped once the document is no longer referenced elsewhere.
    */
   private Map<Document, Map<Object, Object>> _visualizers = new WeakHashMap<Document, Map<Object, Object>>();
   /**
    * Document-to-editor table, created on first use by `getEditors`.
    */
   protected Hashtable _editors;
   private Hashtable _clientProperties;

   /**
    * Marker context meaning "any context": `resolveVisualizer` and `releaseCache` compare against
    * it by reference, and `buildVisualizer` turns it into null before building.
    */
   public static final Type WILDCARD_TYPE = new VirtualType(null);

   /**
    * Optional callback run by `populateView(Visualizer)`; while it is null, that method does
    * nothing.
    */
   private PopulateViewHook _populateViewHook;
  
   
   /**
    * Negative size codes, kept apart from real sizes, which are positive; `COMPONENT_SIZE` carries
    * the same three codes.
    */
   public static final int COMP_SIZE_COMBO_DEFAULT = -3;
   public static final int COMP_SIZE_GROW = -2;
   public static final int COMP_SIZE_DEFAULT = -1;
   
   /**
    * Default component sizes returned by `evaluateDefaultComponentSize` for the matching simple
    * value kinds.
    */
   public static final int DEFAULT_SIZE_DATE = 8;
   public static final int DEFAULT_SIZE_DATETIME = 8;
   public static final int DEFAULT_SIZE_TIME = 8;
   public static final int DEFAULT_SIZE_NUMBER = 10;
   public static final int DEFAULT_SIZE_BOOLEAN_CHECKBOX = 10;
   public static final int DEFAULT_SIZE_BOOLEAN = 30;
   public static final int DEFAULT_SIZE_CHOICE_COMBO = 30;
   public static final int DEFAULT_MAX_SIZE_STRING = 80;
   
   /**
    * Enum form of the negative size codes, so a code read elsewhere can be mapped back to a named
    * size.
    */
   public static enum COMPONENT_SIZE {
		comboDefault(-3),
		grow(-2),
		defaultSize(-1);

	   private int code;

		private COMPONENT_SIZE(int c) {
			code = c;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Linear search over all constants; an unknown code such as 5 returns null rather than
		 * throwing.
		 */
		public static COMPONENT_SIZE get(int code) {
			COMPONENT_SIZE[] roles = values();
			for (int r = 0; r < roles.length; r++) {
				if (roles[r].getCode() == code) {
					return roles[r];
				}
			}
			return null;
		}
	}

   protected TypeVisualizerFactory()
   {
   }
   /**
    * build key for caching visualizers of this factory
    * @param type
    * @return
    */
   private static String createKey(Type type)
   {
	   // Uses the factory class name from the properties of the document's application context, so
	   // views from different factories for the same type get different keys.
	   String factoryClassName = BrireLinProperties.getInstance(type.getDOM().getAppContext()).getUIFactoryClassName();
	   // A temporary factory name set on the document overrides the configured one. For example,
	   // factory name "X" and UID 42 give the key "X_42".
	   if(type.getDOM().getTempUIFactoryName()!=null){
		   factoryClassName = type.getDOM().getTempUIFactoryName();
	   }
     // The factory-name prefix matters: `releaseCache(Document, boolean, String)` removes entries
     // by matching keys against this prefix.
     return factoryClassName + "_" + type.getUID();
   }

   /**
    * returns the first cached Visualizer for this Type
    * (first is not unambigue enought if multiple visualizers store for the same
    * model)
    * @param type
    * @return
    */
   public Visualizer getFirstCachedVisualizer(Type type)
   {
     // Takes index 0 of the list built by `getAllVisualizers`; the order of that list follows the
     // cached array, where earlier-cached views come first.
     List<Visualizer> visualizers = getAllVisualizers(type);
     if (visualizers.size() > 0){
       return visualizers.get(0);
     }
     return null;
   }

   public String toString(Document dom)
   {
     // Debug listing of every cached view of the document, one line each with index, model XPath
     // and context.
     List visualizers = getAllVisualizers(dom);
     StringBuffer visbuff = new StringBuffer();
     for (int i = 0; i < visualizers.size(); i++){
       Visualizer vis = (Visualizer)visualizers.get(i);
       visbuff.append(i + " " + vis.getModel().getXPathLocation() +
                      " context:" + vis.getContext());
       visbuff.append("\n");
     }
     return visbuff.toString();
   }

   /**
    * returns all cached visualizers for the typelist
    * (order not predictible)
    * @param types
    * @return
    */
   public List<Visualizer> getAllVisualizersFor(List<Type> types)
   {
     ArrayList<Visualizer> result = new ArrayList<Visualizer>();
     // Delegates per type to `getAllVisualizers(Type)`, so null or released types add nothing.
     for (int i = 0, is = types.size(); i < is; i++){
       Type aType = types.get(i);
       result.addAll(getAllVisualizers(aType));
     }
     return result;
   }

   /**
    * returns all visualizers for the specified type
    * this contains multiple visualizers if the type is visualized in
    * different context
    * @param aType
    * @return
    */
   public List<Visualizer> getAllVisualizers(Type aType)
   {
     // A fresh list is returned even on the early exit, so callers always get a non-null,
     // modifiable list.
     ArrayList<Visualizer> result = new ArrayList<Visualizer>(2);
     if (aType == null || aType.isReleased()){
       return result;
     }
     getAllVisualizers(result, aType);
     return result;
   }

   /**
    * return a visualizer, if the type does not has a multiple context view
    * then only one exists
    * if there is also a "true" view than the method returns this view instead
    * if a "true" type-view(a view with contex != null)
    * @param type
    * @return
    */
   public Visualizer getResponsibleVisualizer(Type type)
   {
     //ensure that a responseible view is existing!
     getInstance().getVisualizer(type, (Type) null);
     // Prefers the first view whose context is a real type (neither null nor the wildcard). If
     // none qualifies, the loop leaves the last view of the list in respVis, or null when the list
     // is empty.
     List<Visualizer> visualizers = getInstance().getAllVisualizers(type);
     Visualizer respVis = null;
     for (int i = 0, is = visualizers.size(); i < is; i++){
       Visualizer vis = visualizers.get(i);
       if (vis.getContext() != null && vis.getContext() != WILDCARD_TYPE){
         respVis = vis;
         break;
       }
       respVis = vis;
     }
     return respVis;
   }

   /**
    * returns a list of all views for the given type in the list
    * @param result
    * @param aType
    * @return
    */
   public List<Visualizer> getAllVisualizers(List<Visualizer> result, Type aType)
   {
     // Appends into the caller's list and skips views already in it, so several calls can collect
     // into one list without duplicates.
     String aKey = createKey(aType);
     Document aDom = aType.getDOM();
     // Checking `hasVisualizers` first avoids `getVisualizers(Document)`, which would create an
     // empty map for a document with no views.
     if (aDom == null || !hasVisualizers(aDom)){
       return result;
     }
     Map<Object, Object> allVisualizers = getVisualizers(aDom);
     Object vises = allVisualizers.get(aKey);
     if (vises == null){
       return result;
     }
     else if (vises instanceof Object[]){
       Object[] visArr = (Object[]) vises;
       for (int v = 0; v < visArr.length; v++){
         Visualizer aVis = (Visualizer)visArr[v];
         // Released views left in the cache are logged as errors and not returned.
         if (aVis.isViewReleased()){
           LogRegistry.getInstance().error(getClass(), "released view exists!");
         }
         else if (!result.contains(aVis)){
           result.add(aVis);
         }
       }
     }
     else{
       Visualizer aVis = (Visualizer)vises;
       if (aVis.isViewReleased()){
         LogRegistry.getInstance().error(getClass(), "released view exists!");
       }
       else if (!result.contains(aVis)){
         result.add(aVis);
       }
     }
     return result;
   }

   /**
    * Unlike the per-type lookup, this flattens every cache entry of the document without filtering
    * released views.
    */
   public Vector getAllVisualizers(Document dom){
     Vector result = new Vector();
     if (!hasVisualizers(dom)){
       return result;
     }
     Map<Object, Object> allVisualizers = getVisualizers(dom);

     Iterator<Object> typeVisualizers = allVisualizers.values().iterator();
     while (typeVisualizers.hasNext()){
       Object typeContextVisualizers = typeVisualizers.next();
       if (typeContextVisualizers instanceof Object[]){
         Object[] typeContextVisualizersArr = (Object[])typeContextVisualizers;
         for (int i=0; i<typeContextVisualizersArr.length; i++){
           result.add(typeContextVisualizersArr[i]);
         }
       }
       else{
         result.add(typeContextVisualizers);
       }
     }
     return result;
   }

   protected Visualizer createPlugin(Type type, Type context, Visualizer parent)
   {
     Visualizer visualizer = null;
     try
     {
       // A `PluginException` is logged and turned into null, so `buildVisualizer` falls back to
       // the normal `createVisualizerFor` path.
       visualizer = getPluginFor(type, context, parent);
     }
     catch (PluginException e)
     {
       LogRegistry.getInstance().error(getClass(), e.getMessage());
     }
     return visualizer;
   }
   
   /**
    * Creates the wrapper used by `createVisualizerFor` when the schema type is recursive; the
    * result is cast to RecursionVisualizer there.
    */
   public abstract Visualizer createRecursiveView(Type type, Type context, Visualizer parent);
   
   public abstract Visualizer createView(ComplexGroup type, Type context, Visualizer parent);
   
   public abstract Visualizer createView(ComplexGroupList type, Type context, Visualizer parent);
   
   public abstract Visualizer createView(SimpleGroup type, Type context, Visualizer parent);
   
   public abstract Visualizer createView(SimpleGroupList type, Type context, Visualizer parent);
   
   public abstract Visualizer createView(SimpleType type, Type context, Visualizer parent);
   
   public abstract Visualizer createView(SimpleTypeList type, Type context, Visualizer parent);
   
   public abstract Visualizer createView(VirtualType type, Type context, Visualizer parent);
   
   
   public Visualizer createVisualizerFor(Type type, Type context, Visualizer parent)
   {
     // The global definition of the document decides whether recursive schema types get a
     // recursion wrapper.
     boolean useRecursion = type.getDOM().getGlobalDefinition().isUseRecursiveView();
     return createVisualizerFor(type, context, useRecursion, parent);
   }

   public static synchronized TypeVisualizerFactory getInstance()
   {
     // Runs under the class lock. If reflection fails, the error is logged, null is returned and
     // the next call tries again.
     if (_singleton == null){
       try{
          _singleton = (TypeVisualizerFactory)Class.
              forName(BrireLinProperties.getInstance().getUIFactoryClassName()).newInstance();
       }
       catch (Exception e){
         LogRegistry.getInstance().fatal(TypeVisualizerFactory.class, "unable to initialize UI-Factory: " + BrireLinProperties.getInstance().getUIFactoryClassName());
       }
     }
     return _singleton;
   }

   public static TypeVisualizerFactory setInstance(TypeVisualizerFactory factory)
   {
     // Reads the old instance first, which may create the configured factory. It then stores the
     // new class name in the properties so that later cache keys and prefix-based releases use it.
     TypeVisualizerFactory oldFactory = getInstance();
     _singleton = factory;
     String factoryClassName = factory.getClass().getName();
     BrireLinProperties.getInstance().setUIFactoryClassName(factoryClassName);
     return oldFactory;
   }

   public boolean isHTMLFactory()
   {
     return false;
   }
  
  public boolean isPDFFactory()  {
    return false;
  }
   public boolean isSwingFactory()
   {
     return false;
   }

   public Visualizer getPluginFor(Type type, Type context, Visualizer parent)
      throws PluginException
   {
     // Looks first for a plugin registered for this factory's renderer ID, then for the generic
     // plugin of the style. No plugin, or a disabled one, means no plugin view.
     PluginBean plugin = type.getXUIDefinition(context).getStyle().getPluginBean(getRendererID());
     if (plugin == null){
       plugin = type.getXUIDefinition(context).getStyle().getPluginBean();
     }
     if (plugin == null || plugin.isEnabled() == false){
       return null;
     }
     Visualizer visualizer = null;
     try
     {
      // Any failure from here on, including the error raised for a null instance, is logged and
      // rethrown as a PluginException that holds the type's XPath.
      visualizer = (Visualizer) plugin.createInstance(type);
      if(visualizer==null){
        LogRegistry.getInstance().error(getClass(), "PLUGIN-ERROR IN:" +
                 type.getXPathLocation() + " can't create plugin:" + plugin.getName(), LogFilterContext.ErrorPlugin);
        throw new PluginException("PLUGIN-ERROR IN:" +
                 type.getXPathLocation() + " can't create plugin:" + plugin.getName());
      }
        // Swing and HTML factories accept only plugins of their own renderer type, and PDF accepts
        // only PDF. The base factory reports -1, which hits the default branch and accepts any
        // plugin.
        switch (getRendererType()){
          case RENDERER_TYPE_SWING:
          case RENDERER_TYPE_HTML:
            if (visualizer.getRendererType() != getRendererType()){
              return null;
            }
            break;
          case RENDERER_TYPE_PDF:
            if (visualizer.getRendererType() == RENDERER_TYPE_PDF){
              break;
            }
            return null;
          default:
            break;
        }

        visualizer.setParentVisualizer(parent);
        visualizer.setModel(type);
        visualizer.setContext(context);
        // The plugin is fully built here, which is why `initializeVisualizer` skips `build()` when
        // `pluginCreated` is true.
        visualizer.build();
       }
       catch (Throwable e)
       {
         LogRegistry.getInstance().error(getClass(), e.getLocalizedMessage(), LogFilterContext.ErrorPlugin);
         throw new PluginException("PLUGIN-ERROR IN:"+ type.getXPathLocation() + " " + e.getMessage());
       }
       return visualizer;
   }

   /**
    * returns the visualizer by type, builds it if no view exists yet
    *
    * @param type Type
    * @return Visualizer
    * @deprecated
    */
   @Deprecated
   public Visualizer getVisualizer(Type type)
   {
     // Null context with build enabled, so a missing view is created for a renderable type.
     return getVisualizer(type, null, true);
   }

   /**
    * like TypeVisualizerFactory.getVisualizer(type)
    * but evaluates the type for the passed xPath first
    * @param aType
    * @param xPath
    * @return
    */
   public Visualizer getVisualizer(Type aType, String xPath)
   {
     // Resolves the XPath relative to aType first; if it matches no type, nothing is built and
     // null is returned.
     Type aFoundType = TypePathExecuter.getInstance().getTypeForXPath(aType, xPath);
     if (aFoundType != null){
       return getVisualizer(aFoundType, null, true);
     }
     return null;
   }


   /**
    * public Visualizer getVisualizer(Type type, Type context)
    * @param context Type
    * @param type Type
    * @return Visualizer
    */
  public Visualizer getVisualizer(Type type, Type context){
    return getVisualizer(type, context, true);
  }
  public Visualizer getVisualizer(Type type, Type context, Visualizer parent)
  {
    XUIDefinition xuiDef = null;
    // Plugins are used only when the global definition enables them and the XUI definition for
    // this context exists and asks for a plugin. The assignment inside the condition guards
    // against a null definition.
    boolean usePlugins = type.getGlobalDefinition().isUsingPlugins() &&
        (xuiDef = type.getXUIDefinition(context)) != null &&
        xuiDef.getStyle().isUsingPlugIn();
    return getVisualizer(type, context, true, usePlugins, parent);

  }

   /**
    * returns or generate a visualizer for the given type
    *
    * @param buildIfNotExist boolean
    * @param type Type
    * @return Visualizer
    */
   public Visualizer getVisualizer(Type type, boolean buildIfNotExist){
     // Uses the context-free XUI definition to decide on plugins and looks up the null-context
     // view.
     return getVisualizer(type, null, buildIfNotExist, type.getGlobalDefinition().isUsingPlugins() && type.getXUIDefinition().getStyle().isUsingPlugIn());
   }


   public Visualizer getVisualizerPopulateIfNecessary(Type type){
     return getVisualizerPopulateIfNecessary(type, null);
   }

   public Visualizer getVisualizerPopulateIfNecessary(Type type, Type context){
     return getVisualizerPopulateIfNecessary(null, type, context);
   }

   public Visualizer getVisualizerPopulateIfNecessary(Visualizer parentView, Type type, Type context){
     // Looks up the view without building, so an existing view is only repopulated while a missing
     // one is built below.
     Visualizer view = getInstance().getVisualizer(type, context, false);
     // While the view is found or built, the context is stored on the type under "CONTEXT_XUI",
     // and it is removed before returning. `unmarkContext` removes that property even when no
     // context was given.
     markContext(type, context);
     if (view==null){
        // Only renderable types are built; otherwise null is returned.
        if (view==null  && type.isRenderable()){
          view = buildVisualizer(type, context, type.getGlobalDefinition().
                                 isUsingPlugins() && type.getXUIDefinition(context)
                                 .getStyle().isUsingPlugIn(), parentView);
        }
      }
      else {
        view.populateView();
      }
      unmarkContext(type);
      return view;
   }

   private void unmarkContext(Type type) {
    // Removes the property written by `markContext`; `populateView(Visualizer)` calls it only when
    // it placed the mark itself.
    type.removeClientProperty("CONTEXT_XUI");
   }

  /**
   * A null context writes nothing and returns false, so callers know there is nothing to undo.
   */
  private boolean markContext(Type type, Type context) {
    boolean hasBeenMarked = false;
    if(context!=null){
      type.putClientProperty("CONTEXT_XUI", context);
      hasBeenMarked = true;
    }
    return hasBeenMarked;
  }

  /**
    * returns or generate a visualizer for the given type
    * and context
    *
    * @param context Type
    * @param buildIfNotExist boolean
    * @param type Type
    * @return Visualizer
    */
   public Visualizer getVisualizer(Type type, Type context, boolean buildIfNotExist)
   {
     XUIDefinition xuiDef = null;
     // Null or released model or context returns null without touching the cache.
     if(type==null || type.isReleased() || (context!=null && context.isReleased())){
       return null;
     }
     return getVisualizer(type, context, buildIfNotExist, type.getGlobalDefinition().
                          isUsingPlugins() && (xuiDef = type.getXUIDefinition(context)) != null &&
                          xuiDef.getStyle().isUsingPlugIn());
   }

   public Visualizer getVisualizer(Type type, Type context, boolean buildIfNotExist,
                                   boolean usePlugin)
   {
     return getVisualizer(type, context, buildIfNotExist, usePlugin, null);
   }

   public Visualizer getVisualizer(Type type, Type context, boolean buildIfNotExist,
                                   boolean usePlugin, Visualizer parent)
   {

       // The cache is always checked first; a view is built only on a cache miss, when building is
       // requested and the type is renderable.
       Visualizer visualizer = resolveVisualizer(type, context);
       if(visualizer==null && buildIfNotExist && type.isRenderable()){
        visualizer = buildVisualizer(type, context, usePlugin, parent);
      }
     return visualizer;
   }
   public Visualizer buildVisualizer(Type type, Type context,
                                      boolean usePlugin, Visualizer parent) {
     // The wildcard is only a lookup marker, so a new view is built and cached with a null
     // context.
     if(context==WILDCARD_TYPE){
       context = null;
     }
     Document visDom = type.getDOM();
     // Remembers the current dirty-change block state so that the finally block can restore it
     // after building with dirty changes blocked.
     boolean wasBlocked = visDom.getController().isBlockDirtyChange();
     visDom.getController().blockDirtyChange(true);
     Visualizer visualizer = null;
     // if the visualizing flag is set the type is already being visualized,
     // so we just need a virtual visualizer
     if(type.isVisualizing()){
       return createVirtualVisualizer(type, context);
     }
     try {
      // The visualizing flag must be set before the steps below, because nested builds of this
      // type check it in the branch above.
      type.setIsVisualizing(true);
      XPathEncoder.encode(type, context);
      // Listeners are told before any view exists; the INITIALIZED event below follows only when a
      // view was created.
      visDom.fireDOMChanged(DOMChangeEvent.DOM_VISUALIZER_ONCREATE(type,context), true);
      //if binding only is needed, we generate hull but afterwards complete the missing-deep-objects
        if (!visDom.isXUIDOMInstance() && !visDom.isPDFXUIDOM() && BrireLinProperties.getInstance(visDom.getAppContext()).isBindingOnlyAvailable() &&
            type.isComposite() && type.isList()==false && type.getParentList() != null){
          ((AbstractCompositeType) type).completeMissingTypes(type.isKey());
        }
        boolean pluginCreated = false;
        if (usePlugin){
          visualizer = createPlugin(type, context, parent);
          if (visualizer != null){
            pluginCreated = true;
          }
        }
        // Covers both a disabled plugin path and a plugin attempt that returned null.
        if (visualizer == null){
          visualizer = createVisualizerFor(type, context, parent);
        }
        if(visualizer!=null){
          // The view is cached before `initializeVisualizer` runs, so lookups made during
          // initialization and post-initialization find it.
          cacheVisualizer(type, context, visualizer);
          initializeVisualizer(pluginCreated, type, context, visualizer);
          visDom.fireDOMChanged(DOMChangeEvent.DOM_VISUALIZER_INITIALIZED(type,visualizer), true);
          visualizer.postInitialization();
        }
    }
    finally{
      // Runs even if building throws, so the type never stays marked as visualizing and the
      // earlier block state comes back.
      type.setIsVisualizing(false);
      visDom.getController().blockDirtyChange(wasBlocked);
    }
    if(visualizer!=null){
      // In debug mode the view is passed to `decorateWithDebugInfos`, whose base version does
      // nothing; its return value is not used here.
      if(visDom.isDebugMode())
        decorateWithDebugInfos(visualizer);
    }
    return visualizer;
   }

  protected abstract Visualizer createVirtualVisualizer(Type type, Type context);

  public boolean isVirtualVisualizer(Visualizer vis){
    // A view counts as virtual when it implements `IVirtualVisualizer`, such as the ones made by
    // `createVirtualVisualizer` for re-entrant builds.
    return (vis instanceof IVirtualVisualizer);
  }


   public void cacheVisualizer(Type type, Visualizer visualizer){
     // Caches under a null context, adding to any views already stored for the type.
     cacheVisualizer(type,null, visualizer);
   }

  /*~ private cache maps --------------------------------------------------------*/

  private Map<Document, Map<Object, Object>> getVisualizers(){
    // Double-checked creation of the outer cache map under the factory lock.
    if(_visualizers==null){
      synchronized(this){
        if(_visualizers==null){
          _visualizers = new WeakHashMap<Document, Map<Object, Object>>();
        }
      }
    }
    return _visualizers;
  }

  public Map<Object, Object> getVisualizers(Document DOM)
  {
    // Creates an empty per-document map on first access, so this getter never returns null; use
    // `hasVisualizers` to test without creating one.
    if(getVisualizers().get(DOM)==null){
      synchronized(this){
        if(getVisualizers().get(DOM)==null){
           getVisualizers().put(DOM, new HashMap<Object, Object>());
        }
      }
    }
    return getVisualizers().get(DOM);
  }

  public boolean hasVisualizers(Document DOM)
  {
    Map<Object, Object> domVis = getVisualizers().get(DOM);
    // A document whose map exists but is empty counts as having no views.
    if(domVis==null || domVis.size()==0){
      return false;
    }
    return true;
  }

  protected void initializeVisualizer(boolean pluginCreated, Type type,
                      Type context, Visualizer visualizer){
    // The context is set again because views from `createView` may not have received it yet.
    visualizer.setContext(context);
    if (!pluginCreated){
        visualizer.build();
    }
    // The XUI definition is read only when the type has a UI definition, so style stays null for
    // types without one and the style-dependent steps below are skipped.
    XUIDefinition xuiDef = type.isUIDefinied()?type.getXUIDefinition(context):null;
    StyleDefinition style = xuiDef!=null?xuiDef.getStyle():null;
    Document dom = type.getDOM();
    // In an editable document, required flags and error marking are applied. In a read-only
    // document, editability comes only from an unlocked style.
    if (dom.isEditable()){
      // do binding stuff
      Boolean showRequired = type.showRequiredFlag(false);
      if(showRequired!=null){
        visualizer.setRequired(showRequired);
      }
      if(style!=null){
        if(style.showApplicationRequiredFlag(true)){
          visualizer.setApplicationRequired(style.isApplicationRequired());
        }
        // The validation state of the type is pushed to the view and also written into the style,
        // so both show the same error state.
        if (type.hasValidationError()){
              visualizer.markError();
              style.markAsError(true);
        }
        else{
          visualizer.resetError();
           style.markAsError(false);
        }
      }
    }
    else{
      // When xuiDef is null the style is null too, so checking xuiDef first keeps
      // `style.isUnlocked()` from being called on null.
      if (xuiDef != null && style.isUnlocked()){
        visualizer.setEditable(style.isEditable());
      }
      else{
        visualizer.setEditable(false);
      }
    }
    if(style!=null){
      visualizer.setVisible(style.isVisibleAtRuntime());
    }
  }


   public static void release()
   {
     // Only drops the reference; the next `getInstance` creates a new factory from the configured
     // class name.
     _singleton = null;
   }

   public void releaseCache(Document DOM)
   {
     releaseCache(DOM, true);
   }

   public void releaseCache()
   {
     // Iterates over a copy of the keys because each call removes its document from the outer map.
     Iterator<Document> docs = new ArrayList<Document>(getVisualizers().keySet()).iterator();
     while(docs.hasNext()){
       releaseCache(docs.next());
     }
   }

   public void releaseCache(Document DOM, boolean releaseEditor)
   {
     // Uses the factory class name from the default properties to pick which entries to release.
     releaseCache(DOM, releaseEditor, BrireLinProperties.getInstance().getUIFactoryClassName());
   }

   public void releaseCache(Document DOM, boolean releaseEditor, String factoryName)
   {
     Map<Object, Object> visualizers = getVisualizers().get(DOM);
     if (visualizers != null)
     {
       Object[] keys = MapHelper.toArrayForKey(visualizers);
       ArrayList<String> visualizersToRemove = new ArrayList<String> ();

       for (int k = 0, keySize = keys.length; k < keySize; k++)
       {
         String key = (String) keys[k];
         // Only entries whose key starts with the given factory name are released and removed. For
         // example, with factory "A" the key "A_7" is released while "B_7" is kept.
         if(key.startsWith(factoryName)){
           Object visOrArray = visualizers.get(key);
           visualizersToRemove.add(key);
           if(visOrArray!=null){
             if(visOrArray instanceof Visualizer){
               Visualizer visualizer = (Visualizer)visOrArray;
               if (visualizer != null){
                 visualizer.release();
               }
             }
             else{
               Object[] visArray = (Object[])visOrArray;
               for (int i = 0; i < visArray.length; i++) {
                 Visualizer visualizer = (Visualizer)visArray[i];
                 if (visualizer != null){
                   visualizer.release();
                 }
               }
               visArray = null;
             }
           }
         }
       }
       // Keys are removed after the loop so the map is not changed while its key snapshot is
       // walked.
       for (int i = 0, is = visualizersToRemove.size(); i < is; i++){
         String key = visualizersToRemove.get(i);
         visualizers.remove(key);
       }
     }
     // The whole document entry goes at the end, including any entries of other factories that
     // were not released above.
     getVisualizers().remove(DOM);
   }
  public void releaseCache(Type type) {
    // Null context with both flags true: every view of the type and of its nested children is
    // released, and listeners are removed.
    releaseCache(type, null, true, true);
  }

   /**
    * clears the cached visualizer for the given model and context combination
    * @param type
    * @param context
    * @param removeAllForType
    */
   public void releaseCache(Type type, Type context, boolean removeAllForType) {
     releaseCache(type,context, true, removeAllForType);
   }

  /**
   * clears the cached visualizer for the given model and context combination
   * @param type
   * @param context Type
   */
  public void releaseCache(Type type, Type context, boolean removePropertyChangeListener, boolean removeAllForType)
  {
    if(type==null || type.getDOM()==null){
      return;
    }

    String cacheKey = createKey(type);
    // Uses `getVisualizers(Document)`, so releasing a type of a document with no views still
    // creates an empty map for it.
    Object cachedVisualizerOrArray = getVisualizers(type.getDOM()).get(cacheKey);
    if (cachedVisualizerOrArray != null){
      if(cachedVisualizerOrArray instanceof Visualizer){
        Visualizer cachedVisualizer = (Visualizer)cachedVisualizerOrArray;
        // Children are released first through the overload that also removes the view's property
        // change listener.
        releaseCache(cachedVisualizer, type, context, removePropertyChangeListener, removeAllForType);
        // A single cached view is released and removed only if all views are wanted, or its
        // context matches by reference, or the wildcard is given.
        if (removeAllForType || context==cachedVisualizer.getContext() || context==WILDCARD_TYPE){
          if (!cachedVisualizer.isViewReleased()){
             cachedVisualizer.release();
          }
          getVisualizers(type.getDOM()).remove(cacheKey);
        }
      }
      else{
        Object[] visArray = (Object[])cachedVisualizerOrArray;
        if(visArray.length==0){
          getVisualizers(type.getDOM()).remove(cacheKey);
        }
        else{
          // Every matching view in the array is released; non-matching ones stay cached.
          for(int i=0; i<visArray.length; i++){
            Visualizer visObj = (Visualizer)visArray[i];
            if(removeAllForType || context==visObj.getContext() || context==WILDCARD_TYPE){
              Visualizer cachedVisualizer = visObj;
              releaseCache(cachedVisualizer, type, context, removePropertyChangeListener, removeAllForType);
              if (cachedVisualizer != null && !cachedVisualizer.isViewReleased()){
                 cachedVisualizer.release();
               }
            }
          }
          // remove released views if necessary
          for(int i=visArray.length-1; i>=0; i--){
            Visualizer visObj = (Visualizer)visArray[i];
            if(visObj.isViewReleased()){
              visArray = ArrayUtil.removeFromArray(visArray, visObj);
            }
          }
          if(visArray==null || visArray.length==0){
            getVisualizers(type.getDOM()).remove(cacheKey);
          }
          else{
            getVisualizers(type.getDOM()).put(cacheKey, visArray);
          }
        }
      }
    }
    else if(type.isComposite()){
      this.releaseCache((CompositeType)type, context, removePropertyChangeListener, removeAllForType);
    }
    else if(type.isList()){
      this.releaseCache((ListType)type, context, removePropertyChangeListener, removeAllForType);
    }
  }


   /**
    * Drops the view from the cache without calling `release()` on it. It returns true only when
    * that exact instance was cached under its model's key.
    */
   public boolean removeVisualizer(Visualizer vis){
     Type visModel = vis.getModel();
     if(visModel==null || visModel.getDOM()==null){
       return false;
     }
     String cacheKey = createKey(visModel);
     Object cachedVisualizerOrArray = getVisualizers(visModel.getDOM()).get(cacheKey);
     if (cachedVisualizerOrArray != null){
       if(cachedVisualizerOrArray instanceof Visualizer){
         Visualizer cachedVisualizer = (Visualizer)cachedVisualizerOrArray;
         if(cachedVisualizer == vis){
           getVisualizers(visModel.getDOM()).remove(cacheKey);
           return true;
         }
       }
       else{
         Object[] visArray = (Object[])cachedVisualizerOrArray;
         Object[] newVisArr = null;
         if(visArray.length==0){
           getVisualizers(visModel.getDOM()).remove(cacheKey);
         }
         else{
           boolean wasRemoved =false;
           for(int i=0; i<visArray.length; i++){
             Visualizer visObj = (Visualizer)visArray[i];
             if(visObj==vis){
               newVisArr = ArrayUtil.removeFromArray(visArray, visObj);
               wasRemoved = true;
               break;
             }
           }
           if(wasRemoved){
             // An array left empty removes the key entirely, so later lookups see a plain cache
             // miss.
             if(newVisArr==null || newVisArr.length==0){
               getVisualizers(visModel.getDOM()).remove(cacheKey);
             }
             else{
               getVisualizers(visModel.getDOM()).put(cacheKey, newVisArr);
             }
             return true;
           }
         }
       }
     }
     return false;
   }


  public void releaseCache(Visualizer cachedVisualizer, Type type, Type context,
                 boolean removePropertyChangeListener, boolean removeAllForType) {
    // Detaches the view from the model's property changes before the model's children are
    // released.
    if (removePropertyChangeListener && cachedVisualizer instanceof PropertyChangeListener) {
      type.getPropertyChangeSupport().removePropertyChangeListener(( (PropertyChangeListener)
          cachedVisualizer));
    }
    if(type.isComposite()){
      this.releaseCache((CompositeType)type, context, removePropertyChangeListener, removeAllForType);
    }
    else if(type.isList()){
      this.releaseCache((ListType)type, context, removePropertyChangeListener, removeAllForType);
    }
  }

   /**
    * clears the type recursive for potential subviews
    * @param list
    * @param context
    * @param removePropertyChangeListener
    */
  public void releaseCache(ListType list, Type context, boolean removePropertyChangeListener, boolean removeAllForType){
    // Calls the Type overload for every list item, so each item's own cached views or nested
    // children are released.
    Iterator children = list.getList().iterator();
    while(children.hasNext()){
      releaseCache((Type)children.next(), context, removePropertyChangeListener, removeAllForType);
    }
  }

   /**
    * clears the type recursive for potential subviews
    * @param composite
    * @param context
    * @param removePropertyChangeListener
    */
   public void releaseCache(CompositeType composite, Type context, boolean removePropertyChangeListener, boolean removeAllForType){
     // Same recursion as for lists, over the composite's direct child types.
     Iterator composites = composite.getComposites().iterator();
     while(composites.hasNext()){
       releaseCache((Type)composites.next(), context, removePropertyChangeListener, removeAllForType);
     }
   }

   public EditablePanel getEditor(Document DOM)
   {
     // Returns null when no editor was registered for the document.
     return (EditablePanel) getEditors().get(DOM);
   }

   protected Hashtable getEditors(){
     if(_editors==null){
       _editors=new Hashtable();
     }
     return _editors;
   }

   public EditablePanel registerEditor(Document DOM, EditablePanel editor)
   {
     // Replaces any editor already registered for the same document.
     getEditors().put(DOM, editor);
     return editor;
   }



   public void putClientProperty(String key, Object value){
     getClientProperties().put(key, value);
   }

   public Object getClientProperty(String key){
     return getClientProperties().get(key);
   }

   private Hashtable getClientProperties(){
     if(_clientProperties==null){
       _clientProperties = new Hashtable();
     }
     return _clientProperties;
   }


   public static boolean isAvailableLookAndFeel(String laf)
   {
     try
     {
       // Loads and creates the look and feel class by name; any failure, such as a missing class
       // or the wrong type, gives false.
       Class lnfClass = Class.forName(laf);
       LookAndFeel newLAF = (LookAndFeel) lnfClass.newInstance();
       return newLAF.isSupportedLookAndFeel();
     }
     catch (Exception e)
     {
       return false;
     }
   }

   public void populateView(Type aType)
   {
     List<Visualizer> vs = getAllVisualizers(aType);
     // Walks the views in reverse and repopulates each through `getImplementation()`, so the call
     // reaches the view that does the work.
     for(int vi=vs.size()-1; vi>=0; vi--){
       Visualizer v = vs.get(vi);
       v = v.getImplementation();
       v.populateView();
     }
   }
  public Visualizer resolveVisualizer(Type type, Type context){
    // Looks up the cache without building anything; context matching is by reference.
    String cacheKey = createKey(type);
    Object cachedVisualizerOrArrray = getVisualizers(type.getDOM()).get(cacheKey);
    Visualizer resultVis = null;
    if(cachedVisualizerOrArrray==null){
      resultVis = null;
    }
    else if(cachedVisualizerOrArrray instanceof Visualizer){
      Visualizer visObj = (Visualizer) cachedVisualizerOrArrray;
      // A single cached view matches only the wildcard or its exact context, so a null context
      // matches only a null-context view.
      if(context == WILDCARD_TYPE || context == visObj.getContext()){
        resultVis = visObj;
      }
    }
    else{
      Object[] visArray = (Object[])cachedVisualizerOrArrray;
      Visualizer nullContVis = null;
      // An exact context match wins and ends the search. The last null-context view is kept as the
      // fallback for a wildcard request.
      for(int i=0; i<visArray.length; i++){
        Visualizer visObj = (Visualizer)visArray[i];
        if(visObj.getContext()==null){
          nullContVis = visObj;
        }
        if(context == visObj.getContext()){
          resultVis = visObj;
          break;
        }
      }
      if(resultVis==null && context == WILDCARD_TYPE &&  nullContVis!=null){
        resultVis=nullContVis;
      }
    }
    // A cached view that has lost its model is released through `releaseCache` with
    // removeAllForType true, and reported as a miss so the caller can rebuild.
    if(resultVis!=null && resultVis.getModel()==null){
      this.releaseCache(type, context, true);
      resultVis = null;
    }
    return resultVis;
  }


  public void cacheVisualizer(Type type, Type context, Visualizer vis){
    String cacheKey = createKey(type);
    Object cachedVisualizerOrArrray = getVisualizers(type.getDOM()).get(cacheKey);
    // Growth goes from nothing to a single view, to a two-element array on the second context, to
    // appended arrays after that. So three caches for one type end as [first, second, third].
    if(cachedVisualizerOrArrray==null){
      getVisualizers(type.getDOM()).put(cacheKey, vis);
    }
    else if(cachedVisualizerOrArrray instanceof Visualizer){
      Visualizer[] newVisArray = new Visualizer[2];

      newVisArray[0] = (Visualizer)cachedVisualizerOrArrray;
      newVisArray[1] = vis;

      getVisualizers(type.getDOM()).put(cacheKey, newVisArray);
      if(LogRegistry.getInstance().logInfos()){
        // When info logging is on, each cached view is logged with its XPath and context. In the
        // append branch the logged array is the one from before the new view was added.
        printVisXPCTX(newVisArray);
      }
    }
    else{
      Object[] visArray = (Object[])cachedVisualizerOrArrray;
      getVisualizers(type.getDOM()).put(cacheKey, ArrayUtil.addToArray(visArray,vis));
      if(LogRegistry.getInstance().logInfos()){
        printVisXPCTX(visArray);
      }
    }
  }

  private void printVisXPCTX(Object[] visArray) {
    for(int i=0; i<visArray.length; i++){
      Visualizer aVisO = (Visualizer)visArray[i];
      LogRegistry.getInstance().info(getClass(), "multiple creation of visualizer:" + getVisInfo(aVisO),LogFilterContext.RuntimeVisualizerFactory);
    }
  }

  private String getVisInfo(Visualizer vis){
    // Assumes the view has a model; a null context prints as "null".
    StringBuilder sb = new StringBuilder(vis.getModel().getXPathLocation());
    sb.append(" ctx:");
    sb.append(vis.getContext()!=null?vis.getContext().getXPathLocation():"null");
    return sb.toString();
  }

  public Visualizer getVisualizerMapping(String className, Type type, Type context){
    Visualizer vis = null;
    // The property named by className holds the class to create; with no such property, null is
    // returned.
    String classToCreate = BrireLinProperties.getInstance(type.getDOM().getAppContext()).getStringProperty(className);
    if(classToCreate!=null){
      Class[] constParams = new Class[]{ Type.class, Type.class };
      Object[] paramValues = new Object[]{ type, context};
      // Tries a constructor taking (Type model, Type context) through the document's class loader
      // first.
      vis = (Visualizer)IntroSpectionHelper.createObjectWithAdditionalParams(classToCreate, constParams, paramValues, type.getDOM().getCustomClassloader());
      // if no constructor with type and context exsits create a default-constructed (descriptor) instance
      if (vis == null){
        vis = (Visualizer) IntroSpectionHelper.createObjectByClassloader(classToCreate, (List) null, type.getDOM().getCustomClassloader());
        vis.setModel(type);
        vis.setContext(context);
      }
     }
     return vis;
   }

   public void populateAllVisualizerForType(Type type){
    if(type.isReleased()){
      return;
    }
     // Views already filtered as released by `getAllVisualizers` are skipped, and a released type
     // returns at once.
     List<Visualizer> possibleTargetVis = getInstance().getAllVisualizers(type);
     for(int pt=0; pt<possibleTargetVis.size(); pt++){
       Visualizer visualizer = possibleTargetVis.get(pt);
       if(visualizer!=null){
         visualizer.populateView();
       }
    }
  }


  /**
   * These structure methods do nothing or return null here; subclasses may provide a real view
   * tree.
   */
  public void removeVisualizerStructure(Type visType, boolean includeRoot){
  }

  public void removeVisualizerStructure(Visualizer vis, boolean includeRoot){
  }

  public List<Visualizer> getVisualizerStructure(Visualizer vis, boolean includingRoot){
    return null;
  }

  public List<Visualizer> getVisualizerStructure(Type start, boolean includingRoot){
    return null;
  }

  public static Visualizer buildRecursionView(Type recType, Type context){
     AbstractCompositeType composite = (AbstractCompositeType)recType;
     // The cached views of the recursive type are dropped first, so `getVisualizer` builds a new
     // view instead of returning the old one. The key and keyref registrations of the composite
     // are renewed afterwards.
     getInstance().releaseCache(recType);
     Visualizer recVis = getInstance().getVisualizer(composite, context);
     composite.getDOM().getKeyKeyRefManager().registerAllKeyAndKeyRefs(composite);
     return recVis;
   }

  public Visualizer createVisualizerFor(Type type, Type context,
                                        boolean createRecursionWrapper, Visualizer parent) {
   Visualizer view = null;
   // dispatch on the type classification code of the model
   switch(type.getTypeClassification()){
     // Each classification code is cast to its concrete type and sent to the matching abstract
     // `createView`. An unknown code leaves view null.
     case Type.SimpleType : view = createView((SimpleType)type, context,parent); break;
     case Type.VirtualType : view = createView((VirtualType)type, context,parent); break;
     case Type.SimpleGroup : view = createView((SimpleGroup)type,context,parent);break;
     case Type.ComplexGroup : view = createView((ComplexGroup)type,context,parent); break;
     case Type.SimpleTypeList : view = createView((SimpleTypeList)type, context,parent); break;
     case Type.SimpleGroupList : view = createView((SimpleGroupList)type, context,parent); break;
     case Type.ComplexGroupList : view = createView((ComplexGroupList)type,context,parent);break;
     default: break;
   }
   // Recursive schema types, other than lists and virtual types, get the built view placed inside
   // a recursion wrapper, and the wrapper is returned when there is one.
   if(!type.isList() && !type.isVirtualType() && type.getSchemaElement().getSchemaType().isRecursive() && createRecursionWrapper){
     RecursionVisualizer recVis = (RecursionVisualizer)createRecursiveView(type, context, parent);
     if(recVis!=null){
       recVis.addToRecursionPanel(view);
       view = recVis;
     }
   }
   if (view != null){
     // The parent is set on whichever object is returned, so a recursion wrapper becomes the child
     // of parent.
     view.setParentVisualizer(parent);
   }else{
     System.out.println("parent is null for: " + view);
   }

   return view;
 }


 /**
  * checks if all cached visualizers are valid
  * e.g. the main views are not released at all
  * this method is only for internal debugging
  * @param dom
  */
 public void checkAllVisualizers(Document dom)
 {
   Vector allVises = getAllVisualizers(dom);
   for(int v=0; v<allVises.size(); v++){
     Visualizer vis = (Visualizer)allVises.get(v);
     // Checks through `getImplementation()` so the real view and its model are tested, printing
     // each inconsistency to standard output.
     if(vis.getImplementation().isViewReleased()){
       System.out.println("error vis is released:" + vis.getImplementation().toString());
     }
     if(vis.getImplementation().getModel().isReleased()){
       System.out.println("error vis model is released:" + vis.getImplementation().toString());
     }
   }
 }
 public String getRendererID()
 {
   // The base factory has no renderer ID; subclasses use it to pick renderer-specific plugins in
   // `getPluginFor`.
   return null;
 }

 public int getRendererType()
 {
   // -1 matches none of the renderer type codes, so `getPluginFor` accepts plugins of any renderer
   // for this factory.
   return -1;
 }

 public static void populateVisualizerStructure(Type startType, boolean inclRoot){
   // Populates each view that `getVisualizerStructure` returns for the start type.
   List<Visualizer> allVis = getInstance().getVisualizerStructure(startType, inclRoot);
   for(int i=0, is=allVis.size(); i<is; i++){
     Visualizer aVis = allVis.get(i);
     aVis.populateView();
   }
 }

 public void populateView(Visualizer vis)
 {
   if(_populateViewHook!=null){
     // A context mark left by an outer call such as `getVisualizerPopulateIfNecessary` is kept;
     // only a mark placed here is removed after the hook runs.
     boolean isMarked = vis.getModel().getClientProperty("CONTEXT_XUI")!=null;
     boolean hasBeenMarked = false;
     if(!isMarked){
       hasBeenMarked = markContext(vis.getModel(), vis.getContext());
     }

     _populateViewHook.populateView(vis);
     if(hasBeenMarked){
       unmarkContext(vis.getModel());
     }
   }
 }
 public PopulateViewHook getPopulateViewHook()
 {
   return _populateViewHook;
 }

 public void setPopulateViewHook(PopulateViewHook hook)
 {
   _populateViewHook = hook;
 }

 

   public float evaluateDefaultComponentSize(StyleDefinition style, Type targetType){
     // Result is either a positive width or one of the negative size codes. For example, a number
     // with maxDigits 5 gives 5, one without gives 10, and a keyref gives -1.
     float compSize = -1;
     if(targetType.isSimple() ){
         SimpleType st = (SimpleType)targetType;
         if(targetType.isKeyRef()){
           compSize = -1;
         }
         else if((targetType.isChoice() || style.isEnumeration()) && (style.isEnumerationAsComboBox() || style.isEnumerationAsListBox()) && !style.isEnumerationAsListBoxMultipleSelectTextBox()){
           compSize = COMP_SIZE_COMBO_DEFAULT;
         }
         else{
           if(st.isNumber()){
             if(st.getMaxDigits()!=-1){
               compSize = st.getMaxDigits();
              }
              else{
                compSize = DEFAULT_SIZE_NUMBER;
              }
          }
          else if(st.isString()){
            compSize = COMP_SIZE_DEFAULT;
          }
          else if(st.isDate()){
            compSize = DEFAULT_SIZE_DATE;
          }
          else if(st.isTime()){
            compSize = DEFAULT_SIZE_TIME;
          }
          else if(st.isDateTime()){
            // Date-time values use the date default, which has the same value (8) as the date-time
            // constant.
            compSize = DEFAULT_SIZE_DATE;
          }
          else if(st.isBoolean()){
            if(style.isBooleanViewCheckBox()){
              compSize = DEFAULT_SIZE_BOOLEAN_CHECKBOX;
            }
            else{
              compSize = DEFAULT_SIZE_BOOLEAN;
            }
          }
        }
    }
    else if(targetType.isChoice() && style.isChoiceAsComboBox()){
      compSize = DEFAULT_SIZE_CHOICE_COMBO;
    }
    return compSize;
  }



  public Visualizer getVisualizer(XPathEncoder.ComponentKey key, boolean buildIfNotExist)
  {
    // Reads model and context from the component key and delegates to the null-checking lookup.
    return getVisualizer(key.getModel(), key.getContextModel(), buildIfNotExist);
  }

  public void rebuildVisualizers(Type model){
    List<Visualizer> vises = getAllVisualizers(model);
    for(int v=0; v<vises.size(); v++){
      rebuildVisualizer(vises.get(v));
    }
  }

  public Visualizer rebuildVisualizer(Type model, Type ctx){
    // The old view is read without building only to keep its parent for the rebuilt view.
    Visualizer oldVisualzer = getVisualizer(model, ctx, false);
    Visualizer parentVisualzer = null;
    if(oldVisualzer != null){
      parentVisualzer = oldVisualzer.getParentVisualizer();
    }
    // Releases every view of the model and its children before building again, so the lookup below
    // cannot return a stale cached view.
    releaseCache(model, ctx, true, true);
    return getInstance().getVisualizer(model, ctx, parentVisualzer);
  }

  public Visualizer rebuildVisualizer(Visualizer visualizer){
    Visualizer parentVis = visualizer.getParentVisualizer();
    Type model = visualizer.getModel();
    Type ctx = visualizer.getContext();
    // The three-argument overload passes removeAllForType as true, so all views of the model are
    // released, not just the one with this context.
    releaseCache(model, ctx, true);
    return getInstance().getVisualizer(model, ctx, parentVis);
  }



  public Visualizer decorateWithDebugInfos(Visualizer vis){
    return vis;
  }

  /**
   * Builds a debug description of the view's model, context, style and rules, with HTML bold
   * labels and newLineQualifier placed between entries. The model must not be null, because fields
   * after the first block read it directly.
   */
  public static String getComponentInfo(Visualizer vis, String newLineQualifier) {
    Type model = vis.getModel();
    Type ctx = vis.getContext();
    StringBuffer txt = new StringBuffer();
    if(model!=null){
      txt.append(StringUtil.toHTMLBold("xPath: ") + model.getXPathLocation() );
      txt.append(newLineQualifier + StringUtil.toHTMLBold("varName: ") + model.getVarName());
      txt.append(newLineQualifier + StringUtil.toHTMLBold("xuiURL: ") + model.getXUIDefinition().toString());
      txt.append(newLineQualifier + StringUtil.toHTMLBold("includeType: ") + model.getIncludeType());
      txt.append(newLineQualifier+ StringUtil.toHTMLBold("css: ") + model.getStyle().getCSSStyle());
      if(model.isSimple()){
        txt.append(newLineQualifier + StringUtil.toHTMLBold(" nodeValue: ") + model.getStyle().getDisplayValue());
        txt.append(newLineQualifier+StringUtil.toHTMLBold(" actAs: ") + model.getStyle().getActAs());
        txt.append(newLineQualifier);
        String def = ((SimpleType)model).getDefaultValue();
        if(def!=null){
          txt.append(StringUtil.toHTMLBold(" default="));
          txt.append(def);
        }
        String defNull = ((SimpleType) model).getDefaultNullValue();
        if (defNull != null) {
          txt.append(StringUtil.toHTMLBold(" defNull="));
          txt.append(defNull);
        }

        boolean isGlobal = ((SimpleType) model).getSchemaElement().isGlobal();
        txt.append(StringUtil.toHTMLBold(" isGlobal="));
        txt.append(isGlobal);

        boolean isAnonymous = ((SimpleType) model).getSchemaElement().isAnonymous();
        txt.append(StringUtil.toHTMLBold(" isAnonymous="));
        txt.append(isAnonymous);


      }

      if(model.isList() && model.getStyle().getListInfo()!=null){
        txt.append(newLineQualifier + model.getStyle().getListInfo().toInfo());
      }
    }
    // The inner check repeats the outer one, so this line always shows "true ->" followed by the
    // table cell.
    if(vis.getStyle().getTableCell()!=null){
      txt.append(newLineQualifier + StringUtil.toHTMLBold("usedInTableLayout: ") + (vis.getStyle().getTableCell()!=null?StringUtil.toHTMLBold("true ->")+vis.getStyle().getTableCell():"no"));
    }
    if(ctx!=null){
      txt.append(newLineQualifier + StringUtil.toHTMLBold("ctx: ") +  ctx.getXPathLocation());
    }
    // Possible contexts are listed only when the model can be shown in more than one.
    if(model.getViewContextTypes()!=null && model.getViewContextTypes().length >1){
      txt.append(newLineQualifier + StringUtil.toHTMLBold("possible Ctx: ") + ArrayUtil.toString(model.getViewContextTypes(), ", "));
    }
    if(model.getStyle().getCodeSetName()!=null){
      txt.append(newLineQualifier + StringUtil.toHTMLBold("codeset: ")  + model.getStyle().getCodeSetName());
    }
    if(model.getStyle().getCodeSet()!=null && model.getStyle().getCodeSet().length > 0){
      txt.append(newLineQualifier + StringUtil.toHTMLBold("codesetEnum: ") + ArrayUtil.toString(model.getStyle().getCodeSet(),","));
    }
    txt.append(newLineQualifier + StringUtil.toHTMLBold("label: ")  + model.getStyle().getLabelText());
    txt.append(newLineQualifier + StringUtil.toHTMLBold("labelToolTip: ")+ model.getStyle().getLabelToolTip());
    txt.append(newLineQualifier + StringUtil.toHTMLBold("captionLabel: ")+ model.getStyle().getCaptionTitleLabel());
    txt.append(newLineQualifier + StringUtil.toHTMLBold("captionLabelToolTip: ")+ model.getStyle().getCaptionTitleToolTip());
    txt.append(newLineQualifier + StringUtil.toHTMLBold("treeLabel: ")+ model.getStyle().getTreeLabelText());
    // Each rule of the model's XUI behaviour is appended on its own line through its toString.
    if(model.getXUIDefinition().getBehaviour()!=null){
      List<Rule> rules = model.getXUIDefinition().getBehaviour().getRules();
      for(int r=0; r<rules.size(); r++){
        txt.append(newLineQualifier + rules.get(r).toString());
      }
    }
    return txt.toString();
  }

  public void initRendererClasses(Document document){
    
  }

  public IUser createDefaultUser(Document document) {
    // The default user gets the document's language from the global definition.
    return new DefaultUserImpl(document.getGlobalDefinition().getLanguage(false));
  }

  
}
