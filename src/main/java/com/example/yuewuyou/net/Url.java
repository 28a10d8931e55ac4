package com.example.yuewuyou.net;

/**
 * 类描述：Url地址
 */
public class Url {

    public static final String PATH = "http://203.0.113.10/xthealth-watch-app/";
    public static final String IMGPATH="http://203.0.113.10/";    //URL头部

}
