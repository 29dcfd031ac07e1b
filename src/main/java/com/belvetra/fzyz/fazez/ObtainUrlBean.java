/*
 * Carries the address URLRequest.request returns, which is null when the request failed.
 */
package com.belvetra.fzyz.fazez;

public class ObtainUrlBean {

    private String url;

    public ObtainUrlBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
