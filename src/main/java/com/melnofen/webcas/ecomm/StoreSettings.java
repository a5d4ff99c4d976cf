/*
 * Reads and writes the store's name, contact email and tax rate. The name lives in the description
 * of the product catalog's root category, while the email and tax are named properties in the
 * repository. loadCurrentSettings gathers all three into a new instance, and the static persist
 * methods write each value back separately.
 */
package com.melnofen.webcas.ecomm;

import blackboard.ecomm.transaction.TaxRate;
import blackboard.platform.log.LogServiceFactory;

import com.melnofen.webcas.util.RepositoryManager;

public class StoreSettings
{

    private String _storeName;
    private String _storeEmail;
    /**
     * Integer tax rate; loadCurrentSettings leaves it at 0 when the property is missing or
     * unreadable.
     */
    private Integer _storeTax;

    public static StoreSettings loadCurrentSettings()
    {
        StoreSettings settings = new StoreSettings();
        ProductManager prodMgr = ProductManager.getInstance();
        Category root = prodMgr.getRootCategory();
        // The name is the root category's UI description, not a repository property.
        settings.setStoreName(root.getUIDescription());

        settings.setStoreEmail((String) RepositoryManager.getPropertyByName("CampusStoreEmail"));

        // Tax defaults to 0. A String property is parsed as a float, passed through TaxRate and
        // truncated to int; an Integer is used as is; any parse or cast exception is swallowed and
        // leaves 0.
        Integer storeTax = 0;
        Object taxProp = RepositoryManager.getPropertyByName("CampusStoreTax");
        if (taxProp != null)
        {
            try
            {
                if (taxProp instanceof String)
                {
                    storeTax = (int) new TaxRate(Float.valueOf((String) taxProp).floatValue()).getValue();
                }
                else
                {
                    storeTax = (Integer) taxProp;
                }
            }
            catch (Exception e)
            {
            }
        }

        settings.setStoreTax(storeTax);
        return settings;

    }

    /**
     * Writes the name, then the email, then the tax; email and tax failures are logged inside
     * their own methods and do not stop the other writes.
     */
    public static void persistStoreSettings(String storeName, String storeEmail, Integer storeTax)
    {
        persistStoreName(storeName);
        persistStoreEmail(storeEmail);
        persistStoreTax(storeTax);
    }

    public static void persistStoreName(String storeName)
    {
        ProductManager prodMgr = ProductManager.getInstance();
        Category root = prodMgr.getRootCategory();
        // Null, empty or unchanged names are skipped, so the root category is updated only on a
        // real change.
        if (storeName != null && !storeName.equals("") && !storeName.equals(root.getUIDescription()))
        {
            root.setDescription(storeName);
            prodMgr.updateCategory(root);
        }

    }

    public static void persistStoreEmail(String storeEmail)
    {
        try
        {
            RepositoryManager.setPropertyByName("CampusStoreEmail", storeEmail);
        }
        catch (Exception ex)
        {
            // The failure is logged with an empty message, and the caller gets no signal.
            LogServiceFactory.getInstance().logError("", ex);
        }
    }

    public static void persistStoreTax(Integer storeTax)
    {
        try
        {
            // Stores the Integer as given; the same property is what loadCurrentSettings reads
            // back as the tax.
            RepositoryManager.setPropertyByName("CampusStoreTax", storeTax);
        }
        catch (Exception ex)
        {
            LogServiceFactory.getInstance().logError("", ex);
        }
    }

    public String getStoreEmail()
    {
        return _storeEmail;
    }

    public void setStoreEmail(String storeEmail)
    {
        this._storeEmail = storeEmail;
    }

    public String getStoreName()
    {
        return _storeName;
    }

    public void setStoreName(String storeName)
    {
        this._storeName = storeName;
    }

    public Integer getStoreTax()
    {
        return _storeTax;
    }

    public void setStoreTax(Integer storeTax)
    {
        this._storeTax = storeTax;
    }

}
