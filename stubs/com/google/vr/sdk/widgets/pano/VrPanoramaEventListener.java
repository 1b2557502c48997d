// Stand-in for Google VR SDK's VrPanoramaEventListener (com.google.vr:sdk-panowidget, not served).
package com.google.vr.sdk.widgets.pano;

import com.google.vr.sdk.widgets.common.VrEventListener;

public class VrPanoramaEventListener extends VrEventListener {
}
