/*
 * Function that takes one action name, matched ignoring case, and runs or queries the undo manager
 * of the root type's DOM, pushing isTrue or isFalse. undo and redo report true once they finish
 * without CannotUndoException or CannotRedoException. canUndo and canRedo pass on the manager's
 * answer, and any other name throws.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.undo.BrireLinUndoManager;

import java.util.Stack;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.nfunk.jep.ParseException;

/**
 * Function for access the BrireLinUndoRedoStack and perform an undo and redo operation.
 *
 **/
public class UndoRedoUIAction extends BrirelinMathCommand
{
	public UndoRedoUIAction()
	{
		numberOfParameters = 1;
	}


	
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException
	{
		checkStack(stack);
		BrireLinUndoManager manager = communicator.getRootType().getDOM().getUndoManager();
		// The argument must be a String, because it is cast.
		String undoManagerAction = (String)stack.pop();
		Double done = SuperTypeNode.isFalse;

		if ("undo".equalsIgnoreCase(undoManagerAction))
		{
			try{
				// When the communicator is not executing, undo is not run but is still reported as
				// done; redo works the same way.
				if (communicator.isExecute())
				{
					manager.undo();
				}
				done = SuperTypeNode.isTrue;
			}
			catch (CannotUndoException e)
			{
			}

		}
		else if ("canUndo".equalsIgnoreCase(undoManagerAction))
		{
			if (manager.canUndo())
			{
				done = SuperTypeNode.isTrue;
			}
		}
		else if ("redo".equalsIgnoreCase(undoManagerAction))
		{

			try{
				if (communicator.isExecute())
				{
					manager.redo();
				}
				done = SuperTypeNode.isTrue;
			}
			catch (CannotRedoException e)
			{
			}
		}
		else if ("canRedo".equalsIgnoreCase(undoManagerAction))
		{
			if (manager.canRedo())
			{
				done = SuperTypeNode.isTrue;
			}
		}
		else throw new ParseException(getClass() + " Invalid parameter type:"+undoManagerAction+" possible values: undo, canUnd, redo, canRedo!");
		stack.push(done);
	}

}
