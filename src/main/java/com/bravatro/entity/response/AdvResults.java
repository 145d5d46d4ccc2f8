/*
 * Holds five independent AdvEntity slots, indexPage and page1 to page4, each with its own getter
 * and setter. Any slot left unset reads back as null, so callers must check each slot before use.
 */
package com.bravatro.entity.response;

import com.bravatro.entity.AdvEntity;

import java.io.Serializable;

public class AdvResults implements Serializable {
    /**
     * Each setter stores the given reference without copying, so one AdvEntity instance may sit in
     * several slots at once.
     */
    private AdvEntity indexPage;
    private AdvEntity page1;
    private AdvEntity page2;
    private AdvEntity page3;
    private AdvEntity page4;

    public AdvEntity getIndexPage() {
        return this.indexPage;
    }

    public AdvEntity getPage1() {
        return this.page1;
    }

    public AdvEntity getPage2() {
        return this.page2;
    }

    public AdvEntity getPage3() {
        return this.page3;
    }

    public AdvEntity getPage4() {
        return this.page4;
    }

    public void setIndexPage(AdvEntity advEntity) {
        this.indexPage = advEntity;
    }

    public void setPage1(AdvEntity advEntity) {
        this.page1 = advEntity;
    }

    public void setPage2(AdvEntity advEntity) {
        this.page2 = advEntity;
    }

    public void setPage3(AdvEntity advEntity) {
        this.page3 = advEntity;
    }

    public void setPage4(AdvEntity advEntity) {
        this.page4 = advEntity;
    }
}
