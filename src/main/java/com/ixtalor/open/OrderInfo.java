/*
 * Plain holder for an order's product price, name and description, a value kept as cpNumber, and
 * game and channel ids and names, all filled through setters. Nothing is validated or derived
 * here; each setter stores the value as given.
 */
package com.ixtalor.open;

/**
 * 订单信息，由游戏创建
 */
public class OrderInfo {
    /**
     * Stored as a double with no rounding, so the price keeps whatever unit and precision the
     * caller sets.
     */
    private double productPrice;
    private String productName;
    private String productDesc;
    private String cpNumber;
    private String gameID;
    private String gameName;
    private String channelID;
    private String channelName;

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getCpNumber() {
        return cpNumber;
    }

    public void setCpNumber(String cpNumber) {
        this.cpNumber = cpNumber;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
