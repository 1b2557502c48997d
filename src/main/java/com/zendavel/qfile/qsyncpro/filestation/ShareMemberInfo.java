/*
 * Describes one member in a share event: the member's name, whether the action shares to them or
 * kicks them out (SHARE_TO by default), and the event id. All strings start empty.
 */
package com.zendavel.qfile.qsyncpro.filestation;

import com.lanmetro.common.library.util.QCL_EncodeStringHelper;

public class ShareMemberInfo {
    private String name = "";
    private QtsFileStationDefineValue.EventAction eventAction = QtsFileStationDefineValue.EventAction.SHARE_TO;
    private String eventId = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * URL-encodes the current name on each call, so it always reflects the latest setName.
     */
    public String getEncodedName() {
        return QCL_EncodeStringHelper.urlEncode(name);
    }

    public QtsFileStationDefineValue.EventAction getEventAction() {
        return eventAction;
    }

    public void setEventAction(QtsFileStationDefineValue.EventAction eventAction) {
        this.eventAction = eventAction;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
