/*
 * Builds a relative path string between two types in the type tree. Each type's ancestor chain is
 * collected leaf first, and the nearest shared ancestor is found. Then "../" steps from toType up
 * to that ancestor are joined with segments from it down to fromType. Flags decide whether list
 * types count as steps and whether a starting list type is kept.
 */
package com.brirelin.core.type;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RelativeTypePath {
	/**
	 * Pieces of the path syntax. S_LIST marks a list step, and S_DOT prefixes a path that has no
	 * upward part.
	 */
	public static final String S_EMPTY = "";
	public static final String S_DOT = ".";
	public static final String S_DDOT = "..";
	public static final String S_AD = "@";
	public static final String S_SLASH = "/";
	public static final String S_OPENBRACKET = "[";
	public static final String S_CLOSEBRACKET = "]";
	public static final String S_LIST = "[list]";
	
	
	//!!The goal of this method is to make it doable to termine a relative
	//typePath
	public  static String createRelativeXPath (Type toType, Type fromType,boolean listTypeIncluded,boolean includeRootList) {
		// Defaults appendUpPath to true.
		return createRelativeXPath (toType,fromType,listTypeIncluded,includeRootList,true);
	}
	
	public  static String createRelativeXPath (Type toType, Type fromType,boolean listTypeIncluded,boolean includeRootList,boolean appendUpPath) {
		// Uses the same list flag for both the upward and downward chains.
		return createRelativeXPath (toType,fromType,listTypeIncluded,listTypeIncluded,includeRootList,appendUpPath);
	}
	
	public  static String createRelativeXPath (Type toType, Type fromType,boolean listTypeIncludedUp ,boolean listTypeIncludedDown,
			boolean includeRootList,boolean appendUpPath) {
		ArrayList<Type> fromPath = new ArrayList<Type>();
		ArrayList<Type> toPath = new ArrayList<Type>();
		
		//Create fromPath
		extractAccessPath (fromType,fromPath,listTypeIncludedDown,includeRootList);
		//Create toPath
		extractAccessPath (toType,toPath,listTypeIncludedUp,includeRootList);
		
		//Get the Common Root
		Type commonRoot = getCommonRoot (fromPath,toPath);
		
		String upPath=null;
		
		if (appendUpPath) {
			//extract the Path up from the Common Root
			upPath = getCommonRootPathUp (toPath,commonRoot,true);
		}
		
		//extract the Path down from the Common Root
		String downPath = getCommonRootPathDown (fromPath,commonRoot);
		//Return theUpPath + the DownPath
		String relativePath ;
		// An empty up part gives "." + downPath, for example "./C[2]". This happens when
		// appendUpPath is false or when the shared root is toType itself. Otherwise the result is
		// like "../.." + "/C[2]".
		if (upPath==null ||upPath.length()==0){
			relativePath = S_DOT + downPath;
		}else{
			relativePath = upPath + downPath ;	
		}
		
		return relativePath;
	}
	
	public static Type getCommonRoot (Type toType, Type fromType,boolean listTypeIncluded){
		ArrayList<Type> fromPath = new ArrayList<Type>();
		ArrayList<Type> toPath = new ArrayList<Type>();
		
		//Create fromPath
		extractAccessPath (fromType,fromPath,listTypeIncluded,true);
		//Create toPath
		extractAccessPath (toType,toPath,listTypeIncluded,true);
		return getCommonRoot (fromPath,toPath);
	}
	
	public  static String createRelativeXPath (Type toType, Type fromType,boolean listTypeIncluded){
		// Defaults includeRootList to false.
		return createRelativeXPath (toType,fromType,listTypeIncluded,false);
	}
	
	
	private static void extractAccessPath(Type type,ArrayList<Type> result,boolean listTypeIncluded,boolean includeRootList){
		// With lists excluded, includeRootList still keeps the starting type when it is a list,
		// because the recursive pass then skips it.
		if (!listTypeIncluded&&includeRootList){
			if (type.isList()){
				result.add(type);
			}
		}
		extractAccessPath (type,result,listTypeIncluded);
	}
	
	
	private static void extractAccessPath(Type type,ArrayList<Type> result,boolean listTypeIncluded){
		// Appends the type and then each ancestor up to the root, leaf first, leaving out list
		// types unless listTypeIncluded is set.
		Type parent = type.getParent();
		
		if (!type.isList()||listTypeIncluded){
			result.add(type);
		}	
		
		if (parent!=null){
			extractAccessPath(parent,result,listTypeIncluded);
		}else{
			return;
		}	
	}
	
	
	private static Type getCommonRoot(ArrayList<Type> fromPath,ArrayList<Type> toPath){
			
		ArrayList<Type> longestWay=null;
		ArrayList<Type> shortestWay=null;
		
		// When the chains have equal length, toPath is treated as the longer one.
		if(fromPath.size()>toPath.size()){
			longestWay=fromPath;	
			shortestWay=toPath;					
		}	
		else{
			longestWay=toPath;
			shortestWay=fromPath;
		}	
		// Scans the longer chain from the leaf upward and returns its first entry found anywhere
		// in the shorter chain, which is the nearest shared ancestor. It returns null when the
		// chains share no type.
		for(int i=0;i<longestWay.size();i++){
			Type longType = longestWay.get(i);			
			for(int j=0;j<shortestWay.size();j++){
				Type shortType = shortestWay.get(j);
				
				if(shortType.equals(longType)){
					return  shortType;
				}		
				
			}
		}	
	
		return null;
	}
	/**
	 * Returns the zero-based index among the list parent's children, or -1. The caller adds 1, so
	 * the path positions start at 1.
	 */
	private static int getListPosition(Type listItem){
		if(listItem.getParent().isList()){
			List childs  = listItem.getParent().getDirectChildren();
			for(int i=0;i<childs.size();i++){
				if(listItem.equals(childs.get(i))){
					return i;
				}	
			}	
		}	
		return -1;
	}
	
	
	
	private static  String getCommonRootPathDown (ArrayList<Type> path,Type startElement){
		
		boolean startElementFound=false;
		StringBuffer result= new StringBuffer();
		
		for (int i=path.size()-1;i>=0;i--){
			Type pathElement= path.get(i);
			
			String name = pathElement.getSerializationName();
			if (pathElement.isDerived()) {
				name = pathElement.getParent().getSerializationName();
			}
			if (startElementFound){			
				result.append(S_SLASH);
				if (pathElement.isAttribute()){
					result.append(S_AD);
					result.append(name);
				}	
				else if (pathElement.isList()){				
					result.append(name);					
					result.append(S_LIST);		
				}	
				else if (pathElement.getParent().isList()){
					 result.append(name);
					 if (!(pathElement.isEditingType())){
						int listItemPos=getListPosition(pathElement)+1;
						result.append(S_OPENBRACKET);
						result.append(listItemPos);
						result.append(S_CLOSEBRACKET);
					}
				}	
				else{
					result.append(name);
				}		
			}	
			
			if (pathElement.equals(startElement)){
				startElementFound=true;
			}	
		}	
		
		return result.toString();	
	}
	
	/**
	 * Adds "../" for each entry before element, skipping lists when asked, then drops the trailing
	 * slash, so two steps give "../..". If element is absent, every counted entry adds a step.
	 */
	private static  String getCommonRootPathUp(ArrayList<Type> path,Type element,boolean skipList){
		
		StringBuffer result=new StringBuffer();
		Iterator<Type> pathEnum=path.iterator();
		
		while (pathEnum.hasNext()){
			Type pathElement=pathEnum.next();
			
			if (skipList){
				if (pathElement.isList())
				{
					continue;
				}	
			}	
			
			if (pathElement.equals(element)){
				break;
			}else{
				result.append(S_DDOT);
				result.append(S_SLASH);
			}	
		}	
		
		if (result.length()>0){	
			return result.delete(result.length()-1,result.length()).toString();
		}else{
			return S_EMPTY;
		}

	}

}
