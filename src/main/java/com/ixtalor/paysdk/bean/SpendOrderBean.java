/*
 * Holder for one spending order: its identifiers, amounts and status, the creation time, the payer
 * nickname, and a list of goods lines. Each goods line is a nested OrderGoodsBean with a name and
 * details. The accessors only store and return values, and nothing keeps the amounts consistent
 * with one another.
 */
package com.ixtalor.paysdk.bean;

import java.util.List;

public class SpendOrderBean {

    private String ordernumber;
    private String game_name;
    /**
     * The amounts are Strings, so any arithmetic or comparison needs parsing by the caller. As
     * text, "10" sorts before "9".
     */
    private String orderamount;
    private int status;
    private String createtime;
    private String payamount;
    private String nickname;
    /**
     * The list reference is stored and returned as is; it stays null until setOrder_goods supplies
     * one.
     */
    private List<OrderGoodsBean> order_goods;

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getOrderamount() {
        return orderamount;
    }

    public void setOrderamount(String orderamount) {
        this.orderamount = orderamount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setPayamount(String payamount) {
        this.payamount = payamount;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public List<OrderGoodsBean> getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(List<OrderGoodsBean> order_goods) {
        this.order_goods = order_goods;
    }

    /**
     * This class is static, so a goods line can be created without an outer order instance.
     */
    public static class OrderGoodsBean {

        private String name;
        private String details;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDetails(String details) {
            this.details = details;
        }
    }
}
