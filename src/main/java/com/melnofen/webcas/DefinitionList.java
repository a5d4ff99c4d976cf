package com.melnofen.webcas;

import com.melnofen.webcas.util.LogWriter;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * This class is the super class containing lists of entities,
 * indexed by their ids.
 */
public class DefinitionList extends BasicEntity
{
	private static final long serialVersionUID = -7874030064084785293L;

    protected Vector<BasicEntity> list = new Vector<BasicEntity>();
    /**
     * index maps id to entity and is rebuilt in full after every change to list.
     */
    protected Map<Integer, BasicEntity> index = null;
    /**
     * makeIndex never lowers maxID, so it keeps the largest id ever seen even after that item is
     * removed.
     */
    protected Integer maxID = -1;

    /**
	 * Default Constructor
	 */
	public DefinitionList(){}
	
	/**
	 * Return a list of types
	 */
	public Vector<BasicEntity> getList()
	{
		return list;
	}
	
	/**
	 * Set a list to the Vector
	 */
	public void setList(Vector<BasicEntity> l)
	{
		list = l;
		makeIndex();
	}
	
	/**
	 * Add a new item to the list
	 */
	public void add(BasicEntity a)
	{
		list.add(a);
		makeIndex();
	}
	
	/**
	 * Remove an item from the list
	 */
	public void remove(BasicEntity a)
	{
		list.remove(a);
		makeIndex();
	}
	
	/**
	 * Build a index for searching
	 */
	protected void makeIndex()
	{		
		// A new table each time. A null list leaves it empty, and with duplicate ids the later
		// item wins.
		index = new Hashtable<Integer, BasicEntity>();
		if (list == null) return;
		
		for (int i = 0 ; i < list.size() ; i++ ) {
			BasicEntity item = list.elementAt(i);
			if (item != null) {
				index.put(item.getId(),item);
				maxID = (item.getId().intValue() > maxID.intValue()) ? item.getId() : maxID; 
			}
		}
	}
	
	/**
	 * Get an item from the list with id
	 */
	public BasicEntity getItemById(Integer id)
	{
		if (list == null)
		{
			LogWriter.logError("Error: null list in Definition list");
			return null;
		} else if (index == null || index.size() == 0) {
			// An empty index is rebuilt on lookup, so an empty list is rescanned on every call.
			makeIndex();
		}
		
		return index.get(id);
	}
	
	/**
	 * Replace the item in the list that has the same id as
	 * the given object
	 */
	public void updateItem(BasicEntity obj)
	{
		if (obj == null)
		{
			return;
		} else if (list == null) {
			LogWriter.logError("Error: null list in Definition list");
			return; 
		}
		
		for (int i = 0; i < list.size(); i++) {
			BasicEntity be = list.elementAt(i);
			// Only the first entry with the same id is replaced; an unknown id leaves the list
			// unchanged.
			if (be != null && be.getId().intValue() == obj.getId().intValue()) {
				list.setElementAt(obj,i);
				break;
			}
		}
		
		makeIndex();
	}
		
	
	/**
	 * Get the max id of the item in the list
	 */
	public Integer getMaxID()
	{
		return maxID;
	}
	
	/**
	 * Return whether there is an item with id 'i' in the list
	 */
	public boolean containsItem(Integer i)
	{
		// Expects index to be built; it stays null until setList, add, remove, updateItem or
		// getItemById first runs.
		return index.containsKey(i);
	}
	
	
}
