/*
 * Pairs a picture path with a storage name that keeps only its last path component.
 */
package com.dranerel.weatheres.vo;

import java.io.File;

public class SatPicVo {

	String picname;
	String picname_storage;
	
	public SatPicVo (String picname){
		this.picname = picname;
		this.picname_storage = new File(picname).getName();
	}
	
	public SatPicVo (String picname, String picname_storage){
		this.picname = picname;
		this.picname_storage = new File(picname_storage).getName();
	}
	
	public String getPicname() {
		return picname;
	}
	public void setPicname(String picname) {
		this.picname = picname;
	}
	/**
	 * Recomputes the storage name from picname, since setPicname alone leaves the two names out of
	 * step.
	 */
	public void setPicname_storage() {
		this.picname_storage = new File(picname).getName();
	}
	public String getPicname_storage() {
		return picname_storage;
	}
	
}
