/*
 * Callback that receives an error text together with the URL string involved.
 */
package com.gardanex.vehicle.intface;

public interface IHttpErrorCallBack 
{
	public void errorCallBack(String errorInfo,String urlString);
}
