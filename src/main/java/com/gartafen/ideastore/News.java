/*
 * Holds one search result as plain string fields describing a news entry, a bus trip, and two
 * items with current and original prices, plus a key. Values arrive either all at once through the
 * 27-argument constructor, or one at a time through the no-argument constructor and the setters.
 * Nothing is parsed, validated or derived, so every field may be null and numeric values such as
 * prices stay as text. The class keeps no shared state and needs no particular call order.
 */
package com.gartafen.ideastore;

public class News {
    /**
     * Unlike the other fields, newId is not a constructor parameter, so it stays null unless
     * setNewId is called.
     */
    private String newId;
    private String newTopic;
    private String newDetail;
    private String newPic1;
    private String shortTime;
    private String shortDate;
    private String location;
    private String busTo;
    private String joinStatus;
    private String busID;
    private String busDate;
    private String busTime;
    private String fullrate;
    private String busDiver;
    private String busRoadStatus;
    private String dayType;
    private String busRemark;
    /**
     * The item fields come in two parallel sets, suffixed 1 and 2, each with an ID, detail, price
     * and image; the matching original prices are declared separately as itemPriceOrg1 and
     * itemPriceOrg2.
     */
    private String itemID1;
    private String itemDetail1;
    private String itemPrice1;
    private String itemImage1;
    private String itemID2;
    private String itemDetail2;
    private String itemPrice2;
    private String itemImage2;
    /**
     * Kept as text beside itemPrice1 and itemPrice2, so any comparison of current and original
     * price must parse both values first.
     */
    private String itemPriceOrg1;
    private String itemPriceOrg2;
    private String key1;
    private String itemDetail12;
    private String itemDetail13;
    private String itemDetail22;
    private String itemDetail23;
    private int typeNum;
    private int positionNum;



    public String getKey1() {
        return key1;
    }

    /**
     * key1 is filled only here or by the last argument of the full constructor.
     */
    public void setKey1(String key1) {
        this.key1 = key1;
    }



    public String getItemID1() {
        return itemID1;
    }

    public void setItemID1(String itemID1) {
        this.itemID1 = itemID1;
    }

    public String getItemDetail1() {
        return itemDetail1;
    }

    public void setItemDetail1(String itemDetail1) {
        this.itemDetail1 = itemDetail1;
    }

    public String getItemPrice1() {
        return itemPrice1;
    }

    public void setItemPrice1(String itemPrice1) {
        this.itemPrice1 = itemPrice1;
    }

    public String getItemImage1() {
        return itemImage1;
    }

    public void setItemImage1(String itemImage1) {
        this.itemImage1 = itemImage1;
    }

    public String getItemPriceOrg1() {
        return itemPriceOrg1;
    }

    public void setItemPriceOrg1(String itemPriceOrg1) {
        this.itemPriceOrg1 = itemPriceOrg1;
    }

    public String getItemID2() {
        return itemID2;
    }

    public void setItemID2(String itemID2) {
        this.itemID2 = itemID2;
    }

    public String getItemDetail2() {
        return itemDetail2;
    }

    public void setItemDetail2(String itemDetail2) {
        this.itemDetail2 = itemDetail2;
    }

    public String getItemPrice2() {
        return itemPrice2;
    }

    public void setItemPrice2(String itemPrice2) {
        this.itemPrice2 = itemPrice2;
    }

    public String getItemImage2() {
        return itemImage2;
    }

    public void setItemImage2(String itemImage2) {
        this.itemImage2 = itemImage2;
    }

    public String getItemPriceOrg2() {
        return itemPriceOrg2;
    }

    public void setItemPriceOrg2(String itemPriceOrg2) {
        this.itemPriceOrg2 = itemPriceOrg2;
    }

    public String getBusRemark() {
        return busRemark;
    }

    public void setBusRemark(String busRemark) {
        this.busRemark = busRemark;
    }

    public String getBusDiver() {
        return busDiver;
    }

    public void setBusDiver(String busDiver) {
        this.busDiver = busDiver;
    }

    public String getBusID() {
        return busID;
    }

    public void setBusID(String busID) {
        this.busID = busID;
    }



    public String getFullrate() {
        return fullrate;
    }

