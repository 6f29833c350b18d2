/*
 * Script command that schedules updateUI on the root document's editor on the Swing event thread.
 * It pushes 1.0 whenever a root type exists, even outside execute mode where nothing is scheduled,
 * and 0.0 otherwise; it pops no arguments.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.nfunk.jep.ParseException;

public class RefreshUI extends SuperTypeNode{

	@SuppressWarnings("unchecked")
	@Override
	public void run(MathEvaluator.MathCommunicator comm, Stack stack) throws ParseException {
		 Double result = new Double(0);
		 if(comm.getRootType() != null){
			 final Type tempRoot = comm.getRootType();
			 if(comm.isExecute()){
				 SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						((JComponent)tempRoot.getDOM().getEditor()).updateUI();
					}
				 });
			 }
			 result = new Double(1);
		 }
		 stack.push(result);
	}
}
