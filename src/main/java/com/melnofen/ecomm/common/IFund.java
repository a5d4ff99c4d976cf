package com.melnofen.ecomm.common;

import java.io.Serializable;

/**
 * One fund (sub-account) of a cardholder's account on the card system.
 */
public interface IFund extends Serializable {
	String getFundName();

	Integer getFundId();

	Float getFundBalance();
}
