/*
 * Keeps a table of arbitrary key/value objects alongside a Java-serialized byte copy of it in
 * binprop, which is the form the persistence layer stores. Each mutator changes the in-memory
 * OrderedHashtable and then calls update to reserialize it, so binprop follows every change. Each
 * reader first calls getTable when the table is empty, so an instance loaded with only bytes
 * rebuilds its table on first use. The Castor JDO callbacks fill binprop before create, store and
 * update if it is still null, and rebuild the table after create.
 */
package com.melnofen.webcas.util;

import com.melnofen.webcas.BasicEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Enumeration;

import org.exolab.castor.jdo.Database;

public class XPProperties extends BasicEntity {

	private static final long serialVersionUID = 8453076740342177939L;
	/**
	 * Readers treat an empty table as "not yet loaded", so a table whose entries were all removed
	 * is reloaded from whatever binprop last held.
	 */
	protected OrderedHashtable<Object,Object> properties = new OrderedHashtable<Object,Object>();

    //Serialized properties in OrderedHashtable
    protected transient byte[] binprop = null;

    public XPProperties() {
    }

    public XPProperties(OrderedHashtable<Object,Object> oht)
    {
        // Serializing at once keeps binprop in step with the table handed in.
        properties = oht;
        update();
    }

    public Object getProperty (Object propname) {
        if (properties.size() == 0) getTable();
        return properties.get (propname);
    }

    public OrderedHashtable<Object,Object> getProperties() {
        if (properties.size() == 0) getTable();
        return properties;
    }

    public void setProperties (OrderedHashtable<Object,Object> oht) {
        properties = oht;
        update();
    }

    public void addProperties(OrderedHashtable<Object,Object> oht) {
        // A null or empty argument leaves both the table and binprop untouched.
        if (oht == null || oht.size() == 0) {
        } else {
            // Loading first matters: appending to a still-empty table and calling update would
            // overwrite binprop with only the new entries.
            if (properties.size() == 0) getTable();
            properties.append(oht);
            update();
        }
     }

    public void addProperty (Object property, Object value) {
        if (properties.size() == 0) getTable();
        properties.add (property, value);
        update();
    }

    public void update() {
        // With a null table binprop keeps its previous bytes, and on an IOException it also keeps
        // them after the error is logged.
        if (properties == null) return;

        try {
            // Serialize properties
            ByteArrayOutputStream boot = new ByteArrayOutputStream();
            ObjectOutputStream oot = new ObjectOutputStream(boot);

            oot.writeObject(properties);
            binprop = boot.toByteArray();
        } catch (IOException e) {
            LogWriter.logError("Error in XPProperties: can't update " + e);
        }
    }

    public byte[] getBinprop () {
        return binprop;
    }

    public void setProperty (Object name, Object value) {
        if (properties.size() == 0) getTable();
        properties.put (name, value);
        update();
    }

    public void setBinprop (byte[] b){
        // Only the bytes change; a non-empty table is not replaced by them until it becomes empty
        // and a reader calls getTable.
        binprop = b;
    }

    public Enumeration<Object> getPropertyNames() {
        if (properties.size() == 0) getTable();
        return ( properties.keys() );
    }

    public void getTable()  {

        // Without bytes the current table stays as it is; on any read failure the error is logged
        // and the table also keeps its content.
        if (binprop == null) return;
        ByteArrayInputStream bin = null;
        ObjectInputStream oin = null;
        // Deserialize properties
        try {
            bin = new ByteArrayInputStream(binprop);
            oin = new ObjectInputStream(bin);
            properties = (OrderedHashtable)oin.readObject();

        } catch (Exception e) {
            LogWriter.logError(" Error in XPProperties: can't getTable " + e);
        } finally {
            try { oin.close(); bin.close(); } catch (Exception nex) {}
        }
    }


    public Class<?> jdoLoad(short accessMode)
    {
        return XPProperties.class;
    }

    public void jdoBeforeCreate( Database db )
    {
        super.jdoBeforeCreate( db );
        _dtCreated = new Date();
        // Mutators already keep binprop current, so this only fills it for instances whose table
        // was never changed through them.
        if (binprop == null) update();
    }

    public void jdoStore(boolean cm)
    {
        if (binprop == null) update();
        return;
    }

    public void jdoUpdate()
    {
        super.jdoUpdate ();
        if (binprop == null) update();
    }

    public void jdoAfterCreate() {
        super.jdoAfterCreate();
        // Rebuilds the table from the bytes that were written during create.
        getTable();
    }
    public int size() {
        if (properties.size() == 0) getTable();
        return properties.size();
    }
}
