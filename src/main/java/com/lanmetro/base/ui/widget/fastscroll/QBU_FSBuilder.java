package com.lanmetro.base.ui.widget.fastscroll;

import androidx.recyclerview.widget.RecyclerView;

/** Sets up a {@link QBU_FastScroller} on a list. */
public class QBU_FSBuilder {
    private final RecyclerView view;
    private int uiStyle;

    public QBU_FSBuilder(RecyclerView view) {
        this.view = view;
    }

    /** 0: dark thumb for light lists, 1: light thumb for dark lists. */
    public QBU_FSBuilder setUIStyle(int uiStyle) {
        this.uiStyle = uiStyle;
        return this;
    }

    public QBU_FastScroller build() {
        return new QBU_FastScroller(view, QBU_FastScroller.colorOf(uiStyle));
    }
}
