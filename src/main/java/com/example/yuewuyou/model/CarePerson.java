/*
 * Plain data holder for one monitored person: six String properties with getters and setters, no
 * validation, and every field starts as null.
 */
package com.example.yuewuyou.model;

/**
 * 类描述：被监护人
 */
public class CarePerson {
	/**
	 * Stored as text like every other field; weight, height and age are not parsed into numbers
	 * here.
	 */
	private String equipNo;
	private String cusName;
	private String relationshipStr;
	private String weight;
	private String height;
	private String age;

	public String getEquipNo() {
		return equipNo;
	}

	public void setEquipNo(String equipNo) {
		this.equipNo = equipNo;
	}

	public String getCusName() {
		return cusName;
	}

	public void setCusName(String cusName) {
		this.cusName = cusName;
	}

	public String getRelationshipStr() {
		return relationshipStr;
	}

	public void setRelationshipStr(String relationshipStr) {
		this.relationshipStr = relationshipStr;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	/** 年龄 */
	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}
}
