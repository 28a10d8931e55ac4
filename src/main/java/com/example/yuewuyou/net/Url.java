/*
 * Fixes the server base address once at class load, from the system property or the built-in
 * default, and derives the app's service path from it.
 */
package com.example.yuewuyou.net;

/**
 * 类描述：Url地址
 */
public class Url {

    public static final String IMGPATH=System.getProperty("yuewuyou.server", "http://203.0.113.10/");    //URL头部，可用系统属性 yuewuyou.server 指向其他服务器
    public static final String PATH = IMGPATH + "xthealth-watch-app/";

}
