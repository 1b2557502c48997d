package com.lanmetro.common.library.util;

import android.os.Message;

import de.greenrobot.event.EventBus;

/** A message posted on the default EventBus to the screens that listen (onEvent(QCL_MessageEvent)). */
public class QCL_MessageEvent {

    public Message message;

    public static void send(int what, Object obj) {
        QCL_MessageEvent event = new QCL_MessageEvent();
        event.message = new Message();
        event.message.what = what;
        event.message.obj = obj;
        EventBus.getDefault().post(event);
    }
}
