/*
 * A Map that remembers key insertion order by keeping a Hashtable for lookups beside a Vector of
 * keys, and each of its own mutators updates both. Ordered access goes through keys, enumKeys,
 * getKeys, getKeyAt and getValueAt. keySet, entrySet and values come straight from the Hashtable
 * and follow its order instead. add ignores null keys and values, and a key that is added again
 * keeps its old position.
 */
package com.melnofen.webcas.util;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class OrderedHashtable<K,V> implements Serializable, Map<K,V> {
    /**
     * Hashtable rejects null keys and values, which is why add and addElementAt refuse them before
     * calling put.
     */
    protected Map<K,V> _ht = null;
    protected Vector<K> _index = null;

    static final long serialVersionUID = 8438409299145418696L;

    public OrderedHashtable() {
        _ht = new Hashtable<K,V>();
        _index = new Vector<K>();
    }
    
    public Collection<V> values() {
        return(_ht.values());
    }
    
    public boolean containsKey(Object key) {
        return(_ht.containsKey(key));
    }

    public Enumeration<K> enumKeys() {
        return(_index.elements());
    }

    public Enumeration<K> keys() {
        return(this.enumKeys());
    }

    /**
     * Returns the key vector itself, not a copy, so callers share its current order.
     */
    public Vector<K> getKeys() {
        return(_index);
    }

    public V getValue(Object key) {
        return(_ht.get(key));
    }
    
    public V get(Object key) {
        return(getValue(key));
    }

    public int getSize() {
        return(_index.size());
    }
    
    /**
     * size counts the key vector while isEmpty asks the Hashtable; the two agree as long as only
     * this class's methods change them.
     */
    public int size() {
        return(_index.size());
    }

    public V getValueAt(int idx) {
        if(idx > _index.size()) throw new ArrayIndexOutOfBoundsException();

        return(_ht.get(_index.elementAt(idx)));
    }

    public K getKeyAt(int idx) {
        if(idx >= _index.size()) return(null);

        return(_index.elementAt(idx));
    }

    /**
     * Example: with keys [a, b, c], add(b, v) removes b at index 1 and inserts it there again,
     * keeping [a, b, c]. Because the old entry was first removed from the map, put sees no earlier
     * value and returns null.
     */
    public V add(K key, V value) {
        if(key == null || value == null) return(null);

        int idx = _index.indexOf(key);
        if(idx != -1) {
            _index.remove(idx);
            _ht.remove(key);
            _index.insertElementAt(key, idx);
        } else {
            _index.add(key);
        }

        return(_ht.put(key, value));
    }

    /**
     * Copies entries in the source map's own iteration order. Entries with null values are skipped
     * silently by add.
     */
    public void append(Map<? extends K, ? extends V> oht) {
        Set<? extends K> keys = oht.keySet();
        
        for(K key : keys) {
            V value = oht.get(key);
            if(key != null) add(key, value);
        }
    }

    public V put(K key, V value) {
        return(add(key, value));
    }

    public void addElementAt(int index, K key, V value) {
        if(key == null || value == null || index < 0) return;

        // An index past the end appends. An index equal to size also ends up last, also for a key
        // already present, whose removal shortens the list.
        if(index > _index.size()) {
            add(key, value);
        } else {
            // Example: with keys [a, b, c], addElementAt(0, c, v) removes c and inserts it at 0,
            // giving [c, a, b].
            int ii = _index.indexOf(key);
            if(ii != -1) {
                _index.remove(ii);
                _ht.remove(key);
            }

            _index.insertElementAt(key, Math.min(index, _index.size()));
            _ht.put(key, value);
        }
    }

    public V remove(Object key) {
        if(key == null) return(null);

        // Vector.remove(Object) drops the first key that matches by equals. An absent key leaves
        // both collections unchanged and returns null.
        _index.remove(key);
        return(_ht.remove(key));
    }
    
    public void removeElementAt(int idx) {
        // A negative index is not caught here and reaches Vector.remove, which throws.
        if(idx >= _index.size()) return;

        K k = _index.remove(idx);
        if(k != null) _ht.remove(k);
    }

    public void logTable() {        
        String key = null;
        String value = null;

        for(int i = 0; i < this.getSize(); i++) {
            StringBuilder tmp = new StringBuilder();
            
            key = this.getKeyAt(i).toString();
            value = this.getValueAt(i).toString();
            
            tmp.append(key);

            int k = 0;
            for(; k < 20 - (key.length() < 20 ? key.length() : 0); k++) {
                tmp.append(" ");
            }
            
            tmp.append(value);
            LogWriter.logInfo("::" + tmp.toString());
        }
    }

    public void printTable(Writer out) throws IOException {
        String key = null;
        String value = null;

        // Rows follow insertion order. The caller owns the writer and decides when to flush or
        // close it.
        out.write("<table>");
        for(int i = 0; i < this.getSize(); i++) {
            key = this.getKeyAt(i).toString();
            value = this.getValueAt(i).toString();

            out.write("<tr><td width=100>" + key + "</td><td>" + value + "</td></tr>");
        }

        out.write("</table>");
        
    }

    public void clear() {
        _ht.clear();
        _index.clear();
    }

    public boolean containsValue(Object value) {
        return(_ht.containsValue(value));
    }

    public Set<Entry<K, V>> entrySet() {
        return(_ht.entrySet());
    }

    public boolean isEmpty() {
        return(_ht.isEmpty());
    }

    /**
     * Iteration here follows Hashtable order, not insertion order; use keys() or getKeyAt for the
     * ordered sequence.
     */
    public Set<K> keySet() {
        return(_ht.keySet());
    }

    public void putAll(Map<? extends K, ? extends V> t) {
        this.append(t);
    }
}
