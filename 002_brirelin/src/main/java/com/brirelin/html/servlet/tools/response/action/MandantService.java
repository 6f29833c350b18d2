package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.dom.CodeSetEntry;
import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.log.LogFilterContext;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.impl.XMLSchemaImpl;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.MandantInfo;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.io.classloader.DBClassLoader;
import com.brirelin.html.servlet.IUser;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.RepresentationUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletConfig;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;

/**
 * Static registry of mandants, their info, cached representations and search configs, shared by
 * the whole container.
 */
public final class MandantService
{
	/** Basis Resource for Images, Stylesheets etc.
	 *
	 */
	protected static String _resourceBase;

	public static String getResourceBase()
	{
		return _resourceBase;
	}

	public static void setResourceBase(String resourceBase)
	{
		_resourceBase = resourceBase;
	}

	/**
	 *
	 * cache of all mandant ids an their corresponding database id/name
	 * for fast access
	 */
	protected static Map<String, String> _mandantIDNameMapping;

	/**
	 * Lazily created as a bidirectional map. getMandantIDFor casts it to BidiMap, so it must stay
	 * one. IDs are kept as given, names in upper case, and each name may belong to only one ID.
	 */
	public static Map<String, String> getMandantIdNameMapping()
	{
		if (_mandantIDNameMapping == null)
			_mandantIDNameMapping = new DualHashBidiMap<>();
		return _mandantIDNameMapping;
	}

	protected static Map<String, Object> _publicSearchConfigs;
	private static Map<String,MandantInfo> _mandantInformation;

	public static Map<String, MandantInfo> getMandantInformation()
	{
		if (_mandantInformation == null) {
			_mandantInformation = new ConcurrentHashMap<>();
		}
		return _mandantInformation;
	}

	public static MandantInfo getMandantInformation(String mandantID)
	{
		return getMandantInformation().get(mandantID);
	}

	public static MandantInfo getMandantInformationForName(String mandantName)
	{
		return getMandantInformation().get(getMandantIDFor(mandantName));
	}


	public static Map<String, Object> getPublicSearchConfigs()
	{
		if (_publicSearchConfigs == null)
			_publicSearchConfigs = new ConcurrentHashMap<>();
		return _publicSearchConfigs;
	}

	/** Holds all cached representations by all mandants
	 */
	private static Map<String, RepresentationUnit> _representations = null;

	/** Holds all cached representations by all mandants
	 * @return all cached representations
	 */
	public static Map<String, RepresentationUnit> getRepresentations()
	{
		if (_representations == null)
			_representations = new ConcurrentHashMap<>();
		return _representations;
	}

	/** releases the public search configs and all cached representations
	 */
	public static void handleReleaseCache()
	{
		getPublicSearchConfigs().clear();
		releaseRepresentations();
	}



	public static void doInit()
	{
		initSystemCodes();
	}

	public static void releaseRepresentations()
	{
		// Each representation is released on its own; a failure is logged and does not stop the
		// others. The map is then cleared, including entries that failed to release.
		Iterator<Map.Entry<String, RepresentationUnit>> aRep = getRepresentations().entrySet().iterator();
		while (aRep.hasNext())
		{
			Map.Entry<String,  RepresentationUnit> aEntry = aRep.next();
			try{
				RepresentationUnit rep = aEntry.getValue();
				rep.release();
			}	catch (Exception e)
			{
				LogRegistry.getInstance().error(BrireLinServletAdapter.class,
												"can't release Rep:"+aEntry.getKey(),
												LogFilterContext.ReleaseError);
			}
		}
		getRepresentations().clear();
	}

	/*
	 * Check ob Mandant mit dem gegebenen Namen
	 * in der Datenbank definiert ist.
	 */
	public static boolean mandantExist(String mandantName)
	{
		if (mandantName != null)
		{
			// Names are upper-cased before lookup, so "Abc" and "ABC" match the same mandant. IDs
			// are compared exactly.
			return getMandantIdNameMapping().containsValue(mandantName.toUpperCase());
		}
		return false;
	}

