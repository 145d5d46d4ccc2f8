/*
 * Wraps a company name and derives a display version clipped to eight characters.
 */
package com.bravatro.entity;

import com.rensano.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 公司实体类
 * 
 */
public class Company implements Serializable {
	private String companyName;
	
	private String companyNameStr;
	
	public String getCompanyName() {
		return companyName;
	}
        
    
	public String getConpanyNameStr() {
	    if(StringUtils.isEmpty(companyName)){
	        companyNameStr= companyName;
	        return companyNameStr;
	    }
	    // Ten characters give the first 8 plus "..."; exactly 8 also takes this branch because of
	    // >=, yielding the whole name plus "...".
	    if(companyName.length()>=8){
	        companyNameStr=  companyName.substring(0,8)+"...";
	    }else{
	        companyNameStr= companyName;
	    }
		return companyNameStr;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	
}
