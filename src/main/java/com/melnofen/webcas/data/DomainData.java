/*
 * Links a domain entity to one user record and one product category; both references start null,
 * and the setters store whatever is passed, null included.
 */
package com.melnofen.webcas.data;

import com.melnofen.webcas.BasicEntity;

public class DomainData extends BasicEntity
{

	private static final long serialVersionUID = -1338195142728306147L;

	private UserData userData = null;

	private CategoryData categoryData = null;

	public DomainData()
	{
		super();
	}

	public void setUserData(UserData ud)
	{
		userData = ud;
	}

	public UserData getUserData()
	{
		return userData;
	}

	public void setCategoryData(CategoryData catd)
	{
		categoryData = catd;
	}

	public CategoryData getCategoryData()
	{
		return categoryData;
	}
}
