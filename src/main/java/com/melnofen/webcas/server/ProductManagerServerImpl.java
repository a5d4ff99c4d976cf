/*
 * Serves products, product types, categories, vendors, fulfillment centers, product keys,
 * inventory and invoices through the ProductManagerServer interface. Most methods build a Castor
 * OQL string with $n parameters and pass it to the inherited getDataTable, getDataById,
 * getDataByName, addNewEntry, updateEntry or removeEntry helpers. Multi-step writes such as
 * product, category, invoice and order updates open their own Castor Database, load the stored
 * object inside a transaction, copy fields onto it and commit. Categories are also cached in three
 * static tables that every instance shares: a flat id table, a parent-to-children hierarchy and a
 * depth-first ordered list. update() rebuilds all three when the class is initialized and after
 * each category add, edit or removal. Most public methods wrap a private do or load method, log
 * failures and return null or an empty table; those declared with RemoteException rethrow instead.
 */
package com.melnofen.webcas.server;

import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.transaction.TransactionDbPersister;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManagerFactory;
import blackboard.platform.log.LogServiceFactory;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.ecomm.BbProduct;
import com.melnofen.webcas.ecomm.BbProductKey;
import com.melnofen.webcas.ecomm.BbProductType;
import com.melnofen.webcas.ecomm.Category;
import com.melnofen.webcas.ecomm.FulfillmentCenter;
import com.melnofen.webcas.ecomm.FulfillmentMembership;
import com.melnofen.webcas.ecomm.Inventory;
import com.melnofen.webcas.ecomm.Invoice;
import com.melnofen.webcas.ecomm.OrderMembership;
import com.melnofen.webcas.ecomm.OrderRecord;
import com.melnofen.webcas.ecomm.ProductMembership;
import com.melnofen.webcas.ecomm.Vendor;
import com.melnofen.webcas.util.JDOUtil;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;
import com.melnofen.webcas.util.XPProperties;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.PersistenceException;
import org.exolab.castor.jdo.Query;
import org.exolab.castor.jdo.QueryResults;

public class ProductManagerServerImpl extends GeneralServerImpl implements ProductManagerServer {
	private static final long serialVersionUID = 1L;

	/**
	 * Category hierarchy keyed by category id. A category with children maps to the
	 * OrderedHashtable of those children, and a childless one maps to its own Category object, so
	 * readers must test the value's type the way listCategories does.
	 */
	private static OrderedHashtable<Integer, Serializable> _cat_hierarchy_list = null;
	/**
	 * Flat table of every category from the last successful loadCategoryTable, read by
	 * doGetCategoryById and doIsExistingCategory. It is replaced only when the load query
	 * succeeds, so after a failed load it keeps its old contents while the hierarchy has already
	 * been emptied.
	 */
	private static OrderedHashtable<Integer, Category>	_cat_list = null;
	/**
	 * Categories in the depth-first order that listCategories builds; getOrderedCategoryList hands
	 * out copies of it rather than the table itself.
	 */
	private static OrderedHashtable<Integer, Category> _ordered_cat_list = null;

    static{
    	// Runs once when the class is initialized, on a throwaway instance, so the static category
    	// caches are filled before any instance method reads them. update() catches its own
    	// errors, so a failed load is logged there and leaves the caches empty or unchanged rather
    	// than stopping class loading.
    	try{
    		// i do want to iniliaze instance so do an update
    		// here.
    		getInstance().update();
    	}catch(Exception ex){
    		LogServiceFactory.getInstance().logError("Error initializing ProductManager: ", ex);
    	}
    }

	/**
	 * Rebuilds all three static category tables. loadCategoryTable reloads the flat table and the
	 * hierarchy and already orders them once, and listCategories(-1) orders them again. Because a
	 * call with -1 starts from a fresh ordered table, the repeat rebuilds the list rather than
	 * adding duplicate entries.
	 */
	public void update(){
    	try{
    		loadCategoryTable();
    		// making the order list
    		listCategories(-1);
    	
    	}catch(Exception ex){
    		LogServiceFactory.getInstance().logError("Error in ProductManager: can't load Product/Category table ", ex);
    	}  
	}

	/**
	 * Every instance reads and writes the same static category tables, so the instance that calls
	 * update() makes no difference to what others see.
	 */
	public static ProductManagerServerImpl getInstance(){
		// always returns a new instance
        return (new ProductManagerServerImpl()) ;
    }


    public ProductManagerServerImpl(){

    }

    public BbProduct getProductByProductId(String prodId){
    	return(doGetProductByProductId(prodId));
    }

	/**
	 * Looks up by the string productId field rather than the numeric key. When several products
	 * share that value the first row of the table is returned, and a null id, no match or a failed
	 * query all give null.
	 */
	private BbProduct doGetProductByProductId(String prodId){
		if(prodId == null) return null;
		
		String osqlstr = "select c from com.melnofen.webcas.ecomm.BbProduct c where productId=$1";
		BbProduct bbProduct= null;
		try{
			List<Object> params = new Vector<Object>();
			params.add(prodId);
		    OrderedHashtable<Integer, BbProduct> prodList = (OrderedHashtable<Integer, BbProduct>)getDataTable(osqlstr, params);
		    if(prodList != null && prodList.size() > 0){
		    	bbProduct = prodList.getValueAt(0); 
		    }
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting ProductById ", ex);
		}
		return bbProduct;
	}

    public BbProduct getProductById(Integer id){
    	return(doGetProductById(id));
    }

	/**
	 * A null or negative id short-circuits to null without a query. Otherwise getDataById runs the
	 * OQL with the id bound to $1, and its result is cast to BbProduct.
	 */
	private BbProduct doGetProductById(Integer id){
		if(id == null || id.intValue()<0) return null;

		String osqlstr = "select c from com.melnofen.webcas.ecomm.BbProduct c where id=$1 ";
		BbProduct bb_prod = null;
		try{
			bb_prod = (BbProduct)getDataById(osqlstr, id);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting ProductById ", ex);
		}
		return bb_prod;
	}

	/************************************************************************************/
	public Boolean isExistingProduct(BbProduct prod){
		return(doIsExistingProduct(prod)) ;
	}

	public Boolean isExistingCategory(Category cat){
		return(doIsExistingCategory(cat)) ;
	}

	/**
	 * A product counts as existing only when it loads by id and its status is true. A product
	 * marked unavailable by removeReviveProduct therefore answers FALSE here, just like a missing
	 * one.
	 */
	public Boolean doIsExistingProduct(BbProduct prod){
		// return true if exists, false if not.
		if(prod == null)
			return Boolean.FALSE;
		BbProduct tmp_prod = doGetProductById(prod.getId());
		if(tmp_prod==null) return Boolean.FALSE;
		if(tmp_prod.getStatus())
			return Boolean.TRUE;
		return Boolean.FALSE;
	}

	/**
	 * Answers from the cached _cat_list rather than the database, so a category added without
	 * going through this class is seen only after the next update().
	 */
	public Boolean doIsExistingCategory(Category cat){
		// return true if exists, false if not.
		if(cat == null)
			return Boolean.FALSE;
		return _cat_list.containsKey(cat.getId());
	}

	/**
	 * A null or -1 category means every product, of any status, returned as loaded. Any other id
	 * goes through ProductMembership and returns the products of that category.
	 */
	public OrderedHashtable<Integer, BbProduct> getProductList(Integer cat_id){
		OrderedHashtable<Integer, BbProduct> prodTable = null;
		if(cat_id ==null || cat_id.intValue()==-1)
			prodTable = loadProductTable();
		else
			prodTable = (OrderedHashtable)loadProductTable(cat_id);
		return(prodTable);
	}

	/**
	 * Uses the same dispatch as getProductList, but both branches keep only products with status 1
	 * and order them by name.
	 */
	public OrderedHashtable<Integer, BbProduct> getAvailableProductList(Integer cat_id){
		OrderedHashtable<Integer, BbProduct> prodTable = null;
		if(cat_id ==null || cat_id.intValue()==-1)
			prodTable = loadProductTableByAvailability();
		else
			prodTable = (OrderedHashtable)loadProductTableByAvailability(cat_id);
		return(prodTable);
	}
	
	/**
	 * Delegates to loadProductTableSearch, which matches the product name without regard to case.
	 */
	public OrderedHashtable<Integer, ProductMembership> getAvailableProductListByName(String searchString, Integer cat_id){
			OrderedHashtable<Integer, ProductMembership> prodTable = loadProductTableSearch(searchString);
		return(prodTable);
	}

	/**
	 * With no category, the whole product table is ordered by name whatever each product's status.
	 * With a category, only that category's members are returned, also ordered by name.
	 */
	public OrderedHashtable<Integer, BbProduct> getProductListByName(Integer cat_id){
		OrderedHashtable<Integer, BbProduct> prodTable = null;
		if(cat_id ==null || cat_id.intValue()==-1)
			prodTable = loadProductTableByName();
		else
			prodTable = (OrderedHashtable)loadProductTableByName(cat_id);
		return(prodTable);
	}

	/**
	 * Both branches keep only products with status 1 and order them by listPrice, lowest first.
	 */
	public OrderedHashtable<Integer, BbProduct> getProductListByPrice(Integer cat_id){
		OrderedHashtable<Integer, BbProduct> prodTable = null;
		if(cat_id ==null || cat_id.intValue()==-1)
			prodTable = loadProductTableByPrice();
		else
			prodTable = (OrderedHashtable)loadProductTableByPrice(cat_id);
		return(prodTable);
	}

	/**
	 * Returns every product with status 1 through loadProductTableByDomain.
	 */
	public OrderedHashtable<Integer, BbProduct> getProductListByDomain(Integer domain_id){
		OrderedHashtable<Integer, BbProduct> prodTable = null;
		prodTable = loadProductTableByDomain();
		return(prodTable);
	}

	/**
	 * Returns every product type through loadProductTypeTableByDomain.
	 */
	public OrderedHashtable<Integer, BbProductType> getProductTypeListByDomain(Integer domain_id){
		OrderedHashtable<Integer, BbProductType> prodTypeTable = null;
		prodTypeTable = loadProductTypeTableByDomain();
		return(prodTypeTable);
	}

	/**
	 * Returns null rather than an empty table when the query fails, while the per-category loaders
	 * below return an empty table, so callers of getProductList see either outcome depending on
	 * the branch taken.
	 */
	private OrderedHashtable<Integer, BbProduct> loadProductTable(){
		String osqlstr = "select c from com.melnofen.webcas.ecomm.BbProduct c";
		OrderedHashtable<Integer, BbProduct> prod_list = null;
		try{
			prod_list =  (OrderedHashtable<Integer, BbProduct>)getDataTable(osqlstr, null);		    
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product table ", ex);
		}
		return(prod_list);
	}
	
	/**
	 * Returns list of products for given vendor Id
	 */
	public OrderedHashtable<Integer, BbProduct> getProductListForVendor(Integer vendorId){
		return(loadProductListForVendor(vendorId));
	}

	/**
	 * Without a vendor the query has no where clause and returns every product. A vendor id is
	 * compared directly against the vendor reference and bound as $1.
	 */
	private OrderedHashtable<Integer, BbProduct> loadProductListForVendor(Integer vendorId){
		List<Object> param = new Vector<Object>();
		String osqlstr = "select c from com.melnofen.webcas.ecomm.BbProduct c";
		
		if(vendorId != null){
			osqlstr += " where c.vendor = $1 ";
			param.add(vendorId);
		}
		
		OrderedHashtable<Integer, BbProduct> prod_list = null;
		try{
			prod_list =  (OrderedHashtable<Integer, BbProduct>)getDataTable(osqlstr, param);		    
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product table ", ex);
		}
		return(prod_list);	
	}

	/**
	 * status=1 marks an available product; rows come back ordered by name, and a failed query
	 * yields null.
	 */
	private OrderedHashtable<Integer, BbProduct> loadProductTableByAvailability(){
		String osqlstr = "select c from com.melnofen.webcas.ecomm.BbProduct c where status=1 order by name";
		OrderedHashtable<Integer, BbProduct> prod_list = null;
		try{
			prod_list =  (OrderedHashtable<Integer, BbProduct>)getDataTable(osqlstr, null);		    
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading available product table ", ex);
		}
		return(prod_list);
	}
	
	/**
	 * Selects the product of each membership in the category, which lets getAvailableProductList
	 * cast the table and hand it on as products. Only products with status 1 are kept, ordered by
	 * product name, and a failed query yields an empty table.
	 */
	private OrderedHashtable<Integer, ProductMembership> loadProductTableByAvailability(Integer cat_id){
		String osqlstr = "select c.product from com.melnofen.webcas.ecomm.ProductMembership c where c.category = $1 and c.product.status=1 order by c.product.name";

		List<Object> param = new Vector<Object>();
		param.add(cat_id);
		OrderedHashtable<Integer, ProductMembership> prod_list;
		try{
			prod_list = (OrderedHashtable<Integer, ProductMembership>)getDataTable(osqlstr, param);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading available products with category " + cat_id, ex);
			prod_list = new OrderedHashtable<Integer, ProductMembership>();
		}
		return(prod_list);
	}

