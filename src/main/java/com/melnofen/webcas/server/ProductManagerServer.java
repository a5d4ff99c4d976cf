/*
 * Declares the remote operations that clients call on the product store: lookups, lists, adds,
 * updates and removals for products, product types, categories, product keys, invoices, order
 * records, vendors, fulfillment centers and inventory. Each method declares RemoteException, as
 * RMI requires of a Remote interface, so every caller has to handle a network or server failure.
 * Lists come back as OrderedHashtable values keyed by Integer. StartServer exports a
 * ProductManagerServerImpl and binds it under the name ProductManager, which is where clients
 * obtain the object that serves these calls.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.ecomm.BbProduct;
import com.melnofen.webcas.ecomm.BbProductKey;
import com.melnofen.webcas.ecomm.BbProductType;
import com.melnofen.webcas.ecomm.Category;
import com.melnofen.webcas.ecomm.FulfillmentCenter;
import com.melnofen.webcas.ecomm.Inventory;
import com.melnofen.webcas.ecomm.Invoice;
import com.melnofen.webcas.ecomm.OrderMembership;
import com.melnofen.webcas.ecomm.OrderRecord;
import com.melnofen.webcas.ecomm.ProductMembership;
import com.melnofen.webcas.ecomm.Vendor;
import com.melnofen.webcas.util.OrderedHashtable;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

/**
 * Extending the marker interface Remote is what lets RMI hand clients a stub for these methods;
 * arguments and results of non-remote types are marshalled by serialization, so each such type in
 * these signatures must be serializable for a call to succeed.
 */
public interface ProductManagerServer extends  Remote{
	
	/**
	 * Looks a product up by an Integer key, whereas getProductByProductId below takes a String, so
	 * the two are distinct lookups with different keys.
	 */
	public BbProduct getProductById(Integer product_id) throws RemoteException;
	
	
	public BbProduct getProductByProductId(String product_id)throws RemoteException;
	
	
	
	/**
	 * The result is the Boolean wrapper, so a null result would throw a NullPointerException if
	 * unboxed to boolean; the same holds for isExistingCategory.
	 */
	public Boolean isExistingProduct(BbProduct product)throws RemoteException;
	
	
	public Boolean isExistingCategory(Category category)throws RemoteException;
	
	
	
	
	public OrderedHashtable<Integer,BbProduct> getProductList(Integer category_id)throws RemoteException;
	
	
		
	/**
	 * getProductListForVendor and getProductListByVendor both take only a vendor_id, and their
	 * signatures alone do not tell them apart.
	 */
	public OrderedHashtable<Integer,BbProduct> getProductListForVendor(Integer vendor_id)throws RemoteException;
	
	
	
	public OrderedHashtable<Integer,BbProduct> loadProductWithNoCategory(Integer vendor_id)throws RemoteException;
	
	public OrderedHashtable<Integer, BbProduct> getAvailableProductList(Integer category_id)throws RemoteException;
	
	
	
	/**
	 * Like loadProductTableByFilter, this search returns ProductMembership values rather than
	 * BbProduct, so its callers handle a different value type from the neighbouring list calls.
	 */
	public OrderedHashtable<Integer,ProductMembership> getAvailableProductListByName(String search_text, Integer category_id)throws RemoteException;
		
		
		
	/**
	 * getProductListByName and getProductListByPrice take the same category_id as getProductList;
	 * the client chooses between them by the method it calls, not by an argument.
	 */
	public OrderedHashtable<Integer,BbProduct> getProductListByName(Integer category_id)throws RemoteException;
	public OrderedHashtable<Integer,BbProduct> getProductListByPrice(Integer category_id)throws RemoteException;
	public OrderedHashtable<Integer,BbProduct> getProductListByVendor(Integer vendor_id)throws RemoteException;
	
	
	

	public OrderedHashtable<Integer, BbProduct> getProductListByDomain(Integer domain_id)throws RemoteException;
	
	
	public OrderedHashtable<Integer, BbProduct> getProductListByFfCenter(Integer ffcenter_id)throws RemoteException;
	
	
	
	
	
	
	public OrderedHashtable<Integer,BbProductType> getProductTypeListByDomain(Integer domain_id)throws RemoteException;
	
		
		
	public BbProductType getProductTypeById(Integer type_id)throws RemoteException;
	

	public BbProductType getProductTypeByProductTypeId(String type_id)throws RemoteException;
	
	
	
