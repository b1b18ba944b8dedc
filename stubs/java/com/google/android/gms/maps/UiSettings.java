// Stand-in for the Google Maps SDK: keeps the settings it is given.
package com.google.android.gms.maps;

/**
 * Only stores settings in public fields; the SDK's UiSettings reads them through getters and
 * applies them to the map.
 */
public class UiSettings {

    public boolean zoomControls = true, mapToolbar = true, compass = true;
    public boolean myLocationButton = true, rotateGestures = true, tiltGestures = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }
}
