/*
 * Holds one wish round's details: its id, chat room id, total and remaining amounts, the user's
 * own count, and the name, image, music, description and finish image. Every value is kept as a
 * string, so numeric fields must be parsed before they are compared.
 */
package com.sdk.bean;

/**
 * @usage 一轮许愿的详情
 */
public class WishDetail {
    private String id;             //本轮 id
    private String hx_chatroom_id; //聊天室
    private String max_coin;       //本轮总数
    private String left_coin;      //剩余
    private String vom_name;
    private String my_voming_num;
    private String vom_image;
    private String vom_music;
    private String description;
    private String finish_image;

    public String getId() { return id; }

    public String getHx_chatroom_id() { return hx_chatroom_id; }

    public String getMax_coin() { return max_coin; }

    public String getLeft_coin() { return left_coin; }

    public String getVom_name() { return vom_name; }

    public String getMy_voming_num() { return my_voming_num; }

    public String getVom_image() { return vom_image; }

    public String getVom_music() { return vom_music; }

    public String getDescription() { return description; }

    public String getFinish_image() { return finish_image; }
}
