// Plain stand-in for the Brightcove player SDK (not served by any registry), written from the app's calls.
package com.brightcove.player.mediacontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BrightcoveSeekBar extends SeekBar {
    private int markerColor;
    private int markerHeight;

    public BrightcoveSeekBar(Context context) { super(context); }

    public BrightcoveSeekBar(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setMarkerColor(int color) { markerColor = color; invalidate(); }

    public void setMarkerHeight(int height) { markerHeight = height; invalidate(); }

    public int getMarkerColor() { return markerColor; }

    public int getMarkerHeight() { return markerHeight; }
}
