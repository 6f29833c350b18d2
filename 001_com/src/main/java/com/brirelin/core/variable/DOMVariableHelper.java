/*
 * Static helpers that give variable names to types of a Document. generateVarName and
 * computeNextVar make names unique by adding or raising a numeric suffix. initializeVarCollection
 * selects base types by XPath, filters them and registers the whole collection as a var without
 * target. For each base type it then derives an id and calls initializeVar, which adds prefix and
 * postfix, sets the name on the type and drops its no-target entry. removeVarsFor undoes this over
 * a subtree. A var ID handler, when present, takes over id generation, filtering and prefix and
 * postfix evaluation.
 */
package com.brirelin.core.variable;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.DuplicateVarException;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.nfunk.jep.ParseException;

public class DOMVariableHelper
{
    public static String computeNextVarName(Document dom, String name)
    {
        // Existing names are the keys of the document's var-to-type mapping; the result is the
        // name followed by one more than StringUtil.computeMax returns for them.
        String[] vars = MapHelper.toStringArrayForKey(dom.getVarToTypeMapping());
        name = name + "" + (StringUtil.computeMax(name, vars) + 1);
        return name;
    }

    /**
     *
     * @param name
     * @return String
     */
    public static String generateVarName(String name, Map<String, Type> varToTypeMapping)
    {
        // With no name, VAR_ plus a number is generated, starting at the mapping size plus one:
        // with three names including VAR_4, VAR_4 is taken and VAR_5 is returned.
        if (name == null)
        {
            // The generated number is raised until the name is not an existing key.
            int genNo = varToTypeMapping.size() + 1;
            while (varToTypeMapping.containsKey("VAR_" + genNo))
            {
                genNo++;
            }
            name = "VAR_" + genNo;
        } else
        {
            // A name not yet in the mapping is returned unchanged; only a taken name gets a new
            // suffix.
            boolean containsVarName = varToTypeMapping.containsKey(name);
            if (containsVarName)
            {
                int nextID = computeNextVar(name, varToTypeMapping);
                if (name.indexOf("_") != -1)
                {
                    String index = name.substring(name.lastIndexOf("_") + 1, name.length());
                    // A numeric tail after the last underscore is replaced and any other tail is
                    // kept and extended: with amount_2 and amount_3 taken, amount_2 becomes
                    // amount_4, and a taken net_sum becomes net_sum_1.
                    if (StringUtil.isNumeric(index))
                    {
                        name =
                            name.substring(0, name.lastIndexOf("_")) + "_" + nextID;
                    } else
                    {
                        name = name + "_" + nextID;
                    }
                } else
                {
                    // A taken name without an underscore gets a suffix, e.g. total becomes total_1
                    // when no key starting with total ends in a numeric tail.
                    name = name + "_" + nextID;
                }
            }
        }
        return name;
    }

    /**
     *
     * @param name
     * @param varToTypeMapping
     * @return int
     */
    private static int computeNextVar(String name, Map<String, Type> varToTypeMapping)
    {

        // Looks at keys that start with the name minus its last underscore part and returns the
        // larger of 1 and their highest numeric tail, plus one; with no numeric tail it returns 1.
        // The match is by prefix, so for amount a key amountTotal_9 also counts and yields 10.
        int count = 1;
        if (name.indexOf("_") != -1)
        {
            name = name.substring(0, name.lastIndexOf("_"));
        }
        int foundNo = -1;
        for (Iterator<Map.Entry<String, Type>> iter = varToTypeMapping.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry<String, Type> entry = iter.next();
            if (entry.getKey().startsWith(name))
            {
                String found = entry.getKey();
                if (found.indexOf("_") != -1)
                {
                    found = found.substring(found.lastIndexOf("_") + 1);
                    try
                    {
                        foundNo = Integer.valueOf(found);
                        if (foundNo > count)
                        {
                            count = foundNo;
                        }
                    } catch (NumberFormatException ex)
                    {
                    }
                }
            }
        }
        if (foundNo != -1)
            ++count;
        return count;
    }