	/**
	 * Every product of any status, ordered by name; null on failure.
	 */
	private OrderedHashtable<Integer, BbProduct> loadProductTableByName(){
		String osqlstr = "select c from com.melnofen.webcas.ecomm.BbProduct c order by name";
		OrderedHashtable<Integer, BbProduct> prod_list = null;
		try{
			prod_list =  (OrderedHashtable<Integer, BbProduct>)getDataTable(osqlstr, null);		    
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product table by name ", ex);
		}
		return(prod_list);
	}

	/**
	 * Only products with status 1, cheapest first; null on failure.
	 */
	private OrderedHashtable<Integer, BbProduct> loadProductTableByPrice(){
		String osqlstr = "select c from com.melnofen.webcas.ecomm.BbProduct c where status=1 order by listPrice";
		OrderedHashtable<Integer, BbProduct> prod_list = null;
		try{
			prod_list =  (OrderedHashtable<Integer, BbProduct>)getDataTable(osqlstr, null);		    
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product table by price ", ex);
		}
		return(prod_list);
	}

	public BbProductType getProductTypeById(Integer id){
		return(loadProductTypeById(id));
	}

	/**
	 * A null id returns null with no query; otherwise getDataById binds the id to $1.
	 */
	private BbProductType loadProductTypeById(Integer id){
		if(id == null){
			return null;
		}
		String osqlstr = "select c from com.melnofen.webcas.ecomm.BbProductType c where id=$1 ";
		BbProductType prod_type = null;
		try{
			prod_type = (BbProductType)getDataById(osqlstr, id);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product type by id ", ex);
		}
		return(prod_type);
	}


	public BbProductType getProductTypeByProductTypeId(String prod_type_id){
		return(loadProductTypeByProductTypeId(prod_type_id));
	}

	/**
	 * Looks up by the string productTypeId field; getDataByName binds the string to $1, and any
	 * failure is logged and gives null.
	 */
	private BbProductType loadProductTypeByProductTypeId(String prod_type_id){
		if(prod_type_id == null){
			return null;
		}
		String osqlstr = "select c from com.melnofen.webcas.ecomm.BbProductType c where productTypeId=$1 ";
		BbProductType prod_type = null;
		try{
			prod_type = (BbProductType)getDataByName(osqlstr, prod_type_id);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product type by id ", ex);
		}
		return(prod_type);
	}

	public BbProductType getProductTypeByName(String productTypeName){
		return(loadProductTypeByName(productTypeName));
	}

	/**
	 * Matches the type's name exactly, with the same null handling as the id lookups above.
	 */
	private BbProductType loadProductTypeByName(String productTypeName){
		if(productTypeName == null){
			return null;
		}
		String osqlstr = "select c from com.melnofen.webcas.ecomm.BbProductType c where name=$1 ";
		BbProductType prod_type = null;
		try{
			prod_type = (BbProductType)getDataByName(osqlstr, productTypeName);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product type by name ", ex);
		}
		return(prod_type);
	}

	/**
	 * Only products with status 1, with no domain condition in the query.
	 */
	private OrderedHashtable<Integer, BbProduct> loadProductTableByDomain(){
		String osqlstr = null;
			osqlstr = "select c from com.melnofen.webcas.ecomm.BbProduct c where status=1 ";

		OrderedHashtable<Integer, BbProduct> prod_list = null;
		try{
			prod_list = (OrderedHashtable<Integer, BbProduct>)getDataTable(osqlstr, null);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product table ", ex);
		}
		return(prod_list);
	}

	/**
	 * Every product whatever its status; doGetOrphanedProductTable filters this list.
	 */
	private OrderedHashtable<Integer, BbProduct> loadAllProductTableByDomain(){
		String osqlstr = null;
			osqlstr = "select c from com.melnofen.webcas.ecomm.BbProduct c";

		OrderedHashtable<Integer, BbProduct> prod_list = null;
		try{
			prod_list = (OrderedHashtable<Integer, BbProduct>)getDataTable(osqlstr, null);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product table ", ex);
		}
		return(prod_list);
	}

	/**
	 * Every product type, with no filter.
	 */
	private OrderedHashtable<Integer, BbProductType> loadProductTypeTableByDomain(){
		String osqlstr = null;
			osqlstr = "select c from com.melnofen.webcas.ecomm.BbProductType c ";

		OrderedHashtable<Integer, BbProductType> prod_type_list = null;
		try{
			prod_type_list = (OrderedHashtable<Integer, BbProductType>)getDataTable(osqlstr, null);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product table ", ex);
		}
		return(prod_type_list);
	}

	public OrderedHashtable<Integer, BbProduct> getProductListByVendor(Integer vendor_id){
    	return(doGetProductTableByVendor(vendor_id));
	}

    /**
     * A null vendor returns null without a query. Otherwise the result holds every product whose
     * vendor.id equals the id, of any status.
     */
    private OrderedHashtable<Integer, BbProduct> doGetProductTableByVendor(Integer vendor_id){
		String osqlstr = null;
		List<Object> params = new Vector<Object>();

		if(vendor_id == null) return null;	
		osqlstr = "select c from com.melnofen.webcas.ecomm.BbProduct c where vendor.id=$1";
		params.add(vendor_id);
			
		OrderedHashtable<Integer, BbProduct> prod_list = null;
		try{
			prod_list = (OrderedHashtable<Integer, BbProduct>)getDataTable(osqlstr, params);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product table by vendor ", ex);
		}
		return(prod_list);
    }

	public OrderedHashtable<Integer, BbProduct> getProductListByFfCenter(Integer ff_id){
		return(getProductTableByFfCenter(ff_id));
	}

    private OrderedHashtable<Integer, BbProduct> getProductTableByFfCenter(Integer ff_id){
		String osqlstr = null;
		List<Object> params = new Vector<Object>();

		// A null center returns null; otherwise the undeleted products of the center's member
		// vendors. A product reaches a center only through its vendor's FulfillmentMembership, and
		// Castor's OQL takes one class in its from clause, so each member vendor is queried.
		if(ff_id == null) return null;	
		// The same query string is reused for each vendor, with the parameter list cleared and
		// refilled before each run.
		osqlstr = "select c from com.melnofen.webcas.ecomm.BbProduct c where status=1 and vendor.id=$1";
		OrderedHashtable<Integer, Vendor> vendors = doGetVendorFulfillmentCenterList(ff_id);
			
		OrderedHashtable<Integer, BbProduct> prod_list = null;
		try{
			prod_list = new OrderedHashtable<Integer, BbProduct>();
			// Each vendor's products are appended in the vendor table's order. If one query
			// throws, the products already gathered are still returned, and a null vendor table
			// leaves the result empty.
			for(int i=0; (vendors != null) && (i<vendors.size()); i++){
				params.clear();
				params.add(vendors.getKeyAt(i));
				prod_list.append((OrderedHashtable<Integer, BbProduct>)getDataTable(osqlstr, params));
			}
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product table by fulfillment center ", ex);
		}
		return(prod_list);
    }

	/**
	 * Unlike the whole-table loader, a failure here yields an empty table, so removeCategory's
	 * product loop then does nothing. The elapsed time since start is logged through
	 * LogWriter.logPerf only when the query succeeds.
	 */
	private OrderedHashtable<Integer, ProductMembership> loadProductTable(Integer cat_id){
		String osqlstr = "select c.product from com.melnofen.webcas.ecomm.ProductMembership c where c.category = $1";
		Date start = new Date();
		List<Object> param = new Vector<Object>();
		param.add(cat_id);
		OrderedHashtable<Integer, ProductMembership> prod_list;
		try{
			prod_list = (OrderedHashtable<Integer, ProductMembership>)getDataTable(osqlstr, param);
			LogWriter.logPerf("Picking the product table", start);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product table ", ex);
			prod_list = new OrderedHashtable<Integer, ProductMembership>();
		}
		return(prod_list);
	}

	/**
	 * The table is created empty first, so a failed query returns it instead of null.
	 */
	private OrderedHashtable<Integer, ProductMembership> loadProductTableByName(Integer cat_id){
		String osqlstr = "select c.product from com.melnofen.webcas.ecomm.ProductMembership c where c.category = $1 order by c.product.name";

		List<Object> param = new Vector<Object>();
		param.add(cat_id);
		OrderedHashtable<Integer, ProductMembership> prod_list = new OrderedHashtable<Integer, ProductMembership>();
		try{
			prod_list = (OrderedHashtable<Integer, ProductMembership>)getDataTable(osqlstr, param);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product table by name in _loadProductTableByName method ", ex);
		}
		return(prod_list);
	}

	/**
	 * Both the stored name and the search text are upper-cased, so the match ignores case; for
	 * example 'ma' becomes '%MA%' and matches 'Math'. Only products with status 1 in categories
	 * whose treeAvailability is 1 are searched. searchText must not be null, because toUpperCase
	 * runs before the try block.
	 */
	private OrderedHashtable<Integer, ProductMembership> loadProductTableSearch(String searchText){
		List<Object> param = new Vector<Object>();
		String strOsql="select p.product from com.melnofen.webcas.ecomm.ProductMembership p where p.product.status=1 and p.category.treeAvailability=1 and upper(p.product.name) like $1";

		param.add("%"+ searchText.toUpperCase() + "%");
		OrderedHashtable<Integer, ProductMembership> prod_list = null;
		try{
			prod_list = (OrderedHashtable<Integer, ProductMembership>)getDataTable(strOsql, param);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product table by name in _loadProductTableBySearch method ", ex);
		}
		return(prod_list);
	}
	
	/**
	 * Return matchying product for vendorId and search string in product name
	 * @param searchText
	 * returns OrderedHashtable
	 */
	public OrderedHashtable<Integer, BbProduct> loadProductTableSearchByName(String searchText, Integer vendorId){
		return(doLoadProductTableSearchByName(searchText, vendorId));
	}
	
	/**
	 * Return matchying product for vendorId and search string in product name
	 * @param searchText
	 * returns OrderedHashtable
	 */
	private OrderedHashtable<Integer, BbProduct> doLoadProductTableSearchByName(String searchText, Integer vendorId){
		List<Object> param = new Vector<Object>();
		String strOsql="select p from com.melnofen.webcas.ecomm.BbProduct p where p.name like $1";

		param.add("%"+ searchText + "%");
		if(vendorId != null){
			strOsql += " and p.vendor = $2 ";
			param.add(vendorId);
		}
		
		OrderedHashtable<Integer, BbProduct> prod_list = null;
		try{
			prod_list = (OrderedHashtable<Integer, BbProduct>)getDataTable(strOsql, param);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product table by name in _loadProductTableBySearch method ", ex);
		}
		return(prod_list);
	}

	/**
	 * Return matchying product for vendorId and search string in product id
	 * @param searchText
	 * returns OrderedHashtable
	 */
	public OrderedHashtable<Integer, BbProduct> loadProductTableSearchById(String searchText, Integer vendorId){
		return(doLoadProductTableSearchById(searchText, vendorId));
	}

	/**
	 * Return matchying product for vendorId and search string in product id
	 * @param searchText
	 * returns OrderedHashtable
	 */
	private OrderedHashtable<Integer, BbProduct> doLoadProductTableSearchById(String searchText, Integer vendorId){
		List<Object> param = new Vector<Object>();
		String strOsql="select p from com.melnofen.webcas.ecomm.BbProduct p where p.productId like $1";

		param.add("%"+ searchText + "%");
		if(vendorId != null){
			strOsql += " and p.vendor = $2 ";
			param.add(vendorId);
		}
		
		OrderedHashtable<Integer, BbProduct> prod_list = null;
		try{
			prod_list = (OrderedHashtable<Integer, BbProduct>)getDataTable(strOsql, param);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product table by name in _loadProductTableBySearch method ", ex);
		}
		return(prod_list);
	}
	
	public OrderedHashtable<Integer, ProductMembership> loadProductTableByFilter(Integer catId, Integer vendorId){
		return(doLoadProductTableByFilter(catId, vendorId));
	}

