/*
 * Gives the web tier one entry point for products, categories, vendors, invoices, orders, product
 * keys, inventory and card payments, almost all of it forwarded to a single ProductManagerServer
 * shared by every instance. The first construction that succeeds chooses that server from
 * configuration: an RMI stub looked up on a named host, or a local ProductManagerServerImpl. Most
 * methods make one server call, log any exception and return null or false, so callers must treat
 * null as "failed or not found". Some work is done here instead: gathering special items over
 * child categories, catalog import and export through XPUtil, card transactions through
 * ClearCommerce44ProcessSale with the bean from OLCOMetaStoreManager, and per-domain lists kept in
 * RepositoryManager under folder names built from the domain id.
 */
package com.melnofen.webcas.ecomm;

import blackboard.data.user.User;
import blackboard.ecomm.config.ClearCommerce44ConfigurationBean;
import blackboard.ecomm.transaction.CardDeclinedException;
import blackboard.ecomm.transaction.CreditCardInfo;
import blackboard.persist.PkId;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManagerFactory;
import blackboard.platform.log.LogServiceFactory;
import blackboard.util.StringUtil;

import com.melnofen.ecomm.BasicData;
import com.melnofen.ecomm.common.OLCOMetaStoreManager;
import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.server.ProductManagerServer;
import com.melnofen.webcas.server.ProductManagerServerImpl;
import com.melnofen.webcas.util.BbMarketConstants;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;
import com.melnofen.webcas.util.RepositoryManager;
import com.melnofen.webcas.util.SendMailManager;
import com.melnofen.webcas.util.XPUtil;

import java.io.Serializable;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

/**
 * Handles the product and category operations
 */

public class ProductManager implements BbMarketConstants {
    /**
     * The resource BbResourceBundle class
     */
    private BbResourceBundle myBundle = null;
    /**
     * The product manager server, either remote (RMI) or local
     */

    private static ProductManagerServer prodmgr = null;

    /**
     * The constructor for the ProductManager class
     */
    public ProductManager() {
        // The bundle is loaded again for every instance, and this class reads it only for
        // exception and decline messages in the import and payment paths.
        myBundle = BundleManagerFactory.getInstance().getBundle("bbmarket");
        // prodmgr is static, so only the first construction that assigns it picks the server, and
        // later instances reuse it; while it is still null, every new instance tries again.
        if (prodmgr == null) {
            try {
                String status = PropertiesManager.getInstance().getProperty("rmi.status");
                // A missing property or any value other than "on", with case ignored, falls
                // through to the local implementation.
                if (status != null && status.equalsIgnoreCase("on")) {
                    prodmgr = (ProductManagerServer)
                            Naming.lookup("rmi://" + PropertiesManager.getInstance().getProperty("rmi.server")
                                    + "/ProductManager");
                } else {
                    prodmgr = new ProductManagerServerImpl();
                }
            } catch (Exception e) {
                // Nothing is assigned on failure, so later delegating calls throw
                // NullPointerException inside their own try blocks and return null or false.
                // updateInvoice is the exception: it has no try and throws to its caller.
                LogServiceFactory.getInstance().logError("Error : can not start the product manager : ", e);
            }
        }
    }

    /**
     * @return PrductManager
     */
    public static ProductManager getInstance() {
        // Each call builds a fresh instance, which costs a bundle lookup but no new server once
        // prodmgr is set. Callers may therefore use this and the public constructor
        // interchangeably.
        return new ProductManager();
    }

    /**
     * @param id
     * @return BbProduct
     */
    public BbProduct getProductById(final Integer id) {
        try {
            // This is the pattern of most methods below: forward the call, log any exception and
            // fall through to null, so a missing product and a failed call look the same to the
            // caller.
            return prodmgr.getProductById(id);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getProductById(): ", e);
        }
        return null;
    }

    /**
     * @param prodId
     * @return BbProduct
     */
    public BbProduct getProductByProductId(final String prodId) {
        try {
            // Looks a product up by its string product id, unlike getProductById, which takes the
            // numeric Integer id.
            return prodmgr.getProductByProductId(prodId);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getProductById(): ", e);
        }
        return null;
    }

    /**
     * @param catId
     * @param vendorId
     * @return OrderedHashtable<Integer, ProductMembership>
     */
    public OrderedHashtable<Integer, ProductMembership> loadProductTableByFilter(Integer catId, Integer vendorId) {
        try {
            // Both filters are passed through unchanged, and the server decides how a null
            // category or vendor id is treated.
            return prodmgr.loadProductTableByFilter(catId, vendorId);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.loadProductTableByFilter(): ", e);
        }
        return null;
    }

    /**
     * @param prod
     * @return Boolean
     */
    public boolean isExistingProduct(final BbProduct prod) {
        try {
            // A failed call also returns false, so false means only "not known to exist", not
            // "confirmed absent".
            return prodmgr.isExistingProduct(prod);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.isExistingProduct(): ", e);
        }
        return false;
    }

    /**
     * @param cat
     * @return Boolean
     */
    public boolean isExistingCategory(final Category cat) {
        try {
            // As with isExistingProduct, an exception is reported as false rather than thrown.
            return prodmgr.isExistingCategory(cat);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.isExistingCategory(): ", e);
        }
        return false;
    }

    /**
     * @return OrderedHashtable<Integer, BbProduct>
     */
    public OrderedHashtable<Integer, BbProduct> getAvailableProductList() {
        // The no-argument form passes -1 to the Integer overload below; whatever the server does
        // with that id is what this method returns.
        return getAvailableProductList(-1);
    }

    /**
     * @param searchString
     * @return OrderedHashtable<Integer, ProductMembership>
     */
    public OrderedHashtable<Integer, ProductMembership> getAvailableProductListByName(String searchString) {
        // Forwards with -1 as the category id, the same way the no-argument
        // getAvailableProductList does.
        return getAvailableProductListByName(searchString, -1);
    }