    /**
     * Creates a variable for each type matching the xpath. The names can be given
     * as a comma separated list; without names the id is generated from the type.
     * @param baseVarName
     * @param xpathToBaseVar
     * @param varNameCondition
     */
    public static void initializeVarCollection(Document dom, String baseVarName, String xpathToBaseVar, String varNameCondition, String namePrefix, String namePostfix)
    {
        if (xpathToBaseVar != null)
        {
            List<Type> baseTypes = TypePathExecuter.getInstance().
                processXPath(dom.getRootType(), xpathToBaseVar, false, true, false, false, false, false, false);
            // A var ID handler, when present, may narrow the XPath result before the condition is
            // applied.
            if (dom.getVarIDHandler() != null)
            {
                baseTypes = dom.getVarIDHandler().doFilter(baseTypes);
            }
            //check if we need to evaluate a dynamic condition
            if (varNameCondition != null && varNameCondition.length() > 0)
            {
                List<Type> filtered = new ArrayList<Type>(baseTypes != null ? baseTypes.size() : 10);
                for (Type type : baseTypes)
                {
                    try
                    {
                        // The condition is evaluated for each type separately; a type for which it
                        // is false, or for which it fails to parse (which is logged), is left out.
                        boolean result = dom.getController().getMathEvaluator()
                            .evaluateBoolean(type, varNameCondition, false);
                        if (result)
                        {
                            filtered.add(type);
                        }
                    } catch (ParseException e)
                    {
                        LogRegistry.getInstance().warn(DOMVariableHelper.class, "Unable to filter var collection with condition: " + varNameCondition + ". Reason: " + e.getLocalizedMessage());
                    }
                }
                baseTypes = filtered;
            }
            // baseVarName is a comma-separated list in which a doubled comma stands for a literal
            // comma, and each part is restored by replacing ,, with , before use. A null name
            // gives an empty array, so ids are generated.
            String tNames[] = baseVarName == null ? new String[0] : StringUtil.splitString(baseVarName, ",", ",,");
            //register the collection as a var without target
            dom.putNoTargetVar(baseVarName, namePrefix, namePostfix, xpathToBaseVar, varNameCondition, "true");
            // The collection entry is registered before the loop with the dynamic flag true, and
            // each var declared below removes the no-target entry of its own name. A
            // DuplicateVarException is logged and affects only its own base type; the loop goes
            // on.
            for (int t = 0; t < baseTypes.size(); t++)
            {
                try
                {
                    Type baseType = baseTypes.get(t);
                    initializeVarCollectionForBaseType(dom, xpathToBaseVar, varNameCondition, namePrefix, namePostfix, baseType, tNames);
                } catch (DuplicateVarException e)
                {
                    LogRegistry.getInstance().error(DOMVariableHelper.class, e);
                }

            }
        }
    }

    private static void initializeVarCollectionForBaseType(Document dom, String xpathToBaseVar, String varNameCondition, String namePrefix, String namePostfix, Type baseType, String[] tNames) throws DuplicateVarException
    {
        String varID = null;
        // The number of names decides the scheme. With none, generateVarID supplies the id and the
        // base type is skipped when that gives null. With one, evalID supplies the id and the var
        // goes on the base type itself.
        switch (tNames.length)
        {
            case 0:
                varID = generateVarID(baseType);
                if (varID != null)
                {
                    initializeVar(dom, varID, baseType, xpathToBaseVar, varNameCondition, namePrefix, namePostfix);
                }
                break;
            case 1:
                varID = evalID(StringUtil.replace(tNames[0], ",,", ","), baseType);
                initializeVar(dom, varID, baseType, xpathToBaseVar, varNameCondition, namePrefix, namePostfix);
                break;
            // With two names the first gives the id and the second chooses the target. * means
            // each direct child, . means the base type itself with . as the default prefix, and
            // anything else means the child of that name; a missing child ends up as a var without
            // target.
            case 2:
                varID = evalID(StringUtil.replace(tNames[0], ",,", ","), baseType);
                String varElName = StringUtil.replace(tNames[1], ",,", ",");
                if ("*".equals(varElName))
                {
                    List<Type> dirChilds = baseType.getDirectChildren();
                    for (Type dirChild : dirChilds)
                    {
                        // Each child gets the prefix ., which without a var ID handler becomes the
                        // child's name: id A1 on children price and qty gives price_A1 and qty_A1.
                        initializeVar(dom, varID, dirChild, xpathToBaseVar, varNameCondition, ".", namePostfix);
                    }
                } else
                if (".".equals(varElName))
                {
                    if (namePrefix == null)
                        namePrefix = ".";

                    initializeVar(dom, varID, baseType, xpathToBaseVar, varNameCondition, namePrefix, namePostfix);
                } else
                {
                    Type tt = baseType.getChild(varElName);
                    initializeVar(dom, varID, tt, xpathToBaseVar, varNameCondition, namePrefix, namePostfix);
                }
                break;
            // With three or more names the first names a direct child whose value is the id, and
            // each further name picks a child whose var is id_childName. For example, code holding
            // A1 with price and qty gives A1_price and A1_qty; a missing child or id is skipped.
            default:
                varID = baseType.getDirectChildValue(StringUtil.replace(tNames[0], ",,", ","));
                for (int tn = 1; tn < tNames.length; tn++)
                {
                    Type tt = baseType.getChild(StringUtil.replace(tNames[tn], ",,", ","));
                    if (tt != null && varID != null)
                    {
                        initializeVar(dom, varID + "_" + tt.getName(), tt, xpathToBaseVar, varNameCondition, namePrefix, namePostfix);
                    }
                }
                break;
        }
    }

