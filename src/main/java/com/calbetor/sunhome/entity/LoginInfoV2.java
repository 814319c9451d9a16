package com.calbetor.sunhome.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  Stores the data models of login information. 
 *  Usually:
 *  <li>login status (success or not) <li>error message (if login fails)  < or usrInfo (if login is ok).
 *  </pre>
 *  
 *  [ERROR REPONSE]
 *<pre>
<code>
 {
"msg":"该手机还没有被绑定",
  "status":3,
  "message":""
 }
 </code>
 * </pre>
 * 
 * [SUCCESS REPONSE] <pre>
 <code>
 {
 "status":"1",
 "message":
[
{
"card":"...",
"name":"中国银行",
"image":"..."
}
],
"msg":"onLine success"
}
</code>
</pre>
 */
public class LoginInfoV2 {
	
	public static final int STATUS_OK = 1;

	/**
	 * Response status code. 1 -> ok 
	 */
	@SerializedName("status")
	public int loginStatus;
	/**
	 * Response message, e.g. the error text when login fails.
	 */
	@SerializedName("msg")
	public String loginMsg;
	
	/**
	 * because the dynamic content, we need lazy parsing of this Json in the message part.
	 */
	@SerializedName("message")
	public Object rawMessageJsonObject;
	
	protected List<DisabledInfo> userInfos;
	
	
	/**
	 * Gets User Infos, corresponding to this loginInfo.
	 * @return null unless  loginStatus equals STATUS_OK
	 */
	public List<DisabledInfo> getUserInfos() {
		// On failure the message part is not a list, for example an empty string, so parsing it
		// would fail.
		if ( this.loginStatus != STATUS_OK){
			return null;
		}
		
		if ( this.userInfos != null ){
			return this.userInfos;
		}
		
		// Needs an anonymous subclass so Gson keeps the generic element type.
		Type listType = new TypeToken<ArrayList<DisabledInfo>>() {}.getType();
		Gson gson = new Gson();
		// Gson has already turned message into maps and lists; turn those back into a JSON
		// tree before binding them to the typed list.
		this.userInfos = gson.fromJson(gson.toJsonTree(this.rawMessageJsonObject),
				listType);
		
		return this.userInfos;
	}
	
	
}