	/**
	 * Builds the where clause from whichever filters are given. Both filters give category $1 and
	 * vendor $2, only a vendor gives vendor $1, and neither leaves every membership's product. The
	 * result is always ordered by product name, and a failed query returns an empty table.
	 */
	private OrderedHashtable<Integer, ProductMembership> doLoadProductTableByFilter(Integer catId, Integer vendorId){
		List<Object> params = new Vector<Object>();
		String osqlstr = "select c.product from com.melnofen.webcas.ecomm.ProductMembership c";
		
		if(catId != null){
			osqlstr += " where c.category = $1 ";
			params.add(catId);
			if(vendorId != null){
				osqlstr += " and c.product.vendor = $2 ";
				params.add(vendorId);
			}
			
		}else if(vendorId != null){
			osqlstr += " where c.product.vendor = $1";
			params.add(vendorId);
			if(catId != null){
				osqlstr += " and c.category = $2  ";
				params.add(catId);	
			}
		}
		
		osqlstr += " order by c.product.name";
		OrderedHashtable<Integer, ProductMembership> prod_list = new OrderedHashtable<Integer, ProductMembership>();;
		try{
			prod_list = (OrderedHashtable<Integer, ProductMembership>)getDataTable(osqlstr, params);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product table by name in _loadProductTableByFilter method ", ex);
		}
		return(prod_list);
	}
	

	/**
	 * Only products with status 1 in the category, cheapest first, with the query time logged on
	 * success.
	 */
	private OrderedHashtable<Integer, ProductMembership> loadProductTableByPrice(Integer cat_id){
		String osqlstr = "select c.product from com.melnofen.webcas.ecomm.ProductMembership c where c.product.status=1 and c.category = $1 order by c.product.listPrice";
		Date start = new Date();
		List<Object> param = new Vector<Object>();
		param.add(cat_id);
		OrderedHashtable<Integer, ProductMembership> prod_list = new OrderedHashtable<Integer, ProductMembership>();;
		try{
			prod_list = (OrderedHashtable<Integer, ProductMembership>)getDataTable(osqlstr, param);		    
			LogWriter.logPerf("Picking the product table by price ", start);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product table by price ", ex);
		}
		return(prod_list);
	}

	public OrderedHashtable<Integer, BbProduct> getSpecialItems(Integer domain){
		return(loadSpecialItems());
	}

	/**
	 * find all the products that has running promotion,regardless of the category
	 * @return
	 */
	private OrderedHashtable<Integer, BbProduct> loadSpecialItems(){
		// One timestamp is bound to all four date parameters, so the promotion window and the
		// availability window are both checked against the same instant. An undefined bound counts
		// as open: for example, a product whose promoStart is before now and whose promoEnd is
		// unset qualifies.
		Date now = new Date();
		String osqlstr = "select c from com.melnofen.webcas.ecomm.BbProduct c where status=1 and isPromotion=$1 and ((is_undefined(promoStart) or promoStart<$2) and (is_undefined(promoEnd) or promoEnd>$3) ) and ((is_undefined(availableStart) or availableStart<$4) and (is_undefined(availableEnd) or availableEnd>$5)) ";
		
		List<Object> param = new Vector<Object>();
		// Parameters bind in order: $1 is the promotion flag, $2 and $3 are the promotion bounds,
		// and $4 and $5 are the availability bounds.
		param.add(Boolean.TRUE);
		param.add(now);
		param.add(now);
		param.add(now);
		param.add(now);
				OrderedHashtable<Integer, BbProduct> prod_list = null;
		try{
			prod_list =  (OrderedHashtable<Integer, BbProduct>)getDataTable(osqlstr, param);		    
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading product table ", ex);
		}
		return(prod_list);
	}

	/**
	 * find all the products that are promoted and belong to category cat
	 * @param cat
	 * @return
	 */
	public OrderedHashtable<Integer, BbProduct> getSpecialItems(Category cat){
		return(loadSpecialItems(cat));
	}
	
	/**
	 * Loads memberships rather than products, then unwraps each one's product into a table keyed
	 * by product id. Only the promotion flag and status are checked; the promotion and
	 * availability dates are not. cat must be non-null, because getId runs before the query.
	 */
	private OrderedHashtable<Integer, BbProduct> loadSpecialItems(Category cat){
		String osqlstr = "select c from com.melnofen.webcas.ecomm.ProductMembership c where category.id=$1 and product.isPromotion=$2 and product.status=1";
		
		List<Object> param = new Vector<Object>();
		param.add(cat.getId());
		param.add(Boolean.TRUE);
		OrderedHashtable<Integer, ProductMembership> prodm_list = null;
		try{
			prodm_list =  (OrderedHashtable<Integer, ProductMembership>)getDataTable(osqlstr, param);		    
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading productmembership table ", ex);
		}
		
		OrderedHashtable<Integer, BbProduct> prod_list = new OrderedHashtable<Integer, BbProduct>();
		BbProduct prod = null;
		ProductMembership pm = null;

		for(int i=0; prodm_list != null && i<prodm_list.size(); i++){
			pm = prodm_list.getValueAt(i);
			if(pm != null)
				prod = pm.getProduct();
			
			if(prod != null)
				prod_list.add(prod.getId(), prod);
		}

		return(prod_list);
	}

	public OrderedHashtable<Integer, BbProduct> getNonSpecialItems(Category cat){
		return(loadNonSpecialItems(cat));
	}

	/**
	 * Mirrors loadSpecialItems(Category) with the promotion flag bound to FALSE, so together the
	 * two methods split a category's available products.
	 */
	private OrderedHashtable<Integer, BbProduct> loadNonSpecialItems(Category cat){
		String osqlstr = "select c from com.melnofen.webcas.ecomm.ProductMembership c where category.id=$1 and product.isPromotion=$2 and product.status=1";
		
		List<Object> param = new Vector<Object>();
		param.add(cat.getId());
		param.add(Boolean.FALSE);
		OrderedHashtable<Integer, ProductMembership> prodm_list = null;
		try{
			prodm_list =  (OrderedHashtable<Integer, ProductMembership>)getDataTable(osqlstr, param);		    
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading productmembership table ", ex);
		}
		
		OrderedHashtable<Integer, BbProduct> prod_list = new OrderedHashtable<Integer, BbProduct>();
		BbProduct prod = null;
		ProductMembership pm = null;

		for(int i=0; prodm_list != null && i<prodm_list.size(); i++){
			pm = prodm_list.getValueAt(i);
			if(pm != null)
				prod = pm.getProduct();
			
			if(prod != null)
				prod_list.add(prod.getId(), prod);
		}

		return(prod_list);
	}

	/**
	 * The entity returned by addNewEntry is cast back and returned; on any failure the error is
	 * logged and null is returned.
	 */
	public BbProduct addNewProduct(BbProduct prod){
  		try{
  			return((BbProduct)addNewEntry(prod));
  		}catch(Exception ex){
  			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.addNewProduct: ",  ex);
  			return null;
  		}
	}

	public BbProductKey addNewProductKey(BbProductKey prod_key){
  		try{
  			return((BbProductKey)addNewEntry(prod_key));
  		}catch(Exception ex){
  			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.addNewProductKey: ",  ex);
  			return null;
  		}
	}

	public BbProductType addNewProductType(BbProductType prod_type){
  		try{
  			return((BbProductType)addNewEntry(prod_type));
  		}catch(Exception ex){
  			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.addNewProductType: ",  ex);
  			return null;
  		}
	}

	/**
	 * Stamps a modified date only when none is set, so an existing timestamp is kept rather than
	 * refreshed.
	 */
	public void updateProductKey(BbProductKey prod_key){
		if(prod_key == null) return;
		if(prod_key.getDtModified() == null)
			prod_key.setDtModified(new Date());
		try{
	  		updateEntry(prod_key);
	  	}catch(Exception ex){
	  		LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.updateProductKey: ",  ex);
	  	}
	}

	public void removeProductById(Integer id){
		doRemoveProductById(id);
	}

    /**
     * A null id is ignored. Class.forName resolves the product class at run time for removeEntry,
     * and any failure is only logged.
     */
    private void doRemoveProductById(Integer id) {
        if(id == null){
        	return;
        }
        try{
  			removeEntry(Class.forName("com.melnofen.webcas.ecomm.BbProduct"), id);
  		}catch(Exception ex){
  			LogServiceFactory.getInstance().logError("Error removing product from ProductServerManagerImpl.removeProductById", ex);
  	}
    }


    /**
     * Stores the single id as both key and value, so the batch method, which reads only keys, can
     * process it.
     */
    public void removeReviveProduct(Integer prod_id, Boolean toDelete){
    	OrderedHashtable<Integer, Integer> tmp_oht = new OrderedHashtable<Integer, Integer>();
		tmp_oht.add(prod_id, prod_id);
		removeReviveProduct(tmp_oht, toDelete);
    }

	/**
	 * Each product is loaded and committed in its own short transaction and then saved through
	 * updateEntry. The Database opened here is closed in the finally block however the loop ends,
	 * and any exception is logged rather than rethrown.
	 */
	public void removeReviveProduct(OrderedHashtable<Integer, Integer> prod_list, Boolean toDelete){
		try{
	        Database db= null;
	        try{
	            db = JDOUtil.getDefaultDB();
				Integer prod_id = null;
				BbProduct bb_prod = null;
	
				for(int i=0; prod_list != null && i<prod_list.size(); i++){
					db.begin();
					prod_id = prod_list.getKeyAt(i);
					bb_prod = (BbProduct)(db.load(BbProduct.class, prod_id));
					if(bb_prod == null) return;
					db.commit();
					// The status (TRUE = available) is set to the opposite of toDelete, after the
					// load transaction has committed, so the change reaches the database only
					// through updateEntry.
					bb_prod.setStatus(!toDelete);
	
					updateEntry(bb_prod);
				}

			}finally{
				if( null != db )
					db.close();
			}
	    }catch(Exception ex){
	        LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.removeReviveProduct: ",  ex);
	    }
	}

	/**
	 * update() reloads the static category caches, so the new category is visible at once to
	 * getCategoryById, isExistingCategory and the ordered list.
	 */
	public Category addNewCategory(Category cat){
	    try{
	       Category tmpcat = (Category)addNewEntry(cat);
	       // reload gallery table after adding the new category
	       update();
	       return(tmpcat);
	    }catch(Exception ex){
	       LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.addNewCategory: ",  ex);
	       return null;
	    } 
	}

    /**
     * Uses two separate transactions. The first copies scalar fields onto the stored product. The
     * second adds each category in the caller's list to the stored product, which Castor writes as
     * its memberships. If the second fails, the first is already committed.
     */
    public void updateProduct(BbProduct prod)throws RemoteException{
    	if(prod == null) return;
    	Database db = null;
    	db = JDOUtil.getDefaultDB();

        try{
        	db.begin();
        	// Fields are copied onto the object loaded in this transaction, so only the listed
        	// fields change and any others keep their stored values.
        	BbProduct newProductObj = (BbProduct)db.load(BbProduct.class, prod.getId());
        	Vendor vendor = null;
        	// The vendor is loaded in the same transaction, so the product refers to a persistent
        	// vendor; prod must carry a non-null vendor with an id.
        	vendor = (Vendor)db.load(Vendor.class, prod.getVendor().getId());
        	newProductObj.setName(prod.getName());
        	newProductObj.setProductId(prod.getProductId());
        	newProductObj.setCourseId(prod.getCourseId());
        	// The stored category list is emptied before the categories are added from prod's
        	// list in the next transaction.
        	newProductObj.setCategoryList(new Vector<Category>());
        	newProductObj.setVendor(vendor);
        	newProductObj.setDescription(prod.getDescription());
        	newProductObj.setDescriptionType(prod.getDescriptionType());
        	newProductObj.setSpecialInstruction(prod.getSpecialInstruction());
        	newProductObj.setNeedInfo(prod.getNeedInfo());
        	newProductObj.setImage(prod.getImage());
        	newProductObj.setUserDefinedPrice(prod.getUserDefinedPrice());
        	newProductObj.setListPrice(prod.getListPrice());

        	newProductObj.setTaxExempt(prod.getTaxExempt());
        	newProductObj.setTax(prod.getTax());
        	newProductObj.setStatus(prod.getStatus());
        	newProductObj.setAvailableStart(prod.getAvailableStart());
        	newProductObj.setAvailableEnd(prod.getAvailableEnd());
        	newProductObj.setInventory(prod.getInventory());

        	// Automatically set the modified date to the present date.
        	newProductObj.setDtModified(Calendar.getInstance().getTime());
        	db.commit();

        	// Write the Category list to db
         	db.begin();
      		// A null category list creates no memberships, while the stored list has still been
      		// emptied above.
      		List<Category> catList = prod.getCategoryList() ;
    		if(catList != null){
	    		for(int i=0; i< catList.size(); i++){
	    			Category cat = catList.get(i);
	    			Category pmCat = null;
	    			BbProduct pmProd = null;

	    			// load the category and product within this transaction
	    			pmCat = (Category)db.load(Category.class, cat.getId());
	    			// Both the category and the product are loaded in this transaction for each
	    			// entry, so the caller's category objects are used only for their ids. For
	    			// example, a list holding categories 2 and 5 makes two addCategory calls
	    			// before the single commit.
	    			pmProd = (BbProduct)db.load(BbProduct.class, prod.getId());

	    			// add the category to the product's list, so that Castor writes the membership
	    			// and its cached product holds the new list
	    			pmProd.addCategory(pmCat);
	    		}
    		}

    		db.commit();
 			db.close();

    	} catch (Exception ex) {
    		// Closing is attempted first, and its own failure is only logged, so the original
    		// error is the one wrapped in the RemoteException.
    		try{
    			db.close();
    		}catch(Exception e){
    			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.updateProduct: ", e);
    		}
    		LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.updateProduct: ",ex);
    		throw new RemoteException("",ex);
    	}
    }