	/*
	 * Check ob Mandant mit der gegebenen ID
	 * in der Datenbank definiert ist.
	 */
	public static boolean mandantIDExist(String mandantID)
	{
		if (mandantID != null)
		{
			return getMandantIdNameMapping().containsKey(mandantID);
		}
		return false;
	}

	/** returns the IDs for the given NAMEs
	 * @param mandantNames the names of the Mandants
	 * @return the IDs, resp. null for names that do not exist
	 */
	public static String[] getMandantIDFor(String[] mandantNames)
	{
		// Each null or unknown name yields null at its index. A null array throws.
		String[] res = new String[mandantNames.length];
		for (int n=0;n< mandantNames.length;n++)
		{
			res[n] = getMandantIDFor(mandantNames[n]);
		}
		return res;
	}

	/** returns a the ID for a given NAME
	 * @param mandantName name klartext
	 * @return the ID, resp. null if not exists
	 */
	public static String getMandantIDFor(String mandantName)
	{
		if (mandantName != null)
		{
			return ((BidiMap<String, String>) getMandantIdNameMapping()).getKey(mandantName.toUpperCase());
		}
		return null;
	}

	/** returns the name for a given ID
	 * @param mandantID die ID des Mandanten
	 * @return den Namen des Mandanten (upper case)
	 */
	public static String getMandantNameFor(String mandantID)
	{
		return getMandantIdNameMapping().get(mandantID);
	}

	/** adds a new Mandant, must be unique
	 * @param mandantID id des Mandants
	 * @param mandantName name in Klartext
	 * @return old value of the mapping, typically null
	 */
	public static Object addMandant(String mandantID, String mandantName)
	{
		// Names are stored in upper case; a null name is stored as null. Because the map is
		// bidirectional, putting an existing name under a new ID drops that name's old ID.
		if (mandantName != null)
		{
			mandantName = mandantName.toUpperCase();
		}
		return getMandantIdNameMapping().put(mandantID, mandantName);
	}

	/** Returns an Iterator of all Mandants (upper case)
	 * @return list of all mandant names in db
	 */
	public static Iterator<String> getMandantNamesIterator()
	{
		return getMandantIdNameMapping().values().iterator();
	}

	/** returns a list of all mandants in DB
	 * @return list of all mandant names in db
	 */
	public static List<String> getMandantNames()
	{
		return new ArrayList<String>(getMandantIdNameMapping().values());
	}

	/** clear the mapping
	 *
	 */
	public static void clear()
	{
		getMandantIdNameMapping().clear();
		// Dropping the NLS cache makes the next getNLS call rebuild it from the current mapping.
		_mandantNLS = null; // NLS zurücksetzen
	}

	/** returns a list of all mandant ids in DB
	 * @return list of all mandant ids in db
	 */
	public static List<String> getMandantIds()
	{
		return new ArrayList<String>(getMandantIdNameMapping().keySet());
	}

	/**
	 * Returns the state for each Mandant for this session
	 *
	 * @param user
	 */
	public static List<MandantState> getStates(IUser user)
	{
		List<MandantState> states = new ArrayList<>();

		// Collect off all mandants
		Iterator<String> mandants = getMandantNamesIterator();
		while (mandants.hasNext())
		{
			// Mandants whose initializer is missing or returns no state are left out.
			String mandantName = mandants.next();
			MandantState mandantState = callMandantInitializerGetState(mandantName);
			if (mandantState != null)
			{
				states.add(mandantState);
			}
		}
		return states;
	}

	/**
	 * Diese Methode initialisiert die Mandanten eines Containers.
	 *
	 * @param config
	 * @param isReinitialize
	 */
	public static final void callMandantInitializers(ServletConfig config, boolean isReinitialize)
	{
		Iterator<String> mandants = MandantService.getMandantNamesIterator();
		while (mandants.hasNext())
		{
			String mandantName = mandants.next();
			callMandantInitializer(config, isReinitialize, mandantName);
		}
	}

