/*
 * Holds a game-side order: order id, float price and product name, all unset by default.
 */
package com.zenrotor.gamesdk.model;

/**
 * 游戏方的支付订单
 */
@NotProguard
public class CustomPayParam {
    public String cp_order_id;
    public float product_price;
    public String product_name;
}
