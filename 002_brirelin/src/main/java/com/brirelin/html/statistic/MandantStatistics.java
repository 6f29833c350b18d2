/*
 * Counter holder for the users and service calls of one mandant, or of all mandants when no
 * mandant ID is set. Counters are filled through setters or the increment methods, which return
 * the old value. getInfos builds one text report by letting each entry append its row through
 * getInfo into a shared buffer. A null mandant ID switches getInfo to the overall row format,
 * which adds the phantom, system-dev, system-internal and system counts.
 */
package com.brirelin.html.statistic;

import java.util.List;

public class MandantStatistics {

    /**
     * Every user counter starts at zero and is an int, so ++ wraps to a negative value past
     * Integer.MAX_VALUE.
     */
    private int _regularUsers = 0;    
    
    private int _anonymouseUsers = 0;
    
    private int _publicUsers = 0;
    
    private int _groupAdminUsers = 0;
    
    private int _adminUsers = 0;
    
    private int _systemUsers = 0;
    
    private int _systemDevUsers = 0;
    
    private int _systemInternalUsers = 0;
    
    private int _phantomUsers = 0;
    
    /**
     * A long, unlike the user counters; it is only set, never incremented here.
     */
    private long _serviceCalls = 0;
    
    /**
     * A null ID marks the overall row in getInfo, so an entry built with the no-argument
     * constructor prints as overall.
     */
    private String _mandantID;
    
    private String _mandantName;
    
    public MandantStatistics() {
        
    }
    
    /**
     * Counters stay at zero; only the identity is set.
     */
    public MandantStatistics( String mandantID, String mandantName ) {
        _mandantID = mandantID;
        _mandantName = mandantName;
    }

    /**
     * @return the regularUsers
     */
    public int getRegularUsers() {
        return _regularUsers;
    }

    
    /**
     * @param regularUsers the regularUsers to set
     */
    public void setRegularUsers( int regularUsers ) {
        this._regularUsers = regularUsers;
    }

    
    /**
     * @return the anonymouseUsers
     */
    public int getAnonymouseUsers() {
        return _anonymouseUsers;
    }

    
    /**
     * @param anonymouseUsers the anonymouseUsers to set
     */
    public void setAnonymouseUsers( int anonymouseUsers ) {
        this._anonymouseUsers = anonymouseUsers;
    }

    
    /**
     * @return the publicUsers
     */
    public int getPublicUsers() {
        return _publicUsers;
    }

    
    /**
     * @param publicUsers the publicUsers to set
     */
    public void setPublicUsers( int publicUsers ) {
        this._publicUsers = publicUsers;
    }

    
    /**
     * @return the groupAdminUsers
     */
    public int getGroupAdminUsers() {
        return _groupAdminUsers;
    }

    
    /**
     * @param groupAdminUsers the groupAdminUsers to set
     */
    public void setGroupAdminUsers( int groupAdminUsers ) {
        this._groupAdminUsers = groupAdminUsers;
    }

    
    /**
     * @return the adminUsers
     */
    public int getAdminUsers() {
        return _adminUsers;
    }

    
    /**
     * @param adminUsers the adminUsers to set
     */
    public void setAdminUsers( int adminUsers ) {
        this._adminUsers = adminUsers;
    }

    
    /**
     * @return the systemUsers
     */
    public int getSystemUsers() {
        return _systemUsers;
    }

    
    /**
     * @param systemUsers the systemUsers to set
     */
    public void setSystemUsers( int systemUsers ) {
        this._systemUsers = systemUsers;
    }

    
    /**
     * @return the systemDevUsers
     */
    public int getSystemDevUsers() {
        return _systemDevUsers;
    }

    
    /**
     * @param systemDevUsers the systemDevUsers to set
     */
    public void setSystemDevUsers( int systemDevUsers ) {
        this._systemDevUsers = systemDevUsers;
    }

    
    /**
     * @return the systemInternalUsers
     */
    public int getSystemInternalUsers() {
        return _systemInternalUsers;
    }

    
    /**
     * @param systemInternalUsers the systemInternalUsers to set
     */
    public void setSystemInternalUsers( int systemInternalUsers ) {
        this._systemInternalUsers = systemInternalUsers;
    }

    
    /**
     * @return the mandantID
     */
    public String getMandantID() {
        return _mandantID;
    }

    
    /**
     * @param mandantID the mandantID to set
     */
    public void setMandantID( String mandantID ) {
        this._mandantID = mandantID;
    }

    
    /**
     * @return the mandantName
     */
    public String getMandantName() {
        return _mandantName;
    }

    
    /**
     * @param mandantName the mandantName to set
     */
    public void setMandantName( String mandantName ) {
        this._mandantName = mandantName;
    }
    
