/*
 * Describes an LS input that also carries database parameters (mandant, system context, version,
 * type and XSD resource name) and can open a JDBC connection and copy itself.
 */
package com.brirelin.core.dom;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Allows DOM creation with specific parameters from a DB.
 */
public interface DBDOMInput extends BrireLinLSInput {

	public String getMandantId();
	public String getMandant();
	public void setMandantId(String mandantId);
	public void setMandant(String mandant);
	
	public void setSystemContext(String systemContext);
	public String getSystemContext();
	
	public Connection getCon() throws SQLException;
	
	public String getVersion();
	public void setVersion(String version);
	public String getType();
	public void setType(String type);
	
	public BrireLinLSInput copy();
	
	public void setXSDResourceItemName(String xsdResourceItemName);
}