	public BbProductType getProductTypeByName(String type_name)throws RemoteException;
	
	
	public OrderedHashtable<Integer,BbProduct> getSpecialItems(Integer domain_id)throws RemoteException;
	/**
	 * getSpecialItems is overloaded on Integer and Category; the version called is chosen at
	 * compile time by the argument's static type, and a bare null argument is ambiguous between
	 * the two and will not compile.
	 */
	public OrderedHashtable<Integer,BbProduct> getSpecialItems(Category current_category)throws RemoteException;
	

	public OrderedHashtable<Integer,BbProduct>  getNonSpecialItems(Category current_category)throws RemoteException;
	public OrderedHashtable<Integer,BbProduct>  getOrphanedProductTable(Integer domain_id)throws RemoteException;
	
	
	public OrderedHashtable<Integer, ProductMembership> loadProductTableByFilter( Integer category_id ,Integer vendor_id)throws RemoteException;
		
	public OrderedHashtable<Integer,BbProduct> loadProductTableSearchByName( String name, Integer vendor_id)throws RemoteException;
		
	public OrderedHashtable<Integer,BbProduct> loadProductTableSearchById( String id, Integer vendor_id )throws RemoteException;
		
		
		
	public BbProduct addNewProduct(BbProduct product)throws RemoteException;
	

	public BbProductType  addNewProductType(BbProductType pt)throws RemoteException;


	public Category addNewCategory(Category category)throws RemoteException;
	

	public BbProductKey addNewProductKey(BbProductKey key)throws RemoteException;

	public void updateProduct(BbProduct product)throws RemoteException;

	public void updateVendor(Vendor vendor)throws RemoteException;

		
	public void updateCategory(Category cat)throws RemoteException;
	

	public void updateProductKey(BbProductKey bpk)throws RemoteException;

	/**
	 * The user is passed here as an Integer userPk, whereas getProductKeyTable takes user_id as a
	 * String, so each call needs its own form of the user identifier.
	 */
	public BbProductKey getAvailableProductKey(Integer userPk, Integer prod_id)throws RemoteException;

	///////////////////////////////////////////////////////////////////////////////////////////////
	/// Categories and product holder functions
	///////////////////////////////////////////////////////            
	public OrderedHashtable<Integer,Category> getChildCategories(Integer category_id)throws RemoteException;
	/**
	 * Items are typed only as BasicEntity, so a caller must test each value's runtime type before
	 * casting it to a more specific class.
	 */
	public OrderedHashtable<Integer,BasicEntity> getCategoryItems(Integer category_id)throws RemoteException;
	//////////////////////////////////////////////
	////////Single category operations
	public Category getRootCategory()throws RemoteException;
	public Category getCategoryObjectById(Integer category_id)throws RemoteException;
	public OrderedHashtable<Integer,Category> getCategoryTable()throws RemoteException;    
	/**
	 * Values are typed only as Serializable, so the table can hold objects of any serializable
	 * type and each must be checked before it is cast.
	 */
	public OrderedHashtable<Integer,Serializable> getCategoryHierarchyTable()throws RemoteException;    
	public Category getCategoryById(Integer id)throws RemoteException;
	public OrderedHashtable<Integer,Category> getOrderedCategoryList()throws RemoteException;
	public Category getCategoryByNameForErrorCheck(String name)throws RemoteException;

	public void removeReviveProduct(Integer id, Boolean delete_product)throws RemoteException;
	/**
	 * Same overload rule as getSpecialItems: a bare null first argument is ambiguous between the
	 * Integer and OrderedHashtable versions and will not compile.
	 */
	public void removeReviveProduct(OrderedHashtable<Integer,Integer> list, Boolean delete_product)throws RemoteException;
	public void removeProductById(Integer id)throws RemoteException;


	public Invoice addNewInvoice(Invoice invoice)throws RemoteException;
	
	
	public Invoice getInvoiceById(Integer id)throws RemoteException;
	public Invoice getInvoiceByOrderRecordId(Integer id)throws RemoteException;
	public void updateInvoice(Invoice invoice)throws RemoteException;
	public void removeCategory(Integer id)throws RemoteException; 
	public OrderedHashtable<Integer, BbProduct> searchProductTable(String type, String keyword, Integer domain_id) throws RemoteException;
	

	public OrderedHashtable<Integer,BbProductKey> getProductKeyTable(String user_id, Integer prod_id, Boolean isAll)throws RemoteException;
	