    // The increment methods return the value before incrementing.
    public int incrementAdminUsers(){
        // Post-increment: with _adminUsers at 3 this returns 3 and leaves the field at 4.
        return this._adminUsers++;
    }
    public int incrementAnonymouseUsers(){
        return this._anonymouseUsers++;
    }
    
    public int incrementGroupAdminUsers(){
        return this._groupAdminUsers++;
    }
    
    public int incrementPublicUsers(){
        return this._publicUsers++;
    }
    
    public int incrementRegularUsers(){
        return this._regularUsers++;
    }    
    
    public int incrementSystemDevUsers(){
        return this._systemDevUsers++;
    }   
    public int incrementSystemInternalUsers(){
        return this._systemInternalUsers++;
    }
    
    public int incrementSystemUsers(){
        return this._systemUsers++;
    }  
    
    public int incrementPhantomUsers(){
        // Phantom users only appear in the overall row of getInfo, never in a named mandant's row.
        return this._phantomUsers++;
    }
    /**
     * @return the serviceCalls
     */
    public long getServiceCalls() {
        return _serviceCalls;
    }
    
    /**
     * @param serviceCalls the serviceCalls to set
     */
    public void setServiceCalls( long serviceCalls ) {
        this._serviceCalls = serviceCalls;
    }
    
    /**
     * @return the phantomUsers
     */
    public int getPhantomUsers() {
        return _phantomUsers;
    }

    
    /**
     * @param phantomUsers the phantomUsers to set
     */
    public void setPhantomUsers( int phantomUsers ) {
        this._phantomUsers = phantomUsers;
    }
    
    /**
     * An empty list gives an empty buffer and a null list throws NullPointerException; the
     * delimiter follows every row, the last one too, e.g. two entries with "\n" give
     * "row1\nrow2\n".
     */
    public static StringBuffer getInfos(List<MandantStatistics> infos, String newLineDelim ){
        StringBuffer info = new StringBuffer();
        
        for(int i=0 ; i< infos.size(); i++){
            MandantStatistics man = infos.get( i );
            // Each row is appended to the shared buffer; the String that getInfo returns is
            // ignored here.
            man.getInfo( info );
            if(newLineDelim != null){
                info.append( newLineDelim );
            }
        }
        
        return info;
    }
    
    /**
     * Appends to the caller's buffer and returns that buffer's whole content, including any text
     * it held before this row.
     */
    public String getInfo(StringBuffer info) {
        
        // A named mandant prints "name(id)" and skips the phantom and system counters; a null name
        // prints as "null".
        if (getMandantID() != null){
            info.append( " Mandant: ");
            info.append( getMandantName() );
            info.append( "(");
            info.append( getMandantID() );
            info.append( ")" );
        } else {
            info.append( " Mandant: ");
            // The overall row has no name or ID and adds the four counters that named rows leave
            // out.
            info.append( " overAll" );
            info.append( " Phantoms: ");
            info.append( getPhantomUsers() );
            info.append( " SystemDev: ");
            info.append( getSystemDevUsers() );
            info.append( " SystemInternal: ");
            info.append( getSystemInternalUsers() );
            info.append( " System: ");
            info.append( getSystemUsers() );
        }         
        // This tail of service calls and role counts is shared by both row formats.
        info.append( " ServiceCalls: ");
        info.append( getServiceCalls() );
        info.append( " Admins: ");
        info.append( getAdminUsers() );
        info.append( " GroupAdmins: ");
        info.append( getGroupAdminUsers() );
        info.append( " Regular: ");
        info.append( getRegularUsers() );
        info.append( " Anonymouse: ");
        info.append( getAnonymouseUsers() );
        info.append( " Public: ");
        info.append( getPublicUsers() ); 
        return info.toString();
    }
}
