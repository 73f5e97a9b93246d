// Stand-in for Google Mobile Ads: no ad server here, every load answers "no fill". Not the SDK's code.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }
}
