// Stand-in for the Google Mobile Ads banner view: no ads are served here, so a loaded banner is a thin grey bar reading "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
    }

    /**
     * This requires no ad size or unit ID; the SDK throws without them.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
        setBackgroundColor(Color.LTGRAY);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        setText(null);
        setBackground(null);
    }
}
