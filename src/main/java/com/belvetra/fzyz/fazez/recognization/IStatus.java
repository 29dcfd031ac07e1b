/*
 * Recognition states sent as Message.what, so the page receives these numbers, e.g. 3 for ready.
 */
package com.belvetra.fzyz.fazez.recognization;

//发给页面的识别状态
public interface IStatus {
    int STATUS_NONE = 2;
    int STATUS_READY = 3;
    int STATUS_SPEAKING = 4;
    int STATUS_RECOGNITION = 5;
    int STATUS_FINISHED = 6;
}
