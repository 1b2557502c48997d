package com.zendavel.qfilehd.mediaplayer;

/**
 * What a page of a pager player asks of its host activity: the item at a list position, an
 * action (a UIAction code with its arguments) and whether the pager may be swiped.
 */
public interface PagerChildCallback<T> {
    T childGetItemAtPosition(int aPosition);

    void OnTriggerAction(int aActionType, Object... aObjects);

    void disablePagerWipe(boolean aIsDisable);
}
