package com.melnofen.webcas.ecomm;

import blackboard.base.Money;
import blackboard.ecomm.transaction.TaxRate;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.util.Converter;
import com.melnofen.webcas.util.LogWriter;

import java.util.Date;
import java.util.Vector;

import org.exolab.castor.jdo.Database;

/**
 * User and course related product for the e-comm purchase.
 */
public class BbProduct extends BasicEntity
{

	private static final long serialVersionUID = 3350499725113306583L;

	/**
	 * Set this product to a course if it is not null
	 */
	private String _courseId = null;

	/**
	 * Product id, separate from the database primary key id
	 */
	private String _productId = "";

	/**
	 * Detailed product description
	 */
	private String _description = "";

	/**
	 * Existing types are
	 * 	"S" -plain text, default
	 * 	"H" -HTML
	 * 	"W" -U, Wysiwyg HTML
	 */
	private String _descriptionType = "S";

	/**
	 * User defined price
	 */
	private Boolean _userDefined = java.lang.Boolean.FALSE;

	/**
	 * List price in cents
	 */
	private Integer _listPrice = 0;

	/**
	 * Tax rate
	 */
	private Integer _tax = 0;

	/**
	 * If it is tax exempt or not
	 */
	private Boolean _taxExempt = java.lang.Boolean.FALSE;

	/**
	 * If the product is available or not
	 */
	private Boolean _status = java.lang.Boolean.TRUE;

	/**
	 * Product picture
	 */
	private String _image = "";

	/**
	 * A product's web link
	 */
	private String _link = "";

	/**
	 * PK of the creator
	 */
	private Integer _creator = 0;

	/**
	 * What are the categories this product belongs to
	 */
	private Vector<Category> _categoryList = new Vector<Category>();

	/**
	 * The product's available time window
	 */
	private Date _availableStart = null;
	/**
	 * Both window ends may be null; nothing in this class checks the order of start and end.
	 */
	private Date _availableEnd = null;

	/**
	 * Flag for the product being a promotion
	 */
	private Boolean _isPromotion = java.lang.Boolean.FALSE;

	/**
	 * The promotion window
	 */
	private Date _promoStart = null;
	private Date _promoEnd = null;

	/**
	 * Who is the product's vendor
	 */
	private Vendor _vendor = null;

	/**
	 * Special instruction of the product
	 */
	private String _specialInstruction = null;

	/**
	 * Flag to indentify if the product needes a queston flag. Usually used with
	 * the special instruction
	 */
	private Boolean _needInfo = java.lang.Boolean.FALSE;

	/**
	 * Product type
	 */
	private BbProductType _prodType = null;

	/**
	 * The source url for the product import. null for none existing source
	 */
	private String _srcURL = null;

	/**
	 * Inventory count for product
	 */
	private Integer _inventory = null;
	
	/**
	 * A plain boolean, unlike the other flags, so it can never be null.
	 */
	private boolean _isAutoFulfill = false;

	/**
	 * Construct an empty one, will be needed for dynamic instantiation
	 */
	public BbProduct()
	{}

	/**
	 * Construct a product in a category
	 * 
	 * @param n
	 * @param cat
	 * @param p
	 */
	public BbProduct(String n, Category cat, Integer p)
	{
		// Needed for JDO instantiation; a product built this way has an empty category list.
		createProduct(n, cat, p);
	}

	/**
	 * Set up a product subjective to a category
	 * 
	 * @param name
	 * @param cat
	 * @param listPrice
	 */
	public synchronized void createProduct(String name, Category cat, Integer listPrice)
	{
		// Adds the category to the existing list rather than replacing the list.
		this._name = name;
		this._categoryList.add(cat);
		this._listPrice = listPrice;
	}

	public String getCourseId()
	{
		return _courseId;
	}

	public void setCourseId(String courseId)
	{
		this._courseId = courseId;
	}

	/**
	 * Set the product id
	 */
	public void setProductId(String s)
	{
		_productId = s;
	}

	/**
	 * Get the product id
	 */
	public String getProductId()
	{
		// Returns the stored value passed through Converter.removeSlash, so it can differ from
		// what setProductId received.
		return Converter.removeSlash(_productId);
	}

	/**
	 * Set the description
	 */
	public void setDescription(String des)
	{
		_description = des;
	}

	/**
	 * Get the product description
	 */
	public String getDescription()
	{
		// Passed through Converter.removeSlash like the product id; BbProductData copies this
		// form, not the raw value.
		return Converter.removeSlash(_description);
	}

	public Date getAvailableStart()
	{
		return _availableStart;
	}

	public void setAvailableStart(Date d)
	{
		_availableStart = d;
	}

	public Date getAvailableEnd()
	{
		return _availableEnd;
	}

	public void setAvailableEnd(Date d)
	{
		_availableEnd = d;
	}

	public Boolean getIsPromotion()
	{
		return _isPromotion;
	}

	public void setIsPromotion(Boolean ip)
	{
		_isPromotion = ip;
	}