    public void setFullrate(String fullrate) {
        this.fullrate = fullrate;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    public String getDayType() {
        return dayType;
    }

    public void setDayType(String dayType) {
        this.dayType = dayType;
    }

    public String getNewTopic() {
        return newTopic;
    }

    public String getNewId() {
        return newId;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }



    public void setNewTopic(String newTopic) {
        this.newTopic = newTopic;
    }

    public String getNewDetail() {

        return newDetail;
    }

    public void setNewDetail(String newDetail) {
        this.newDetail = newDetail;
    }

    public String getNewPic1() {
        return newPic1;
    }

    public void setNewPic1(String newPic1) {
        this.newPic1 = newPic1;
    }

    /**
     * Assigns each parameter to the field of the same name. Because every parameter is a String,
     * two swapped arguments at a call site still compile, so callers must keep this exact order:
     * news topic, detail and picture, short time and date, location, the bus values, the first
     * item, the second item, both original prices, and key1.
     */
    public News(String newTopic, String newDetail, String newPic1, String shortTime, String shortDate, String location, String busTo, String joinStatus, String busID, String busDate, String busTime,
                   String fullrate, String busDiver, String busRoadStatus, String dayType, String busRemark,
                   String itemID1, String itemDetail1, String itemPrice1, String itemImage1,
                   String itemID2, String itemDetail2, String itemPrice2, String itemImage2,
                   String itemPriceOrg1, String itemPriceOrg2, String key1) {
        this.newTopic = newTopic;
        this.newDetail = newDetail;
        this.newPic1 = newPic1;
        this.shortTime = shortTime;
        this.shortDate = shortDate;
        this.location = location;
        this.busTo = busTo;
        this.joinStatus = joinStatus;
        this.busID = busID;
        this.busDate = busDate;
        this.busTime = busTime;
        this.fullrate= fullrate;
        this.busDiver=busDiver;
        this.busRoadStatus=busRoadStatus;
        this.dayType = dayType;
        this.busRemark=busRemark;
        this.itemID1=itemID1;
        this.itemDetail1=itemDetail1;
        this.itemPrice1=itemPrice1;
        this.itemImage1=itemImage1;
        this.itemID2=itemID2;
        this.itemDetail2=itemDetail2;
        this.itemPrice2=itemPrice2;
        this.itemImage2=itemImage2;
        this.itemPriceOrg1=itemPriceOrg1;
        this.itemPriceOrg2=itemPriceOrg2;
        this.key1=key1;


    }

    /**
     * Leaves every field null, including newId; callers using this form fill the object through
     * the setters.
     */
    public News() {


    }

    /**
     * shortDate and shortTime are stored exactly as given, with no date or time format enforced
     * here.
     */
    public String getShortDate() {
        return shortDate;
    }

    public void setShortDate(String shortDate) {
        this.shortDate = shortDate;
    }



    public String getShortTime() {
        return shortTime;
    }

    public void setShortTime(String shortTime) {
        this.shortTime = shortTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * busRoadStatus, like joinStatus and dayType, is free text; no set of allowed values is
     * checked here.
     */
    public String getBusRoadStatus() {
        return busRoadStatus;
    }

    public void setBusRoadStatus(String busRoadStatus) {
        this.busRoadStatus = busRoadStatus;
    }



    public String getItemDetail12() {
        return itemDetail12;
    }

    public void setItemDetail12(String itemDetail12) {
        this.itemDetail12 = itemDetail12;
    }

    public String getItemDetail13() {
        return itemDetail13;
    }

    public void setItemDetail13(String itemDetail13) {
        this.itemDetail13 = itemDetail13;
    }

    public String getItemDetail22() {
        return itemDetail22;
    }

    public void setItemDetail22(String itemDetail22) {
        this.itemDetail22 = itemDetail22;
    }

    public String getItemDetail23() {
        return itemDetail23;
    }

    public void setItemDetail23(String itemDetail23) {
        this.itemDetail23 = itemDetail23;
    }

    public int getTypeNum() {
        return typeNum;
    }

    public void setTypeNum(int typeNum) {
        this.typeNum = typeNum;
    }

    public int getPositionNum() {
        return positionNum;
    }

    public void setPositionNum(int positionNum) {
        this.positionNum = positionNum;
    }

}