package com.melnofen.webcas;

import com.melnofen.webcas.util.Converter;
import com.melnofen.webcas.util.LogWriter;

import java.io.Serializable;
import java.util.Date;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.Persistent;
import org.exolab.castor.jdo.TimeStampable;

/**
 * This class is the super class for all the O/R mapping entity objects.
 * This class keeps the timestamp of the entity. It also contains the
 * domain id the entity belongs to.
 *
 */
public class BasicEntity implements TimeStampable, Serializable, Persistent
{
	private static final long serialVersionUID = 7010803482692929554L;
	
	/**
	 * Defaults before the mapping layer fills the entity: id and domain are -1, and the timestamp
	 * is 0.
	 */
	protected Integer _id = -1;
    protected String _name = null;
    protected Integer _domain = -1;
	protected Date _dtCreated = null;
	protected Date _dtModified = null;
	protected Long _timeStamp = 0L;
		
	/**
	 * Transient: the Database handle is never serialized. It is set by jdoPersistent and
	 * jdoBeforeCreate, and cleared by jdoTransient.
	 */
	protected transient Database _db = null;
	
	//Constructor
	public BasicEntity(){}
	
	//Methods
	public void setId(Integer i) {_id = i;}
	public Integer getId() {return _id;}
	
	public void setDomain(Integer i) {_domain = i;}
	public Integer getDomain() {return _domain;}
	
	public void setName(String s){_name = s;}
	/**
	 * The stored name is kept as given; only this getter passes it through Converter.removeSlash.
	 */
	public String getName(){return Converter.removeSlash(_name);}
	
	public Date getDtModified() {return _dtModified;}
	public void setDtModified(Date d) {_dtModified = d;}
	
	public Date getDtCreated() {return _dtCreated;}
	public void setDtCreated(Date d) {_dtCreated = d;}

	/**
     * This method implements <code>TimeStampable.jdoGetTimeStamp</code>.
     *
     * @return The timestamp of the entity.
     */
    public long jdoGetTimeStamp()
    {
        return _timeStamp;
    }

    /**
     * This method implements <code>TimeStampable.jdoSetTimeStamp</code>.
     *
     * @param timeStamp The timestamp to set on the entity.
     */
    public void jdoSetTimeStamp(long timeStamp)
    {
        this._timeStamp = timeStamp;
    } 
    
    /**
     * getTimeStamp and setTimeStamp share the field behind the jdo timestamp methods, so the plain
     * setter also changes what the mapping layer reads.
     */
    public long getTimeStamp()
    {
        return _timeStamp;
    }

    /**
     * Sets the timestamp of the entity.
     *
     * @param timeStamp The timestamp to set on the entity.
     */
    public void setTimeStamp(long timeStamp)
    {
        this._timeStamp = timeStamp;
    }
    
    /**
     * This method implements <code>Persistent.jdoPersistent</code>.
     * 
     * @param db
     */
    public void jdoPersistent(Database db)
    {
       _db = db;
    }
    
	/**
     * This method implements <code>Persistent.jdoTransient</code>.
     * 
     */
    public void jdoTransient()
    {
        _db = null;
    }
    
    /**
     * Implement <code>Persistent.jdoLoad</code>.
     */
    public Class<?> jdoLoad(short accessMode)
    {
        // Returns the runtime class, so subclasses are reported as themselves without overriding
        // this.
        return this.getClass();
    }
    
	/**
     * Implement <code>Persistent.jdoBeforeCreate</code>.
     */
    public void jdoBeforeCreate( Database db ) {
    	LogWriter.logDebug("Before create Entity");
    	_db = db;
    }
    
    /**
     * Implement <code>Persistent.jdoStore</code>.
     */
    public void jdoStore(  boolean  modified  ){}
    
    /**
     * Implement <code>Persistent.jdoUpdate</code>.
     */
    public void jdoUpdate(){}
    
    /**
     * Implement <code>Persistent.jdoAfterRemove</code>.
     */
    public void jdoAfterRemove() throws Exception {
    	LogWriter.logDebug("BasicEntity in jdoAfterRemove **");
    }
    
    /**
     * Implement <code>Persistent.jdoBeforeRemove</code>.
     */
    public void jdoBeforeRemove(){}

    /**
     * Implement <code>Persistent.jdoAfterCreate</code>.
     */
    public void jdoAfterCreate() {	
    	LogWriter.logDebug(" ** After created an Entity");
    } 

}
