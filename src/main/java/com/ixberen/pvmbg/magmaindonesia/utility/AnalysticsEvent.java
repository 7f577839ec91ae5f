/*
 * Logs one Firebase Analytics select_content event as soon as an instance is constructed; there is
 * nothing further to call afterwards.
 */
package com.ixberen.pvmbg.magmaindonesia.utility;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalysticsEvent {
    private FirebaseAnalytics mFirebaseAnalytics;

    public AnalysticsEvent(Context context, String id_menu, String name, String content){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        // The menu id, name and content go into the standard item-id, item-name and content-type
        // parameters.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id_menu);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
