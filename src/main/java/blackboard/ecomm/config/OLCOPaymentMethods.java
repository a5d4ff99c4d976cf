/*
 * Serializable wrapper around a map of payment-method beans keyed by method key. On first use it
 * derives three parallel lists of the available methods, their keys and their names, and then
 * caches them. The key and label getters go through getAvailablePaymentMethods first, so the cache
 * is built no matter which getter is called first.
 */
package blackboard.ecomm.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A class for encapsulating the set of payment methods that are supported
 * by the Blackboard Payment system.
 */
public class OLCOPaymentMethods
    implements Serializable
{
    /**
     * Stays null when the no-arg constructor is used, so the lookups below need the map
     * constructor.
     */
    private Map<String, OLCOPaymentMethodBean> _paymentMethods = null;
    private List<OLCOPaymentMethodBean> _availablePaymentMethods;
    private List<String> _availablePaymentMethodKeys;
    private List<String> _availablePaymentMethodLabels;
    
    // Supported payment methods.

    public static final String VISA = "visa";
    public static final String MASTERCARD = "mastercard";
    public static final String AMEX = "amex";
    public static final String DISCOVER = "disc";
    public static final String BBCARD = "bbcard";
    
    private static final long serialVersionUID = 8376665906209783962L;
    
    /**
     * Package-private; instances are created only within this package.
     */
    OLCOPaymentMethods()
    {
    }

    OLCOPaymentMethods( Map<String, OLCOPaymentMethodBean> pm )
    {
        // Stores the caller's map itself, so later changes to that map show up in getPaymentMethod
        // and getPaymentMethods.
        _paymentMethods = pm;
    }

    public OLCOPaymentMethodBean getPaymentMethod(String key)
    {
        // Returns null when no method is stored under the key.
        return _paymentMethods.get( key );
    }

    public List<OLCOPaymentMethodBean> getPaymentMethods()
    {
        // Returns a new list in the map's iteration order, so callers may change the list without
        // affecting the map.
        return new ArrayList<OLCOPaymentMethodBean>(_paymentMethods.values());
    }

    public List<OLCOPaymentMethodBean> getAvailablePaymentMethods()
    {
        // Built only once; a later change to a bean's availability or to the map is not reflected
        // in the cached lists.
        if (_availablePaymentMethods == null) {
            List<OLCOPaymentMethodBean> pm = getPaymentMethods();
            _availablePaymentMethods = new ArrayList<OLCOPaymentMethodBean>();
            _availablePaymentMethodKeys = new ArrayList<String>();
            _availablePaymentMethodLabels = new ArrayList<String>();
            Iterator<OLCOPaymentMethodBean> itr = pm.iterator();
            while (itr.hasNext()) {
                OLCOPaymentMethodBean pmb = itr.next();
                // The three lists are filled together, so entry i in each refers to the same
                // method.
                if (pmb.getIsAvailable())
                {
                    _availablePaymentMethods.add(pmb);
                    _availablePaymentMethodKeys.add(pmb.getKey());
                    _availablePaymentMethodLabels.add(pmb.getName());
                }
            }
        }
        return _availablePaymentMethods;
    }

    public List<String> getAvailablePaymentMethodLabels () {
        getAvailablePaymentMethods();
        return _availablePaymentMethodLabels;
    }

    public List<String> getAvailablePaymentMethodKeys () {
        getAvailablePaymentMethods();
        return _availablePaymentMethodKeys;
    }
}
