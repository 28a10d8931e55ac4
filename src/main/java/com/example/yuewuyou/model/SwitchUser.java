/*
 * Plain data holder for one selectable user entry: a device number, a customer name and a
 * relationship label, each exposed through a getter and setter with no checks.
 */
package com.example.yuewuyou.model;

public class SwitchUser {

    private String equipNo;
    private String cusName;
    private String relationshipStr;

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
}
