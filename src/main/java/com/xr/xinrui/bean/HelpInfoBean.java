/*
 * Holds one help entry's title and body text. The open flag starts false and tracks only whether
 * this entry is expanded.
 */
package com.xr.xinrui.bean;

/**
 * 帮助条目
 */
public class HelpInfoBean {

    private String title;
    private String content;
    private boolean open;//是否展开

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
