package com.m360.android.program.program.data.realm.entity

import io.realm.RealmObject

/** One of the user's attempts at a program, as the device stores it. */
internal open class RealmUserAttempt : RealmObject()