	/**
	 * A failure in updateEntry is logged and not rethrown, so callers get no signal of it.
	 */
	public void updateVendor(Vendor vendor){
		try{
	        updateEntry(vendor);
	    }catch(Exception ex){
	        LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.updateVendor: ",  ex);
	    }
	}

    public void updateCategory(Category cat)throws RemoteException {
    	if(cat == null) return;
    	Database db = null;
    	db = JDOUtil.getDefaultDB();

        try{
        	db.begin();

        	// Only the seven listed fields are copied. The parent is taken as given, so moving a
        	// category under another one changes the cached hierarchy once update() runs below.
        	Category catObj =
        		(Category)db.load(
        				Category.class,
        				cat.getId());

        	catObj.setName(cat.getName());
        	catObj.setDescription(cat.getDescription());
        	catObj.setParent(cat.getParent());
        	catObj.setStatus(cat.getStatus());
        	catObj.setTreeAvailability(cat.getTreeAvailability());
        	catObj.setHeader(cat.getHeader());
        	catObj.setHeaderType(cat.getHeaderType());

        	db.commit();
        	db.close();

        	// The static caches are reloaded only after the commit and close succeed, so a failed
        	// edit leaves them as they were.
        	update();
        } catch (Exception ex) {
    		// Rolls back the open transaction before closing, then wraps the original error in a
    		// RemoteException.
    		try{
    			db.rollback();
    			db.close();
    		}catch(Exception e){
    			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.updateCategory: ", e);
    		}
    		LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.updateCategory: ",ex);
    		throw new RemoteException("",ex);
        }
    }

		///// METHODS FOR CATEGORY /////
	///////////////////////////////////
	private void loadCategoryTable(){
		// The hierarchy is replaced with an empty table before the query, so even a failed load
		// leaves an empty hierarchy rather than the previous one.
		Date start = new Date();
		_cat_hierarchy_list = new OrderedHashtable<Integer, Serializable>();

		try{
			String osqlstr = "select c from com.melnofen.webcas.ecomm.Category c order by name";
			_cat_list = (OrderedHashtable<Integer, Category>)getDataTable(osqlstr, null);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading category table");
			return;
		}

		// now to load the hier list
		Category cat = new Category();
		// A freshly constructed Category supplies the starting id; the tree is built from the
		// categories whose parent equals that id.
		loadChildCategoryTable(cat);

		// making the order list
		listCategories(-1);
		LogServiceFactory.getInstance().logInfo("** Time loading Category table:" + (new Date().getTime() - start.getTime()));
	}

    /**
     * Walks the tree recursively, querying each category's children. A leaf is stored as itself
     * and a parent as its child table, and then every child is visited in turn. For example, root
     * R with children A and C, where A has child B, yields the entries R to {A, C}, A to {B}, B to
     * B and C to C. Each category costs one child query.
     */
    private void loadChildCategoryTable(Category cat){
    	if(cat == null) return;
    	OrderedHashtable<Integer, Category> children = doGetChildCategories(cat.getId());
    	if((children == null) || (children.size() == 0)){
    		_cat_hierarchy_list.put(cat.getId(), cat);
    		return;
    	}

    	_cat_hierarchy_list.put(cat.getId(), children);
    	Enumeration<Integer> children_ids = children.keys();
    	Integer idx = null;
    	Category child = null;
    	while((children_ids != null) && children_ids.hasMoreElements()){
    		idx = children_ids.nextElement();
    		child = children.get(idx);
    		loadChildCategoryTable(child);
    	}
     }

    public OrderedHashtable<Integer, Category> getAvailableChildCategories(Integer rootId){
		return(doGetAvailableChildCategories(rootId));
	}

    /**
     * Keeps only children with status 1, ordered by description. doGetChildCategories, by
     * contrast, takes every child ordered by name.
     */
    private OrderedHashtable<Integer, Category> doGetAvailableChildCategories(Integer rootId){
    	if(rootId == null) return null;
    	String oqlstr = null;
    	List<Object> param = new Vector<Object>();
    	oqlstr = "select c from com.melnofen.webcas.ecomm.Category c where parent=$1 and status=1 order by description";
    	param.add(rootId);

    	try{
    		return (OrderedHashtable<Integer, Category>)getDataTable(oqlstr, param);
    	}catch(Exception ex){
    		LogServiceFactory.getInstance().logError("Error getting child category ", ex);
    	}
    	return null;
    }

       
    public OrderedHashtable<Integer, Category> getChildCategories(Integer rootId){
		return(doGetChildCategories(rootId));
	}

	/**
	 * Succeeds only when exactly one category has parent '0'; none or several are logged and give
	 * null.
	 */
	public Category getRootCategory(){
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Category c where parent='0'";

		List<Object> params = new Vector<Object>();
		OrderedHashtable<Integer, Category> tmp_cats = null;
		try{
			tmp_cats = (OrderedHashtable<Integer, Category>)getDataTable(osqlstr, params);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading category ", ex);
			return null;
		}
		if((tmp_cats == null) || (tmp_cats.size() != 1)){
			LogServiceFactory.getInstance().logError("Error loading category in getRootCategory method in productManagerServerImpl");
			return null;
		}else {
			return tmp_cats.getValueAt(0);
		}
	}
	
	/**
	 * Works like getRootCategory but without logging: a failure, no match or more than one match
	 * returns null, so a non-null result means the name is held by exactly one category.
	 */
	public Category getCategoryByNameForErrorCheck(String name){
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Category c where name=$1";
		List<Object> params = new Vector<Object>();
		params.add(name);
		OrderedHashtable<Integer, Category> tmp_cats = null;
		try{
			tmp_cats = (OrderedHashtable<Integer, Category>)getDataTable(osqlstr, params);
		}catch(Exception ex){
			return null;
		}
		if((tmp_cats == null) || (tmp_cats.size() != 1)){
			return null;
		}else {
			return tmp_cats.getValueAt(0);
		}	
		
	}
	


    /**
     * Returns every direct child, whatever its status, ordered by name. loadChildCategoryTable and
     * removeCategory both use it for their tree walks.
     */
    private OrderedHashtable<Integer, Category> doGetChildCategories(Integer rootId){
    	if(rootId == null) return null;

    	String oqlstr = null;
    	List<Object> param = new Vector<Object>();
    	oqlstr = "select c from com.melnofen.webcas.ecomm.Category c where parent=$1  order by name";
    	param.add(rootId);

    	try{
    		return (OrderedHashtable<Integer, Category>)getDataTable(oqlstr, param);
    	}catch(Exception ex){
    		LogServiceFactory.getInstance().logError("Error getting child category ", ex);
    	}
    	return null;
    }

    // retrieve all categories
    // no divide into child, nor father and son
    public OrderedHashtable<Integer, Category> getCategoryTable(){
    	// Queries the database on each call rather than reading the cached _cat_list.
    	String oqlstr = null;
    	oqlstr = "select c from com.melnofen.webcas.ecomm.Category c order by name";

    	try{
    		return (OrderedHashtable<Integer, Category>)getDataTable(oqlstr, null);
    	}catch(Exception ex){
    		LogServiceFactory.getInstance().logError("Error getting Category table", ex);
    	}
    	return null;
    }

    /**
     * Reads from the database, not the cache, and requires exactly one row; anything else is
     * logged and gives null.
     */
    public Category getCategoryObjectById(Integer objId){
    	String oqlstr = null;
    	oqlstr = "select c from com.melnofen.webcas.ecomm.Category c where id=$1";
        List<Object> params = new Vector<Object>();
        params.add(objId);
		OrderedHashtable<Integer, Category>  tmp_cats = null;

		try{
			tmp_cats = (OrderedHashtable<Integer, Category>)getDataTable(oqlstr, params);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error loading category in getCategoryObjectById method ", ex);
			return null;
		}
		if((tmp_cats == null) || (tmp_cats.size() != 1)){
			LogServiceFactory.getInstance().logError("Error loading category in getCategoryObjectById method in productManagerServerImpl");
			return null;
		}else{
			return tmp_cats.getValueAt(0);
		}
    }


	public OrderedHashtable<Integer, Serializable> getCategoryHierarchyTable(){
		return(doGetCategoryHierarchyTable());
	}

	/**
	 * Returns the shared static table itself rather than a copy, so a change made by a caller is
	 * seen by every instance.
	 */
	public OrderedHashtable<Integer, Serializable> doGetCategoryHierarchyTable(){
		return _cat_hierarchy_list;
	}

	public Category getCategoryById(Integer cid){
		return(doGetCategoryById(cid));
	}

	/**
	 * Reads the cached flat table, so a category is found only if it existed at the last update().
	 * The result is null when the cache never loaded or the id is unknown.
	 */
	public Category doGetCategoryById(Integer cid){
		if(_cat_list == null){
			LogServiceFactory.getInstance().logError("Error in ProductManger.getCategoryById(): null cat_list");
			return null;
		}
		return _cat_list.get(cid);
	}

	/**
	 * Walks the cached hierarchy depth first and appends categories in visiting order. A parent is
	 * added from the flat table before its children are visited, and a leaf adds itself. For the
	 * tree where R's children are A and C and A's child is B, the list becomes A, B, C, following
	 * the order in which the child keys enumerate. R itself is added only if its id is found in
	 * the flat table. Only a call with -1 starts a new list; recursive calls append to it. root_id
	 * must be non-null, because it is unboxed.
	 */
	private void listCategories(Integer root_id){
		if(root_id.intValue() == -1)
			_ordered_cat_list = new OrderedHashtable<Integer, Category>();
		
		// nothing to list if the hierarchy has not been loaded
		if(_cat_hierarchy_list == null){
			return;
		}
		Object sub = _cat_hierarchy_list.get(root_id);
		
		// No entry means the id is not in the hierarchy, for example after loadCategoryTable
		// failed early, so nothing is listed for this branch.
		if(sub == null){
			return;
		}

		// loop thru the vector for sub category
		Enumeration<Integer> list = null;
		Integer idx = null;
		Category c = null;

		if(sub instanceof OrderedHashtable){
			list = ((OrderedHashtable<Integer, Serializable>)sub).keys();
			c = doGetCategoryById(root_id);

			if(c!= null){
				_ordered_cat_list.put(c.getId(), c);
			}

			while((list != null) && list.hasMoreElements()){
				idx = list.nextElement();
				listCategories(idx);
			}
		}else if (sub instanceof Category) {
			c = (Category)sub;
			_ordered_cat_list.put(c.getId(), c) ;
		}
	}

	public OrderedHashtable<Integer, Category> getOrderedCategoryList(){
		OrderedHashtable<Integer, Category> ol = new OrderedHashtable<Integer, Category>();
		Category tmp_cat= null;
		// Copies the list entry by entry into a fresh table, so callers cannot change the shared
		// ordered list. update() must have built _ordered_cat_list first.
		for(int i=0; i<_ordered_cat_list.size(); i++){
			tmp_cat = _ordered_cat_list.getValueAt(i);
			ol.put(tmp_cat.getId(), tmp_cat);
		}
		return(ol);
	}


	public OrderedHashtable<Integer, BasicEntity> getCategoryItems(Integer parent){
		// Calls a stored procedure and maps its rows onto BbProduct objects. A failure is logged
		// through both LogWriter and the platform log and returns null.
		String osqlstr = "CALL usp_GetProductByCategoryId($1) AS com.melnofen.webcas.ecomm.BbProduct";
		List<Object> params = new Vector<Object>();
		params.add(parent);
		OrderedHashtable<Integer, BasicEntity> tmp_prods = null;
		try{
			tmp_prods = (OrderedHashtable<Integer, BasicEntity>)getDataTable(osqlstr, params);
	    }catch(Exception ex){
			LogWriter.logError("Error loading products for category ", ex);
			LogServiceFactory.getInstance().logError("Error loading product in getCategoryItems method in productManagerServerImpl");
			return null;
		}
		return tmp_prods;
		}

	/**********************************************************************************/
	//
	// Invoice methods
	//
	public Invoice addNewInvoice(Invoice inv) throws RemoteException{
		// Any failure, including a commit failure in doAddNewInvoice, reaches the caller as a
		// RemoteException with the cause attached.
		try{
			return(doAddNewInvoice(inv));
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.addNewInvoice: ", ex);
			throw new RemoteException("Could not add new invoice", ex);
		}
	}

