/*
 * Holds the Menu tab's state in three kinds of members: plain String and int fields behind
 * setters, LiveData flags and icon resource ids that the layout observes, and one click handler
 * for each menu entry. Subclasses implement the four Context-taking getters, which turn the stored
 * values into the card's shown texts and dot colour. A setter on a plain field is only an
 * assignment and notifies no observer, so a new value shows only after contentChangeTimeMs gets a
 * new value and the binding calls those getters again.
 */
package com.zendavel.qfile.ui.viewmodels;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zendavel.qfile.ui.databind.EventClickHandler;

/**
 * The model of the Menu tab: the main device's card (name, account, address, status dot, icons)
 * and the menu's entries, each a click handler whose event the page follows. The card's texts are
 * read through the abstract getters, again each time {@link #getContentChangeTimeMs()} changes.
 */
public abstract class BaseMenuViewModel extends ViewModel {
    /**
     * Plain fields start empty and read back through the no-argument getters below, which the
     * Context-taking getters of a subclass can build their results from.
     */
    private String connectionName = "";
    private String account = "";
    private String host = "";
    // the unknown state's colour until a login state arrives
    private int dotColorId = com.lanmetro.base.wrapper2.login.process.LoginState.StatusColor.Unknown.colorResId();

    private final MutableLiveData<Boolean> isLoggedIn = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> hasMainDevice = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> showStatusDot = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> canShowReconnect = new MutableLiveData<>(false);
    /**
     * Icon resource ids start at 0, which Android treats as no resource, until the page or a
     * subclass sets a real id.
     */
    private final MutableLiveData<Integer> reloginIconRes = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> cloudIconRes = new MutableLiveData<>(0);
    /**
     * Starts at 0L, so the card's first read of the abstract getters passes changeTimeMs 0 before
     * any change is posted.
     */
    private final MutableLiveData<Long> contentChangeTimeMs = new MutableLiveData<>(0L);

    /**
     * Final and created together with the model, so the binding and the page's observer attach to
     * the same handler instance across configuration changes for as long as the ViewModel lives.
     */
    private final EventClickHandler enterLogin = new EventClickHandler();
    private final EventClickHandler enterLoginNow = new EventClickHandler();
    private final EventClickHandler enterLogout = new EventClickHandler();
    private final EventClickHandler enterReconnect = new EventClickHandler();
    private final EventClickHandler enterAutoUpload = new EventClickHandler();
    private final EventClickHandler enterBackgroundTask = new EventClickHandler();
    private final EventClickHandler enterOffline = new EventClickHandler();
    private final EventClickHandler enterSettings = new EventClickHandler();
    private final EventClickHandler enterInformation = new EventClickHandler();
    private final EventClickHandler enterHelp = new EventClickHandler();
    private final EventClickHandler enterFAQ = new EventClickHandler();
    private final EventClickHandler enterCommunity = new EventClickHandler();
    private final EventClickHandler enterContactSupport = new EventClickHandler();

    /** The card's first line; {@code changeTimeMs} only makes the binding read it again. */
    public abstract String getConnectionName(Context ctx, long changeTimeMs);

    public abstract String getAccount(Context ctx, long changeTimeMs);

    /**
     * Returns CharSequence rather than String, so an implementation may hand back styled text for
     * the address line.
     */
    public abstract CharSequence getHostUrl(Context ctx, long changeTimeMs);

    /** The status dot's colour. */
    public abstract int getDotColor(Context ctx, long changeTimeMs);

    public String getConnectionName() { return connectionName; }
    /**
     * A null argument is stored as "", so getConnectionName() never returns null; setAccount and
     * setHost follow the same rule.
     */
    public void setConnectionName(String name) { connectionName = name != null ? name : ""; }
    public String getAccount() { return account; }
    public void setAccount(String value) { account = value != null ? value : ""; }
    public String getHost() { return host; }
    public void setHost(String value) { host = value != null ? value : ""; }
    /**
     * Holds a colour resource id, as its initial colorResId() value shows, while getDotColor
     * returns whatever int the subclass computes with its Context.
     */
    public int getDotColorId() { return dotColorId; }
    public void setDotColorId(int colorRes) { dotColorId = colorRes; }

    /**
     * All four Boolean flags start false and stay so until the page or a subclass sets a state.
     */
    public MutableLiveData<Boolean> isLoggedIn() { return isLoggedIn; }
    public MutableLiveData<Boolean> getHasMainDevice() { return hasMainDevice; }
    public MutableLiveData<Boolean> getShowStatusDot() { return showStatusDot; }
    public MutableLiveData<Boolean> getCanShowReconnect() { return canShowReconnect; }
    public MutableLiveData<Integer> getReloginIconRes() { return reloginIconRes; }
    public MutableLiveData<Integer> getCloudIconRes() { return cloudIconRes; }
    public MutableLiveData<Long> getContentChangeTimeMs() { return contentChangeTimeMs; }

    public EventClickHandler getEnterLogin() { return enterLogin; }
    public EventClickHandler getEnterLoginNow() { return enterLoginNow; }
    public EventClickHandler getEnterLogout() { return enterLogout; }
    public EventClickHandler getEnterReconnect() { return enterReconnect; }
    public EventClickHandler getEnterAutoUpload() { return enterAutoUpload; }
    public EventClickHandler getEnterBackgroundTask() { return enterBackgroundTask; }
    public EventClickHandler getEnterOffline() { return enterOffline; }
    public EventClickHandler getEnterSettings() { return enterSettings; }
    public EventClickHandler getEnterInformation() { return enterInformation; }
    public EventClickHandler getEnterHelp() { return enterHelp; }
    public EventClickHandler getEnterFAQ() { return enterFAQ; }
    public EventClickHandler getEnterCommunity() { return enterCommunity; }
    public EventClickHandler getEnterContactSupport() { return enterContactSupport; }
}
