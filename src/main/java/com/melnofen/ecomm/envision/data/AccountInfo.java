package com.melnofen.ecomm.envision.data;

import com.melnofen.ecomm.BasicData;
import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.common.IAccount;
import com.melnofen.ecomm.common.IFund;
import com.melnofen.ecomm.envision.server.DataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
  * This class represents card type accounts. Card type accounts can have multiple
  * fund categories, e.g. personal, campus, service, desposits etc. Furthermore,
  * these fund categories can have different fund subcategories.
  *
  * Some account information is redundant to the FundInfo class.
  */
public class AccountInfo extends BasicData implements EnvisionData, IAccount {

	/**
	 * Card-type account whose fund list is filled in by service(), according to the identifier
	 * type.
	 */
	private static final long serialVersionUID = -9085312366211664601L;

	private String _cardNumber = null;
	private String _custNumber = null;
	private String _identifierType = null;	//following IDENTIFIER_CAMPUS_ID, IDENTIFIER_CARD_NUMBER and IDENTIFIER_SYSTEM_ACCOUNT


  public static final String IDENTIFIER_CAMPUS_ID = "CampusID";
  public static final String IDENTIFIER_CARD_NUMBER = "Card";
  public static final String IDENTIFIER_SYSTEM_ACCOUNT = "SystemAccount";



	/**
	 * Never null after construction. getFunds() returns this same list, so callers' changes show
	 * up here.
	 */
	private List<FundInfo> _funds = null;
	/**
	 * Starts as an empty FundInfo rather than null, so getLinked() returns an object until
	 * setLinked is called.
	 */
	private FundInfo _linked = new FundInfo();

	public void setIdentifierType(String type){
		this._identifierType = type;
	}

	public String getIdentifierType(){
		return _identifierType;
	}
	/**
	 * getCardNumber
	 */
	public String getCardNumber() {
		return _cardNumber;
	}

	/**
	 * setCardNumber
	 */
	public void setCardNumber(String cn) {
		_cardNumber = cn;
	}

	/**
	 * getCustNumber
	 */
	public String getCustNumber() {
		return _custNumber;
	}

	/**
	 * setCustNumber
	 */
	public void setCustNumber(String cn) {
		_custNumber = cn;
	}

	/**
	 * getFunds
	 */
	public List<FundInfo> getFunds() {
		return _funds;
	}

	/**
	 * clearFunds
	 */
  public void clearFunds() {
		_funds.clear();
	}

	/**
	 * addFund
	 */
  public void addFund(FundInfo newFund) {
		_funds.add(newFund);
	}

	public void setLinked(FundInfo newLinked){
		_linked = newLinked;
	}

	/**
     *
     * @return the linked fund
     */

	public FundInfo getLinked(){
		return _linked;
	}
    /**
     * AccountInfo
     */
    public AccountInfo() {
        this._funds = new ArrayList<FundInfo>();
    }

    /**
     * printData
     */
    public void printData() {
        for(FundInfo fund : _funds) {
            fund.printFund();
        }
    }

	public void service() throws Exception {
		DataManager data_mgr = DataManager.getInstance();

    // The identifier type must be set before service() runs, or equals throws
    // NullPointerException. A value matching none of the three constants fetches nothing.
    if(_identifierType.equals(IDENTIFIER_CAMPUS_ID)) {
			data_mgr.getCustomerFundsInfoByCustNumber(this);
    }else if(_identifierType.equals(IDENTIFIER_CARD_NUMBER)) {
      data_mgr.getCustomerFundsInfoByCardNumber(this);
    }else if(_identifierType.equals(IDENTIFIER_SYSTEM_ACCOUNT)) {
      data_mgr.getFundsInfo(this);
    }
  }



    /**
     * @return vector of available funds
     * @see com.melnofen.ecomm.common.IAccount#getVectorFunds()
     */
    @Override
    public Vector<IFund>  getVectorFunds()
    {
     Vector<IFund>  fs = new Vector<IFund>();
     for(FundInfo fund : _funds) {
    	 // True for entries to drop: null funds, null ids, and id -1.
    	 boolean invalidFund = null == fund ||
    						    null == fund.getFundId() ||
    						    fund.getFundId().intValue() == -1;

    	 if( !invalidFund) {
             fs.add(fund);
    	 }
     }

     return fs;
    }

    /**
     * @return The account id
     * @see com.melnofen.ecomm.common.IAccount#getAccountUID()
     */
    @Override
    public String getAccountUID()
    {
    	// The customer number doubles as the account UID.
    	return this._custNumber;
    }

    /**
     * Ignored; funds are added through addFund(FundInfo).
     * @param fund The fund
     * @see com.melnofen.ecomm.common.IAccount#addFund(com.melnofen.ecomm.common.IFund)
     */
    @Override
    public void addFund(IFund fund) {
    }



}
