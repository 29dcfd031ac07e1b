package com.belvetra.fzyz.fazez;

//第二个识别测试界面,与MainActivity相同
public class RecActivity2 extends MainActivity {
}
