package org.nfunk.jep;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The parser of the rule engine: the library's JEP with what the engine calls on top of it
 * (variables of any type, a value for undeclared variables, evaluation of a parsed node with a
 * given evaluator, debug mode, clearing of errors and of the variables that parsing declared).
 */
public class JAXJEP extends JEP {

    private Object _defaultUndeclaredValue;
    private boolean _debug;

    /**
     * The symbol table shows its entries with the values of the variables (as get does), so that a
     * copy of it (putAll, new HashMap) holds the values.
     */
    public void initSymTab() {
        symTab = new SymbolTable(new VariableFactory()) {
            public Set entrySet() {
                final Set variables = super.entrySet();
                return new AbstractSet() {
                    public int size() {
                        return variables.size();
                    }

                    public Iterator iterator() {
                        final Iterator entries = variables.iterator();
                        return new Iterator() {
                            public boolean hasNext() {
                                return entries.hasNext();
                            }

                            public Object next() {
                                Map.Entry entry = (Map.Entry) entries.next();
                                return new AbstractMap.SimpleEntry(entry.getKey(), ((Variable) entry.getValue()).getValue());
                            }

                            public void remove() {
                                entries.remove();
                            }
                        };
                    }
                };
            }
        };
    }

    /**
     * Adds the variable, or sets its value if it exists.
     */
    public void addVariableAsObject(String name, Object value) {
        addVariable(name, value);
    }

    /**
     * With a value set, a variable that has no value (an undeclared one) evaluates to NULL instead
     * of giving an error.
     */
    public void setDefaultUndeclaredValue(Object value) {
        _defaultUndeclaredValue = value;
    }

    /**
     * In debug mode each function call is reported to the function logger.
     */
    public void setDebug(boolean debug) {
        _debug = debug;
    }

    /**
     * Removes the variables that have no value: those the parser declared for undeclared names.
     */
    public void removeTempSymbols() {
        Iterator names = new ArrayList(symTab.keySet()).iterator();
        while (names.hasNext()) {
            Object name = names.next();
            Variable var = symTab.getVar((String) name);
            if (var != null && !var.hasValidValue()) {
                symTab.remove(name);
            }
        }
    }

    public void removeErrors() {
        errorList.removeAllElements();
    }

    /**
     * Parses the expression; errors are recorded (hasError, getErrorInfo) and give null.
     */
    public Node parseExpressionToNode(String expression) {
        try {
            return parse(expression);
        } catch (Throwable e) {
            if (errorList.isEmpty()) {
                errorList.addElement(e.getMessage());
            }
            return null;
        }
    }

    /**
     * Evaluates the parsed node with the given evaluator; errors are recorded (hasError,
     * getErrorInfo) and give null.
     */
    public Object getValueAsObject(Node node, EvaluatorVisitor visitor) {
        if (visitor instanceof CommunicatorEvaluatorVisitor) {
            CommunicatorEvaluatorVisitor jaxVisitor = (CommunicatorEvaluatorVisitor) visitor;
            jaxVisitor._errorList = errorList;
            jaxVisitor.setUseNullForNotFoundVars(_defaultUndeclaredValue != null);
            if (!_debug) {
                jaxVisitor.setJAXDebug(false);
            }
        }
        try {
            return visitor.getValue(node, symTab);
        } catch (Exception e) {
            errorList.addElement("Error during evaluation: " + e.getMessage());
            return null;
        }
    }
}