	/**
	 * Diese Methode initialisiert den angegebenen Mandanten.
	 *
	 * @param config
	 * @param isReinitialize
	 * @param mandantName
	 */
	public static final void callMandantInitializer(ServletConfig config, boolean isReinitialize, String mandantName)
	{
		try
		{
			Object impl = instanciateMandantInitializer(mandantName);

			// Any Throwable is caught and printed, so one failing mandant does not stop
			// callMandantInitializers from initializing the rest.
			if (impl != null && impl instanceof IMandantInitializer)
			{
				IMandantInitializer mandantInitializer = (IMandantInitializer) impl;
				mandantInitializer.init(config, mandantName, isReinitialize);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public static Object instanciateMandantInitializer(String mandantName)
	{
		// For example, "ABC" gives "com.brirelin.abc.MandantInitializer". If that is not a valid
		// package name, hyphens become dots. The class is loaded through the mandant's own class
		// loader. A null name throws.
		String implName = "com.brirelin." + mandantName.toLowerCase() + ".MandantInitializer";
		if (!StringUtil.isValidJavaPackageName(implName))
		{
			implName = StringUtil.replace(implName, "-", ".");
		}
		IntroSpectionHelper.getInstance();
		Object impl = IntroSpectionHelper.createObject(implName, DBClassLoader.getInstance(mandantName));
		return impl;
	}

	private static HashMap<String,String> _mandantNLS = null;

	public static Map<String,String> getNLS()
	{
		// Built once on first use, with keys "MANDANT_NAME_<id>" and the upper-case names as
		// values. Mandants added later appear only after clear(). A null name in the mapping
		// throws here.
		if (_mandantNLS == null)
		{
			_mandantNLS = new HashMap<String,String>();
			Iterator<Map.Entry<String, String>> entries = getMandantIdNameMapping().entrySet().iterator();
			while (entries.hasNext())
			{
				Map.Entry<String, String> entry = entries.next();
				_mandantNLS.put("MANDANT_NAME_"+entry.getKey(),entry.getValue().intern());
			}
		}
		return _mandantNLS;
	}

	public static void initSystemCodes()
	{
		// Works on a copy so the "-1" systemDefault entry never enters the mandant mapping.
		// Registering under the same key replaces the previous code set.
		Map<String,String> mandMap = new HashMap(getMandantIdNameMapping());
		mandMap.put("-1", "systemDefault");
		Set<String> idList = mandMap.keySet();

		CodeSetEntry mandantCodes = new CodeSetEntry("JAX_SYSTEM_CODES","JAX_MANDANTS_CODE", idList, mandMap, null, null, null, null);
		mandantCodes.setSystemCode(true);
		String key = CodeTables.createKeyInt(false, null, "JAX_MANDANT_CODES", "all", "JAX_SYSTEM_CODES");

		XMLSchemaImpl.getCodes().getCodeSets().put(key,mandantCodes);
	}

	/**
	 * Returns the state of the given Mandant
	 *
	 * @param mandantName
	 */
	public static final MandantState callMandantInitializerGetState(String mandantName)
	{
		try
		{
			Object impl = instanciateMandantInitializer(mandantName);

			// This check also covers a null result.
			if (!(impl instanceof IMandantInitializer))
			{
				return null;
			}
			IMandantInitializer mandantInitializer = (IMandantInitializer) impl;
			MandantState mandantState = mandantInitializer.getState();

			if (mandantState != null)
			{
				mandantState.setMandantName(mandantName);
			}

			return mandantState;
		}
		catch (Throwable e)
		{
			// Any Throwable is reported as an NOK state carrying the mandant name instead of
			// propagating, so getStates still lists the mandant.
			MandantState mandantState = new MandantState(StateCategory.NOK);
			mandantState.setMandantName(mandantName);
			return mandantState;
		}
	}
}
