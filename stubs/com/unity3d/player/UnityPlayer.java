/*
 * Stand-in for the Unity engine's player view, which is not rebuilt here. It is a view of one
 * solid colour that takes the place of the download screen when the game starts.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
        // The real UnityPlayer starts the engine and draws the game in this view; this constructor
        // only paints the background, so nothing runs or renders.
        setBackgroundColor(Color.rgb(32, 96, 160));
    }
}
