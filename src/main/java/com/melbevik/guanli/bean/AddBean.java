package com.melbevik.guanli.bean;

/**
 * One row of the contact list, filled in code from AddressBean (not parsed from JSON).
 * username is the phone number; sortLetters is the section letter taken from the pinyin of realname.
 */
public class AddBean {

    private String image;
    private String realname;
    private String username;
    private String user_id;
    private String sortLetters;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
