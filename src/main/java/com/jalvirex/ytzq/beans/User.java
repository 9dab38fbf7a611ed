/*
 * Mutable profile for a client. It holds string fields with plain getters and setters, plus an int
 * sex code that is tested against the MALE and FEMALE constants.
 */
package com.jalvirex.ytzq.beans;

public class User {
	
	private String clientId;
	
	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * setSex stores any int, and only these two values make isMale or isFemale true.
	 */
	public static final  int MALE = 1;
    
    public static final  int FEMALE = 2;
	
	private String name;
	
	private String im_login_code;
	
	public String getIm_login_code()
	{
		return im_login_code;
		
	}
	
	public void setIm_login_code(String im_login_code)
	{
		this.im_login_code=im_login_code;
	}
	
	/**
	 * Stored as a String rather than a boolean, so no parsing happens here; it is null until set.
	 */
	private String is_free;
	
	/**
	 * 是否免费
	 * @return
	 */
	public String getIs_free()
	{
		return is_free;
	}
	
	/**
	 * 设置是否免费
	 * @param is_free
	 */
	public void setIs_free(String is_free)
	{
		this.is_free=is_free;
	}
    
	/**
	 * Defaults to 0, which matches neither constant, so a new User answers false to both isMale
	 * and isFemale.
	 */
	private int sex;
    
    public boolean isMale() {
    	
    	return (MALE == sex);
    }
    
    public boolean isFemale() {
    	
    	return (FEMALE == sex);
    }
	
	


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	private String randomCode;

	public String getRandomCode() {
		return randomCode;
	}

	public void setRandomCode(String randomCode) {
		this.randomCode = randomCode;
	}
	
	private String yyt;

	public String getYyt() {
		return yyt;
	}

	public void setYyt(String yyt) {
		this.yyt = yyt;
	}
	
	private String fundId;

	public String getFundId() {
		return fundId;
	}

	public void setFundId(String fundId) {
		this.fundId = fundId;
	}
	
	/**
	 * Kept as text, so any numeric use requires the caller to parse it.
	 */
	private String points;

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}
	
	private String serviceLevel;

	public String getServiceLevel() {
		return serviceLevel;
	}

	public void setServiceLevel(String serviceLevel) {
		this.serviceLevel = serviceLevel;
	}
	
	private String packageLevel;

	public String getPackageLevel() {
		return packageLevel;
	}

	public void setPackageLevel(String packageLevel) {
		this.packageLevel = packageLevel;
	}
	
	private String branchName;

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}
	
	private String serverSessionId;

	public String getServerSessionId() {
		return serverSessionId;
	}

	public void setServerSessionId(String serverSessionId) {
		this.serverSessionId = serverSessionId;
	}
	
    /**
     * No range check: setSex(3) stores 3, and both predicates then return false.
     */
    public void setSex(int sex) {
    	
    	this.sex = sex;
    }
    
    public int getSex() {
    	
    	return sex;
    }
}