	public Date getPromoStart()
	{
		return _promoStart;
	}

	public void setPromoStart(Date d)
	{
		_promoStart = d;
	}

	public Date getPromoEnd()
	{
		return _promoEnd;
	}

	public void setPromoEnd(Date d)
	{
		_promoEnd = d;
	}

	/**
	 * Get the tax
	 */
	public Integer getTax()
	{
		return _tax;
	}

	/**
	 * Set the tax
	 */
	public void setTax(Integer tax)
	{
		_tax = tax;
	}

	/**
	 * Get the tax exempt flag
	 */
	public Boolean getTaxExempt()
	{
		return _taxExempt;
	}

	/**
	 * Set the tax exempt flag
	 */
	public void setTaxExempt(Boolean e)
	{
		_taxExempt = e;
	}

	public Boolean getStatus()
	{
		return _status;
	}

	public void setStatus(Boolean s)
	{
		_status = s;
	}

	public String getImage()
	{
		return _image;
	}

	public void setImage(String i)
	{
		_image = i;
	}

	public String getSpecialInstruction()
	{
		// Passed through Converter.removeSlash, so the getter and setter do not round-trip
		// exactly.
		return Converter.removeSlash(_specialInstruction);
	}

	public void setSpecialInstruction(String i)
	{
		_specialInstruction = i;
	}

	public Boolean getNeedInfo()
	{
		return _needInfo;
	}

	public void setNeedInfo(Boolean ip)
	{
		_needInfo = ip;
	}

	public String getLink()
	{
		return _link;
	}

	public void setLink(String l)
	{
		_link = l;
	}

	/**
	 * Get product's creator
	 */
	public Integer getCreator()
	{
		return _creator;
	}

	/**
	 * Set the product's creator
	 */
	public void setCreator(Integer u)
	{
		_creator = u;
	}

	/**
	 * Get a vector of the category list
	 */
	public Vector<Category> getCategoryList()
	{
		// Returns the live vector, so changes a caller makes to it change this product's
		// categories.
		return _categoryList;
	}

	/**
	 * Add a category to the category list
	 */
	public void addCategory(Category cat)
	{
		this._categoryList.add(cat);
	}

	/**
	 * Set the category list
	 */
	public void setCategoryList(Vector<Category> cats)
	{
		this._categoryList = cats;
	}

	public void setCategoryid(Integer[] cats)
	{
		// Replaces the whole list. Ids that getCategoryById cannot resolve are skipped without an
		// error.
		this._categoryList = new Vector<Category>();
		Category tmpcat = null;
		for (Integer catId : cats)
		{
			tmpcat = ProductManager.getInstance().getCategoryById(catId);
			if (tmpcat != null)
			{
				this._categoryList.add(tmpcat);
				LogWriter.logDebug("Adding cat " + tmpcat.getId() + " to product");
			}
		}
	}

	/**
	 * Get the flag if this product is user defined price
	 */
	public Boolean getUserDefinedPrice()
	{
		return _userDefined;
	}

	/**
	 * Set if it is an user defined price one
	 */
	public void setUserDefinedPrice(Boolean e)
	{
		_userDefined = e;
	}

	/**
	 * Get list price
	 */
	public Integer getListPrice()
	{
		return _listPrice;
	}

	/**
	 * Set the list price
	 */
	public void setListPrice(Integer listPrice)
	{
		_listPrice = listPrice;
	}

	/**
	 * Get the vendor of the product
	 */
	public Vendor getVendor()
	{
		return _vendor;
	}

	public void setVendor(Vendor p)
	{
		_vendor = p;
	}

	/**
	 * Get the product type
	 * 
	 * @return the product type
	 */
	public BbProductType getProdType()
	{
		return _prodType;
	}

	/**
	 * Set the product type
	 * 
	 * @param p
	 */
	public void setProdType(BbProductType p)
	{
		_prodType = p;
	}

	/**
	 * Set the source url
	 * 
	 * @param s
	 */
	public void setSrcURL(String s)
	{
		_srcURL = s;
	}

	/**
	 * Get the source url
	 * 
	 * @return the source url
	 */
	public String getSrcURL()
	{
		return _srcURL;
	}

