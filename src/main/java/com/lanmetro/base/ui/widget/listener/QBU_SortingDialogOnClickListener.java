package com.lanmetro.base.ui.widget.listener;

/** Told which sort type and direction the sorting dialog picked. */
public interface QBU_SortingDialogOnClickListener {
    void onDirectionButtonClick(String typeText, int newCompareType, int newCompareDirection);
}