    /**
     * @param searchString
     * @param cat_id
     * @return OrderedHashtable<Integer, ProductMembership>
     */
    public OrderedHashtable<Integer, ProductMembership>
    getAvailableProductListByName(String searchString, final Integer cat_id) {
        try {
            // The search string and category id reach the server unchanged; no trimming or
            // empty-string handling is done here.
            return prodmgr.getAvailableProductListByName(searchString, cat_id);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getAvailableProductListByName(): ",
                    e);
        }
        return null;
    }

    /**
     * @param cat_id
     * @return OrderedHashtable<Integer, BbProduct>
     */
    public OrderedHashtable<Integer, BbProduct> getAvailableProductList(final Integer cat_id) {
        try {
            return prodmgr.getAvailableProductList(cat_id);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getAvailableProductList(): ", e);
        }
        return null;
    }

    /**
     * @return OrderedHashtable<Integer, BbProduct>
     */
    public OrderedHashtable<Integer, BbProduct> getProductList() {
        // Forwards -1 to getProductList(Integer), matching the other no-argument list methods.
        return getProductList(-1);
    }

    /**
     * @param vendorId
     * @return OrderedHashtable<Integer, BbProduct>
     */
    public OrderedHashtable<Integer, BbProduct> getProductListForVendor(final Integer vendorId) {
        try {
            // Vendor-scoped list; the export path uses getProductListByVendor instead, a separate
            // server call.
            return prodmgr.getProductListForVendor(vendorId);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getProductListForVendor(): ", e);
        }
        return null;
    }

    /**
     * @param vendorId
     * @return OrderedHashtable<Integer, BbProduct>
     */
    public OrderedHashtable<Integer, BbProduct> loadProductWithNoCategory(final Integer vendorId) {
        try {
            // Returns the vendor's products that belong to no category, or null if the call fails.
            return prodmgr.loadProductWithNoCategory(vendorId);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.loadProductWithNoCategory(): ", e);
        }
        return null;
    }

    /**
     * @param cat_id
     * @return OrderedHashtable<Integer, BbProduct>
     */
    public OrderedHashtable<Integer, BbProduct> getProductList(final Integer cat_id) {
        try {
            return prodmgr.getProductList(cat_id);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getProductList(): ", e);
        }
        return null;
    }

    /**
     * @param searchText
     * @param vendorId
     * @return OrderedHashtable<Integer, BbProduct>
     */
    public OrderedHashtable<Integer, BbProduct> loadProductTableSearchById(String searchText, Integer vendorId) {

        try {
            // This search and loadProductTableSearchByName differ only in the server method they
            // call: one matches by id text, the other by name.
            return prodmgr.loadProductTableSearchById(searchText, vendorId);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.loadProductTableBySearch(): ", e);
        }

        return null;
    }

    /**
     * @param searchText
     * @param vendorId
     * @return OrderedHashtable<Integer, BbProduct>
     */
    public OrderedHashtable<Integer, BbProduct> loadProductTableSearchByName(String searchText, Integer vendorId) {

        try {
            // Same arguments as the id search above, routed to the name search on the server.
            return prodmgr.loadProductTableSearchByName(searchText, vendorId);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.loadProductTableBySearch(): ", e);
        }

        return null;
    }

    /**
     * @param cat_id
     * @return OrderedHashtable<Integer, BbProduct>
     */
    public OrderedHashtable<Integer, BbProduct> getProductListByName(final Integer cat_id) {
        try {
            // Same category argument as getProductList, but a server method that returns the
            // products ordered by name.
            return prodmgr.getProductListByName(cat_id);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getProductListByName(): ", e);
        }
        return null;
    }

    /**
     * @param cat_id
     * @return OrderedHashtable<Integer, BbProduct>
     */
    public OrderedHashtable<Integer, BbProduct> getProductListByPrice(final Integer cat_id) {
        try {
            // The price-ordered variant of the same category listing.
            return prodmgr.getProductListByPrice(cat_id);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getProductListByPrice(): ", e);
        }
        return null;
    }

    /**
     * @param domain_id
     * @return OrderedHashtable<Integer, BbProduct>
     */
    @Deprecated
    public OrderedHashtable<Integer, BbProduct> getProductListByDomain(final Integer domain_id) {
        try {
            // _exportProductCatalog reads the product section from this method when no vendor id
            // is given.
            return prodmgr.getProductListByDomain(domain_id);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getProductList(): ", e);
        }
        return null;
    }

    /**
     * @param domain_id
     * @return OrderedHashtable<Integer, BbProductType>
     */
    @Deprecated
    public OrderedHashtable<Integer, BbProductType> getProductTypeListByDomain(final Integer domain_id) {
        try {
            // _exportProductCatalog uses this for the product-type section of a catalog.
            return prodmgr.getProductTypeListByDomain(domain_id);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getProductTypeList(): ", e);
        }
        return null;
    }

    /**
     * @param id
     * @return BbProductType
     */
    public BbProductType getProductTypeById(final Integer id) {
        try {
            return prodmgr.getProductTypeById(id);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getProductTypeByID(): ", e);
        }
        return null;
    }

    /**
     * @param prod_type_id
     * @return BbProductType
     */
    public BbProductType getProductTypeByProductTypeId(final String prod_type_id) {
        try {
            // Looks a type up by its string type id; getProductTypeById above takes the numeric
            // id.
            return prodmgr.getProductTypeByProductTypeId(prod_type_id);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getProductTypeByProductTypeID(): ", e);
        }
        return null;
    }

    /**
     * @param productTypeName
     * @return BbProductType
     */
    public BbProductType getProductTypeByName(String productTypeName) {
        try {
            return prodmgr.getProductTypeByName(productTypeName);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getProductTypeByName(): ", e);
        }
        return null;
    }

    /**
     * @param vendor_id
     * @return OrderedHashtable<Integer, BbProduct>
     */
    public OrderedHashtable<Integer, BbProduct> getProductListByVendor(final Integer vendor_id) {
        try {
            // _exportProductCatalog uses this for the product section when a vendor id is given.
            return prodmgr.getProductListByVendor(vendor_id);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getProductListByVendor(): ", e);
        }
        return null;
    }

    /**
     * @param ff_id
     * @return OrderedHashtable<Integer, BbProduct>
     */
    @Deprecated
    public OrderedHashtable<Integer, BbProduct> getProductListByFfCenter(final Integer ff_id) {
        try {
            return prodmgr.getProductListByFfCenter(ff_id);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getProductListByFfCenter(): ", e);
        }
        return null;
    }

    /**
     * @param domain
     * @return OrderedHashtable<Integer, BbProduct>
     */
    public OrderedHashtable<Integer, BbProduct> getSpecialItems(final Integer domain) {
        try {
            // This overload takes a domain id and goes straight to the server; the Category
            // overloads below go through _getSpecialItems.
            return prodmgr.getSpecialItems(domain);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getSpecialItems(): ", e);
        }
        return null;
    }

    /**
     * @param cat
     * @return OrderedHashtable<Integer, BbProduct>
     */
    public OrderedHashtable<Integer, BbProduct> getNonSpecialItems(final Category cat) {
        try {
            return prodmgr.getNonSpecialItems(cat);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getNonSpecialItems(Category cat): ",
                    e);
        }
        return null;
    }

    /**
     * @param cat
     * @return OrderedHashtable<Integer, BbProduct>
     */
    public OrderedHashtable<Integer, BbProduct> getSpecialItems(final Category cat) {
        try {
            // includeChildren is false here, so this is one server call for just this category.
            return _getSpecialItems(cat, false);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getSpecialItems(Category cat): ", e);
        }
        return null;
    }

    /**
     * @param cat
     * @param includeChildren
     * @return OrderedHashtable<Integer, BbProduct>
     */
    public OrderedHashtable<Integer, BbProduct> getSpecialItems(final Category cat, boolean includeChildren) {
        try {
            // Exceptions from the recursion, such as a null cat when includeChildren is true, are
            // logged here and turned into null.
            return _getSpecialItems(cat, includeChildren);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getSpecialItems(Category cat): ", e);
        }
        return null;
    }

    /**
     * @param cat
     * @param includeChildren
     * @return OrderedHashtable<Integer, BbProduct>
     * @throws Exception
     */
    private OrderedHashtable<Integer, BbProduct> _getSpecialItems(final Category cat, boolean includeChildren)
            throws Exception {
        // result starts empty, so the includeChildren branch returns an empty table rather than
        // null when no category yields items.
        OrderedHashtable<Integer, BbProduct> result = new OrderedHashtable<Integer, BbProduct>();
        OrderedHashtable<Integer, BbProduct> tmp = null;
        if (includeChildren) {
            // With children requested, items come only from categories that have no children. For
            // root R with leaf A and child B holding leaves B1 and B2, the result is A's items,
            // then B1's, then B2's; R and B are not queried themselves.
            OrderedHashtable<Integer, Category> child_cats = getChildCategories(cat.getId());
            // A null table, which getChildCategories also returns when the call fails, is treated
            // the same as having no children.
            if (child_cats == null || child_cats.size() == 0) {
                // A leaf is handled by the non-recursive branch, which asks the server for this
                // category's special items.
                tmp = _getSpecialItems(cat, false);
                if (tmp != null) {
                    result.append(tmp);
                }
            } else {
                // Children are walked depth-first in the order the child table holds them, and
                // their items are appended in that order.
                for (int i = 0; i < child_cats.size(); i++) {
                    Category tmpcat = child_cats.getValueAt(i);
                    if (tmpcat != null) {
                        // Passing true keeps the recursion going, so grandchildren are expanded
                        // and a category with children is never queried itself.
                        tmp = _getSpecialItems(tmpcat, true);
                        if (tmp != null) {
                            result.append(tmp);
                        }
                    }
                }
            }
        } else {
            // This branch replaces the empty table with the server's result, which may be null;
            // recursive callers skip a null rather than appending it.
            result = prodmgr.getSpecialItems(cat);
        }
        return result;
    }

    /**
     * @param prod
     * @return BbProduct
     */
    public BbProduct addNewProduct(final BbProduct prod) {
        try {
            // Null on failure; ImportProductCatalog counts on this null to mark an entry as not
            // added.
            return prodmgr.addNewProduct(prod);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.addNewProduct(): ", e);
        }
        return null;
    }

    /**
     * @param prod_type
     * @return BbProductType
     */
    public BbProductType addNewProductType(final BbProductType prod_type) {
        try {
            return prodmgr.addNewProductType(prod_type);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.addNewProductType(): ", e);
        }
        return null;
    }

    /**
     * @param prod_key
     * @return BbProductKey
     */
    public BbProductKey addNewProductKey(final BbProductKey prod_key) {
        try {
            // Returns the key as the server stored it, or null on failure.
            return prodmgr.addNewProductKey(prod_key);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.addNewProductKey(): ", e);
        }
        return null;
    }

    /**
     * @param prod_key
     */
    public void updateProductKey(final BbProductKey prod_key) {
        try {
            prodmgr.updateProductKey(prod_key);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.updateProductKey(): ", e);
        }
    }

    /**
     * Marks the product as removed
     *
     * @param prod_id
     */
    public void removeProduct(final Integer prod_id) {
        try {
            // Passes TRUE to removeReviveProduct; reviveProduct passes FALSE to the same server
            // method, so the two calls undo each other.
            prodmgr.removeReviveProduct(prod_id, Boolean.TRUE);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.removeProduct(): ", e);
        }
    }

    /**
     * Removes the product by product Id
     *
     * @param prodId
     */
    public void removeProductById(final Integer prodId) {
        try {
            // A different server method from removeReviveProduct, and the only single-product
            // removal here not paired with a revive call.
            prodmgr.removeProductById(prodId);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.removeProductById(): ", e);
        }
    }

    /**
     * @param prod_list
     */
    public void removeListProducts(final OrderedHashtable<Integer, Integer> prod_list) {
        try {
            // The whole table goes to the server in one call, with the same TRUE flag as
            // removeProduct.
            prodmgr.removeReviveProduct(prod_list, Boolean.TRUE);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.removeListProducts(): ", e);
        }
    }

    /**
     * @param prod_id
     */
    public void reviveProduct(final Integer prod_id) {
        try {
            // FALSE is the counterpart of the TRUE passed by removeProduct and removeListProducts.
            prodmgr.removeReviveProduct(prod_id, Boolean.FALSE);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.reviveProduct(): ", e);
        }
    }

    /**
     * Removes the category
     *
     * @param cat_id
     */
    public void removeCategory(final Integer cat_id) {
        try {
            prodmgr.removeCategory(cat_id);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.removeProduct(): ", e);
        }
    }

    /**
     * @param cat
     * @return Category
     */
    public Category addNewCategory(final Category cat) {
        try {
            // Returns the category as the server stored it, or null on failure, so check for null
            // before reading it.
            return prodmgr.addNewCategory(cat);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.isExistingCategory(): ", e);
        }
        return null;
    }

    /**
     * @param prod
     */
    public void updateProduct(final BbProduct prod) {
        try {
            prodmgr.updateProduct(prod);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.updateProduct: ", e);
        }
    }

    /**
     * @param vendor
     */
    public void updateVendor(final Vendor vendor) {
        try {
            prodmgr.updateVendor(vendor);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.updateVendor: ", e);
        }
    }

    /**
     * @param cat
     */
    public void updateCategory(final Category cat) {
        try {
            prodmgr.updateCategory(cat);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.updateCategory(): ", e);
        }
    }

    /**
     * @return Category
     */
    public Category getRootCategory() {
        try {
            // The root category is the usual starting id for getChildCategories and
            // getAvailableChildCategories.
            return prodmgr.getRootCategory();
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getParentCategory(): ", e);
        }
        return null;
    }

    /**
     * @param name
     * @return Category
     */
    public Category getCategoryByNameForErrorCheck(final String name) {
        try {
            return prodmgr.getCategoryByNameForErrorCheck(name);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getCategoryByNameForErrorCheck(): ",
                    e);
        }
        return null;
    }

    /**
     * @return Category
     */
    public Category getCategoryObjectById() {
        try {
            // Despite the method's name, no id is taken; this makes the same server call as
            // getRootCategory and returns the root.
            return prodmgr.getRootCategory();
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getCategoryObjectById(): ", e);
        }
        return null;
    }

    /**
     * @param rootId
     * @return OrderedHashtable<Integer, Category>
     */
    public OrderedHashtable<Integer, Category> getAvailableChildCategories(final Integer rootId) {
        try {
            // The server's "available" child listing; _getSpecialItems uses getChildCategories
            // instead.
            return prodmgr.getAvailableChildCategories(rootId);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getAvailableChildCategories: ", e);
        }
        return null;
    }

    /**
     * @param rootId
     * @return OrderedHashtable<Integer, Category>
     */
    public OrderedHashtable<Integer, Category> getChildCategories(final Integer rootId) {
        try {
            // _getSpecialItems expands categories through this call, and it reads a null result as
            // "no children".
            return prodmgr.getChildCategories(rootId);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getChildCategories: ", e);
        }
        return null;
    }

    /**
     * @return OrderedHashtable<Integer, Category>
     */
    public OrderedHashtable<Integer, Category> getCategoryTable() {
        try {
            // Takes no domain, so _exportProductCatalog exports every category it returns,
            // whatever domain it was asked for.
            return prodmgr.getCategoryTable();
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getCategoryTable: ", e);
        }
        return null;
    }

    /**
     * @return OrderedHashtable<Integer, Serializable>
     */
    public OrderedHashtable<Integer, Serializable> getCategoryHierarchyTable() {
        try {
            return prodmgr.getCategoryHierarchyTable();
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getCategoryHierarchyTable: ", e);
        }
        return null;
    }

    /**
     * @param cid
     * @return OrderedHashtable<Integer, BasicEntity>
     */
    public OrderedHashtable<Integer, BasicEntity> getCategoryItems(final Integer cid) {
        try {
            // Errors here are logged through LogWriter rather than the log service used by most
            // methods.
            return prodmgr.getCategoryItems(cid);

        } catch (Exception e) {
            LogWriter.logError("Error in ProductManager.getCategoryById:", e);
        }
        return null;
    }

    /**
     * @param cid
     * @return Category
     */
    public Category getCategoryById(final Integer cid) {
        try {
            return prodmgr.getCategoryById(cid);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getCategoryById: ", e);
        }
        return null;
    }

    /**
     * @return OrderedHashtable<Integer, Category>
     */
    public OrderedHashtable<Integer, Category> getOrderedCategoryList() {
        try {
            return prodmgr.getOrderedCategoryList();
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getOrderedCategoryList: ", e);
        }
        return null;
    }

    /**
     * @param inv
     * @return
     */
    public Invoice addNewInvoice(Invoice inv) {
        try {
            // Billing info is logged before and after the call so the two states can be compared
            // in debug output.
            LogServiceFactory.getInstance().logDebug(
                    " Before send through RMI billing " + inv.getBillingInfo());

            // inv is replaced by the server's returned invoice, so callers should use the return
            // value, not the object they passed in.
            inv = prodmgr.addNewInvoice(inv);
            // A null result from the server makes this line throw, which the catch turns into a
            // null return like any other failure.
            LogServiceFactory.getInstance().logDebug(" After RMI " + inv.getBillingInfo());
            return inv;

        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.addNewInvoice(): ", e);
        }
        return null;
    }

    /**
     * @param id
     * @return
     */
    public Invoice getInvoiceById(final Integer id) {
        try {
            return prodmgr.getInvoiceById(id);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getInvoiceById(): ", e);
        }
        return null;
    }

    /**
     * @param id
     * @return
     */
    public Invoice getInvoiceByOrderRecordId(final Integer id) {
        try {
            return prodmgr.getInvoiceByOrderRecordId(id);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getInvoiceByOrderId(): ", e);
        }
        return null;
    }

    /**
     * @param inv
     * @throws RemoteException
     */
    public void updateInvoice(Invoice inv) throws RemoteException {
        // There is no try here: a RemoteException, or a NullPointerException when no server was
        // set up, reaches the caller.
        prodmgr.updateInvoice(inv);
    }

    /**
     * Update the Invoice status
     *
     * @param status Invoice Status
     */
    public void updateInvoiceStatus(final Integer invoiceId, final Invoice.Status status) {
        try {
            // Failures are only logged, so the caller cannot tell whether the status changed.
            prodmgr.updateInvoiceStatus(invoiceId, status);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.updateInvoiceStatus: ", e);
        }
    }

    /**
     * send an invoice to the admin center email.
     *
     * @param inv_id
     * @param to
     * @param from
     * @throws Exception
     */
    public void SendInvoice(final Integer inv_id, final String to, final String from) throws Exception {

        /* Build the message body. */
        String message = "An order is waiting to be processed\n";
        // For inv_id 42 the body ends with "The Invoice ID is 42". Nothing else from the invoice
        // is read.
        message += "Please logon to the store admin site to process the order.\n";
        message += "The Invoice ID is " + inv_id;
        /* Send it to the administrator */
        SendMailManager.sendMailTo(to, from, message);
    }

    /**
     * @param vid
     * @param start
     * @param end
     * @return OrderedHashtable<Integer, OrderRecord>
     * @throws Exception
     */
    public OrderedHashtable<Integer, OrderRecord>
    getOrderRecordListByVendor(final Integer vid, final java.util.Date start, final java.util.Date end)
            throws Exception {
        try {
            // Server exceptions are caught here, so the throws clause is not triggered by a failed
            // lookup; callers get null.
            return prodmgr.getOrderRecordListByVendor(vid, start, end);
        } catch (java.lang.Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getOrderListByVendor: ", e);
        }
        return null;
    }

    /**
     * @param fid
     * @param start
     * @param end
     * @return OrderedHashtable<Integer, OrderRecord>
     * @throws Exception
     */
    @Deprecated
    public OrderedHashtable<Integer, OrderRecord>
    getOrderRecordListByFfcenter(final Integer fid, final java.util.Date start, final java.util.Date end)
            throws Exception {
        try {
            // Same catch-and-null handling as getOrderRecordListByVendor, keyed by fid instead of
            // a vendor id.
            return prodmgr.getOrderRecordListByFfcenter(fid, start, end);
        } catch (java.lang.Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getOrderListByFfcenter: ", e);
        }
        return null;
    }

    /**
     * @param type
     * @param keyword
     * @param domain
     * @return OrderedHashtable<Integer, BbProduct>
     */
    public OrderedHashtable<Integer, BbProduct> searchProductTable(String type, String keyword, Integer domain) {
        try {
            // type, keyword and domain are passed through unchecked; how type selects the field
            // searched is up to the server.
            return prodmgr.searchProductTable(type, keyword, domain);
        } catch (java.lang.Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getupdateInvoice: ", e);
        }
        return null;
    }

    /**
     * @param domain
     * @return OrderedHashtable<Integer, Vendor>
     */
    public OrderedHashtable<Integer, Vendor> getCurrentVendorList(final Integer domain) {
        try {
            // _exportProductCatalog reads the vendor section from this per-domain list.
            return prodmgr.getCurrentVendorList(domain);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getCurrentVendorList(): ", e);
        }
        return null;
    }

    /**
     * @param domain
     * @return OrderedHashtable<Integer, Vendor>
     */
    public OrderedHashtable<Integer, Vendor> getDeletedVendorList(final Integer domain) {
        try {
            return prodmgr.getDeletedVendorList(domain);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getDeletedVendorList(): ", e);
        }
        return null;
    }

    /**
     * @return OrderedHashtable<Integer, Vendor>
     */
    public OrderedHashtable<Integer, Vendor> getAllVendorList() {
        try {
            return prodmgr.getAllVendorList();
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getAllVendorList(): ", e);
        }
        return null;
    }

    /**
     * @param v
     * @return Vendor
     */
    public Vendor addVendor(Vendor v) {
        try {
            return prodmgr.addVendor(v);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.addVendor(): ", e);
        }
        return null;
    }

    /**
     * @param vid
     */
    public void removeVendorById(final Integer vid) {
        try {
            prodmgr.removeVendorById(vid);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.removeVendorById(): ", e);
        }
    }

    /**
     * @param vid
     * @return Vendor
     */
    public Vendor getVendorById(final Integer vid) {
        try {
            return prodmgr.getVendorById(vid);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getVendorById(): ", e);
        }
        return null;
    }

    /**
     * @param vid
     * @return List<Vendor>
     */
    public List<Vendor> getVendorByUserId(final Integer vid) {
        try {
            // Returns a List rather than an OrderedHashtable, since one user id may match several
            // vendors.
            return prodmgr.getVendorByUserId(vid);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getVendorByUserId(): ", e);
        }
        return null;
    }

    /**
     * @param vendorName
     * @return Vendor
     */
    public Vendor getVendorByVendorName(String vendorName) {
        try {
            return prodmgr.getVendorByVendorName(vendorName);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getVendorByVendorName(): ", e);
        }
        return null;
    }

    /**
     * @param domain
     * @return OrderedHashtable<Integer, FulfillmentCenter>
     */
    @Deprecated
    public OrderedHashtable<Integer, FulfillmentCenter> getFulfillmentCenterList(final Integer domain) {
        try {
            // _exportProductCatalog fills the fulfillment-center section from this list.
            return prodmgr.getFulfillmentCenterList(domain);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getFulfillmentCenterList(): ", e);
        }
        return null;
    }

    /**
     * @param ffcenter_id
     * @return OrderedHashtable<Integer, Vendor>
     */
    @Deprecated
    public OrderedHashtable<Integer, Vendor> getVendorFulfillmentCenterList(final Integer ffcenter_id) {
        try {
            return prodmgr.getVendorFulfillmentCenterList(ffcenter_id);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getVendorFulfillmentCenterList(): ",
                    e);
        }
        return null;
    }

    /**
     * @param v
     * @return FulfillmentCenter
     */
    @Deprecated
    public FulfillmentCenter addFulfillmentCenter(FulfillmentCenter v) {
        try {
            return prodmgr.addFulfillmentCenter(v);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.addFulfillmentCenter(): ", e);
        }
        return null;
    }

    /**
     * @param vid
     */
    @Deprecated
    public void removeFulfillmentCenterById(final Integer vid) {
        try {
            prodmgr.removeFulfillmentCenterById(vid);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.removeFulfillmentCenterById(): ",
                    e);
        }
    }

    /**
     * @param vid
     * @return FulfillmentCenter
     */
    @Deprecated
    public FulfillmentCenter getFulfillmentCenterById(final Integer vid) {
        try {
            return prodmgr.getFulfillmentCenterById(vid);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getFulfillmentCenterById(): ", e);
        }
        return null;
    }

    /**
     * Imports a product catalog without assigning a vendor
     */
    public BasicData ImportProductCatalog(String srcname, String creator, final Integer domain_id) throws
            Exception {
        // Same as the four-argument import with no vendor, so no vendor is assigned.
        return ImportProductCatalog(srcname, creator, domain_id, null);
    }

    /**
     * @param srcname
     * @param domain_id
     * @param vendor_id
     * @return BasicData
     * @throws Exception
     */
    public BasicData ImportProductCatalog(
            String srcname,
            String creator,
            final Integer domain_id,
            final Integer vendor_id)
            throws Exception {

        // XPUtil parses the source named by srcname. A null result stops the import with a
        // localized exception before any product is added.
        ProductCatalogData pcd = XPUtil.ImportProductCatalog(srcname);
        BasicData result = new BasicData();
        // Error 0 means every entry was added. Any failed entry sets it to 1, and the loop still
        // goes on to the remaining entries.
        result.setError(0);
        if (pcd == null) {
            throw new Exception(myBundle.getString("prodmgr.catalogdata.nodatafound"));
        }
        String msg = null;

        // Process Product lists
        ProdList plist = pcd.getProdList();
        if (plist == null) {
            // A catalog without a product list is rejected outright, unlike a product list that is
            // present but null inside, which the loop treats as empty.
            throw new Exception(myBundle.getString("prodmgr.prodlist.notfound"));
        }
        List<BbProductData> prodlist = plist.getList();

        BbProductData tmppdata = null;
        BbProduct tmpprod = null;
        Vendor tmpv = null;

        // The null check in the condition makes a missing list act as an empty one: nothing is
        // added and error stays 0.
        for (int i = 0; prodlist != null && i < prodlist.size(); i++) {
            tmppdata = prodlist.get(i);
            if (tmppdata != null) {
                // toBbProduct may also return null, which the else branch further down reports as
                // a conversion error.
                tmpprod = tmppdata.toBbProduct();
            } else {
                tmpprod = null;
                msg += "Product List number " + i + "parse error<br>";
                result.setError(1);
            }
            if (tmpprod != null) {
                // The domain from the argument always overrides whatever the imported data
                // carried.
                tmpprod.setDomain(domain_id);
                // The vendor is only set when a vendor id is given, the creator when a vendor id
                // or a creator is given. Without either, the creator is left as the converted data
                // has it.
                if (vendor_id != null) {
                    // The vendor is looked up again for each product; a failed lookup returns null
                    // and gives the product a null vendor.
                    tmpv = getVendorById(vendor_id);
                    tmpprod.setVendor(tmpv);
                }
                if (vendor_id != null || creator != null) {
                    UserDbLoader userLoader = UserDbLoader.Default.getInstance();
                    // The user's id is cast to PkId and its first key becomes the creator. Nothing
                    // here catches exceptions, so a failure stops the import, and products already
                    // added stay added.
                    User user = userLoader.loadByUserName(creator);
                    tmpprod.setCreator(((PkId) user.getId()).getPk1());
                }
                LogServiceFactory.getInstance().logDebug("Importing a new product " + tmpprod.getName());
                // addNewProduct catches its own errors and returns null, which the next check
                // turns into error 1 for this entry.
                tmpprod = this.addNewProduct(tmpprod);
                if (tmpprod == null) {
                    msg += "Product data " + i + " add error<br>";
                    result.setError(1);
                } else {
                    msg += "Product " + tmpprod.getName() + " imported successfully<br>";
                }
            } else {
                msg += "Product data " + i + " conversion error<br>";
                result.setError(1);
            }

        }
        // For three entries where the second fails to convert, the first and third are added and
        // the result carries error 1.
        return result;

    }

    /**
     * @param domain_id
     * @return String
     * @throws Exception
     */
    public String ExportProductCatalog(final Integer domain_id) throws Exception {
        // Full export for the domain with no vendor filter; products come from
        // getProductListByDomain.
        return _exportProductCatalog(domain_id, false, null);
    }

    /**
     * Exports a catalog with a single placeholder product as a template
     */
    public String ExportProductCatalogTemplate(final Integer domain_id) throws Exception {
        // Template export: same domain sections, with one placeholder product instead of real
        // ones.
        return _exportProductCatalog(domain_id, true, null);
    }

    /**
     * @param domain_id
     * @param vendor_id
     * @return String
     * @throws Exception
     */
    public String ExportProductCatalog(final Integer domain_id, final Integer vendor_id) throws Exception {
        // With a vendor id, the product section holds only that vendor's products; the other
        // sections are still domain-wide.
        return _exportProductCatalog(domain_id, false, vendor_id);
    }

    /**
     * Builds the catalog data for the domain and exports it
     */
    private String _exportProductCatalog(
            final Integer domain_id,
            boolean isTemplate,
            final Integer vendor_id) throws Exception {
        // Sections are added in this order: fulfillment centers, vendors, product types,
        // categories, then products.
        ProductCatalogData pcd = new ProductCatalogData();
        // Process fulfillment list

        OrderedHashtable<Integer, FulfillmentCenter> fflist = getFulfillmentCenterList(domain_id);
        FulfillmentCenter tmpffc = null;
        FulfillmentCenterData tmpffcdata = null;
        // The list wrappers return null on failure, and this condition treats null as empty, so a
        // failed list exports an empty section rather than an error.
        for (int i = 0; fflist != null && i < fflist.size(); i++) {
            tmpffc = fflist.getValueAt(i);
            if (tmpffc != null) {
                tmpffcdata = new FulfillmentCenterData(tmpffc);
                if (tmpffcdata != null) {
                    pcd.addFfcData(tmpffcdata);
                }
            }
        }
        // Process Products Owner Vendor list
        OrderedHashtable<Integer, Vendor> vendorlist = getCurrentVendorList(domain_id);
        Vendor tmpv = null;
        VendorData tmpvdata = null;

        // Only current vendors are exported; getDeletedVendorList is not consulted.
        for (int i = 0; vendorlist != null && i < vendorlist.size(); i++) {
            tmpv = vendorlist.getValueAt(i);
            if (tmpv != null) {
                tmpvdata = new VendorData(tmpv);
                if (tmpvdata != null) {
                    pcd.addVendorData(tmpvdata);
                }
            }
        }

        // process product type list
        OrderedHashtable<Integer, BbProductType> prodTypelist = getProductTypeListByDomain(domain_id);
        BbProductType tmppt = null;
        BbProductTypeData tmpptdata = null;

        // Product types come from the domain-scoped lookup, unlike categories below.
        for (int i = 0; prodTypelist != null && i < prodTypelist.size(); i++) {
            tmppt = prodTypelist.getValueAt(i);
            if (tmppt != null) {
                tmpptdata = new BbProductTypeData(tmppt);
                if (tmpptdata != null) {
                    pcd.addProdTypeData(tmpptdata);
                }
            }
        }

        // Process category list
        OrderedHashtable<Integer, Category> catlist = getCategoryTable();
        Category tmpc = null;
        CategoryData tmpcdata = null;

        // getCategoryTable takes no domain, so every category is written whatever domain_id was
        // asked for.
        for (int i = 0; catlist != null && i < catlist.size(); i++) {
            tmpc = catlist.getValueAt(i);
            if (tmpc != null) {
                tmpcdata = new CategoryData(tmpc);
                if (tmpcdata != null) {
                    pcd.addCategoryData(tmpcdata);
                }
            }
        }

        // Process product list
        if (isTemplate) {
            // The placeholder has a fixed name, empty strings for the special instruction and
            // source URL, and one timestamp for all its dates.
            BbProduct tmpp = new BbProduct();
            tmpp.setName("Product Name");
            tmpp.setSpecialInstruction("");
            // A single Date is shared by the availability and promotion start and end, so each
            // range in the template starts and ends at the same instant.
            Date now = new Date();
            tmpp.setAvailableStart(now);
            tmpp.setAvailableEnd(now);
            tmpp.setPromoEnd(now);
            tmpp.setPromoStart(now);
            tmpp.setSrcURL("");
            if (vendor_id != null) {
                Vendor tmpcv = getVendorById(vendor_id);
                tmpp.setVendor(tmpcv);
            }
            BbProductData tmppdata = new BbProductData(tmpp);
            pcd.addProdData(tmppdata);

        } else {
            // Process product list

            OrderedHashtable<Integer, BbProduct> prodlist = null;
            // A null vendor id means the whole domain; otherwise only the vendor's products, found
            // through the vendor lookup.
            if (vendor_id == null) {
                prodlist = getProductListByDomain(domain_id);
            } else {
                prodlist = getProductListByVendor(vendor_id);
            }

            BbProduct tmpp = null;
            BbProductData tmppdata = null;

            for (int i = 0; prodlist != null && i < prodlist.size(); i++) {
                tmpp = prodlist.getValueAt(i);
                if (tmpp != null) {
                    tmppdata = new BbProductData(tmpp);

                    if (tmppdata != null) {
                        pcd.addProdData(tmppdata);
                    }
                }
            }

        }
        // The catalog object is turned into the returned String by XPUtil; the format is set
        // there, not here.
        return XPUtil.ExportProductCatalog(pcd);
    }

    /**
     * @return String
     */
    public String ExportVendorData() {
        // Returns an empty string for every call; no vendor data is read.
        return "";
    }

    /**
     * get ClearCommerce44 configuration bean
     *
     * @return ClearCommerce44ConfigurationBean
     */
    public ClearCommerce44ConfigurationBean getClearCommerce44ConfigurationBean() {
        // The bean is read from the meta store on each call, so a bean saved through the setter is
        // used by the next card transaction.
        return OLCOMetaStoreManager.getInstance().getClearCommerce44Bean();
    }

    public void setClearCommerce44ConfigurationBean(ClearCommerce44ConfigurationBean ccb) throws Exception {
        // Exceptions from the store reach the caller; nothing is caught or logged here.
        OLCOMetaStoreManager.getInstance().setClearCommerce44Bean(ccb);
    }

    /**
     * get all delivery methods per domain
     *
     * @param domain_id
     * @return OrderedHashtable<Integer, BasicEntity>
     */
    @Deprecated
    public OrderedHashtable<Integer, BasicEntity> getDeliveryMethods(final Integer domain_id) {
        // The folder name is the prefix plus the id, so domain 5 gives "Delivery_Method_5" and a
        // null id gives "Delivery_Method_null". The cast checks only the outer type, not the
        // element types.
        String folder = "Delivery_Method_" + domain_id;
        return (OrderedHashtable<Integer, BasicEntity>) RepositoryManager.getPropertyByName(folder);
    }

    /**
     * get all accepted accepted cards for a domain
     *
     * @param domain_id
     * @return OrderedHashtable<Integer, BasicEntity>
     */
    public OrderedHashtable<Integer, BasicEntity> getAcceptedCards(final Integer domain_id) {
        String folder = "Accepted_cards_" + domain_id;
        // Stored per domain under "Accepted_cards_" plus the id, for example "Accepted_cards_5".
        // This class has no setter for that folder.
        return (OrderedHashtable<Integer, BasicEntity>) RepositoryManager.getPropertyByName(folder);
    }

    /**
     * Set the delivery methods for a domain
     *
     * @param dm
     * @param domain_id
     * @throws Exception
     */
    @Deprecated
    public void setDeliveryMethods(final OrderedHashtable<Integer, BasicEntity> dm, final Integer domain_id) throws Exception {
        // Builds the same folder name as getDeliveryMethods, so what is stored here is what that
        // getter returns for the same domain.
        String folder = "Delivery_Method_" + domain_id;
        RepositoryManager.setPropertyByName(folder, dm);
    }

    /**
     * Reserve money via credit card
     *
     * @param orderInfo
     * @param ccInfo
     * @throws Exception
     */
    public void makeCCPreauth(OrderInfo orderInfo, CreditCardInfo ccInfo) throws Exception {
        // The four named wrappers differ only in the type string passed down: "PreAuth" here, then
        // "Auth", "PostAuth" and "Void".
        _makeCCPayment(orderInfo, ccInfo, "PreAuth");
    }

    /**
     * Sale money via credit card
     *
     * @param orderInfo
     * @param ccInfo
     * @throws Exception
     */
    public void makeCCSale(OrderInfo orderInfo, CreditCardInfo ccInfo) throws Exception {
        // "Auth" is also what the two-argument makeCCPayment uses, so a sale and a default payment
        // are the same transaction.
        _makeCCPayment(orderInfo, ccInfo, "Auth");
    }

    /**
     * make payment via credit card
     *
     * @param orderInfo
     * @param ccInfo
     * @throws Exception
     */
    public void makeCCPostauth(OrderInfo orderInfo, CreditCardInfo ccInfo) throws Exception {
        // Passes "PostAuth"; this method does not check for an earlier PreAuth.
        _makeCCPayment(orderInfo, ccInfo, "PostAuth");
    }

    /**
     * Void a purchase from credit a credit card
     *
     * @param ccInfo
     * @param orderInfo
     * @throws Exception
     */
    public void makeCCVoid(OrderInfo orderInfo, CreditCardInfo ccInfo) throws Exception {
        // "Void" goes through the same path, so a failed void also throws CardDeclinedException.
        _makeCCPayment(orderInfo, ccInfo, "Void");
    }

    /**
     * make payment via credit card
     *
     * @param type
     * @param orderInfo
     * @param ccInfo
     * @throws Exception
     */
    public void makeCCPayment(OrderInfo orderInfo, CreditCardInfo ccInfo, final String type) throws Exception {
        // The type string reaches doTransaction unchecked, so its values must be ones the
        // processor accepts.
        _makeCCPayment(orderInfo, ccInfo, type);
    }

    /**
     * Default make payment via credit card
     *
     * @param orderInfo
     * @param ccInfo
     * @throws Exception
     */
    public void makeCCPayment(OrderInfo orderInfo, CreditCardInfo ccInfo) throws Exception {
        _makeCCPayment(orderInfo, ccInfo, "Auth");
    }

    /**
     * make payment via credit card
     *
     * @param orderInfo
     * @param ccInfo
     * @param type
     * @throws Exception
     */
    private void _makeCCPayment(OrderInfo orderInfo, CreditCardInfo ccInfo, String type) throws Exception {
        // Both arguments are checked before the gateway configuration is read, so a missing order
        // gives the order-info message, not the setup message.
        if (orderInfo == null || ccInfo == null) {
            throw new Exception(myBundle.getString("prodmgr.orderinfo.notfound"));
        }
        String receiptText = null;

        // Get the ClearCommerce configuration

        ClearCommerce44ConfigurationBean ccb = getClearCommerce44ConfigurationBean();
        if (ccb == null) {
            // With no stored configuration no transaction is tried, and the caller gets the
            // localized not-set-up message.
            throw new Exception(myBundle.getString("prodmgr.clearcommerce.notsetup"));
        } else {
            // The username on the order is passed to the processor along with the card data and
            // the configuration bean.
            ClearCommerce44ProcessSale ccp = new ClearCommerce44ProcessSale(ccInfo, orderInfo.getUsername(), ccb);
            boolean trans_status = ccp.doTransaction(type);
            if (trans_status) {
                LogServiceFactory.getInstance().logDebug(" CREDIT CARD Transaction " + type + " OK ");
                // On success the gateway's order form id is stored as the order's pre-auth id and
                // the auth code is stored too. orderInfo is changed in place, so callers read
                // these values from the object they passed in.
                String oid = ccp.getOrderFormId();
                String authCode = ccp.getAuthCode();
                LogServiceFactory.getInstance().logDebug("Order ref number " + oid);
                LogServiceFactory.getInstance().logDebug("Receipt code     " + authCode);

                orderInfo.setPreAuthId(oid);
                orderInfo.setAuthCode(authCode);
            } else {
                // The error text starts empty, so the decline message is still built when the
                // gateway gives no text.
                String errorMsg = "";
                if (StringUtil.notEmpty(ccp.getErrorMessage())) {
                    errorMsg = ccp.getErrorMessage();
                }
                receiptText = myBundle.getString("prodmgr.creditcard.declined", errorMsg);
                LogServiceFactory.getInstance().logError(receiptText);
                // A decline is logged and thrown as CardDeclinedException. orderInfo keeps its
                // earlier values, because the setters above run only on success.
                throw new CardDeclinedException(receiptText);
            }
        }

    }

    /**
     * Get all available product keys
     *
     * @param user_id
     * @param prod_id
     * @return OrderedHashtable<Integer, BbProductKey>
     */
    public OrderedHashtable<Integer, BbProductKey>
    getAvailableProductKeyTable(final String user_id, final Integer prod_id) {
        try {
            // This and getProductKeyTable make the same server call and differ only in the flag:
            // FALSE here, TRUE there.
            return prodmgr.getProductKeyTable(user_id, prod_id, Boolean.FALSE);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getAvailableProductKeyTable: ", e);
        }
        return null;
    }

    /**
     * Get all user/product keys
     *
     * @param user_id
     * @param prod_id
     * @return OrderedHashtable<Integer, BbProductKey>
     */
    public OrderedHashtable<Integer, BbProductKey> getProductKeyTable(final String user_id, final Integer prod_id) {
        try {
            // TRUE is the only difference from getAvailableProductKeyTable.
            return prodmgr.getProductKeyTable(user_id, prod_id, Boolean.TRUE);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getProductKeyTable: ", e);
        }
        return null;
    }

    /**
     * Reallocate the keys for a certain product
     *
     * @param newpks
     */
    public void setProductKeyTable(List<BbProductKey> newpks) {
        try {
            // Failures are only logged, so a caller cannot tell whether the keys were reassigned.
            prodmgr.setProductKeyTable(newpks);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.setProductKeyTable: ", e);
        }
    }

    /**
     * Get an available product key for the user and product
     *
     * @return BbProductKey
     */
    public BbProductKey getAvailableProductKey(Integer userPk, Integer prod_id) {
        try {
            // This key lookup takes the user as an Integer key, while the key-table methods above
            // take a String user id.
            return prodmgr.getAvailableProductKey(userPk, prod_id);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getProductKeyTable: ", e);
        }
        return null;
    }

    /**
     * @param start
     * @param end
     * @return OrderedHashtable<Integer, Invoice>
     * @throws Exception
     */
    public OrderedHashtable<Integer, Invoice> getOrderList(final java.util.Date start, final java.util.Date end)
            throws Exception {
        try {
            // The two-argument server call; getOpenOrderList adds a TRUE flag to the same method
            // to ask for open orders.
            return prodmgr.getOrderList(start, end);
        } catch (java.lang.Exception e) {
            LogWriter.logError("Error in ProductManager.getOrderList: ", e);
        }
        return null;
    }

    /**
     * Access the open orders in given time period
     *
     * @param start
     * @param end
     * @return OrderedHashtable<Integer, Invoice>
     * @throws Exception
     */
    public OrderedHashtable<Integer, Invoice>
    getOpenOrderList(final java.util.Date start, final java.util.Date end)
            throws Exception {
        try {
            // Same date range as getOrderList, with the extra TRUE flag that selects open orders.
            return prodmgr.getOrderList(start, end, Boolean.TRUE);
        } catch (java.lang.Exception e) {
            LogWriter.logError("Error in ProductManager.getOpenOrderList: ", e);
        }
        return null;
    }

    /**
     * @param orid
     * @return OrderRecord
     * @throws Exception
     */
    public OrderRecord getOrderRecordById(final Integer orid) throws Exception {
        try {
            // Exceptions are caught and logged, so callers get null rather than the declared
            // Exception.
            return prodmgr.getOrderRecordById(orid);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getOrderRecordById: ", e);
        }
        return null;
    }

    /**
     * @param or
     * @throws Exception
     */
    public void updateOrderRecord(final OrderRecord or) throws Exception {
        try {
            // Like getOrderRecordById, server errors are logged and not thrown, so the update may
            // fail silently.
            prodmgr.updateOrderRecord(or);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.updateOrderRecord: ", e);
        }
    }

    /**
     * @param v
     * @return Inventory
     */
    public Inventory addInventory(Inventory v) {
        try {
            return prodmgr.addInventory(v);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.addInventory(): ", e);
        }
        return null;
    }

    /**
     * @param vid
     */
    public void removeInventoryById(final Integer vid) {
        try {
            prodmgr.removeInventoryById(vid);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.removeInventoryById(): ", e);
        }
    }

    /**
     * @param vid
     * @return Inventory
     */
    public Inventory getInventoryByProductId(final Integer vid) {
        try {
            return prodmgr.getInventoryByProductId(vid);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getInventoryByProductId(): ", e);
        }
        return null;
    }

    /**
     * @param domain_id
     * @return OrderedHashtable<Integer, BbProduct>
     */
    public OrderedHashtable<Integer, BbProduct> getOrphanedProductTable(final Integer domain_id) {
        try {
            // Returns the server's orphaned products for the domain, or null on failure.
            return prodmgr.getOrphanedProductTable(domain_id);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getOrphanedProductTable(): ", e);
        }
        return null;
    }

    //Invoice CRM OrderSearch Beg =====
    public OrderedHashtable<Integer, Invoice> getOrderList(
            Invoice.Status status,
            final java.util.Date startDate,
            final java.util.Date endDate,
            final Integer vendorId) throws Exception {
        try {
            // A null status becomes a null code, which the server gets in place of a status
            // filter.
            String statusCode = null;
            if (status != null) {
                statusCode = status.getStatusCode();
            }

            return prodmgr.getOrderList(statusCode, startDate, endDate, vendorId);
        } catch (java.lang.Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getOrderList: ", e);
        }
        return null;
    }

    /**
     * This and the search methods below each match orders on one field and pass vendorId through
     * for the server to scope by. Any exception gives null.
     */
    public OrderedHashtable<Integer, Invoice> getOrdersByAuthCode(final String authCode, final Integer vendorId) {
        try {
            return prodmgr.getOrderListByAuthCode(authCode, vendorId);
        } catch (java.lang.Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getOrderList: ", e);
        }
        return null;
    }

    /**
     * Matches by order number text; otherwise handled like getOrdersByAuthCode.
     */
    public OrderedHashtable<Integer, Invoice> getOrdersByOrderNum(final String orderNum, final Integer vendorId) {
        try {
            return prodmgr.getOrderListByOrderNum(orderNum, vendorId);
        } catch (java.lang.Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getOrderList: ", e);
        }
        return null;
    }

    /**
     * Returns OrderMembership entries rather than Invoices, as does the product-name search below.
     */
    public OrderedHashtable<Integer, OrderMembership> getOrdersByProductId(
            final String productId, final Integer vendorId) {
        try {
            return prodmgr.getOrderListByProductId(productId, vendorId);
        } catch (java.lang.Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getOrderList: ", e);
        }
        return null;
    }

    /**
     * The name form of getOrdersByProductId, with the same return type.
     */
    public OrderedHashtable<Integer, OrderMembership> getOrdersByProductName(
            final String productName, final Integer vendorId) {
        try {
            return prodmgr.getOrderListByProductName(productName, vendorId);
        } catch (java.lang.Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getOrderList: ", e);
        }
        return null;
    }

    /**
     * The user is given as an Integer key, unlike the text searches around it.
     */
    public OrderedHashtable<Integer, Invoice> getOrdersByUserId(final Integer userId, final Integer vendorId) {
        try {
            return prodmgr.getOrderListByUserId(userId, vendorId);
        } catch (java.lang.Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getOrderList: ", e);
        }
        return null;
    }

    /**
     * The only order search here without a vendorId argument; the vendor is matched by name.
     */
    public OrderedHashtable<Integer, Invoice> getOrdersByVendorName(final String vendorName) {
        try {
            return prodmgr.getOrderListByVendorName(vendorName);
        } catch (java.lang.Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getOrderList: ", e);
        }
        return null;
    }

    /**
     * Forwards to the server's removeOrderById; failures are only logged.
     */
    public void removeOrder(final Integer orderId) {
        try {
            prodmgr.removeOrderById(orderId);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getOrderList: ", e);
        }
    }

    /**
     * Looks a product up by name, beside the lookups by numeric id and by product id.
     */
    public BbProduct getProductByName(final String prodName) {
        try {
            return prodmgr.getProductByName(prodName);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getOrderList: ", e);
        }
        return null;
    }

    /**
     * searchText is matched against the pre-auth id, the value _makeCCPayment stores from the
     * gateway's order form id.
     */
    public OrderedHashtable<Integer, Invoice> getOrdersByPreAuthId(final String searchText, final Integer vendorId) {
        try {
            return prodmgr.getOrderListByPreAuthId(searchText, vendorId);
        } catch (Exception e) {
            LogServiceFactory.getInstance().logError("Error in ProductManager.getOrderList: ", e);
        }
        return null;
    }

    //Invoice CRM OrderSearch End =====

}
