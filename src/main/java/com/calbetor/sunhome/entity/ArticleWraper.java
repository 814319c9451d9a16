/*
 * Response envelope pairing ret and desc strings with a single ArticleEntity payload.
 */
package com.calbetor.sunhome.entity;

public class ArticleWraper {
	
	public String ret;
	public String desc;
	public ArticleEntity data;
}