	/**
	 * Persists the invoice together with its properties and order records.
	 * @param inv
	 * @return
	 * @throws PersistenceException
	 */
	private Invoice doAddNewInvoice(Invoice inv) throws PersistenceException{

	 	// Everything is created in one transaction in dependency order: the properties object,
	 	// then each order record stamped with the current time, then the invoice that refers to
	 	// them, with a single commit at the end. The invoice's order record list is replaced by a
	 	// new vector holding the same created records.
	 	Database db= null;
    	try {
            db = JDOUtil.getDefaultDB();
	        db.begin();
	        XPProperties xpp = inv.getProperties();
	        if(xpp != null){
	        	db.create(xpp);
	        	inv.setProperties(xpp);
	        }
	        List<OrderRecord> orlist = inv.getOrderRecordList();
	        Vector<OrderRecord> newlist = new Vector<OrderRecord>();
	        OrderRecord or = null;
	        for(int i=0; (orlist!=null) && (i<orlist.size()); i++){
	        	or = orlist.get(i);
	        	// Each record gets the current time as its creation date, overwriting any value it
	        	// already carried.
	        	or.setDtCreated(new Date());
	        	db.create(or);

                LogServiceFactory.getInstance().logDebug("Invoice is adding order record  " +  or.getId());

                newlist.add(or);
	        }
	        inv.setOrderRecordList(newlist);
	        if(inv.getProperties() != null)
                LogServiceFactory.getInstance().logDebug(" ------------- " + inv.getProperties().getProperties().size());
		    db.create(inv);
	        if(inv.getProperties() != null)
                LogServiceFactory.getInstance().logDebug(" ------------- " + inv.getProperties().getProperties().size());

		    db.commit();

    	}finally{
			// The Database is closed whether or not the commit ran; an exception still propagates
			// to addNewInvoice.
			if( null != db )
				db.close();
		}
        return inv;
	}

	public Invoice getInvoiceById(Integer id){
		Invoice inv = null;
		try{
			inv = doGetInvoiceById(id);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.getInvoiceById: ", ex);
		}
		return inv;
	}

	/**
	 * Runs the query inside its own transaction and returns the first matching invoice or null.
	 * The finally block closes the results, then commits and closes the database even after an
	 * error, and only logs any failure of that cleanup.
	 */
	private Invoice doGetInvoiceById(Integer id){
		Database db= null;
		QueryResults results = null;
		Invoice inv = null;
		try{
			db = JDOUtil.getDefaultDB();
			db.begin();
			String osqlstr = "select c from com.melnofen.webcas.ecomm.Invoice c where id=$1";
			Query oql = db.getOQLQuery(osqlstr);
			oql.bind(id);
			results = oql.execute();
			if(results.hasMore()){
				inv = (Invoice)results.next();
				LogServiceFactory.getInstance().logDebug("Invoice:" + inv.getId() + ":");
			}
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error in getting the invoice: ", ex);
		}finally{
			try{
				if(results != null) results.close();
				db.commit();
				db.close();
			}catch(Exception exx){
				LogServiceFactory.getInstance().logError("Error in getting the invoice ", exx);
			}
		}

		return inv;
	}

	// get the Invoice through the OrderMembership of the given order record id

	public Invoice getInvoiceByOrderRecordId(Integer id){
		Invoice inv = null;
		try{
			inv = doGetInvoiceByOrderRecordId(id);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.getInvoiceByOrderId: ", ex);
		}
		return inv;
	}

	/**
	 * Finds the first OrderMembership for the order record and returns its invoice, read while the
	 * transaction is still open.
	 */
	private Invoice doGetInvoiceByOrderRecordId(Integer id){
		Database db= null;
		QueryResults results = null;
		OrderMembership orMem = null;
		Invoice inv = null;
		try{
			db = JDOUtil.getDefaultDB();
			db.begin();
			String osqlstr = "select c from com.melnofen.webcas.ecomm.OrderMembership c where orderRecord.id=$1";
			Query oql = db.getOQLQuery(osqlstr);
			oql.bind(id);
			results = oql.execute();
			if(results.hasMore()){
				orMem = (OrderMembership)results.next();
				inv = orMem.getInvoice();
				LogServiceFactory.getInstance().logDebug("Invoice:" + inv.getId() + ":");
			}
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error in getting the invoice: ", ex);
		}finally{
			try{
				if(results != null) results.close();
				db.commit();
				db.close();
			}catch(Exception exx){
				LogServiceFactory.getInstance().logError("Error in getting the invoice ", exx);
			}
		}
		return inv;
	}


	public void updateInvoice(Invoice inv)throws RemoteException{
		try{
			doUpdateInvoice(inv);
		}catch(Exception ex){
			// The RemoteException carries a localized message from the bbmarket bundle together
			// with the original cause.
			BbResourceBundle bundle = BundleManagerFactory.getInstance().getBundle("bbmarket");
			String msg = bundle.getString("prodmgr.updateinvoice.error");
			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.updateInvoice: ", ex);
			throw new RemoteException(msg, ex);
		}
	}

	/**
	 * Copies the listed billing, payment, shipping, amount and status fields onto the invoice
	 * loaded in this transaction. The order record list and the value set by setInvoiceStatus are
	 * not copied, and a null invoice does nothing.
	 */
	private void doUpdateInvoice(Invoice inv) throws PersistenceException{

		if(inv == null) return;
		Database db= null;
        try {
            db = JDOUtil.getDefaultDB();
    		db.begin();
    		// you get the loadedInvoice
    		Invoice loadedInvoice = (Invoice)db.load(Invoice.class, inv.getId());

    		loadedInvoice.setBillingInfo(inv.getBillingInfo());
    		loadedInvoice.setBillName(inv.getBillName());
    		loadedInvoice.setDtCreated(inv.getDtCreated());
    		loadedInvoice.setDtModified(inv.getDtModified());
    		loadedInvoice.setName(inv.getName());
    		loadedInvoice.setNote(inv.getNote());
    		loadedInvoice.setOrderInfo(inv.getOrderInfo());
    		loadedInvoice.setOrderTime(inv.getOrderTime());
    		loadedInvoice.setOtherInfo(inv.getOtherInfo());
    		loadedInvoice.setPaymentInfo(inv.getPaymentInfo());
    		loadedInvoice.setPreAuthId(inv.getPreAuthId());
    		loadedInvoice.setAuthCode(inv.getAuthCode());
    		loadedInvoice.setPayRefOrderNumber(inv.getPayRefOrderNumber());
    		loadedInvoice.setProcessor(inv.getProcessor());
    		loadedInvoice.setProcessTime(inv.getProcessTime());
    		loadedInvoice.setShAmount(inv.getShAmount());
    		loadedInvoice.setShippingInfo(inv.getShippingInfo());
    		loadedInvoice.setShType(inv.getShType());
    		loadedInvoice.setStatus(inv.getStatus());
    		loadedInvoice.setTaxAmount(inv.getTaxAmount());
    		loadedInvoice.setSubtotal(inv.getSubtotal());
    		loadedInvoice.setTotalAmount(inv.getTotalAmount());
    		loadedInvoice.setUserPk(inv.getUserPk());
    		loadedInvoice.setVendorPk(inv.getVendorPk());

			db.commit();
    	}finally{
			if( null != db )
				db.close();
		}
  	}

	/**
	 * Changes only the invoice's Invoice.Status value, in a transaction of its own. The public
	 * wrapper below logs failures and does not rethrow.
	 */
	private void doUpdateInvoiceStatus(Integer invoiceId, Invoice.Status status) throws PersistenceException{
		Database db= null;
        try {
            db = JDOUtil.getDefaultDB();
            db.begin();
    		// you get the loadedInvoice
    		Invoice invoice = (Invoice)db.load(Invoice.class, invoiceId);
    		invoice.setInvoiceStatus(status);
    		db.commit();
    	}finally{
			if( null != db )
				db.close();
		}
	}

	public void updateInvoiceStatus(Integer invoiceId, Invoice.Status status){
		try{
			doUpdateInvoiceStatus(invoiceId, status);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.updateInvoice: ", ex);
		}
	}

	public void updateOrderRecord(OrderRecord or) throws RemoteException{
		try{
			doUpdateOrderRecord(or);
		}catch(Exception ex){
			BbResourceBundle bundle = BundleManagerFactory.getInstance().getBundle("bbmarket");
			String msg = bundle.getString("prodmgr.updateorderrecord.error");
			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.updateOrderRecord: ", ex);
			// Unlike updateInvoice, this RemoteException carries only the localized message,
			// without the cause.
			throw new RemoteException(msg);
		}
	}

	/**
	 * Copies the eight listed fields onto the stored order record; fields not listed, such as its
	 * creation date, keep their stored values.
	 */
	private void doUpdateOrderRecord(OrderRecord or)throws PersistenceException{

		if(or == null) return;
		Database db= null;
		try{
            db = JDOUtil.getDefaultDB();
            db.begin();
    		// you get the loaded order record
    		OrderRecord loadedOrderRec = (OrderRecord)db.load(OrderRecord.class, or.getId());

    		loadedOrderRec.setProductId(or.getProductId());
    		loadedOrderRec.setProductName(or.getProductName());
    		loadedOrderRec.setNumberOfProduct(or.getNumberOfProduct());
    		loadedOrderRec.setPaid(or.getPaid());
    		loadedOrderRec.setTaxRate(or.getTaxRate());
    		loadedOrderRec.setNote(or.getNote());
    		loadedOrderRec.setVendor(or.getVendor());
    		loadedOrderRec.setStatus(or.getStatus());

    		db.commit();
    	}finally{
			if( null != db )
				db.close();
		}

	}

	public OrderRecord getOrderRecordById(Integer orid){
		try{
			return(doGetOrderRecordById(orid));
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.getOrderRecordById: ", ex);
			return null;
		}
	}

	/**
	 * A null id returns null without a query. A persistence failure propagates to
	 * getOrderRecordById, which logs it and returns null.
	 */
	private OrderRecord doGetOrderRecordById(Integer orid) throws PersistenceException{
		if(orid == null)
			return null;
		String osqlstr = "select c from com.melnofen.webcas.ecomm.OrderRecord c where id=$1";
			return (OrderRecord)getDataById(osqlstr, orid);
	}

	// get back all the order
	public OrderedHashtable<Integer, Invoice> getOrderList(Date start, Date end){
		try{
			return(doGetOrderList(start, end, null));
		}catch(Exception ex){
			LogWriter.logError("Error in ProductManagerServerImpl.getOrderList: ", ex);
			return null;
		}
	}

	public OrderedHashtable<Integer, Invoice> getOrderList(Date start, Date end, Boolean isOpen){
		try{
			return(doGetOrderList(start, end, isOpen));
		}catch(Exception ex){
			LogWriter.logError("Error in ProductManagerServerImpl.getOrderList: ", ex);
			return null;
		}
	}

	/**
	 * The joiner starts as where and switches to and once the open-order test is added, so the
	 * date test attaches correctly either way. For example, isOpen TRUE with only a start date
	 * ends the query in 'where is_undefined(c.processTime) and c.orderTime >= $1'. Two dates bound
	 * the range inclusively, and with no filters every invoice is returned.
	 */
	private OrderedHashtable<Integer, Invoice> doGetOrderList(Date start, Date end, Boolean isOpen){
		List<Object> params = new Vector<Object>();
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Invoice c";
		String joiner = " where";

		if( (isOpen != null) && isOpen.booleanValue()){
			osqlstr += " where is_undefined(c.processTime)";
			joiner = " and";
		}


		if((start != null)&&(end != null)){
			params.add(start);
			params.add(end);
			osqlstr += joiner + " c.orderTime >= $1 and c.orderTime <= $2";
		}else if(start != null){
			params.add(start);
			osqlstr += joiner + " c.orderTime >= $1";
		}else if(end != null){
			params.add(end);
			osqlstr += joiner + " c.orderTime <= $1";
    	}

		try{
			OrderedHashtable<Integer, Invoice> ol = (OrderedHashtable<Integer, Invoice>)getDataTable(osqlstr, params);
			return(ol);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting the order list: ", ex);
		}
		return null;
	}

	public OrderedHashtable<Integer, OrderRecord> getOrderRecordListByVendor(Integer vid, Date start, Date end){
		try{
			return(doGetOrderRecordListByVendor(vid, start, end));
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.getOrderListByVendor: ", ex);
			return null;
		}
	}