    private static String evalPrePosFix(Document dom, Type targetType, String namePrePostfix)
    {
        // Used for non-empty prefixes and postfixes when there is no var ID handler. . gives the
        // target's name, formula:pos() gives getChildIndex plus one, other formula: text gives the
        // evaluated result, and anything else is returned as is.
        if (".".equals(namePrePostfix) && targetType != null)
        {
            namePrePostfix = targetType.getName();
        } else if ("formula:pos()".equals(namePrePostfix))
        {
            int pos = AbstractListType.getChildIndex(targetType);
            namePrePostfix = String.valueOf(pos + 1);
        } else if (namePrePostfix.startsWith("formula:"))
        {
            try
            {
                namePrePostfix =
                    dom.getController().getMathEvaluator().evaluateExternal(targetType, namePrePostfix.substring("formula:".length()));
            } catch (Exception e)
            {
            }
        }
        // A formula that fails to evaluate leaves the value unchanged, formula: prefix included.
        return namePrePostfix;
    }

    /**
     *
     * @param name String
     * @param targetType Type
     * @param xpathToBaseVar String
     * @param varNameCondition String
     * @param namePrefix String
     * @param namePostfix String
     * @throws DuplicateVarException
     */
    public static void initializeVar(Document dom, String name, Type targetType, String xpathToBaseVar, String varNameCondition, String namePrefix, String namePostfix) throws DuplicateVarException
    {
        // A null target records a var without target marked not dynamic; a null name on a real
        // target declares nothing.
        if (targetType == null)
        {
            dom.putNoTargetVar(name, namePrefix, namePostfix, xpathToBaseVar, varNameCondition, "false");
        } else
        {
            if (name != null)
            {
                // A var ID handler fully replaces the built-in evaluation of prefix and postfix.
                if (dom.getVarIDHandler() != null)
                {
                    namePrefix = dom.getVarIDHandler().evalPreFix(targetType, namePrefix);
                    namePostfix = dom.getVarIDHandler().evalPostFix(targetType, namePostfix);
                }
                else
                {
                    if (!StringUtil.isEmpty(namePrefix))
                    {
                        namePrefix = evalPrePosFix(dom, targetType, namePrefix);
                    }
                    if (!StringUtil.isEmpty(namePostfix))
                    {
                        namePostfix = evalPrePosFix(dom, targetType, namePostfix);
                    }
                }
                // Parts are joined as prefix_name_postfix, e.g. prefix price, name A1 and postfix
                // 2 give price_A1_2.
                if (!StringUtil.isEmpty(namePrefix))
                {
                    name = namePrefix + "_" + name;
                }
                if (!StringUtil.isEmpty(namePostfix))
                {
                    name = name + "_" + namePostfix;
                }
                //we can not declare a variable onto a editing type.
                if (targetType.isEditingType())
                {
                    LogRegistry.getInstance().warn(DOMVariableHelper.class, "Unable to declare a variable on an editing type (" + targetType.getXPathLocation() + "). Skip var (" + name + ").");
                } else
                if (targetType.isGlobal())
                {
                    // Editing and global types are skipped, and for them the no-target entry of
                    // that name stays. Otherwise the entry is removed even when setVarName throws,
                    // and the exception still reaches the caller.
                    LogRegistry.getInstance().warn(DOMVariableHelper.class, "Unable to declare a variable on an global type (" + targetType.getXPathLocation() + "). Skip var (" + name + ").");
                } else
                {
                    try
                    {
                        ((AbstractType) targetType).setVarName(name, true);
                    } finally
                    {
                        dom.getNoTargetVars().remove(name);
                    }
                }
            }
        }
    }

