/*
 * Runs the MainActivity screen with enableOffline set true at construction, so it is already set
 * when onCreate runs.
 */
package com.belvetra.fzyz.fazez;

//识别测试界面:与MainActivity相同,但加载离线引擎
public class TestRecActivity extends MainActivity {
    {
        enableOffline = true;
    }
}
