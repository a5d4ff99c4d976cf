/*
 * Records a product count for one BbProduct. On the Castor persistence callbacks it replaces the
 * held product with the copy loaded from the database by that product's id. jdoBeforeCreate stores
 * the given database in _db before loading, and jdoUpdate loads through whatever _db holds at that
 * point.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.util.LogWriter;

import org.exolab.castor.jdo.Database;

/**
 * Inventory object designed to store inventory information
 **/
public class Inventory extends BasicEntity
{
    private static final long serialVersionUID = 2006319498934144602L;

    private BbProduct product = null;
    
    private Integer numberOfProducts = null;
    
    public void setNumberOfProducts(Integer num)
    {
    	numberOfProducts = num;
    }
    
    public Integer getNumberOfProducts()
    {
    	return numberOfProducts;
    }

    public void setProduct(BbProduct p)
    {
        product = p;
    }
    
    public BbProduct getProduct()
    {
        return product;
    }

    @Override
    public void jdoUpdate()
    {
        try
        {
            // A null product skips the reload. A failed load, including one on a null _db, is only
            // logged and leaves the previous product object in place.
            if (product != null)
                product = (BbProduct) _db.load(Class
                        .forName("com.melnofen.webcas.ecomm.BbProduct"),
                        product.getId());
        } catch (Exception e)
        {
            LogWriter.logError("Error loading BbProduct in Inventory." + e);
        }
    }

    @Override
    public void jdoBeforeCreate(Database db)
    {
        // Stored before the load, so both this load and later jdoUpdate calls go through this
        // database.
        _db = db;
        try
        {
            if (product != null)
                product = (BbProduct) _db.load(Class
                        .forName("com.melnofen.webcas.ecomm.BbProduct"),
                        product.getId());
        } catch (Exception e)
        {
            LogWriter.logError("Error loading BbProduct in Inventory before create." + e);
        }
    }
}
