package com.melnofen.webcas.ecomm;

import blackboard.base.Money;
import blackboard.ecomm.transaction.TaxRate;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.util.LogWriter;

import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Data object of a product for the e-comm purchase, referring to categories,
 * vendor and product type by their ids.
 */
public class BbProductData extends BasicEntity
{

	private static final long serialVersionUID = -7582159134417854954L;

	/**
	 * Product id, separate from the database primary key id
	 */
	private String _sku = "";

	/**
	 * Detailed product description
	 */
	private String _description = "";

	/**
	 * User defined price
	 */
	private Boolean _userDefinedPrice = false;

	/**
	 * List price
	 */
	private Money _listPrice = null;

	/**
	 * Tax rate
	 */
	private TaxRate _tax = null;

	/**
	 * If it is tax exempt or not
	 */
	private Boolean _taxExempt = false;

	/**
	 * If the product is available or not
	 */
	private Boolean _status = true;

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
	 * All the categories this data object belongs to
	 */
	private String _categories = null;

	/**
	 * The product's available time window
	 */
	private Date _availableStart = null;

	/**
	 * The product's available time window
	 */
	private Date _availableEnd = null;

	/**
	 * Flag for the product being a promotion
	 */
	private Boolean _isPromotion = false;

	/**
	 * The promotion window
	 */
	private Date _promoStart = null;

	/**
	 * The promotion window
	 */
	private Date _promoEnd = null;

	/**
	 * Who is the product's vendor
	 */
	private Integer _vendor = null;

	/**
	 * The product's fulfillment center
	 */
	private Integer _ffcenter = null;

	/**
	 * Special instruction of the product
	 */
	private String _specialInstruction = null;

	/**
	 * Flag to indentify if the product needes a queston flag. Usually used with
	 * the special instruction
	 */
	private Boolean _needInfo = false;

	/**
	 * What product type is this object
	 */
	private Integer _prodType = null;

	/**
	 * The source url for the product import. null for none existing source
	 */
	private String _srcURL = null;

	/**
	 * Construct an empty one, will be needed for a dynamic instantiation
	 */
	public BbProductData()
	{

	}

	/**
	 * A null product leaves every field at its default, including the null category string.
	 */
	public BbProductData(BbProduct prod)
	{
		if (prod == null)
		{
			return;
		}
		_name = prod.getName();
		_description = prod.getDescription();
		// Takes the product id after Converter.removeSlash, and the description and special
		// instruction get the same treatment.
		_sku = prod.getProductId();
		_userDefinedPrice = prod.getUserDefinedPrice();
		_listPrice = new Money(prod.getListPrice());
		_tax = new TaxRate(prod.getTax());
		_taxExempt = prod.getTaxExempt();
		_status = prod.getStatus();
		_image = prod.getImage();
		_link = prod.getLink();
		_creator = prod.getCreator();

		Category cat = null;
		List<Category> cats = prod.getCategoryList();
		// Builds the ids with a trailing comma, so categories 3 and 7 become "3,7,". Ids of -1 are
		// left out.
		_categories = "";
		for (int i = 0; cats != null && i < cats.size(); i++)
		{
			cat = cats.get(i);
			if (cat != null && cat.getId().intValue() != -1)
			{
				_categories += cat.getId() + ",";
			}
		}

		_availableStart = prod.getAvailableStart();
		_availableEnd = prod.getAvailableEnd();
		_isPromotion = prod.getIsPromotion();
		_promoStart = prod.getPromoStart();
		_promoEnd = prod.getPromoEnd();

		// -1 stands in for a missing vendor or product type, so the id field is never null after
		// this constructor.
		_vendor = prod.getVendor() == null ? Integer.valueOf(-1) : prod.getVendor().getId();
		_specialInstruction = prod.getSpecialInstruction();
		_needInfo = prod.getNeedInfo();
		_prodType = prod.getProdType() == null ? Integer.valueOf(-1) : prod.getProdType().getId();
		_srcURL = prod.getSrcURL();

	}