	/**
	 * Only order records whose status string is 'paid', for the vendor, created within the
	 * inclusive start-to-end range; the four parameters are bound in that order.
	 */
	private OrderedHashtable<Integer, OrderRecord> doGetOrderRecordListByVendor(Integer vid, Date start, Date end){
		String osqlstr = "select c from com.melnofen.webcas.ecomm.OrderRecord c where status=$1 and c.vendor = $2 and c.dtCreated >= $3 and c.dtCreated <= $4";
		List<Object> params = new Vector<Object>();
		params.add("paid");
		params.add(vid);
		params.add(start);
		params.add(end);
		try{
			OrderedHashtable<Integer, OrderRecord> ol = (OrderedHashtable<Integer, OrderRecord>)getDataTable(osqlstr, params);
			return(ol);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting the order list for vendor: " + vid + ":", ex);
		}
		return null;
	}

	public OrderedHashtable<Integer, OrderRecord> getOrderRecordListByFfcenter(Integer fid, Date start, Date end){
		try{
			return(doGetOrderRecordListByFfcenter(fid, start, end));
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.getOrderListByFfcenter: ", ex);
			return null;
		}
	}
    /**
     * Works like the vendor query but filters on the fulfillment center reference.
     */
    private OrderedHashtable<Integer, OrderRecord> doGetOrderRecordListByFfcenter(Integer fid, Date start, Date end){

		String osqlstr = "select c from com.melnofen.webcas.ecomm.OrderRecord c where status=$1 and c.ffcenter = $2 and c.dtCreated >= $3 and c.dtCreated <= $4";
		List<Object> params = new Vector<Object>();
		params.add("paid");
		params.add(fid);
		params.add(start);
		params.add(end);

		try{
			OrderedHashtable<Integer, OrderRecord> ol = (OrderedHashtable<Integer, OrderRecord>)getDataTable(osqlstr, params);
			return(ol);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting the order list for ffcenter: " + fid + ":", ex);
		}
		return null;
    }

    /**
	 * @param vendorId
	 * returns products that have no category
	 */
	public OrderedHashtable<Integer, BbProduct> loadProductWithNoCategory(Integer vendorId){
		return(doLoadProductWithNoCategory(vendorId));
	}
    
    /**
	 * Returns list of products that does not have any of existing categories
	 * Or does not have any association with Category at all.
	 * If vendorId is passed then returns products by vendor else returns for all vendors
	 * @param vendorId
	 * returns OrderedHashtable
	 */
	private OrderedHashtable<Integer, BbProduct> doLoadProductWithNoCategory(Integer vendorId){
		OrderedHashtable<Integer, BbProduct> productList = null;
		try {
			List<Object> param = new Vector<Object>();
			String osqlstr = "select c from com.melnofen.webcas.ecomm.BbProduct c";

		    if(vendorId != null){
		        osqlstr += " where c.vendor = $1 ";
		        param.add(vendorId);
		    }
		    	    
			productList =  (OrderedHashtable<Integer, BbProduct>)getDataTable(osqlstr, param);
			
			// All memberships are loaded, and each product is checked against them one by one, so
			// the work grows with the number of products times the number of memberships. Ids of
			// products that have any membership are collected first and removed after the loop,
			// which keeps the loop's indexes valid.
			String osqlstr1 = "select c from com.melnofen.webcas.ecomm.ProductMembership c";
			OrderedHashtable<Integer, ProductMembership> memberShipList = (OrderedHashtable<Integer, ProductMembership>) getDataTable(osqlstr1, null);	
			List<Integer> idVect = new Vector<Integer>();
			if(memberShipList != null && productList != null){
				for(int k=0; k<productList.size(); k++){
					BbProduct tempProd = productList.getValueAt(k);
					for(int i=0; i<memberShipList.size(); i++){
						ProductMembership prodMemObj = memberShipList.getValueAt(i);
						if(tempProd != null && prodMemObj != null){
							Integer prodPk = prodMemObj.getProduct().getId();
							if(tempProd.getId().equals(prodPk)){
								idVect.add(tempProd.getId());
								break;
							}
						}
					}
				}
			}
			// For products 1, 2 and 3 with memberships only for 1 and 3, ids 1 and 3 are passed to
			// remove, and product 2 is what remains.
			for(int x=0; x<idVect.size(); x++){
				productList.remove(idVect.get(x));
			}
			
		} catch (Exception e) {
			LogServiceFactory.getInstance().logError("Error in _loadProductWithNoCategoryFilter loading product table ", e);
			return null;
		}
		return productList;
	}

    /**
     * Removes a category bottom-up. Each child category is removed first by recursion, then this
     * category is taken off its products, and then the category itself is deleted and the caches
     * reloaded. For category 1 with child 2, category 2 is fully handled, including its own cache
     * reload, before category 1's products are touched. A failure is logged and stops the
     * remaining work, leaving earlier steps in place.
     */
    public void removeCategory(Integer cat_id){
    	try{
    		LogServiceFactory.getInstance().logDebug("Remove category " + cat_id);
    		OrderedHashtable<Integer, Category> ccats = doGetChildCategories(cat_id);
    		Category ccat = null;
    		Integer ccat_id = null;
    		for(int i=0; (ccats != null) && (i<ccats.size()); i++){
    			ccat = ccats.getValueAt(i);
    			LogServiceFactory.getInstance().logDebug("Remove sub category " + ccat.getId());
    			if(ccat != null){
    				ccat_id = ccat.getId();
    				removeCategory(ccat_id);
    			}
    		}

    		// take this category off of its products
    		OrderedHashtable productTable = loadProductTable(cat_id);
    		OrderedHashtable<Integer, BbProduct> prods = productTable;

    		BbProduct prod = null;
    		for(int i=0; (prods != null) && (i<prods.size()); i++){
    			prod = prods.getValueAt(i);
    			if(prod != null ){
    				// strip away his cat cat_id

    				Vector<Category> pcs = (Vector<Category>)prod.getCategoryList();
    				Category tmpcat = null;
    				if(pcs != null){
    					LogServiceFactory.getInstance().logDebug(" **** before taking out category " + pcs.size());
    					// Only the first list entry with a matching id is removed, and then the
    					// loop stops.
    					for(int k=0; k<pcs.size(); k++){
    						tmpcat = pcs.get(k);
    						LogServiceFactory.getInstance().logDebug("   should take off " + tmpcat.getId());

    						if(tmpcat == null) continue;
    						if(tmpcat.getId().intValue() == cat_id.intValue()){
    							pcs.remove(tmpcat);
    							break;
    						}
    					}
    					LogServiceFactory.getInstance().logDebug(" **** after taking out category, produc cat vector= " + pcs.size());
    				}
    				prod.setCategoryList(pcs);
    				// updateProduct rebuilds the stored product's categories from the trimmed
    				// list, so this category is no longer in the product's list by the time the
    				// category is removed.
    				updateProduct(prod);
    				LogServiceFactory.getInstance().logDebug("\n &&&&After calling updateProduct &&&&");
    			}
    		}

    		removeEntry(Class.forName("com.melnofen.webcas.ecomm.Category"), cat_id);

			update();
    	}catch(Exception ex){
    		LogServiceFactory.getInstance().logError("Error removing category", ex);
    	}
    }

  	/**
  	 * Searches only products with status 1 in the given domain. A null type or prod_name matches
  	 * the keyword anywhere in the name, starts_with matches a prefix, and prod_desc matches
  	 * anywhere in the description; any other type is logged and returns null. For keyword 'bio',
  	 * prod_name binds '%bio%' and starts_with binds 'bio%'.
  	 */
  	public OrderedHashtable<Integer, BbProduct> searchProductTable(String type,
			String keyword, Integer domain){
		OrderedHashtable<Integer, BbProduct> result = null;
		if(domain == null){
			LogServiceFactory.getInstance().logError("Did not provide domain for searching the product table ");
			return result;
		}
		String osqlstr = null;
		List<Object> params = new Vector<Object>();
		String str = null;
		if(type == null){
			str = "%" + keyword + "%";
			osqlstr =
				"select u from com.melnofen.webcas.ecomm.BbProduct u where " +
					"u.name like $1 and u.domain=$2 and u.status=1";
			params.add(str);
			params.add(domain);
		}
		else if(type.equalsIgnoreCase("prod_name")){
			str = "%" + keyword + "%";
			osqlstr =
				"select u from com.melnofen.webcas.ecomm.BbProduct u where " +
					"u.name like $1 and u.domain=$2 and u.status=1";
			params.add(str);
			params.add(domain);
		}
		else if(type.equalsIgnoreCase("starts_with")){
			str = keyword + "%";
			osqlstr =
				"select u from com.melnofen.webcas.ecomm.BbProduct u where " +
					"u.name like $1 and u.domain=$2 and u.status=1";
			params.add(str);
			params.add(domain);
		}
		else if(type.equalsIgnoreCase("prod_desc")){
			type = "description";
			str = "%" + keyword + "%";
			osqlstr = "select u from com.melnofen.webcas.ecomm.BbProduct u where " +
					"u.description like $1 and u.domain=$2 and u.status=1";
			params.add(str);
			params.add(domain);
		}
		else{
			LogServiceFactory.getInstance().logError("Sorry, field " + type + " not supported. " +
				"Only support prod_name, prod_desc description and az.");
			return null;
		}

		try{
			result = (OrderedHashtable<Integer, BbProduct>)getDataTable(osqlstr, params);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error searching user table ", ex);
		}
		return result;
	}

	// the domain id is not used
	public OrderedHashtable<Integer, Vendor> getCurrentVendorList(Integer domain_id){
		return getVendorList("current");
	}
	public OrderedHashtable<Integer, Vendor> getDeletedVendorList(Integer domain_id){
		return getVendorList("deleted");
	}

	public OrderedHashtable<Integer, Vendor> getAllVendorList(){
		return getVendorList("all");
	}

	/**
	 * current: the vendors with status true, deleted: those with status false, all: every vendor.
	 */
	private OrderedHashtable<Integer, Vendor> getVendorList(String op){
		String oqlstr = null;
		List<Object> param = new Vector<Object>();
		// Any op other than current or deleted, compared without regard to case, falls through to
		// the unfiltered query.
		if(op.equalsIgnoreCase("current")){
			oqlstr ="select c from com.melnofen.webcas.ecomm.Vendor c where status=1";
		}else if(op.equalsIgnoreCase("deleted")){
			oqlstr = "select c from com.melnofen.webcas.ecomm.Vendor c where status=0";
		}else{
			oqlstr = "select c from com.melnofen.webcas.ecomm.Vendor c";
		}
		try{
			return (OrderedHashtable<Integer, Vendor>)getDataTable(oqlstr, param);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting vendor list", ex);
		}
		return null;
	}

	public Vendor addVendor(Vendor v){
		return(doAddVendor(v));
	}

	/**
	 * An id of -1 marks a new vendor to insert; any other id, including null, is treated as an
	 * existing vendor and updated. After an insert the returned entity replaces the argument; on
	 * failure the argument is returned unchanged after logging.
	 */
	private Vendor doAddVendor(Vendor v){
		if(v==null) return null;
		try{
			if((v.getId() != null) &&
				(v.getId().intValue() == -1)){
				v = (Vendor)addNewEntry(v);
			}else{
				updateEntry(v);
			}
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error adding vendor ", ex);
		}
		return v;
	}

	public void removeVendorById(Integer id){
		doRemoveVendorById(id);
	}

    private void doRemoveVendorById(Integer id) {
        if(id == null){
        	return;
        }
        try{
  			removeEntry(Class.forName("com.melnofen.webcas.ecomm.Vendor"), id);
  		}catch(Exception ex){
  			LogServiceFactory.getInstance().logError("Error removing vendor", ex);
  		}
    }

    public Vendor getVendorById(Integer id){
    	return(doGetVendorById(id));
    }

	private Vendor doGetVendorById(Integer id){
		if(id == null){
			return null;
		}
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Vendor c where id=$1";
		try{
			return (Vendor)getDataById(osqlstr, id);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting vendor by id ", ex);
			return null;
		}
	}
	
	private Vendor doGetVendorByVendorName(String vName){
		if(vName == null){
			return null;
		}
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Vendor c where name=$1";
		try{
			return (Vendor)getDataByName(osqlstr, vName);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting vendor by name ", ex);
			return null;
		}
	}

	/**
	 * Service to return list of Vendors corresponding to a given user.
	 */
	public List<Vendor> getVendorByUserId(Integer id){
		return(doGetVendorByUserId(id));
	}
	
	/**
	 * get the vendor information by vendor name.
	 */
	public Vendor getVendorByVendorName(String vendorName){
		return(doGetVendorByVendorName(vendorName));
	}
	
