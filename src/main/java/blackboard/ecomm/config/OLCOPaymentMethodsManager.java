package blackboard.ecomm.config;

import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManagerFactory;

import com.melnofen.ecomm.common.OLCOMetaStoreManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OLCOPaymentMethodsManager
{
    /**
     * Checks whether any payment methods are configured
     * @return true if at least one payment method key is available, false otherwise or on error
     */
    public static boolean getPaymentMethodsAreConfigured()
    {
        // Any failure, including a failure to load the store manager, is reported as "not
        // configured" rather than thrown.
        try
        {
            OLCOPaymentMethods container = getOLCOPaymentMethods();
            if (null == container)
                return false;
            List<String> methodKeys = container.getAvailablePaymentMethodKeys();
            // An empty key list counts the same as having no payment methods at all.
            return (null != methodKeys && !methodKeys.isEmpty());
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    
    /**
     * Gets the payment methods set, falling back to the defaults when none are stored
     * @return the payment methods
     * @throws Exception
     */
    public static OLCOPaymentMethods getOLCOPaymentMethods() throws Exception
    {
        // A failure to load the store manager or to read the stored methods propagates to the
        // caller.
        OLCOMetaStoreManager osm = CardSystemSetting.loadOLCOMetaStoreManager();
                
        // A failed read is not an empty store: defaults saved over it would lose the stored
        // methods.
        OLCOPaymentMethods paymentMethods = osm.getPaymentMethods();
        
        // The defaults are built fresh on each call and are not saved. Only setOLCOPaymentMethods
        // writes to the store.
        if (paymentMethods == null)
            paymentMethods = initPaymentMethods();
        
        return paymentMethods;
    }
    
    /**
     * Persist payment method settings
     * @throws Exception
     */
    public static void setOLCOPaymentMethods(OLCOPaymentMethods paymentMethods) throws Exception
    {
        OLCOMetaStoreManager osm = CardSystemSetting.loadOLCOMetaStoreManager();
        osm.setPaymentMethods(paymentMethods);
    }
    
    
    /**
     * Sets up initial payment methods settings with default names
     * @return the default payment methods
     */
    private static OLCOPaymentMethods initPaymentMethods()
    {
        Map<String, OLCOPaymentMethodBean> paymentMethods = new HashMap<String, OLCOPaymentMethodBean>();
                
        // set default payment method displays
        BbResourceBundle bundle = BundleManagerFactory.getInstance().getBundle("ecommerce");
                
        // Each key is used as the bundle key for the display name, as the bean key and as the map
        // key, so the three must stay identical.
        OLCOPaymentMethodBean visa = new OLCOPaymentMethodBean("visa", bundle.getString("visa"));
        OLCOPaymentMethodBean mastercard = new OLCOPaymentMethodBean("mastercard", bundle.getString("mastercard"));
        OLCOPaymentMethodBean amex = new OLCOPaymentMethodBean("amex", bundle.getString("amex"));
        OLCOPaymentMethodBean disc = new OLCOPaymentMethodBean("disc", bundle.getString("disc"));
        
        paymentMethods.put("visa", visa);
        paymentMethods.put("mastercard", mastercard);
        paymentMethods.put("amex", amex);
        paymentMethods.put("disc", disc);
                
        OLCOPaymentMethods opm = new OLCOPaymentMethods(paymentMethods);
        
        return opm;
    }

}
