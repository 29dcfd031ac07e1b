/*
 * Holds the base address and the page address built by appending a file name to it.
 */
package com.belvetra.fzyz.fazez;

public class Contents {

    public static  final String  EXTRA_STRING_URL="https://203.0.113.10/demo/";
    public static  final String EXTRA_STRING_URL_FINAL=EXTRA_STRING_URL+"bbs.html";  //定义成静态变量,设置URL

}
