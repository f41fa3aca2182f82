// Stand-in for firebase-analytics-ktx (com.google.firebase.analytics.ktx), which no registry here
// serves: the `Firebase.analytics` property App and MainActivity read, on the real Firebase
// object of firebase-common-ktx.
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.app

/** The FirebaseAnalytics instance of the default FirebaseApp's context. */
val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(Firebase.app.applicationContext)
