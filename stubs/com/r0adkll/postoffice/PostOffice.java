// Stand-in for the PostOffice dialog library's entry point.
package com.r0adkll.postoffice;

import android.content.Context;

import com.r0adkll.postoffice.model.Delivery;

public class PostOffice {
    public static Delivery.Builder newMail(Context context) {
        return new Delivery.Builder(context);
    }
}
