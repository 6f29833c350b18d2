package com.brirelin.core.jep;

import com.brirelin.core.access.IUser;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.IntroSpectionHelper;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Expression function that reads user information, or loads a user into the root type's client
 * properties, depending on the argument count.
 */
public class UserInfo extends BrirelinMathCommand
{
	public UserInfo()
	{
		super();
		// -1 tells JEP the function takes a variable number of arguments; the branch is chosen
		// from curNumberOfParameters.
		numberOfParameters = -1;
	}

	@Override
	public void run(MathEvaluator.MathCommunicator mathCommunicator, Stack pStack)
			throws ParseException
	{
		checkStack(pStack);
		// get the parameter from the stack
		String value = null;
	
		String key = null;
		IUser user = mathCommunicator.getRootType().getDOM().getUser();
		boolean isLoad=false;
		switch (curNumberOfParameters)
		{
			case 1: //just Property Name
				if (user == null)
						throw new ParseException(getClass() + "no user");
				
				key = pStack.pop().toString();
				value = evalInfo(key,user);
				break;
			case 2: //Property PropertyValue
				// Arguments come off the stack in reverse, so aId is the second argument and type
				// the first.
				String aId = pStack.pop().toString();
				String type = pStack.pop().toString();
				String uuid=null;
				
				//override if user id is an UUID
				if( "TYPE_UUID".equalsIgnoreCase(type) ) {
					uuid = aId;
					aId=null;
					isLoad = true;
				}
				else if( "TYPE_ID".equalsIgnoreCase(type) ) {
					uuid = null;
					isLoad = true;
				}
				
				if( isLoad ) {
					//try to load from cache first..
					Object loadedUO = mathCommunicator.getRootType().getClientProperty("USER_"+aId+" "+uuid);
					if( loadedUO == null ){
						loadedUO = IntroSpectionHelper.callStaticFunktion("com.brirelin.eforms.core.acl.User", "createUser", new Object[]{mathCommunicator.getRootType().getDOM().getAppContext(),aId,uuid});
					}
					if( loadedUO == NULL._null )
						break;//ends in exist true
					
					if( loadedUO != null )
						mathCommunicator.getRootType().putClientProperty("USER_"+aId+" "+uuid,loadedUO);
					else
						mathCommunicator.getRootType().putClientProperty("USER_"+aId+" "+uuid,NULL._null);
					break;//ends in exist true
				}
				
				//real property
				//find user
				Object cRes2 = mathCommunicator.getRootType().getClientProperty("USER_"+type+" "+uuid);
				if( cRes2 == null )
					cRes2 = mathCommunicator.getRootType().getClientProperty("USER_null "+type);
				if( cRes2 == NULL._null || cRes2 == null ) {
					value = "NO_INFORMATION";
					break;//ends in exist false
				}
				value = evalInfo(aId,(IUser) cRes2);
				break;
			case 0: //nothing get instance Id
				if (user == null)
						throw new ParseException(getClass() + "no user");
				value = user.toString();
				break;
		}

		//push the result on the stack
		if( isLoad == false ) {
			if (value == null)
				value = "NO_INFORMATION";
	
			pStack.push(value);
		}
		else
			pStack.push(SuperTypeNode.isTrue);
	}
	
	/**
	 * @param key the name of the property to evaluate
	 * @param user the user instance the properties are located
	 * @return the property value as string, or null if not found
	 */
	private String evalInfo(final String key, final IUser user) {
		String value = null;
		// A method with the key's name is tried first; "XML_" + key is read as a property only
		// when that gives null.
		Object cRes = IntroSpectionHelper.callFunktion(user,key);
		if( cRes == null )
			cRes = user.getProperty("XML_"+key);
		if (cRes != null)
			value = cRes.toString();	
		return value;
	}

}