	/**
	 * A null table from the query returns null, while a query exception is logged and returns the
	 * list built so far, normally empty. Null entries in the table are skipped.
	 */
	private List<Vendor> doGetVendorByUserId(Integer id){
		if(id == null){
			return null;
		}
		List<Object> param = new Vector<Object>();
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Vendor c where c.userPk=$1";
		param.add(id);
		
		List<Vendor> result = new Vector<Vendor>();
		try{
			OrderedHashtable<Integer, Vendor> vlist = (OrderedHashtable<Integer, Vendor>)getDataTable(osqlstr, param);
			if(vlist == null){
				LogServiceFactory.getInstance().logError("Vendor with user id " + id + " not found.");				
				return null;
			}
			Vendor tmpv = null;
			for(int i=0; i<vlist.size(); i++){
				tmpv = vlist.getValueAt(i);
				if(tmpv != null)
					result.add(tmpv);
			}
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting vendor by user id ", ex);
		}
		
		return(result);
	}

	public OrderedHashtable<Integer, FulfillmentCenter> getFulfillmentCenterList(Integer domain_id){
		return(doGetFulfillmentCenterList(domain_id));
	}

	/**
	 * Returns the fulfillment centers whose domain equals the given id; a null id returns null.
	 */
	private OrderedHashtable<Integer, FulfillmentCenter> doGetFulfillmentCenterList(Integer domain_id){
		if(domain_id == null) return null;

		String oqlstr = null;
    	List<Object> param = new Vector<Object>();

    	oqlstr = "select c from com.melnofen.webcas.ecomm.FulfillmentCenter c where domain=$1";
    	param.add(domain_id);

    	try{
    		return (OrderedHashtable<Integer, FulfillmentCenter>)getDataTable(oqlstr, param);
    	}catch(Exception ex){
    		LogServiceFactory.getInstance().logError("Error getting fulfillmentCenter List ", ex);
    	}
    	return null;
	}

	public OrderedHashtable<Integer, Vendor> getVendorFulfillmentCenterList(Integer ffcenter_id){
		return(doGetVendorFulfillmentCenterList(ffcenter_id));
	}

	/**
	 * Returns the vendors that are members of the fulfillment center whose id is passed, keyed by
	 * vendor id, so a vendor that appears twice is kept once.
	 */
	private OrderedHashtable<Integer, Vendor> doGetVendorFulfillmentCenterList(Integer ffcenter_id){
		if(ffcenter_id == null) return null;

		String oqlstr = null;
    	List<Object> param = new Vector<Object>();

    	oqlstr = "select c from com.melnofen.webcas.ecomm.FulfillmentMembership c where fulfillmentCenter.id=$1";
    	param.add(ffcenter_id);

    	try{
    		OrderedHashtable<Integer, FulfillmentMembership> ffm = (OrderedHashtable<Integer, FulfillmentMembership>)getDataTable(oqlstr, param);
    		FulfillmentMembership fm = null;
    		OrderedHashtable<Integer, Vendor> vendors = new OrderedHashtable<Integer, Vendor>();
    		for(int i=0; (ffm != null) && (i<ffm.size()); i++){
    			fm = ffm.getValueAt(i);
    			// Memberships with no vendor are skipped, so the result can hold fewer entries
    			// than there are memberships.
    			if(fm == null ||
    				(fm.getVendor() == null)) continue;
    			vendors.put(fm.getVendor().getId(), fm.getVendor());
    		}
    		return(vendors);
    	}catch(Exception ex){
    		LogServiceFactory.getInstance().logError("Error getting vendor fulfillment list", ex);
    	}
    	return null;
	}


	public FulfillmentCenter addFulfillmentCenter(FulfillmentCenter v){
		return(doAddFulfillmentCenter(v));
	}

	/**
	 * Follows the same rule as doAddVendor: an id of -1 inserts and any other id updates.
	 */
	private FulfillmentCenter doAddFulfillmentCenter(FulfillmentCenter v){
		if(v==null) return null;
		try{
			if((v.getId() != null) &&
				(v.getId().intValue() == -1)){
				v = (FulfillmentCenter)addNewEntry(v);
			}else{
				updateEntry(v);
			}
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error adding vendor ", ex);
		}
		return v;
	}

	public void removeFulfillmentCenterById(Integer id){
		doRemoveFulfillmentCenterById(id);
	}

    private void doRemoveFulfillmentCenterById(Integer id) {
        if(id == null){
        	return;
        }
        try{
  			removeEntry(Class.forName("com.melnofen.webcas.ecomm.FulfillmentCenter"), id);
  		}catch(Exception ex){
  			LogServiceFactory.getInstance().logError("Error removing vendor", ex);
  		}
    }
    
    public FulfillmentCenter getFulfillmentCenterById(Integer id){
		return(doGetFulfillmentCenterById(id));
	}
    
    private FulfillmentCenter doGetFulfillmentCenterById(Integer id){
		if(id == null){
			return null;
		}
		String osqlstr = "select c from com.melnofen.webcas.ecomm.FulfillmentCenter c where id=$1";
		try{
			return (FulfillmentCenter)getDataById(osqlstr, id);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting fulfillment center by id ", ex);
			return null;
		}
    }

	/**
	 * Takes the first untaken key for the product, marks it taken and assigned to userPk, and
	 * saves it. Returns null when no free key is left or the save fails. Calls run one at a time so
	 * that two users are not given the same key.
	 */
	public synchronized BbProductKey getAvailableProductKey(Integer userPk, Integer prod_id){
		// get all product keys with the same product code
		OrderedHashtable<Integer, BbProductKey> pk_table = getProductKeyTable(
			null, prod_id, Boolean.FALSE);

		if((pk_table == null) ||
			(pk_table.size() < 1)) return null;

		// Takes the first row of the product's untaken keys; getProductKeyTable with a null user
		// and FALSE selects keys where isTaken=0. An existing modified date on the key is kept.
		BbProductKey tmpkey = pk_table.getValueAt(0);

		if(tmpkey == null) return null;
		tmpkey.setIsTaken(Boolean.TRUE);
		tmpkey.setUserPk(userPk);
		if(tmpkey.getDtModified() == null)
			tmpkey.setDtModified(new Date());
		try{
	  		updateEntry(tmpkey);
	  	}catch(Exception ex){
	  		LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.getAvailableProductKey: ",  ex);
	  		return null;
	  	}
		
		return tmpkey;
	}

	/**
	 * isAll FALSE restricts the result to untaken keys, while TRUE or null returns them all. A
	 * user id adds a userPk condition bound before the product id. For example, a null user,
	 * product 7 and isAll FALSE bind only 7 to 'prodId=$1 and isTaken=0'.
	 */
	public OrderedHashtable<Integer, BbProductKey> getProductKeyTable(
			String user_id, Integer prod_id, Boolean isAll){
		List<Object> param = new Vector<Object>();
		String oqlstr = null;

		if((isAll != null) && !isAll.booleanValue()){
    		if(user_id != null){
        		oqlstr = "select c from com.melnofen.webcas.ecomm.BbProductKey c where userPk=$1 and prodId=$2 and isTaken=0";
		    	param.add(user_id);
		    	param.add(prod_id);
    		}else{
    	       	oqlstr = "select c from com.melnofen.webcas.ecomm.BbProductKey c where prodId=$1 and isTaken=0";
     	    	param.add(prod_id);
    		}
    	}else{
    		if(user_id != null){
        		oqlstr = "select c from com.melnofen.webcas.ecomm.BbProductKey c where userPk=$1 and prodId=$2";
		    	param.add(user_id);
		    	param.add(prod_id);
    		}else{
    	       	oqlstr = "select c from com.melnofen.webcas.ecomm.BbProductKey c where prodId=$1";
     	    	param.add(prod_id);
    		}
    	}

    	try{
			return (OrderedHashtable<Integer, BbProductKey>)getDataTable(oqlstr, param);
    	}catch(Exception ex){
    		LogServiceFactory.getInstance().logError("Error getting product keys", ex);
    	}
    	return null;
	}

	/**
	 * A null or empty list is logged and ignored, and a null first key raises a RemoteException.
	 * Later null keys are skipped. Keys are added one at a time, so a failure part way leaves the
	 * earlier keys stored and is rethrown carrying only its message.
	 */
	public void setProductKeyTable(List<BbProductKey> newpks) throws RemoteException{
		if((newpks == null) ||  (newpks.size() == 0)){
			LogServiceFactory.getInstance().logError("No keys to set");
			return;
		}

		BbProductKey tmp_key = (BbProductKey)newpks.get(0);
		if(tmp_key == null) throw new RemoteException("Your key is not associated with any prdocut");
		try{
			for(int i=0; i<newpks.size(); i++){
	    			tmp_key = (BbProductKey)newpks.get(i);
	    			if(tmp_key == null) continue;
	    			tmp_key = (BbProductKey)addNewEntry(tmp_key);
			}
	    }catch(Exception ex){
	    		LogServiceFactory.getInstance().logError("Exception", ex);
	    		throw new RemoteException(ex.getMessage());
	    }
	}

	public Inventory getInventoryByProductId(Integer prod_id){
		return(doGetInventoryByProductId(prod_id));
	}

	/**
	 * Finds the inventory through its product's id, not through the inventory's own id.
	 */
	private Inventory doGetInventoryByProductId(Integer prod_id){
		if(prod_id == null) return null;

		String oqlstr = null;

    	oqlstr = "select c from com.melnofen.webcas.ecomm.Inventory c where c.product.id = $1";

    	try{
    		return (Inventory)getDataById(oqlstr, prod_id);
    	}catch(Exception ex){
    		LogServiceFactory.getInstance().logError("Error getting Inventory for product " + prod_id + ":", ex);
    	}
    	return null;
	}

	public Inventory addInventory(Inventory inv){
		return(doAddInventory(inv));
	}

	/**
	 * Follows the same insert-or-update rule on an id of -1 as doAddVendor.
	 */
	private Inventory doAddInventory(Inventory inv){
		if(inv==null) return null;
		try{
			if((inv.getId() != null) && (inv.getId().intValue() == -1)){
				inv = (Inventory)addNewEntry(inv);
			}else{
				updateEntry(inv);
			}
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error adding/updating vendor ", ex);
		}
		return inv;
	}

	public void removeInventoryById(Integer id){
		doRemoveInventoryById(id);
	}

    private void doRemoveInventoryById(Integer id) {
        if(id == null){
        	return;
        }
        try{
  			removeEntry(Class.forName("com.melnofen.webcas.ecomm.Inventory"), id);
  		}catch(Exception ex){
  			LogServiceFactory.getInstance().logError("Error removing vendor", ex);
  		}
    }

    public OrderedHashtable<Integer, BbProduct> getOrphanedProductTable(Integer domain_id){
    	try{
    		return(doGetOrphanedProductTable(domain_id));
    	}catch(Exception ex){
    		LogServiceFactory.getInstance().logError("Error getting orphaned product table ", ex);
    	}
    	return null;
    }
    /**
     * Checks the category list loaded with each product, whatever its status. Products with no
     * list or an empty one are kept, keyed by product id, and a null domain id returns null.
     */
    private OrderedHashtable<Integer, BbProduct> doGetOrphanedProductTable(Integer domain_id){
    	if(domain_id == null) return null;

    	OrderedHashtable<Integer, BbProduct> all_prods = loadAllProductTableByDomain();
    	OrderedHashtable<Integer, BbProduct> result_prods = new OrderedHashtable<Integer, BbProduct>();

    	BbProduct prod = null;
    	for(int i=0; (all_prods != null) && i<all_prods.size(); i++){
    		prod = all_prods.getValueAt(i);
    		if(prod == null) continue;
    		if((prod.getCategoryList() == null) || (prod.getCategoryList().size() == 0))
    			result_prods.put(prod.getId(), prod);
    	}
    	return result_prods;
    }
    
    public OrderedHashtable<Integer, Invoice> getOrderList(String status, Date start, Date end, Integer vendorId){
		try{
			return(doGetOrderList(status, start, end, vendorId));
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.getOrderList: ", ex);
			return null;
		}
	}
    
	/**
	 * Filters are chosen in priority order. A status, if given, is used alone and the dates are
	 * ignored. Otherwise both dates give an inclusive range and a single date gives an open-ended
	 * bound. A vendor id is then appended with the next parameter number. For example, start and
	 * end with vendor 4 bind $1 to start, $2 to end and $3 to 4; with nothing given, every invoice
	 * is returned.
	 */
	private OrderedHashtable<Integer, Invoice> doGetOrderList(String status, Date start, Date end, Integer vendorId){
		List<Object> params = new Vector<Object>();
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Invoice c";
		
		if(status != null){
			params.add(status);
			osqlstr += " where c.status=$1";
			if(vendorId != null){
				params.add(vendorId);
				osqlstr += " and c.vendorPk=$2";
			}
		}else if((start != null)&&(end != null)){
			params.add(start);
			params.add(end);
			osqlstr += " where c.orderTime >= $1 and c.orderTime <= $2";
			if(vendorId != null){
				params.add(vendorId);
				osqlstr += " and c.vendorPk=$3";
			}
		}else if(start != null){
			params.add(start);
			osqlstr += " where c.orderTime >= $1";
			if(vendorId != null){
				params.add(vendorId);
				osqlstr += " and c.vendorPk=$2";
			}
		}else if(end != null){
			params.add(end);
			osqlstr += " where c.orderTime <= $1";
			if(vendorId != null){
				params.add(vendorId);
				osqlstr += " and c.vendorPk=$2";
			}
		}else if(vendorId != null){
			params.add(vendorId);
			osqlstr += " where c.vendorPk=$1";
		}
		
		try{
			return (OrderedHashtable<Integer, Invoice>)getDataTable(osqlstr, params);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting the order list: ", ex);
		}
		return null;
	}
	
