// Stand-in for the Google Maps SDK: an overlay that keeps its image, bounds, transparency and
// clickable flag.
package com.google.android.gms.maps.model;

public final class GroundOverlay {

    public BitmapDescriptor image;
    public final LatLngBounds bounds;
    public float transparency;
    public boolean clickable = true;

    public GroundOverlay(GroundOverlayOptions options) {
        image = options.image;
        bounds = options.bounds;
        transparency = options.transparency;
    }

    public void setImage(BitmapDescriptor image) {
        this.image = image;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
