/*
 * Holds one Result string from a reply; the field is public and also has accessors.
 */
package com.gardanex.vehicle.info;

public class SData_BackRlt {

	public String Result;
	
	
    public String getResult(){
        return this.Result;
    }

    public void setResult(String Result){
    	this.Result = Result;
    }


}