	public OrderedHashtable<Integer, Invoice> getOrderListByAuthCode(String authCode, Integer vendorId){
		try{
			return(doGetOrderListByAuthCode(authCode, vendorId));
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.getOrderList: ", ex);
			return null;
		}
	}
	
	public OrderedHashtable<Integer, Invoice> getOrderListByPreAuthId(String searchText, Integer vendorId){
		try{
			return(doGetOrderListByPreAuthId(searchText, vendorId));
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.getOrderList: ", ex);
			return null;
		}
	}
	
	/**
	 * A pre-auth id fragment matches anywhere in the stored value. A vendor alone filters by
	 * vendor, and with neither given every invoice is returned.
	 */
	private OrderedHashtable<Integer, Invoice> doGetOrderListByPreAuthId(String searchText, Integer vendorId){
		List<Object> params = new Vector<Object>();
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Invoice c";
		
		if(searchText != null){
			params.add("%"+ searchText + "%");
			osqlstr += " where c.preAuthId like $1";
			if(vendorId != null){
				params.add(vendorId);
				osqlstr += " and c.vendorPk=$2";
			}
		} else if(vendorId != null){
			params.add(vendorId);
			osqlstr += " where c.vendorPk=$1";
		}
		
		try{
			return (OrderedHashtable<Integer, Invoice>)getDataTable(osqlstr, params);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting the order list: ", ex);
		}
		return null;
	}
	
	/**
	 * Uses the same fragment-or-vendor logic as the pre-auth search, applied to the authorization
	 * code.
	 */
	private OrderedHashtable<Integer, Invoice> doGetOrderListByAuthCode(String authCode, Integer vendorId){
		List<Object> params = new Vector<Object>();
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Invoice c";
		
		if(authCode != null){
			params.add("%"+ authCode + "%");
			osqlstr += " where c.authCode like $1";
			if(vendorId != null){
				params.add(vendorId);
				osqlstr += " and c.vendorPk=$2";
			}
		} else if(vendorId != null){
			params.add(vendorId);
			osqlstr += " where c.vendorPk=$1";
		}
		
		try{
			return (OrderedHashtable<Integer, Invoice>)getDataTable(osqlstr, params);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting the order list: ", ex);
		}
		return null;
	}
	
	public OrderedHashtable<Integer, Invoice> getOrderListByOrderNum(String orderNum, Integer vendorId){
		try{
			return(doGetOrderListByOrderNum(orderNum, vendorId));
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.getOrderList: ", ex);
			return null;
		}
	}
	
	/**
	 * text() turns the numeric invoice id into a string so it can be matched with like; for
	 * example, '12' matches ids 12, 112 and 1203.
	 */
	private OrderedHashtable<Integer, Invoice> doGetOrderListByOrderNum(String orderNum, Integer vendorId){
		List<Object> params = new Vector<Object>();
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Invoice c";
		
		if(orderNum != null){
			params.add("%"+ orderNum + "%");
			osqlstr += " where text(c.id) like $1";
			if(vendorId != null){
				params.add(vendorId);
				osqlstr += " and c.vendorPk=$2";
			}
		} else if(vendorId != null){
			params.add(vendorId);
			osqlstr += " where c.vendorPk=$1";
		}
		
		try{
			return (OrderedHashtable<Integer, Invoice>)getDataTable(osqlstr, params);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting the order list: ", ex);
		}
		return null;
	}
	
	public OrderedHashtable<Integer, OrderMembership> getOrderListByProductId(String prodId, Integer vendorId){
		try{
			return(doGetOrderListByProductId(prodId, vendorId));
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.getOrderList: ", ex);
			return null;
		}
	}
	
	/**
	 * Searches through OrderMembership and returns each matching membership's invoice; the
	 * fragment is matched against the order record's stored productId.
	 */
	private OrderedHashtable<Integer, OrderMembership> doGetOrderListByProductId(String prodId, Integer vendorId){
		List<Object> params = new Vector<Object>();
		String osqlstr = "select c.invoice from com.melnofen.webcas.ecomm.OrderMembership c";
		
		if(prodId != null){
			params.add("%"+ prodId + "%");
			osqlstr += " where c.orderRecord.productId like $1";
			if(vendorId != null){
				params.add(vendorId);
				osqlstr += " and c.orderRecord.vendor = $2";
			}
		} else if(vendorId != null){
			params.add(vendorId);
			osqlstr += " where c.orderRecord.vendor=$1";
		}
		
		try{
			return (OrderedHashtable<Integer, OrderMembership>)getDataTable(osqlstr, params);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting the order list: ", ex);
		}
		return null;
	}
	
	public OrderedHashtable<Integer, OrderMembership> getOrderListByProductName(String prodName, Integer vendorId){
		try{
			return(doGetOrderListByProductName(prodName, vendorId));
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.getOrderList: ", ex);
			return null;
		}
	}
	
	/**
	 * Works like the product id search but matches the order record's stored productName.
	 */
	private OrderedHashtable<Integer, OrderMembership> doGetOrderListByProductName(String prodName, Integer vendorId){
		List<Object> params = new Vector<Object>();
		String osqlstr = "select c.invoice from com.melnofen.webcas.ecomm.OrderMembership c";
		
		if(prodName != null){
			params.add("%"+ prodName + "%");
			osqlstr += " where c.orderRecord.productName like $1";
			if(vendorId != null){
				params.add(vendorId);
				osqlstr += " and c.orderRecord.vendor = $2";
			}
		} else if(vendorId != null){
			params.add(vendorId);
			osqlstr += " where c.orderRecord.vendor=$1";
		}
		
		try{
			return (OrderedHashtable<Integer, OrderMembership>)getDataTable(osqlstr, params);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting the order list: ", ex);
		}
		return null;
	}
	
	public OrderedHashtable<Integer, Invoice> getOrderListByUserId(Integer userId, Integer vendorId){
		try{
			return(doGetOrderListByUserId(userId, vendorId));
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.getOrderList: ", ex);
			return null;
		}
	}
	
	/**
	 * The user key is turned into text and matched as a fragment, so user 5 also matches users 15
	 * and 52.
	 */
	private OrderedHashtable<Integer, Invoice> doGetOrderListByUserId(Integer userId, Integer vendorId){
		List<Object> params = new Vector<Object>();
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Invoice c";
		
		if(userId != null){
			params.add("%"+ userId + "%");
			osqlstr += " where text(c.userPk) like $1";
			if(vendorId != null){
				params.add(vendorId);
				osqlstr += " and c.vendorPk=$2";
			}
		} else if(vendorId != null){
			params.add(vendorId);
			osqlstr += " where c.vendorPk=$1";
		}
		
		try{
			return (OrderedHashtable<Integer, Invoice>)getDataTable(osqlstr, params);
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting the order list: ", ex);
		}
		return null;
	}
	
	
	public OrderedHashtable<Integer, Invoice> getOrderListByVendorName(String vendorName){
		try{
			return(doGetOrderListByVendorName(vendorName));
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error in ProductManagerServerImpl.getOrderList: ", ex);
			return null;
		}
	}
	
	/**
	 * Works in two steps: first the vendors whose name contains the text are found, then their
	 * invoices are loaded with the vendor ids written into the query. When no vendor matches, the
	 * result is null.
	 */
	private OrderedHashtable<Integer, Invoice> doGetOrderListByVendorName(String vendorName){
		try{
			List<Object> vendorParam = new Vector<Object>();
			String vendorOsql = "select v from com.melnofen.webcas.ecomm.Vendor v where v.name like $1";
			vendorParam.add("%"+vendorName+"%");
			OrderedHashtable<Integer, Vendor> vendors = (OrderedHashtable<Integer, Vendor>)getDataTable(vendorOsql, vendorParam);

			String osqlParams = "";
			Vendor vendor;
			
			for (int i=0; i< vendors.size(); i++){
				vendor = vendors.getValueAt(i);
				if(i>0) osqlParams += ",";
				osqlParams += vendor.getId();				
			}
			String osqlstr = "select c from com.melnofen.webcas.ecomm.Invoice c";			
			// The ids are written into the query text, not bound. For example, one vendor with id
			// 3 gives "= 3", and vendors 3 and 7 give "in list(3,7)".
			if(vendors.size() > 0){
				if(vendors.size() == 1){
					osqlstr += " where c.vendorPk = " + osqlParams;
				} else {					
					osqlstr += " where c.vendorPk in list(" + osqlParams + ")";					
				}
			}else return null;	
			// An empty parameter vector is passed, since the ids are already part of the query
			// text.
			return (OrderedHashtable<Integer, Invoice>)getDataTable(osqlstr, new Vector());
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting the order list: ", ex);
		}
		return null;
	}
	
	public void removeOrderById(Integer orderId) throws RemoteException {
		doRemoveOrderById(orderId);
	}
	
	/**
	 * Deletes from two separate stores. The platform's transaction rows for the invoice go first
	 * through TransactionDbPersister, and a failure there stops the method before any Castor work.
	 * Then a single Castor transaction removes each membership with its order record and finally
	 * the invoice, committing once. If the Castor part fails, the transaction rows are already
	 * gone; both kinds of failure surface as a RemoteException.
	 */
	private void doRemoveOrderById(Integer orderId) throws RemoteException{
		
		if(orderId == null){
        	return;
        }		

		try{
		TransactionDbPersister persister = (TransactionDbPersister)TransactionDbPersister.Default.getInstance();
	    // The order id is wrapped as a platform Id of NULL_DATA_TYPE so the persister can delete
	    // the rows by invoice id.
	    persister.deleteByInvoiceId(Id.generateId(DataType.NULL_DATA_TYPE, orderId.intValue()));
		}catch(blackboard.persist.PersistenceException e1){
			LogServiceFactory.getInstance().logError("Error removing row from ecomm_transaction table, reason:", e1);
			throw new RemoteException("Error while removing order, reason :", e1);
		}
        
		Database db= null;
		QueryResults results = null;
		
        try{
        	try{
	            db = JDOUtil.getDefaultDB();	            
	            db.begin();
	            
				String osqlstr = "select m from com.melnofen.webcas.ecomm.OrderMembership m where invoice=$1";				 
				Query oql = db.getOQLQuery(osqlstr);
				oql.bind(orderId);
				results = oql.execute();
				
				OrderMembership orderMem;
				OrderRecord orderRecord;
				// Each membership is removed before its order record, and all of them before the
				// invoice they reference.
				while(results.hasMore()){
					orderMem = (OrderMembership)results.next();
					orderRecord = orderMem.getOrderRecord();
					db.remove(orderMem);
					db.remove(orderRecord);
				}			
				BasicEntity tmp_be = 
		            (BasicEntity)db.load(Class.forName("com.melnofen.webcas.ecomm.Invoice"), orderId);
		        if(tmp_be != null)
		        	db.remove(tmp_be);
		        
	            db.commit();
        	}finally{
        		if( null != db )
        			db.close();
        	}
        }catch(Exception ex){
        	LogServiceFactory.getInstance().logError("Error removing invoice", ex);
            throw new RemoteException("PersistenceException while removing invoice, reason :", ex);
        }
	}
	
	
	/**
	 * Service to return Product based on Product Name
	 * @param prodName
	 * @return
	 */
	 public BbProduct getProductByName(String prodName){
		return(doGetProductByName(prodName));
	}
	 
	/**
	 * Matches the name exactly; when several products share the name, the first row is returned,
	 * and a null name gives null without a query.
	 */
	private BbProduct doGetProductByName(String prodName){
		if(prodName == null){
			return null;
		}
		
		String osqlstr = "select c from com.melnofen.webcas.ecomm.BbProduct c where name=$1";
		BbProduct bbProduct= null;
		
		try{
			List<Object> params = new Vector<Object>();
			params.add(prodName);			
		    OrderedHashtable<Integer, BbProduct> prodList = (OrderedHashtable<Integer, BbProduct>)getDataTable(osqlstr, params);
		    if(prodList != null && prodList.size() > 0){
		    	bbProduct = prodList.getValueAt(0); 
		    }
		}catch(Exception ex){
			LogServiceFactory.getInstance().logError("Error getting Product by Name ", ex);
		}
		return bbProduct;
	} 
}