	/**
	 * The list itself is serialized to reach the server, so the List implementation passed must be
	 * serializable.
	 */
	public void setProductKeyTable(List<BbProductKey> keyList)throws RemoteException; 

	public void updateOrderRecord(OrderRecord orderRecord)throws RemoteException;
	public OrderRecord getOrderRecordById( Integer id)throws RemoteException;
	
	
	
	public OrderedHashtable<Integer,Vendor> getCurrentVendorList(Integer domain_id)throws RemoteException;

	public OrderedHashtable<Integer,Vendor> getDeletedVendorList(Integer domain_id)throws RemoteException;

	public OrderedHashtable<Integer,Vendor> getAllVendorList()throws RemoteException;
	
	public Vendor addVendor(Vendor vendor)throws RemoteException;
	public void removeVendorById(Integer id)throws RemoteException;

	public Vendor getVendorById(Integer id)throws RemoteException;

	public List<Vendor> getVendorByUserId(Integer id)throws RemoteException;

	public Vendor getVendorByVendorName(String vendor_name)throws RemoteException;


	public OrderedHashtable<Integer, Invoice> getOrderList(Date start, Date end)throws RemoteException;
	/**
	 * getOrderList has three overloads (a date range, a date range with fulfilled_status_only, and
	 * a status String with dates and vendor_id); the argument count and types pick which remote
	 * method runs.
	 */
	public OrderedHashtable<Integer, Invoice> getOrderList(Date start, Date end, Boolean fulfilled_status_only)throws RemoteException;
	
	
	
	public OrderedHashtable<Integer, OrderRecord> getOrderRecordListByVendor(Integer vendor_id, Date start, Date end)throws RemoteException;
	
	
	public OrderedHashtable<Integer, OrderRecord> getOrderRecordListByFfcenter(Integer ffcenter_id, Date start, Date end)throws RemoteException;
	
	
	public OrderedHashtable<Integer, FulfillmentCenter> getFulfillmentCenterList(Integer domain_id)throws RemoteException;
	
	
	public OrderedHashtable<Integer, Vendor> getVendorFulfillmentCenterList(Integer fulfill_ctr_id)throws RemoteException;
	
	
	
	public FulfillmentCenter addFulfillmentCenter(FulfillmentCenter ff)throws RemoteException;
	
	public void removeFulfillmentCenterById(Integer fulfillment_center_id)throws RemoteException;
	
	public FulfillmentCenter getFulfillmentCenterById(Integer id)throws RemoteException;



	public Inventory getInventoryByProductId(Integer product_id)throws RemoteException;
	
	public Inventory addInventory(Inventory inv)throws RemoteException;
	
	public void removeInventoryById(Integer id)throws RemoteException;
	
	
	
	////Search functions
	
	
	
	public OrderedHashtable<Integer, Invoice> getOrderList(String status, Date start, Date end, Integer vendor_id)throws RemoteException;
	
	
	public OrderedHashtable<Integer, Invoice> getOrderListByAuthCode(String auth_code, Integer vendor_id)throws RemoteException;
	public OrderedHashtable<Integer, Invoice> getOrderListByOrderNum(String order_num, Integer vendor_id)throws RemoteException;
	/**
	 * Searches by product id or product name return OrderMembership values, while the other order
	 * searches return Invoice, so the result types of the two groups differ.
	 */
	public OrderedHashtable<Integer, OrderMembership> getOrderListByProductId(String product_id, Integer vendor_id)throws RemoteException;
	public OrderedHashtable<Integer, OrderMembership> getOrderListByProductName(String product_name, Integer vendor_id)throws RemoteException;
	public OrderedHashtable<Integer, Invoice> getOrderListByUserId(Integer user_id, Integer vendor_id)throws RemoteException;
	public OrderedHashtable<Integer, Invoice> getOrderListByVendorName(String vendor_name)throws RemoteException;
	

	public void removeOrderById(Integer order_id)throws RemoteException;
	
	
	/**
	 * Takes the nested Invoice.Status type, whereas the getOrderList search that filters by status
	 * takes it as a String.
	 */
	public void updateInvoiceStatus(Integer order_id, Invoice.Status status)throws RemoteException;

	public BbProduct getProductByName(String productName)throws RemoteException;
	
	
	 
	 public OrderedHashtable<Integer, Invoice> getOrderListByPreAuthId(String pre_auth_id, Integer vendor_id)throws RemoteException; 
	 
	 
	 public OrderedHashtable<Integer,Category> getAvailableChildCategories(Integer category_id)throws RemoteException;







}