	/**
	 * Clones this class into a BbProduct class object
	 * 
	 * @return the product cloned out of this data object
	 */
	public BbProduct toBbProduct() throws Exception
	{
		// Requires _listPrice, _tax and _categories to be non-null, or the calls below throw.
		BbProduct prod = new BbProduct();
		ProductManager prodmgr = ProductManager.getInstance();

		prod.setName(_name);
		prod.setDescription(_description);
		prod.setProductId(_sku);
		prod.setUserDefinedPrice(_userDefinedPrice);
		// Money sub-units go back to cents as an int, so 1999 cents stays 1999.
		prod.setListPrice(Long.valueOf(_listPrice.getSubUnits()).intValue());
		prod.setTax(Long.valueOf(_tax.getValue()).intValue());
		prod.setTaxExempt(_taxExempt);
		prod.setStatus(_status);
		prod.setImage(_image);
		prod.setLink(_link);
		prod.setCreator(_creator);

		// Commas, semicolons and whitespace all split ids. The trailing comma in "3,7," yields no
		// empty token.
		StringTokenizer st = new StringTokenizer(_categories, ",; \t\r\n");
		String tmpcatstr = null;
		Integer tmpcatid = null;
		Category tmpcat = null;
		while (st != null && st.hasMoreTokens())
		{
			tmpcatstr = st.nextToken();
			LogWriter.logDebug("Importing product to category " + tmpcatstr);
			if (tmpcatstr != null)
			{
				try
				{
					tmpcatid = Integer.valueOf(tmpcatstr);
				}
				catch (Exception e)
				{
					LogWriter.logError("Error parsing category id " + tmpcatstr, e);
					// A non-numeric token is logged and skipped, and the remaining ids are still
					// imported.
					continue;
				}
				tmpcat = prodmgr.getCategoryById(tmpcatid);
				// Ids with no matching category are skipped without logging.
				if (tmpcat != null)
				{
					prod.addCategory(tmpcat);
				}
			}
		}
		prod.setAvailableStart(_availableStart);
		prod.setAvailableEnd(_availableEnd);
		prod.setIsPromotion(_isPromotion);
		prod.setPromoStart(_promoStart);
		prod.setPromoEnd(_promoEnd);
		// Vendor and product type are resolved by id through ProductManager, and -1 is passed on
		// unchanged.
		prod.setVendor(prodmgr.getVendorById(_vendor));
		prod.setSpecialInstruction(_specialInstruction);
		prod.setNeedInfo(_needInfo);
		prod.setProdType(prodmgr.getProductTypeById(_prodType));
		prod.setSrcURL(_srcURL);

		return prod;
	}

	/**
	 * Set the sku
	 */
	public void setSku(String s)
	{
		_sku = s;
	}

	/**
	 * Get the sku
	 */
	public String getSku()
	{
		return _sku;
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
		return _description;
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
	public TaxRate getTax()
	{
		return _tax;
	}

	/**
	 * Set the tax
	 */
	public void setTax(TaxRate t)
	{
		_tax = t;
	}

	/**
	 * Get the flag if this product is user defined price
	 */
	public Boolean getUserDefinedPrice()
	{
		return _userDefinedPrice;
	}

	/**
	 * Set if it is an user defined price one
	 */
	public void setUserDefinedPrice(Boolean e)
	{
		_userDefinedPrice = e;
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
		return _specialInstruction;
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
	 * Get the product's associated categories
	 */
	public String getCategories()
	{
		return _categories;
	}

	/**
	 * Set the product's associated categories
	 */
	public void setCategories(String cats)
	{
		_categories = cats;
	}

	/**
	 * Get the list price
	 */
	public Money getListPrice()
	{
		return _listPrice;
	}

	/**
	 * Set the list price
	 */
	public void setListPrice(Money p)
	{
		_listPrice = p;
	}

	/**
	 * Get the vendor of the product
	 */
	public Integer getVendor()
	{
		return _vendor;
	}

	/**
	 * Set the vendor of the product
	 */
	public void setVendor(Integer p)
	{
		_vendor = p;
	}

	/**
	 * Get the fulfillment center of the product
	 */
	public Integer getFfcenter()
	{
		return _ffcenter;
	}

	/**
	 * Set the fulfillment center of the product
	 */
	public void setFfcenter(Integer p)
	{
		_ffcenter = p;
	}

	/**
	 * Get the product type
	 * 
	 * @return the product type id
	 */
	public Integer getProdType()
	{
		return _prodType;
	}

	/**
	 * Set the product type
	 * 
	 * @param p
	 */
	public void setProdType(Integer p)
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

}