	/***********************************************************************************
	 * JDO
	 **********************************************************************************/
	@Override
	public Class<?> jdoLoad(short accessMode)
	{
		// Castor is told to load this object as a BbProduct.
		return BbProduct.class;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.exolab.castor.jdo.TransactionListener#jdoStore()
	 */
	@Override
	public void jdoStore(boolean modified)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.exolab.castor.jdo.TransactionListener#jdoUpdate()
	 */
	@Override
	public void jdoUpdate()
	{
		// db.update takes the vendor, type and categories only as objects of its own transaction:
		// load them as jdoBeforeCreate does, keeping the creation date.
		Date created = _dtCreated;
		jdoBeforeCreate(_db);
		_dtCreated = created;
	}

	@Override
	public void jdoBeforeCreate(Database db)
	{
		// Swaps the category, vendor and product type references for the instances loaded through
		// this Database, so the new row refers to objects of the same transaction.
		_db = db;
		Vector<Category> tmp_cats = new Vector<Category>();
		try
		{
			if ((_categoryList != null))
			{
				for (int i = 0; i < _categoryList.size(); i++)
				{
					try
					{
						Category cat = _categoryList.get(i);
						if (cat != null)
						{
							Category tmp_cat = (Category) _db.load(Category.class, cat.getId());
							tmp_cats.add(tmp_cat);
						}
					}
					catch (Exception e)
					{
						// A failed category load drops that category only; the loop goes on.
						LogWriter.logError("Error loading the jdoBeforeCreate in BbProduct,IN THE INNER LOOP table ", e);
					}
				}
			}
			// A null category, or one that fails to load, is dropped from the product's list here.
			_categoryList = tmp_cats;

			// Vendor
			_vendor = (Vendor) _db.load(Class.forName("com.melnofen.webcas.ecomm.Vendor"), _vendor.getId());
			
			// BbProduct Type
			_prodType = (BbProductType) _db.load(Class.forName("com.melnofen.webcas.ecomm.BbProductType"), _prodType.getId());

		}
		catch (Exception e)
		{
			// If loading the vendor throws, the product type is left as it was, because both loads
			// share this catch.
			LogWriter.logError("Error loading the jdoBeforeCreate in BbProduct table ", e);
		}
		// The creation date is set even when any of the loads above failed.
		_dtCreated = new Date();
	}

	/**
	 * @return the tax of the list price, 0 if tax exempt
	 */
	public double getTaxAmount()
	{
		// Unboxes the flag, so _taxExempt must not be null. An exempt product returns 0.0 whatever
		// its rate.
		if (_taxExempt)
		{
			return 0.0;
		}
		else
		{
			// The tax is computed on the list price alone, not on a quantity.
			TaxRate taxRate = new TaxRate(_tax.intValue());
			return taxRate.computeTax(new Money(_listPrice));
		}
	}

	/**
	 * Set if this is a downloadable product
	 * 
	 * @param b
	 */
	public void setIsDownload(Boolean b)
	{
		// Changes the BbProductType object, not the product. It does nothing when no type is set.
		if (_prodType != null)
		{
			_prodType.setIsDownload(b);
		}
	}

	/**
	 * Get if this is a downloadable product
	 */
	public Boolean getIsDownload()
	{
		if (_prodType != null)
		{
			return _prodType.getIsDownload();
		}
		else
		{
			// A product without a type reports false for download, protected and auto-key.
			return Boolean.FALSE;
		}
	}

	/**
	 * Set is this is a protected product
	 * 
	 * @param b
	 */
	public void setIsProtected(Boolean b)
	{
		if (_prodType != null)
		{
			_prodType.setIsProtected(b);
		}
	}

	/**
	 * Get if this is a protected product
	 */
	public Boolean getIsProtected()
	{
		if (_prodType != null)
		{
			return _prodType.getIsProtected();
		}
		else
		{
			return Boolean.FALSE;
		}
	}

	/**
	 * Set if this is autokey product
	 * 
	 * @param b
	 */
	public void setIsAutoKey(Boolean b)
	{
		if (_prodType != null)
		{
			_prodType.setIsAutoKey(b);
		}
	}

	/**
	 * Get if this is autokey product
	 */
	public Boolean getIsAutoKey()
	{
		if (_prodType != null)
		{
			return _prodType.getIsAutoKey();
		}
		else
		{
			return Boolean.FALSE;
		}
	}

	public String getDescriptionType()
	{
		return _descriptionType;
	}

	public void setDescriptionType(String descriptionType)
	{
		_descriptionType = descriptionType;
	}

	public boolean isAutoFulfill()
	{
		return _isAutoFulfill;
	}
	
	public void setAutoFulfill(boolean isAutoFulfill)
	{
		_isAutoFulfill = isAutoFulfill;
	}
	
	/**
	 * Get the inventory count
	 */
	public Integer getInventory()
	{
		return _inventory;
	}

	/**
	 * Set the inventory count
	 * 
	 * @param inventory
	 */
	public void setInventory(Integer inventory)
	{
		_inventory = inventory;
	}
	
	/**
	 * Subtract one from the inventory count, if the count is greater than zero
	 * 
	 * @return false if no inventory is left
	 */
	public boolean decrementInventory()
	{
		return this.decrementInventory(1);
	}

	/**
	 * Subtract the num parameter from the inventory count	 
	 * 
	 * @return false, leaving the count unchanged, if fewer than num are left
	 */
	public boolean decrementInventory(int num)
	{
		// A null inventory means the count is not tracked, so every decrement reports success.
		if(_inventory != null)
		{
			// Returns false when the count is below num, so the stock never goes negative.
			if(_inventory >= num)
			{
				_inventory -= num;
				return true;
			}
			else return false;
		}
		return true;
	}
}