    /**
     *
     * @param baseType Type
     * @return String
     */
    public static String generateVarID(Type baseType)
    {
        String genID = null;
        // A var ID handler generates the id when present. Otherwise the parent's name, the
        // DOMHelper hierarchy id (only when the type has a parent list) and the type's own name
        // are joined by underscores. For example, item under orders without a parent list gives
        // orders_item, and a type without a parent gives just its own name.
        if (baseType.getDOM().getVarIDHandler() != null)
        {
            genID = baseType.getDOM().getVarIDHandler().generateVarID(baseType);
        } else
        {
            StringBuilder id = new StringBuilder();
            List parentList = baseType.getParentList();
            if (baseType.getParent() != null)
            {
                id.append(baseType.getParent().getName());
                if (parentList != null)
                {
                    id.append("_");
                    id.append(ArrayUtil.toString(DOMHelper.generateHierachyId(baseType)));
                }
                id.append("_");
            }
            id.append(baseType.getName());
            genID = id.toString();
        }
        return genID;
    }

    /**
     * This method will evaluate the primary key xpath.
     * @param xpath String - the primary key xpath/formula/name
     * @param baseType Type
     * @return String - the primary key value
     */
    public static String evalID(String xpath, Type baseType)
    {
        String id = null;
        // The checks run in this order, so text starting with formula: is evaluated as a formula
        // even when it holds a slash; a failed formula is logged and gives null.
        if (xpath.startsWith("formula:"))
        {
            String formula = xpath.substring("formula:".length());
            try
            {
                id = baseType.getDOM().getController().getMathEvaluator().evaluateExternal(baseType, formula);
            } catch (Exception e)
            {
                LogRegistry.getInstance().error(DOMVariableHelper.class, e);
            }
        } else
        if (xpath.indexOf("/") != -1)
        {
            //evaluate the xpath relative to the base type
            id = baseType.getDOM().getTypeValue(baseType, xpath);
        } else
        {
            //search the child
            Type idType = baseType.getDirectChild(xpath);
            // Only a simple direct child supplies a value; when none does and the path is ., the
            // base type's own name is used.
            if (idType != null && idType.isSimple())
            {
                id = ((SimpleType) idType).getValue();
            }
            if (id == null &&
                ".".equals(xpath))
                id = baseType.getName();
        }
        return id;
    }

    /**
     * This method removes the variable names from the given type and,
     * recursively, from all its children.
     * @param type Type the base type
     */
    public static void removeVarsFor(Type type)
    {
        // Children are read before the var name is cleared, and the walk visits the parent before
        // its children.
        List<Type> children = type.getDirectChildren();
        if (type.isSimple())
        {
            String varName = ((AbstractType) type).getVarName();
            String varXPath = null;
            // A simple type that has a var name and a stored VAR_NAME_XPATH is registered again as
            // a var without target. Its prefix, postfix, condition and dynamic flag are taken from
            // its client properties.
            if (varName != null &&
                (varXPath = (String) type.getClientProperty("VAR_NAME_XPATH")) != null)
            {
                String namePrefix = (String) type.getClientProperty("VAR_NAME_PREFIX");
                String namePostfix = (String) type.getClientProperty("VAR_NAME_POSTFIX");
                String isDynamic = (String) type.getClientProperty("VAR_IS_DYNAMIC");
                String condition = (String) type.getClientProperty("VAR_CONDITION");
                type.getDOM().putNoTargetVar(varName, namePrefix, namePostfix, varXPath, condition, isDynamic);
            }
        }
        // Clearing is attempted on every type, and any exception it raises is ignored.
        try
        {
            ((AbstractType) type).setVarName(null);
        } catch (Exception e)
        {
        }
        int cs = children.size();
        for (int i = 0; i < cs; i++)
        {
            Type child = children.get(i);
            removeVarsFor(child);
        }
    }
}
