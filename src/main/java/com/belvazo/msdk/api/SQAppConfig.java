/*
 * Holds the game id, partner and refer passed in together; game id and partner are fixed at
 * construction, while refer can be replaced later through setRefer.
 */
package com.belvazo.msdk.api;

/**
 * 游戏配置：gid、pid、refer
 */
public class SQAppConfig {

    private String gameid;
    private String partner;
    private String refer;

    public SQAppConfig(String gameid, String partner, String refer) {
        this.gameid = gameid;
        this.partner = partner;
        this.refer = refer;
    }

    public String getGameid() {
        return gameid;
    }

    public String getPartner() {
        return partner;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }
}
