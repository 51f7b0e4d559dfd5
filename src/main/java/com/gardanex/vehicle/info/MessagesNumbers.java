/*
 * Holds two message counts, the total and how many are read, as boxed Integers that stay null
 * until set. The fields are public as well as having accessors.
 */
package com.gardanex.vehicle.info;

public class MessagesNumbers   {
	public Integer total;
	public Integer haveRead;
	
	public MessagesNumbers()
	{
		
	}
	public MessagesNumbers(Integer total, Integer haveRead) 
    {
		super();
		this.total = total;
		this.haveRead = haveRead;
	}

	public Integer getTotal() 
    {
		return total;
	}

	public void setTotal(Integer total) 
    {
		this.total = total;
	}

	public Integer getHaveRead() 
    {
		return haveRead;
	}

	public void setHaveRead(Integer haveRead) 
    {
		this.haveRead = haveRead;
	}
}
