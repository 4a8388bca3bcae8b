/*
 * Carries the outcome of one wish as four string fields: the coins left, how many supported the
 * wish video, how many times the user chose to support, and the user's total spend after that
 * support. Each field is set and read through its own getter and setter, with no checks.
 */
package com.sdk.bean;

import java.io.Serializable;

/**
 * @usage 许愿结果
 */
public class WishResult implements Serializable {

    /**剩余空闲卡数*/
    private String left_coin;//闲置卡片数目
    /**此次许愿视频支持人数*/
    private String voming_num;//此次许愿视频支持人数
    /**此次我愿意支持的支持人次*/
    private String my_voming_num;//此次我愿意支持的支持人次
    /**此次我愿意支持后的总花费*/
    private String my_vom_coin;//此次我愿意支持后的总花费

    public String getLeft_coin() {
        return left_coin;
    }

    public void setLeft_coin(String left_coin) {
        this.left_coin = left_coin;
    }

    public String getVoming_num() {
        return voming_num;
    }

    public void setVoming_num(String voming_num) {
        this.voming_num = voming_num;
    }

    public String getMy_voming_num() {
        return my_voming_num;
    }

    public void setMy_voming_num(String my_voming_num) {
        this.my_voming_num = my_voming_num;
    }

    public String getMy_vom_coin() {
        return my_vom_coin;
    }

    public void setMy_vom_coin(String my_vom_coin) {
        this.my_vom_coin = my_vom_coin;
    }
}
