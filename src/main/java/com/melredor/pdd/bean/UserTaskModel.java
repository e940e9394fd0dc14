/*
 * Stores one user task entry as plain mutable fields with getters and setters on top of BaseModel,
 * and adds no behaviour beyond holding values. Its constructors fill only the coins, stop flag and
 * message, or just the message and coins, and leave every other field null or zero.
 */
package com.melredor.pdd.bean;

public class UserTaskModel extends BaseModel {


    private String coin_time;
    private String btnname;
    private String btnurl;
    private String desc;
    private String title;
    /**
     * time is the only numeric field and is 0 until set; coins and coin_time are kept as text, so
     * callers parse them themselves.
     */
    private long time;
    private String coins;
    private String is_stop;
    private String msg;



    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }



    public String getIs_stop() {
        return is_stop;
    }

    public void setIs_stop(String is_stop) {
        this.is_stop = is_stop;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }



    public String getCoin_time() {
        return coin_time;
    }

    public void setCoin_time(String coin_time) {
        this.coin_time = coin_time;
    }


    public String getBtnname() {
        return btnname;
    }

    public void setBtnname(String btnname) {
        this.btnname = btnname;
    }

    public String getBtnurl() {
        return btnurl;
    }

    public void setBtnurl(String btnurl) {
        this.btnurl = btnurl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }



    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public UserTaskModel() {
    }


    public UserTaskModel(String coins,String is_stop,String msg){
        this.coins=coins;
        this.is_stop=is_stop;
        this.msg=msg;
    }
    /**
     * Takes the message before the coins, the reverse of the three-argument form; both are
     * Strings, so a swapped call still compiles and stores each value in the other field.
     */
    public UserTaskModel(String msg, String coins){
        this.coins=coins;
        this.msg=msg;
    }

}
